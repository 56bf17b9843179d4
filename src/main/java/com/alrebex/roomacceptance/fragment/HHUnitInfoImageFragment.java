/*
 * Shows one floor-plan image per room-type floor in a swipeable pager, fetches each plan image
 * when it is not on disk, draws the region rectangles and colored question markers over it, and
 * turns taps into actions. onCreate reads the arguments and creates the managers, onCreateView
 * builds one page per floor, and reload, refresh and initData then load the image for the current
 * floor. When a bitmap is ready, addPoint refills rects, highLightRect and the markers, which the
 * draw overlay and the touch handler both read. In mode 0 a tap inside a region opens the
 * add-question screen; in mode 1 taps inside the highlighted region are collected in listPoints.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.adapter.ViewPagerAdapter;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.HHCheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.HHRectMgr;
import com.alrebex.roomacceptance.mgr.HHRoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.HHRoomTypeMgr;
import com.alrebex.roomacceptance.model.EnhanceRectf;
import com.alrebex.roomacceptance.model.HHCheckItemQuestion;
import com.alrebex.roomacceptance.model.HHRoom;
import com.alrebex.roomacceptance.model.HHRoomDeliveries;
import com.alrebex.roomacceptance.model.HHRoomType;
import com.alrebex.roomacceptance.model.HHRoomTypeFloor;
import com.alrebex.roomacceptance.ui.AddRoomPhotoListActivity;
import com.alrebex.roomacceptance.ui.HHAddQuestionActivity;
import com.alrebex.roomacceptance.ui.HHQuestionInfoActivity;
import com.alrebex.roomacceptance.ui.HHUnitInfoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.OssImageUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.RoomImageView;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 户型单元信息图
 */
public class HHUnitInfoImageFragment extends BaseFragment {

    private View root;
    private ArrayList<View> viewsList = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreate; touch handling and drawing branch only on 0 and 1, so
     * any other value only runs the nearest-marker lookup on tap.
     */
    private int type; // 0: 问题列表模式, 1: 区域模式
    private String piciId;
    private String partId;
    private String buildString;
    /**
     * Assigned only in addPoint and only when type is 1, so it stays null until the first image
     * has loaded and taps before that show the red-box message.
     */
    private EnhanceRectf highLightRect; // 高亮区域

    /**
     * Points in bitmap coordinates collected in region mode; they are only ever appended, and
     * getListPoints hands out this same list.
     */
    private ArrayList<PointF> listPoints = new ArrayList<>();
    private HHRoom room;
    private HHRoomType roomType;

    private HHRoomDeliveriesMgr rdMgr;
    /**
     * Looked up again in onResume so the accept state reflects changes made in screens opened from
     * here.
     */
    private HHRoomDeliveries deliveries; // 交付单元状态信息
    private HHRoomTypeMgr roomTypeMgr;
    private HHRoomTypeFloorMgr roomTypeFloorMgr;
    private HHCheckItemQuestionMgr checkItemQuestionMgr;

    private List<HHRoomTypeFloor> roomTypeFloorList;
    private List<HHCheckItemQuestion> questions;
    private ImageView toLeft;
    private ImageView toRight;
    /**
     * Index into both roomTypeFloorList and viewsList, which line up because initView builds one
     * page per floor in list order; it changes only through refresh.
     */
    private int currRoomTypeFloor;
    /**
     * Replaced in addPoint on each image load and read by both the draw overlay and checkInRect,
     * so it is empty until the first load and mode-0 taps then match no region.
     */
    private List<EnhanceRectf> rects = new ArrayList<>();
    private HHRectMgr rectMgr;
    /**
     * When set, page selection hands the reload to it instead of refreshing with an empty question
     * list.
     */
    private OnRoomImageChangeListener roomImageChangeListener;

    public void setRoomImageChangeListener(OnRoomImageChangeListener roomImageChangeListener) {
        this.roomImageChangeListener = roomImageChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must be present and must carry the room and the floor list, because both
        // are dereferenced here and in initView.
        super.onCreate(savedInstanceState);
        rdMgr = new HHRoomDeliveriesMgr(getContext());
        rectMgr = new HHRectMgr();
        roomTypeMgr = new HHRoomTypeMgr(getContext());
        roomTypeFloorMgr = new HHRoomTypeFloorMgr(getContext());
        checkItemQuestionMgr = new HHCheckItemQuestionMgr(getContext());
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        piciId = bundle.getString("piciId");
        partId = bundle.getString("part_id");
        buildString = bundle.getString("title");
        room = (HHRoom) bundle.getSerializable(HHRoom.class.getName());
        roomType = (HHRoomType) bundle.getSerializable(HHRoomType.class.getName());
        roomTypeFloorList = (ArrayList<HHRoomTypeFloor>) bundle.getSerializable("roomTypeFloorList");
        currRoomTypeFloor = bundle.getInt("currRoomTypeFloor", 0);

        // The delivery record is keyed by batch id and room id; isAccept on it later decides
        // whether mode-0 taps may add questions.
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before reload, because initData looks up the page for the current
        // floor in viewsList.
        root = inflater.inflate(R.layout.fragment_unit_info_image, container, false);
        initView();
        reload();
        return root;
    }

    private void initView() {
        toLeft = (ImageView) root.findViewById(R.id.iv_to_left);
        toRight = (ImageView) root.findViewById(R.id.iv_to_right);
        root.findViewById(R.id.take_photo).setOnClickListener(this);
        // Arrows are only useful with more than one floor; with a single floor they stay hidden
        // and get no click listener.
        if (roomTypeFloorList.size() > 1) {
            toLeft.setVisibility(View.VISIBLE);
            toRight.setVisibility(View.VISIBLE);
            toLeft.setOnClickListener(this);
            toRight.setOnClickListener(this);
        } else {
            toLeft.setVisibility(View.GONE);
            toRight.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The pager and the page list are cleared before rebuilding so that a repeated build does
        // not stack duplicate pages.
        viewPager.removeAllViews();
        viewsList.clear();
        for (int i = 0; i < roomTypeFloorList.size(); i++) {
            // One zoomable image per floor, showing a placeholder until loadImage puts the
            // downloaded plan in place.
            final RoomImageView imageview = new RoomImageView(mActivity);
            imageview.setImageResource(R.drawable.empty_image);
            imageview.setOnTouchListener(new View.OnTouchListener() {
                // Kept on the listener between the DOWN and UP events of the same gesture, so a
                // drag can be told apart from a tap.
                private PointF startTouchPt;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PointF touchPt = new PointF(event.getX(), event.getY()); //点击到屏幕上的点

                    // The bitmap point is used for region tests and stored points, while the
                    // screen point is used for the drag and marker-distance checks.
                    PointF bitmapPt = imageview.touchToBitmap(touchPt); //转成图片上的点

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startTouchPt = touchPt;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A finger movement of more than 20 px on either axis counts as a pan,
                            // not a tap. For example, DOWN at (100,100) and UP at (130,105) gives
                            // max(30,5) = 30, so the event is consumed and nothing else happens.
                            if (getXYDistance(startTouchPt, touchPt) > 20) {
                                return true;
                            }
                            // Finds the closest existing question marker within 50 screen pixels
                            // of the tap, or null.
                            HHCheckItemQuestion modifyQuestion = clickEditPt(imageview, touchPt);
                            if (type == 0) {    // 问题列表模式
                                if (deliveries.isAccept()) {
                                    if (modifyQuestion != null) {
                                        Integer.parseInt(modifyQuestion.getStatus());
                                    }
                                } else {
                                    // While the unit is not yet accepted, a new question may be
                                    // placed only inside one of the drawn regions.
                                    EnhanceRectf rect = checkInRect(bitmapPt);//是否在红框内点击
                                    if (rect != null) {
                                        goAddActivity(rect, bitmapPt);
                                    } else {
                                        showMessage("请点击红框区域进行操作");
                                    }
                                }
                            } else if (type == 1) {
                                // In region mode, a tap on an existing marker is ignored;
                                // otherwise the point is kept only if it lies strictly inside the
                                // highlighted region, and it is drawn in red right away.
                                if (modifyQuestion == null) {
                                    if (highLightRect != null && isPointInRect(bitmapPt, highLightRect)) {
                                        listPoints.add(bitmapPt);
                                        imageview.addPoints(bitmapPt, Color.RED);
                                    } else {
                                        showMessage("请点击红框区域进行操作");
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Returning false lets the image view's own touch handling, such as zoom and
                    // pan, still see the event; only the drag case above returns true.
                    return false;
                }
            });
            viewsList.add(imageview);
        }
        // Opens on the floor index passed in the arguments, which defaults to 0.
        viewPager.setCurrentItem(currRoomTypeFloor);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        reload();
    }

    private void reload() {
        // Questions for the room are filtered by currState, currPartId and currCheckItemId, then
        // handed to refresh for the floor now shown.
        List<HHCheckItemQuestion> listQuestions = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(room.getId(), currState, currPartId, currCheckItemId);
        refresh(currRoomTypeFloor, listQuestions);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Requires the host activity to be HHUnitInfoActivity, because the part list is
            // fetched through a cast to it.
            case R.id.take_photo:
                // 跳转照片浏览、拍照界面
                Intent intent = new Intent(getActivity(), AddRoomPhotoListActivity.class);
                intent.putExtra("title", buildString);
                intent.putExtra("room_id", room.getId());
                intent.putParcelableArrayListExtra("part", ((HHUnitInfoActivity) mActivity).getParts());
                intent.putExtra("photo_type", 1);
                startActivity(intent);
                break;
            case R.id.iv_to_left:
                if (viewPager != null) {
                    // The message's what value is the page offset: -1 for left and 1 for right,
                    // applied by the handler below.
                    handler.sendEmptyMessage(-1);
                }
                break;
            case R.id.iv_to_right:
                if (viewPager != null) {
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that accepting the unit in another screen changes how taps
        // behave here.
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
    }

    /**
     * 点击屏幕获取一个位置，前往添加问题Activity。
     *
     * @param pt 图片上的点
     */
    private void goAddActivity(EnhanceRectf region, PointF pt) {
        // Passes the tapped region's part name and id together with the point in bitmap
        // coordinates, plus the current floor, so the new question is placed on that floor and
        // region.
        startActivity(new Intent(mActivity, HHAddQuestionActivity.class)
                .putExtra("title", region.getPartName())
                .putExtra("piciId", piciId)
                .putExtra("part_id", region.getPartId())
                .putExtra(HHRoom.class.getName(), room)
                .putExtra(PointF.class.getName(), pt)
                .putExtra(HHRoomType.class.getName(), roomType)
                .putExtra(HHRoomTypeFloor.class.getName(), getCurrRoomTypeFloor()));
    }

    // 前往编辑问题界面
    private void goEditActivity(HHCheckItemQuestion question) {
        // Reuses the add-question screen in edit mode by passing the existing question; the title
        // is the building string, not a region name.
        Intent intent = new Intent(mActivity, HHAddQuestionActivity.class);
        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        intent.putExtra(HHRoom.class.getName(), room);
        intent.putExtra(HHRoomType.class.getName(), roomType);
        intent.putExtra(HHCheckItemQuestion.class.getName(), question);
        intent.putExtra("part", question.getPart());
        startActivity(intent);
    }

    // 前往查看问题详情界面
    private void goInfoActivity(HHCheckItemQuestion question) {
        // Opens the read-only detail screen with the same room, batch and part data as the edit
        // path.
        Intent intent = new Intent(mActivity, HHQuestionInfoActivity.class);
        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        intent.putExtra(HHRoom.class.getName(), room);
        intent.putExtra(HHCheckItemQuestion.class.getName(), question);
        intent.putExtra("part", question.getPart());
        startActivity(intent);
    }

    /**
     * The draw listener is set before the bitmap, and addPoint then reloads regions and markers;
     * the overlay reads rects on each draw, so later draws show the regions just loaded.
     */
    private void loadImage(final RoomImageView imageview, String path) {
        ImageLoader.loadImage(ToolUI.getContext(), path, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                LogUtils.e("load image finish");
                initAddDrawListener(imageview);
                imageview.setImageBitmap(resource);
                addPoint(imageview);
            }
        });
    }

    /**
     * Public entry used by page selection and by outside callers: it stores the floor index and
     * question list, then loads that floor's image.
     */
    public void refresh(int currRoomTypeFloor, List<HHCheckItemQuestion> listQuestions) {
        this.currRoomTypeFloor = currRoomTypeFloor;
        this.questions = listQuestions;
        initData();
    }

    private HHRoomTypeFloor getCurrRoomTypeFloor() {
        // The manager picks the floor record from the list by the current index.
        return roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
    }

    /**
     * Three paths lead to the image: an existing local file is shown at once; a missing file with
     * no bucket is fetched over HTTP; a missing file with a bucket is fetched from object storage
     * on a pool thread. A blank path only shows a message.
     */
    private void initData() {
        final RoomImageView imageview = (RoomImageView) viewsList.get(currRoomTypeFloor);
        final HHRoomTypeFloor roomTypeFloor = getCurrRoomTypeFloor();
        TextView tvfloorTips = (TextView) root.findViewById(R.id.tv_floor_tips);
        // Shows the current floor number in red followed by the room type's total floor count, for
        // example "2/3 层".
        tvfloorTips.setText(Html.fromHtml("<font color='#000000'>户型图: </font>" + "<font color='#F74c31'>" + roomTypeFloor.getFloor() + "</font><font color='#000000'>/" + roomType.getFloorNum() + " 层</font>"));

        final String localPath = roomTypeFloor.getDiagramImageLocalPath();

        if (!StringUtil.isBlank(localPath)) {
            if(FileUtils.isFileExist(localPath)) {
                loadImage(imageview, localPath);
            } else {
                if(StringUtil.isBlank(roomTypeFloor.getDiagramBucket())) {
                    // The callback writes into the directory and file name taken from localPath,
                    // so the file lands exactly where the existence check looks next time.
                    HttpUtils.downloadFile(mActivity, roomTypeFloor.getDiagramUrl(), new FileCallback(FileUtils.getDir(localPath), FileUtils.getFileName(localPath)) {

                        @Override
                        public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                            LogUtils.e(file.getAbsolutePath());
                            loadImage(imageview, localPath);
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                            LogUtils.e("process " + progress);
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The partial file is removed on failure so the next opening of the
                            // page does not treat it as a finished image and tries the download
                            // again.
                            FileUtils.deleteFile(localPath);
                            showMessage("户型图下载失败，请重新打开页面试试");
                        }
                    });
                } else {
                    // A list with one element is built because the storage download helper works
                    // on lists.
                    final List<HHRoomTypeFloor> tempList = new ArrayList<>();
                    tempList.add(roomTypeFloor);
                    LogUtils.d("下载户型图总计：" + tempList.size() + "张");

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            new OssImageUtils<HHRoomTypeFloor>().ossImageDownload(tempList,
                                    new OssImageUtils.OssCallback<HHRoomTypeFloor>() {
                                        @Override
                                        public void onProgress(String process) {
                                            LogUtils.e("process " + process);
                                        }

                                        @Override
                                        public void succeedOssImageInfoList(List<HHRoomTypeFloor> ossImageInfoList) {
                                            // Stores the floor records returned by the download
                                            // through the manager.
                                            roomTypeFloorMgr.addOrUpdate(ossImageInfoList);
                                            LogUtils.d("下载户型图成功：" + ossImageInfoList.size() + "张");
                                        }

                                        @Override
                                        public void succeed() {
                                            LogUtils.d("下载成功");
                                            loadImage(imageview, localPath);
                                        }

                                        @Override
                                        public void fialed() {
                                            LogUtils.e("网络不给力，下载户型图失败！！！");
                                            FileUtils.deleteFile(localPath);
                                            showMessage("户型图下载失败，请重新打开页面试试");
                                        }
                                    });
                        }
                    };
                    // The storage download runs on the shared download pool, not on the calling
                    // thread.
                    ThreadPoolFactory.getDownLoadPool().execute(runnable);
                }
            }
        } else {
            showMessage("没有户型图");
        }
    }

    private void addPoint(RoomImageView imageview) {
        // Old markers are removed first so that reloading the same page does not stack duplicates.
        imageview.removeAllPoint();
        List<HHCheckItemQuestion> filterList;
        HHRoomTypeFloor roomTypeFloor = getCurrRoomTypeFloor();
        String roomTypeFloorId = null;
        if (roomTypeFloor != null) {
            roomTypeFloorId = roomTypeFloor.getId();
        }
        rects = rectMgr.findRectsByRoomOrRoomTypeFloorId(room, roomTypeFloorId);
        // Only region mode has a highlighted region; it is looked up by the part id from the
        // arguments.
        if (type == 1) highLightRect = rectMgr.findRectByPartId(partId, room, roomTypeFloorId);
        // With a single floor every question belongs to it, so no filtering is needed; otherwise
        // questions are narrowed to the current floor id.
        if (roomTypeFloorList.size() == 1) {
            filterList = questions;
        } else {
            filterList = checkItemQuestionMgr.filterByRoomTypeFloorId(questions, roomTypeFloorId);
        }
        for (HHCheckItemQuestion hhCheckItemQuestion : filterList) {
            // The status must be a numeric string; a non-numeric value makes parseInt throw
            // NumberFormatException. Statuses 7, 1, 3, 2 and 4 get their own colors, and every
            // other value is gray.
            int status = Integer.parseInt(hhCheckItemQuestion.getStatus());
            int color;
            // 按问题状态选择点的颜色
            switch (status) {
                case 7:
                    color = ContextCompat.getColor(mActivity, R.color.c03A9F5);
                    break;
                case 1:
                    color = ContextCompat.getColor(mActivity, R.color.D35DFF);
                    break;
                case 3:
                    color = ContextCompat.getColor(mActivity, R.color.F3B402);
                    break;
                case 2:
                    color = ContextCompat.getColor(mActivity, R.color.FF5555);
                    break;
                case 4:
                    color = ContextCompat.getColor(mActivity, R.color.c7FB63E);
                    break;
                default:
                    color = Color.GRAY;
                    break;
            }

            // A marker is added once for each region whose part id matches the question's position
            // id, so a question with no matching region is not drawn.
            for (EnhanceRectf mRect : rects) {
                if (hhCheckItemQuestion.getPositionId().equals(mRect.getPartId())) {
                    // Question coordinates are stored in bitmap space; the image view is given
                    // them as they are.
                    imageview.addPoints(new PointF(hhCheckItemQuestion.getX(), hhCheckItemQuestion.getY()), color);
                }
            }
        }
    }

    private void initAddDrawListener(final RoomImageView imageview) {
        imageview.setOnAddDrawListener(new RoomImageView.OnAddDrawListener() {
            @Override
            public void onAddDraw(Canvas canvas) {

                Paint rectPaint = new Paint();
                rectPaint.setAntiAlias(true);
                rectPaint.setColor(Color.RED);
                rectPaint.setAlpha(100);
                rectPaint.setStyle(Paint.Style.STROKE);
                rectPaint.setStrokeWidth(5);

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Label size grows with zoom; at zoom 2 the text is 36 sp converted to pixels, so
                // labels keep their size relative to the plan.
                textPaint.setTextSize(ToolUI.sp2px(18 * imageview.getCurrentZoom()));
                textPaint.setColor(Color.RED);
                textPaint.setTextAlign(Paint.Align.CENTER);


                for (int i = 0; i < rects.size(); i++) {
                    // 全部的区域都画上
                    EnhanceRectf r = rects.get(i);

                    if (r != null) {
                        // Region corners are stored in bitmap space and mapped to screen space on
                        // every draw, so the boxes follow zoom and pan.
                        PointF topLeft = imageview.bitmapToTouch(new PointF(r.left, r.top));
                        PointF bottomRight = imageview.bitmapToTouch(new PointF(r.right, r.bottom));
                        RectF touchRect = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
                        canvas.drawRect(touchRect, rectPaint);
                        if (r.getPartName() != null) {
                            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                            // Centers the text vertically, with top negative and bottom positive.
                            // For example, top -40 and bottom 10 give (10 - 40) / 2 = -15, so the
                            // baseline sits 15 px below the box center.
                            float baseline = touchRect.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
                            canvas.drawText(r.getPartName(), touchRect.centerX(), baseline, textPaint);
                        }
                    }
                }

                // 区域模式下绘制高亮区域
                if (type == 1) {
                    // Drawn after all regions so the highlight is painted on top of them.
                    imageview.drawHighlightRect(canvas, highLightRect);
                }
            }
        });
    }

    private boolean isPointInRect(PointF pts, RectF rect) {
        // Uses strict comparisons, so a point exactly on an edge counts as outside.
        return pts.x > rect.left && pts.x < rect.right && pts.y > rect.top && pts.y < rect.bottom;
    }

    /**
     * Checks regions in list order and returns the first match, so where regions overlap the
     * earlier one wins; edges are excluded as in isPointInRect.
     */
    private EnhanceRectf checkInRect(PointF touchPt) {
        for (int i = 0; i < rects.size(); i++) {
            EnhanceRectf r = rects.get(i);
            if (r != null && touchPt.x > r.left && touchPt.x < r.right && touchPt.y > r.top && touchPt.y < r.bottom) {
                return r;
            }
        }
        return null;
    }

    /**
     * The offset is added to currRoomTypeFloor, and targets outside 0..size-1 are dropped, so
     * pressing left on page 0 (0 - 1 = -1) does nothing. While a listener is set, the index only
     * moves if that listener calls refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                int currentPage = currRoomTypeFloor + msg.what;
                if (currentPage >= 0 && currentPage < viewsList.size()) {
                    viewPager.setCurrentItem(currentPage, true);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    };


    public ArrayList<PointF> getListPoints() {
        return listPoints;
    }

    private static double getXYDistance(PointF start, PointF end) {
        // Takes the larger of the two axis differences; for (0,0) and (30,40) the result is 40.
        return Math.max(Math.abs(start.x - end.x), Math.abs(start.y - end.y));
    }

    /**
     * Compares the touch point with the raw stored coordinates and returns the first question
     * within 50, not the closest.
     */
    private HHCheckItemQuestion clickEditPoint(PointF touchPt) {
        double distance;
        List<HHCheckItemQuestion> questions = checkItemQuestionMgr.findDiscardListByRoom(room);
        for (HHCheckItemQuestion question : questions) {
            distance = getXYDistance(touchPt, new PointF(question.getX(), question.getY()));
            if (distance < 50) {
                return question;
            }
        }
        return null;
    }

    /**
     * Maps each question to screen space and keeps the closest one under 50 px. The null check
     * makes the 0 start value irrelevant, and with a strict comparison a tie keeps the earlier
     * question; for distances 30 then 20 the second question is returned.
     */
    private HHCheckItemQuestion clickEditPt(RoomImageView imageview, PointF touchPt) {
        double distance;
        HHCheckItemQuestion deleteQuestion = null;
        Double distanceDiscard = 0D;

        List<HHCheckItemQuestion> questions = checkItemQuestionMgr.findDiscardListByRoom(room);
        for (HHCheckItemQuestion question : questions) {
            distance = getXYDistance(touchPt, imageview.bitmapToTouch(new PointF(question.getX(), question.getY())));
            if (distance < 50) {
                if (deleteQuestion == null || distance < distanceDiscard) {
                    distanceDiscard = distance;
                    deleteQuestion = question;
                }
            }
        }

        return deleteQuestion;
    }

    /**
     * Keeps the arrow icons in step with the page and starts loading data for the newly selected
     * floor.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            Log.i("onPageSelected", "切换页面索引【" + position + "】加载数据");

            // Arrows turn gray at either end; with one page only the first branch runs, and the
            // arrows are hidden then anyway.
            if (position == 0) {
                toLeft.setImageResource(R.drawable.icon_left_gray);
                toRight.setImageResource(R.drawable.icon_right_red);
            } else if (position < viewsList.size() - 1) {
                toLeft.setImageResource(R.drawable.icon_left_red);
                toRight.setImageResource(R.drawable.icon_right_red);
            } else {
                toLeft.setImageResource(R.drawable.icon_left_red);
                toRight.setImageResource(R.drawable.icon_right_gray);
            }


            if(roomImageChangeListener != null) {
                roomImageChangeListener.onRoomImageSelected(position);
            } else {
                // With no listener the floor is reloaded with an empty list, so the image and
                // regions appear but no question markers do.
                refresh(position, new ArrayList<HHCheckItemQuestion>());
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Implementers receive the newly selected floor index and are expected to supply its
     * questions, for example by calling refresh.
     */
    public interface OnRoomImageChangeListener {
        void onRoomImageSelected(int position);
    }
}
