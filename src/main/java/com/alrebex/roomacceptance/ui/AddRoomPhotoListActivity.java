/*
 * Shows the stored photos of one room for the current user and acceptance type in a vertical list,
 * with a null entry at the end that acts as the "add photo" slot. onCreate reads the intent extras
 * first, because the photo cap and part arrays set there are needed when the database list is
 * loaded and the adapter is built. Tapping the null slot checks the camera permission and launches
 * the camera into a new file. The camera result opens the edit screen, and the edit result is
 * tagged with part, room and type, inserted into the list, trimmed to the cap and saved.
 * mCurrentPosition and photoPath carry state across these asynchronous callbacks.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.AddRoomPhotoListAdapter;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.RoomPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SpMgr;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.model.CheckPart;
import com.alrebex.roomacceptance.model.HHCheckPart;
import com.alrebex.roomacceptance.model.RoomPhotoInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.util.CheckPermissionUtils;
import com.alrebex.roomacceptance.util.CompatibleUtil;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.MyRandomUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddRoomPhotoListActivity extends BaseFragmentActivity {
    private static final String TAG = "AddPhotoListActivity";
    private String mTitle;
    private List<RoomPhotoInfo> mRoomPhotos;
    private RecyclerView mRecyclerView;
    private AddRoomPhotoListAdapter mAddRoomPhotoListAdapter;
    private String mRoomId;
    /**
     * Stays -1 until an item is tapped; then it holds the tapped index, which is where the edited
     * photo is inserted.
     */
    private int mCurrentPosition = -1;

    /**
     * Used both as the camera permission request code and as the camera capture request code.
     */
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private final int REQUEST_CODE_CAPTURE_EDIT_IMAGE = 2;
    /**
     * Set by takePhoto and read back in onActivityResult after the camera returns, together with
     * photoPath.
     */
    private File file;//创建保存拍照的图片文件
    private String photoPath;
    private int mPhotoType;
    private int mMaxCount;
    private int photoNum = 1;
    private RoomPhotoInfoMgr mRoomPhotoInfoMgr;
    private String[] mPartNames;
    private String[] mPartIds;
    public static final int MAX_RC_PHOTO_COUNT = 20;//任意性限制20张图片
    public static final int MAX_HH_PHOTO_COUNT = 30;//合格性限制30张图片

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo_list);

        initData();
        initView();

        getData();
    }

    private void getData() {
        //从本地数据库取照片
        getPhotosFromDB(mRoomId);
    }

    @Override
    protected void initView() {
        super.initView();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.photo_list);
    }

    @Override
    protected void initData() {
        super.initData();
        mRoomId=getIntent().getStringExtra("room_id");
        // A missing extra gives 0, so every value other than 1 takes the second branch below.
        mPhotoType=getIntent().getIntExtra("photo_type", 0);//type=1,是合格性；其他是任意性
        mTitle = getIntent().getStringExtra("title");

        // Type 1 picks the HH storage config and the 30-photo cap; any other type picks the RC
        // config and the 20-photo cap.
        if (mPhotoType == 1) {//合格性验收
            //配置oss账号
            SpMgr.putOssConfig(C.Oss.OSS_CONFIG_HH);

            mMaxCount=MAX_HH_PHOTO_COUNT;
            // mPartNames and mPartIds are filled in step, so index i in each refers to the same
            // part. If the extra is absent, both arrays stay null.
            List<HHCheckPart> parts=getIntent().getParcelableArrayListExtra("part");
            if (parts != null) {
                mPartNames=new String[parts.size()];
                mPartIds=new String[parts.size()];
                for (int i = 0; i < parts.size(); i++) {
                    HHCheckPart part=parts.get(i);
                    mPartNames[i]=part.getPositionName();
                    mPartIds[i]=part.getId();
                }
            }

        } else {//任意性验收
            SpMgr.putOssConfig(C.Oss.OSS_CONFIG_RC);
            mMaxCount=MAX_RC_PHOTO_COUNT;
            List<CheckPart> parts=getIntent().getParcelableArrayListExtra("part");
            if (parts != null) {
                mPartNames=new String[parts.size()];
                mPartIds=new String[parts.size()];
                for (int i = 0; i < parts.size(); i++) {
                    CheckPart part=parts.get(i);
                    mPartNames[i]=part.getPositionName();
                    mPartIds[i]=part.getId();
                }
            }
        }
    }

    private void getPhotosFromDB(String roomId) {
        // Created lazily, and kept so that onActivityResult can save through the same manager.
        if (mRoomPhotoInfoMgr == null) {
            mRoomPhotoInfoMgr= new RoomPhotoInfoMgr(ToolUI.getContext());
        }
        mRoomPhotos = mRoomPhotoInfoMgr.findRoomsByRoomIdAndUserId(roomId, UserMgr.getUserId(ToolUI.getContext()), mPhotoType);

        // With no stored photos the list becomes just [null]. Below the cap a null slot is
        // appended: with a cap of 20 and 5 photos, the list has 6 items and the last is null. At
        // or above the cap, no slot is added.
        if (mRoomPhotos == null) {
            mRoomPhotos=new ArrayList<>();
            mRoomPhotos.add(null);
        } else if (mRoomPhotos.size() < mMaxCount) {
            //限制最大可拍mMaxCount张
            mRoomPhotos.add(mRoomPhotos.size(), null);
        }

        // The adapter and layout manager are set only on the first load.
        if (mAddRoomPhotoListAdapter == null) {
            mAddRoomPhotoListAdapter=new AddRoomPhotoListAdapter(mRoomPhotos, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mCurrentPosition = position;
                    // A null entry is the add slot and starts capture; a real photo opens the
                    // single-image viewer with its local path.
                    if (mRoomPhotos.get(position) == null) {
                        tryToTakePhoto();
                    } else {
                        startActivity(new Intent(AddRoomPhotoListActivity.this,BrowseImage2Activity.class)
                                .putExtra("url",mRoomPhotos.get(position).getLocalPath())
                                .putExtra("title", mTitle));
                    }
                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAddRoomPhotoListAdapter);
        } else {
            mAddRoomPhotoListAdapter.notifyDataSetChanged();
        }
    }


    private void tryToTakePhoto() {
        // When permission is missing, takePhoto runs later from onRequestPermissionsResult if the
        // user grants it.
        if (CheckPermissionUtils.getCameraPermission()) {
            takePhoto();
        } else {
            //请求拍照权限
            ActivityCompat.requestPermissions(AddRoomPhotoListActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAPTURE_CAMEIA);
        }
    }

    private void takePhoto() {
        String sdStatus = Environment.getExternalStorageState();
        // Capture runs only when external storage is mounted; otherwise a toast asks the user to
        // insert an SD card.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            //调用相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
            //先把directory文件夹路径定义好
            File dir = getExternalFilesDir("image");
            String directory;
            // Uses the app's external "image" directory, or the constant path when that directory
            // is unavailable.
            if (dir != null) {
                directory=dir.getAbsolutePath();
            } else {
                directory=C.dir.CACHE_SIGN_AND_QUWSTION_IMAGE_PATH;
            }

            // The file name comes from MyRandomUtils with the room id as input.
            photoPath = directory + File.separator + MyRandomUtils.getRandomImagePathWithoutPattern(mRoomId);
            LogUtils.i(TAG, "图片地址" + photoPath);
            file = new File(photoPath);

            //创建一个父文件
            File parentFile = file.getParentFile();
            //判断该父文件是否存在，若不存在则创建
            if (!parentFile.exists())
                parentFile.mkdirs();
            // The camera writes the full image to this Uri, so the result intent's data is not
            // read.
            Uri uri = CompatibleUtil.getUriForFile(getApplicationContext(), file);
            //在intent的extra里存上拍照后图片的保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            //调用Android系统相机
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. A denial does nothing, so the user has to tap
        // again to be asked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //已授权拍照权限
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMEIA:
                if (resultCode == RESULT_OK) {
                    //相机回调,拍照完成
                    Intent intent = new Intent(this, RoomPhotoInfoEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mTitle);
                    bundle.putString("photoPath", photoPath);
                    bundle.putInt("type", mPhotoType);
                    bundle.putStringArray("part_name", mPartNames);
                    // Sends the tapped index plus one. The "position" returned by the edit screen
                    // is used separately, as an index into mPartIds.
                    bundle.putInt("position", mCurrentPosition + 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_EDIT_IMAGE);
                }
                break;
            case REQUEST_CODE_CAPTURE_EDIT_IMAGE:
                if (resultCode == RESULT_OK) {
                    int position = data.getIntExtra("position", 0);
                    //编辑拍照信息回调
                    RoomPhotoInfo photoInfo = data.getParcelableExtra("data");
                    // The returned position picks the part from mPartIds, the array that lines up
                    // with the part_name array sent to the editor.
                    photoInfo.setPartId(mPartIds[position]);
                    photoInfo.setRoomId(mRoomId);
                    photoInfo.setPhotoType(mPhotoType);
                    // Inserting at the tapped index pushes the null slot down by one. With a cap
                    // of 20 and 19 photos, the slot sits at index 19; tapping it and inserting
                    // gives 21 items, and the trim below removes the null, leaving 20 photos and
                    // no add slot.
                    mRoomPhotos.add(mCurrentPosition, photoInfo);

                    if(mRoomPhotos!=null && mRoomPhotos.size()>mMaxCount){
                        // Removes items from the end until the size equals mMaxCount.
                        while (mRoomPhotos != null && mRoomPhotos.size() > mMaxCount) {
                            mRoomPhotos.remove(mRoomPhotos.size() - 1);
                        }
                    } else if (mRoomPhotos == null) {
                        //第一次添加照片的情况
                        mRoomPhotos = new ArrayList<>();
                        mRoomPhotos.add(photoInfo);
                        mRoomPhotos.add(null);
                    }

                    mAddRoomPhotoListAdapter.notifyDataSetChanged();
                    // Saves the photo after the list has been refreshed on screen.
                    mRoomPhotoInfoMgr.addOrUpdate(photoInfo);
                    // Scrolls to the last item, which is the add slot whenever one remains.
                    mRecyclerView.scrollToPosition(mRoomPhotos.size()-1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list and drops the manager reference when the screen is destroyed.
        mRoomPhotos.clear();
        mRoomPhotoInfoMgr=null;
    }
}
