/*
 * Tracks signature images per building through SignImageDao. It finds the images still pending
 * upload and marks them as uploaded.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.SignImageDao;
import com.alrebex.roomacceptance.model.SignImage;

import java.util.List;

public class SignImageMgr extends BaseMgr<SignImage> {
    public SignImageMgr(Context context) {
        super(context);

        dao = new SignImageDao(context);
    }

    /**
     * @Description: 获取楼栋下需要上传的签名图片
     */
    public List<SignImage> findListUploadByBuildingId(String buildingId) {
        // Here isUpload "0" marks an image still waiting for upload.
        return dao.findListByKeyValues("buildingId", buildingId, "isUpload", "0");
    }

    /**
     * 根据多个条件查找签名图片实体对象
     * @param pici_id
     * @param building_id
     * @param Id
     * @return
     */
    public SignImage findByPiciIdBuildingRoomId(String pici_id, String building_id, String Id) {
        // The last argument is matched against the "id" column, together with the piciId and
        // building id.
        return dao.findByKeyValues("piciId",pici_id,"buildingId",building_id,"id", Id);
    }


    public void uploadSignImageFinish(String buildingId) {
        // The pending images are queried again, set to isUpload "1" and saved together, so
        // findListUploadByBuildingId no longer returns them.
        List<SignImage> signImages = findListUploadByBuildingId(buildingId);
        for (int i = 0; i < signImages.size(); i++)
            signImages.get(i).setIsUpload("1");
        addOrUpdate(signImages);
    }
}
