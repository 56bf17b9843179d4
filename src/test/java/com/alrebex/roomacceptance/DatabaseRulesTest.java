/*
 * Tests the local database rules behind the sync and upload jobs by calling the room-delivery
 * managers directly, with server rows built as JSON by deliveries(). Most tests store rows, flag
 * some as waiting for upload, and then check lookups, the merge with a server copy, the choice of
 * rows to upload, or full-table replacement. The last test builds an older database file by hand
 * and checks that DatabaseHelper brings it up to the configured version when it is opened.
 */
package com.alrebex.roomacceptance;

import android.database.sqlite.SQLiteDatabase;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.PPRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.util.SdCardUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The database and the managers' rules that the sync and upload jobs rest on. */
public class DatabaseRulesTest extends AppTestBase {

    /**
     * Wraps comma-separated JSON objects in the roomDeliveries array envelope that addOrUpdate,
     * getList and sync are given throughout these tests.
     */
    private static JSONObject deliveries(String rows) throws Exception {
        return new JSONObject("{\"roomDeliveries\":[" + rows + "]}");
    }

    /**
     * Stores rows through the plain, HH and PP managers. It then expects the database file at the
     * configured path and each module to find its own row, by batch and room, or by batch and unit
     * for PP.
     */
    @Test
    public void eachModuleStoresServerRowsAndFindsThemByBatchAndRoom() throws Exception {
        RoomDeliveriesMgr rc = new RoomDeliveriesMgr(BaseApplication.getInstance());
        rc.addOrUpdate(deliveries("{\"id\":\"d1\",\"batchId\":\"b1\",\"buildingId\":\"bd1\",\"roomId\":\"r1\",\"status\":\"2\"}"));
        HHRoomDeliveriesMgr hh = new HHRoomDeliveriesMgr(BaseApplication.getInstance());
        hh.addOrUpdate(deliveries("{\"id\":\"h1\",\"batchId\":\"b2\",\"buildingId\":\"bd1\",\"roomId\":\"r1\",\"status\":\"1\"}"));
        PPRoomDeliveriesMgr pp = new PPRoomDeliveriesMgr(BaseApplication.getInstance());
        // Both PP rows share batch b3, so the lookup by unit u2 must return the second row, with
        // status 3, and not merely the first row of the batch.
        pp.addOrUpdate(deliveries("{\"id\":\"p1\",\"batchId\":\"b3\",\"unitId\":\"u1\",\"status\":\"1\"},"
                + "{\"id\":\"p2\",\"batchId\":\"b3\",\"unitId\":\"u2\",\"status\":\"3\"}"));

        assertTrue(new File(SdCardUtil.getDatabasePath(BaseApplication.getConfig().getDatabaseName())).exists());
        assertEquals("d1", rc.findByPiciIdBuildingIdRoomId("b1", "r1").getId());
        assertEquals("h1", hh.findByPiciIdBuildingIdRoomId("b2", "r1").getId());
        assertEquals("3", pp.findByPiciIdUnitId("b3", "u2").getStatus());
        // Only d1 is in batch b1 and building bd1 for this manager. h1 also has building bd1 but
        // was stored through the HH manager, and the expected count of 1 shows it is not counted
        // here.
        assertEquals(1, rc.getNumsByBatchBuilding("b1", "bd1"));
    }

    /**
     * Four rows are stored and pending and gone are flagged for upload before a server copy is
     * merged. A flagged row keeps its local status and flag, and the flagged row the server marks
     * isDeleteAdd is returned. The unflagged rows end at 2 and 3: older takes the server's higher
     * 2, while newer keeps its local 3 rather than the server's 2.
     */
    @Test
    public void serverCopyMergesByUploadStateAndStatus() throws Exception {
        RoomDeliveriesMgr rc = new RoomDeliveriesMgr(BaseApplication.getInstance());
        rc.addOrUpdate(deliveries("{\"id\":\"pending\",\"batchId\":\"b\",\"roomId\":\"r1\",\"status\":\"1\"},"
                + "{\"id\":\"gone\",\"batchId\":\"b\",\"roomId\":\"r2\",\"status\":\"1\"},"
                + "{\"id\":\"older\",\"batchId\":\"b\",\"roomId\":\"r3\",\"status\":\"1\"},"
                + "{\"id\":\"newer\",\"batchId\":\"b\",\"roomId\":\"r4\",\"status\":\"3\"}"));
        // The flag is set on the entity read back by findById and saved with addOrUpdate, so it is
        // in the table before the merge reads it.
        for (String id : new String[]{"pending", "gone"}) {
            RoomDeliveries local = rc.findById(id);
            local.setDbNeedUpload(true);
            rc.addOrUpdate(local);
        }
        // The server rows are only parsed into entities here. They reach the table through
        // updateRoomDeliverFromNet below.
        List<RoomDeliveries> server = rc.getList(deliveries(
                "{\"id\":\"pending\",\"batchId\":\"b\",\"roomId\":\"r1\",\"status\":\"3\"},"
                + "{\"id\":\"gone\",\"batchId\":\"b\",\"roomId\":\"r2\",\"status\":\"1\",\"isDeleteAdd\":true},"
                + "{\"id\":\"older\",\"batchId\":\"b\",\"roomId\":\"r3\",\"status\":\"2\"},"
                + "{\"id\":\"newer\",\"batchId\":\"b\",\"roomId\":\"r4\",\"status\":\"2\"}"));

        // The returned list is treated as the conflicts, and the assertions expect exactly one:
        // gone.
        List<RoomDeliveries> conflicts = rc.updateRoomDeliverFromNet(server);

        assertEquals(1, conflicts.size());
        assertEquals("gone", conflicts.get(0).getId());
        // pending's server status 3 is not applied while the row waits for upload, and its upload
        // flag survives the merge.
        assertEquals("1", rc.findById("pending").getStatus());
        assertTrue(rc.findById("pending").getDbNeedUpload());
        assertEquals("2", rc.findById("older").getStatus());
        assertEquals("3", rc.findById("newer").getStatus());
    }

    /**
     * a (bd1) and d (bd2) are flagged. The bd1 upload query must skip c because it is unflagged
     * and d because it is in another building, which leaves only a.
     */
    @Test
    public void onlyRowsWaitingForUploadOfTheBuildingAreUploaded() throws Exception {
        RoomDeliveriesMgr rc = new RoomDeliveriesMgr(BaseApplication.getInstance());
        rc.addOrUpdate(deliveries("{\"id\":\"a\",\"batchId\":\"b\",\"buildingId\":\"bd1\",\"roomId\":\"r1\"},"
                + "{\"id\":\"c\",\"batchId\":\"b\",\"buildingId\":\"bd1\",\"roomId\":\"r2\"},"
                + "{\"id\":\"d\",\"batchId\":\"b\",\"buildingId\":\"bd2\",\"roomId\":\"r3\"}"));
        for (String id : new String[]{"a", "d"}) {
            RoomDeliveries local = rc.findById(id);
            local.setDbNeedUpload(true);
            rc.addOrUpdate(local);
        }
        List<RoomDeliveries> toUpload = rc.findListUploadByBuildingId("bd1");
        assertEquals(1, toUpload.size());
        assertEquals("a", toUpload.get(0).getId());
    }

    /**
     * sync must remove rows missing from the new payload: old, stored first, is gone and new is
     * the single row left.
     */
    @Test
    public void syncReplacesTheWholeTable() throws Exception {
        PPRoomDeliveriesMgr pp = new PPRoomDeliveriesMgr(BaseApplication.getInstance());
        pp.addOrUpdate(deliveries("{\"id\":\"old\",\"batchId\":\"b\",\"unitId\":\"u1\"}"));
        pp.sync(deliveries("{\"id\":\"new\",\"batchId\":\"b\",\"unitId\":\"u2\"}"));
        assertEquals(1, pp.findAll().size());
        assertEquals("new", pp.findAll().get(0).getId());
    }

    /**
     * A file with one unrelated table and an older user_version stands for a database from an
     * earlier install. Opening it through DatabaseHelper must set the configured version and
     * create the RoomPhotoInfo table.
     */
    @Test
    public void anOldDatabaseGetsTheRoomPhotoTableOnOpen() throws Exception {
        File file = new File(SdCardUtil.getDatabasePath(BaseApplication.getConfig().getDatabaseName()));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE hd_rc_user (id TEXT PRIMARY KEY)");
        old.setVersion(86);
        // The handle is closed so the helper opens the file itself and sees the older version
        // written here.
        old.close();

        DatabaseHelper helper = DatabaseHelper.getHelper(BaseApplication.getInstance());

        // The version and the table are checked only after getWritableDatabase, so they reflect
        // the file as the helper leaves it once it has opened it.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(BaseApplication.getConfig().getDatabaseVersion(), db.getVersion());
        assertTrue(helper.getClassDao(RoomPhotoInfo.class).isTableExists());
    }
}
