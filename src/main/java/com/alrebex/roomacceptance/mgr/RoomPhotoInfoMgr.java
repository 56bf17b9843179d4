/*
 * Queries room photo records through RoomPhotoInfoDao and uploads their images in the background.
 * uploadRoomPhotoImage first stores the OSS configuration chosen by flag through SpMgr. It then
 * queues a task on the network status pool that either uploads the list with OssImageUtils or
 * reports success at once.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.RoomPhotoInfoDao;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.util.OssImageUtils;

import java.util.List;

public class RoomPhotoInfoMgr extends BaseMgr<RoomPhotoInfo> {
    public RoomPhotoInfoMgr(Context context) {
        super(context);

        dao = new RoomPhotoInfoDao(context);
    }

    public List<RoomPhotoInfo> findRoomsByRoomIdAndUserId(String roomId, String userCode,int docType) {
        RoomPhotoInfoDao dao = (RoomPhotoInfoDao) this.dao;

        return dao.findRoomsByRoomIdAndUserId(roomId,userCode,docType);
    }

    public List<RoomPhotoInfo> findRoomsByPhotoTypeNoUpload(int photoType, String userId) {
        RoomPhotoInfoDao dao = (RoomPhotoInfoDao) this.dao;

        return dao.findRoomsByPhotoTypeNoUpload(photoType, userId);
    }

    public List<RoomPhotoInfo> findRoomsByPhotoTypeNoUploadToServer(int photoType, String userId) {
        RoomPhotoInfoDao dao = (RoomPhotoInfoDao) this.dao;

        return dao.findRoomsByPhotoTypeNoUploadToServer(photoType, userId);
    }

    /**
     * flag 0 selects OSS_CONFIG_RC and flag 1 selects OSS_CONFIG_HH. Any other value leaves the
     * stored configuration unchanged. The switch happens on the calling thread, before the task is
     * queued.
     */
    public void uploadRoomPhotoImage(final List<RoomPhotoInfo> roomPhotoInfoList,final int flag, final OssImageUtils.OssCallback<RoomPhotoInfo> callback){
        //根据flag切换OSS配置
        if(flag==0){
            SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
        }else  if(flag==1){
            SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);
        }
        ThreadPoolFactory.getNetStatusPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list still completes: succeed is called from the pool task
                // without any upload.
                if(roomPhotoInfoList!=null && roomPhotoInfoList.size()>0) {
                    OssImageUtils<RoomPhotoInfo> ossImage = new OssImageUtils<RoomPhotoInfo>();
                    ossImage.ossImageUpload(roomPhotoInfoList, callback);
                }
                else{
                    callback.succeed();
                }
            }
        });
    }
}
