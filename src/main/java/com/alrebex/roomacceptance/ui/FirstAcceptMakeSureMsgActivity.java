/*
 * Shows a read-only confirmation summary of one room's acceptance check within a batch: owner
 * contact, key handover, meter readings, question counts, the signature image and past
 * confirmation records. onCreate builds the record manager and then runs initData before initView,
 * because initView reads the room, batch id and question list that initData loads. The owner name
 * and phone are masked for users other than the one on the delivery record once key and problems
 * are confirmed. The signature comes from the latest confirmation record or else the delivery
 * record, and is downloaded from OSS when no local file exists. The downloaded path is written
 * back to whichever record supplied it. Tapping the phone text pulls phone numbers out of it and
 * offers a list to dial.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.ConfirmProblemRecordAdapter;
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.ConfirmProblemRecordMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.ConfirmProblemRecord;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.AppUtil;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.DialogUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;

import java.util.List;

/**
 * 初验或者复验确认页面
 */
public class FirstAcceptMakeSureMsgActivity extends BaseFragmentActivity {

    /**
     * Placeholder text for the signature; showSignImage hides it whenever it runs.
     */
    private TextView tvSign;
    private ImageView ivSign;
    private TextView tvRoomName;
    private TextView tvOwnerName;
    private TextView tvPhone;
    private TextView tvQuestionCount;
    private TextView tvPassCount;
    private TextView tvIsSaveKey;
    private TextView tvYslyqk;
    private TextView tvCheckerName;
    private TextView tvDate;
    /**
     * Looked up by the intent's "id" extra and may be null, in which case initView skips every
     * room-specific field.
     */
    private Room room;
    /**
     * Batch id from the intent; paired with the room id to find the delivery record and the
     * confirmation records.
     */
    private String piciId;
    private EditText etDian;
    private EditText etWater;
    private EditText etQi;
    /**
     * Questions from findDiscardListByRoom; their size is the question total and those with status
     * "4" are the pass count.
     */
    private List<CheckItemQuestion> ciqList;
    /**
     * Created in onCreate before initView, which uses it for the confirmation record list at the
     * end.
     */
    private ConfirmProblemRecordMgr confirmProblemRecordMgr;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_accept_makesure_msg);

        confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getApplicationContext());

        // Order matters: initView reads room, piciId and ciqList, which only initData sets.
        initData();
        initView();
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        String roomId = intent.getStringExtra("id");
        room = new RoomMgr(getApplicationContext()).findById(roomId);
        piciId = intent.getStringExtra("piciId");

        CheckItemQuestionMgr checkItemQuestionMgr = new CheckItemQuestionMgr(this);
        ciqList = checkItemQuestionMgr.findDiscardListByRoom(room);
    }

    @Override
    protected void initView() {

        tvSign = (TextView) findViewById(R.id.tv_sign);
        ivSign = (ImageView) findViewById(R.id.image_sign);
        tvRoomName = (TextView) findViewById(R.id.tv_room_name);
        tvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvQuestionCount = (TextView) findViewById(R.id.tv_question_count);
        tvPassCount = (TextView) findViewById(R.id.tv_pass_count);
        tvIsSaveKey = (TextView) findViewById(R.id.tv_is_save_key);
        tvYslyqk = (TextView) findViewById(R.id.tv_yslyqk);
        tvCheckerName = (TextView) findViewById(R.id.tv_checker_name);
        tvDate = (TextView) findViewById(R.id.tv_date);

        etDian = (EditText) findViewById(R.id.et_dian_biao);
        etWater = (EditText) findViewById(R.id.et_water);
        etQi = (EditText) findViewById(R.id.et_qi);

        ((TextView) findViewById(R.id.commit)).setText(R.string.make_sure);

        if (room != null) {

            // 闭户信息
            RoomDeliveriesMgr rdMgr = new RoomDeliveriesMgr(getApplicationContext());
            // Delivery record for this batch and room; when null, key, checker, date and meter
            // fields keep their layout defaults and no signature is loaded.
            final RoomDeliveries deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
            final ConfirmProblemRecordMgr confirmProblemRecordMgr = new ConfirmProblemRecordMgr(getApplicationContext());
            // The latest confirmation record; when present, its signature fields take priority
            // over the delivery record's.
            final ConfirmProblemRecord record = confirmProblemRecordMgr.findLastConfirmByBatchRoom(
                    piciId, room.getId());

            tvRoomName.setText(room.getFullName(getApplicationContext()));

            // The delivery record's customer phone wins when it is non-blank; otherwise the room's
            // phone is used.
            String ownerPhone = "";
            if (deliveries != null && !StringUtil.isBlank(deliveries.getCstPhone())) {
                ownerPhone = deliveries.getCstPhone();
            } else {
                ownerPhone = room.getCstPhone();
            }

            String ownerName = room.getOwnerName();
            // Masking needs all three: a delivery record, key accepted and problems confirmed, and
            // a current user id different from the record's user id; the user who made the record
            // sees full details.
            if (deliveries != null && deliveries.isAcceptKey() && deliveries.isConfirmProblem()) {
                if (!UserMgr.getUserId(mContext).equals(deliveries.getUserId())) {
                    ownerName = StringUtil.hideName(ownerName);
                    ownerPhone = StringUtil.hidePhone(ownerPhone);
                }
            }

            tvOwnerName.setText(ownerName);
            tvPhone.setText(StringUtil.setPhoneStyle(ownerPhone));
            // onClick parses the text as displayed, so the output of setPhoneStyle decides which
            // numbers can be dialled.
            tvPhone.setOnClickListener(this);

            if (deliveries != null) {
                // 是否代领物业钥匙
                tvIsSaveKey.setText(deliveries.isProxyKey() ? "是" : "否");
                // The row for the collected key count shows only when keys were taken on the
                // owner's behalf; a count unit is appended to the number.
                findViewById(R.id.ll_yslyqk).setVisibility(deliveries.isProxyKey() ? View.VISIBLE : View.GONE);
                tvYslyqk.setText(deliveries.getYslyqk() + "把");

                tvCheckerName.setText(deliveries.getEngineerName());
                tvDate.setText(deliveries.getConfirmTime());

                // Meter fields are disabled so readings stay read-only here; a blank reading is
                // shown as "/".
                etDian.setEnabled(false);
                etDian.setText(StringUtil.isBlank(deliveries.getDbds()) ? "/" : deliveries.getDbds());

                etWater.setEnabled(false);
                etWater.setText(StringUtil.isBlank(deliveries.getSbds()) ? "/" : deliveries.getSbds());

                etQi.setEnabled(false);
                etQi.setText(StringUtil.isBlank(deliveries.getQbds()) ? "/" : deliveries.getQbds());
            }

            // 签字
            String signImgPath = "";
            String signImgBucket = "";
            String signImgObjectName = "";
            // Only the user named on the delivery record gets the signature loaded; for anyone
            // else tvSign stays visible.
            if(deliveries != null && UserMgr.getUserId(getApplicationContext()).equals(deliveries.getUserId())) {
                if (record != null) {
                    signImgPath = record.getSignLocalPath();
                    signImgBucket = record.getSignBucket();
                    signImgObjectName = record.getSignObjectName();
                } else if (deliveries != null) {
                    signImgPath = deliveries.getPathLocal();
                    signImgBucket = deliveries.getSignImgBucket();
                    signImgObjectName = deliveries.getSignImgObjectName();
                }

                // Download only when the local file is missing and a bucket is set; otherwise the
                // local path is shown directly, and a blank path only hides the placeholder.
                if (!FileUtils.isFileExist(signImgPath) && !StringUtil.isBlank(signImgBucket)) {
                    // On success, the returned local path is saved into the record that supplied
                    // the bucket and object name, so later visits find the file and skip the
                    // download.
                    OSSAppUtil.asyncGetObject(ToolUI.getContext(), signImgBucket, signImgObjectName, signImgPath, new OSSAppUtil.OssCallback() {
                        @Override
                        public void succeed(String localPath) {
                            if (record != null) {
                                record.setSignLocalPath(localPath);
                                confirmProblemRecordMgr.addOrUpdate(record);
                            } else if (deliveries != null) {
                                deliveries.setPathLocal(localPath);
                                rdMgr.addOrUpdate(deliveries);
                            }
                            // Safe from the OSS callback, because showSignImage moves its work to
                            // the UI thread itself.
                            showSignImage(localPath);
                        }

                        @Override
                        public void fialed() {
                        }
                    });
                } else {
                    showSignImage(signImgPath);
                }
            }
        }

        if (ciqList != null) {
            // 整改、安装或验收的问题数量
            tvQuestionCount.setText(ciqList.size() + "");
            tvPassCount.setText(getPassStatusCount() + "");
        }

        listView = (ListView) findViewById(R.id.listview);
        // With no room there is no query; a null or empty result hides the list and shows
        // tv_no_datas.
        List<ConfirmProblemRecord> list = room == null ? null : confirmProblemRecordMgr.queryByBatchRoom(piciId
                ,room.getId());
        if(list != null && !list.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_no_datas).setVisibility(View.GONE);
            listView.setAdapter(new ConfirmProblemRecordAdapter(this, list,
                    R.layout.item_confirmproblemrecord));
        }else{
            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_no_datas).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if(view.getId() == R.id.tv_phone){
            // 拨打电话
            TextView tvPhoneText = (TextView)view;
            // Matches mobile numbers (a 1, one character from the class [3,4,5,7,8], then nine
            // digits) or landlines (0, a two- or three-digit area code, an optional hyphen, then
            // seven or eight digits), e.g. "010-12345678".
            List<String> listPhone = StringUtil.matchList(tvPhoneText.getText().toString(),
                    "([1][3,4,5,7,8][0-9]{9})|(0\\d{2,3}(\\-)?\\d{7,8})");
            if(listPhone.size() > 0){
                // The dialog's "which" index maps straight back into this array to choose the
                // number to dial.
                final String[] items = listPhone.toArray(new String[0]);
                DialogInterface.OnClickListener onclick = new DialogInterface
                        .OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.telephone(FirstAcceptMakeSureMsgActivity.this, items[which]);
                    }
                };
                String title = "拨号";
                String btnTitle = null;
                // A null button title is passed; what that shows is decided by DialogUtil.
                DialogUtil.showDialogList(this, items, onclick, title, btnTitle);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled; its "photoPath" extra is shown as the signature, and any
        // other result is ignored.
        if(resultCode == RESULT_OK){
            showSignImage(data.getStringExtra("photoPath"));
        }
    }

    /**
     * 显示签字
     */
    private void showSignImage(final String imagePath) {
        // Posted with runOnUiThread so background callbacks such as the OSS download can call this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSign.setVisibility(View.GONE);

                // 载入图片
                if (!StringUtil.isBlank(imagePath))
                    ImageLoader.loadImage(ToolUI.getContext(), imagePath, ivSign);
            }
        });
    }

    /**
     * 获取质检通过的数量
     */
    private int getPassStatusCount() {
        // Counts questions whose status is exactly "4"; equals is called on the literal, so a null
        // status is just not counted. Example: statuses "4", "2", "4" give 2.
        int count = 0;
        if (ciqList != null) {
            for (CheckItemQuestion ciq : ciqList) {
                if ("4".equals(ciq.getStatus())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 载入照片
     */
    private void loadSignImg(String imagePath)
    {
        // Decodes the file at half width and half height (about a quarter of the pixels) and sets
        // it as the view background; a failed decode or null drawable leaves the view unchanged.
        BitmapFactory.Options opts;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
        if (bitmap != null) {
            Drawable drawable = BitmapUtil.bitmapToDrawble(bitmap, this);
            if (drawable != null) {
                ivSign.setBackgroundDrawable(drawable);
            }
        }

    }
}
