/*
 * Shows a room's floor-plan diagrams, one page per floor, in a swipeable pager and handles taps on
 * them. onCreate reads the room, batch, mode and floor list from the arguments. initView builds
 * one RoomImageView per floor. refresh and initData then load the current floor's diagram from
 * disk, downloading it first if needed. addPoint places colored question markers, and an overlay
 * listener draws the part rectangles. The fields rects, highLightRect and questions are rewritten
 * on each load and read by the touch handler and the overlay. In mode 0 a tap inside a rectangle
 * opens the question form; in mode 1 taps inside the highlighted rectangle are collected as
 * points.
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
import com.alrebex.roomacceptance.mgr.CheckItemQuestionMgr;
import com.alrebex.roomacceptance.mgr.RectMgr;
import com.alrebex.roomacceptance.mgr.RoomDeliveriesMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeFloorMgr;
import com.alrebex.roomacceptance.mgr.RoomTypeMgr;
import com.alrebex.roomacceptance.model.CheckItemQuestion;
import com.alrebex.roomacceptance.model.EnhanceRectf;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomDeliveries;
import com.alrebex.roomacceptance.model.RoomType;
import com.alrebex.roomacceptance.model.RoomTypeFloor;
import com.alrebex.roomacceptance.ui.AddQuestionActivity;
import com.alrebex.roomacceptance.ui.AddRoomPhotoListActivity;
import com.alrebex.roomacceptance.ui.QuestionInfoActivity;
import com.alrebex.roomacceptance.ui.UnitInfoActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.StringUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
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

public class UnitInfoImageFragment extends BaseFragment {

    private View root;
    private ImageView toLeft;
    private ImageView toRight;
    //当前装载图片的容器
    private ViewPager viewPager;
    //将要被添加到ViewPager的views
    private ArrayList<View> viewsList = new ArrayList<View>();
    //ViewPager的adapter
    private PagerAdapter pagerAdapter;

    /**
     * Interaction mode from the "type" argument: the touch handler acts only on 0 (open the
     * add-question screen for the tapped rectangle) and 1 (collect points inside highLightRect).
     */
    private int type;
    private CheckItemQuestionMgr checkItemQuestionMgr;
    private List<CheckItemQuestion> questions;
    private Room room;
    private RoomType roomType;
    private RoomDeliveries deliveries;
    private String buildString;
    private List<RoomTypeFloor> roomTypeFloorList;
    private RoomDeliveriesMgr rdMgr;
    private RectMgr rectMgr;
    private RoomTypeMgr roomTypeMgr;
    private RoomTypeFloorMgr roomTypeFloorMgr;

    //当前的户型图层location
    private int currRoomTypeFloor;

    private String piciId;

    private String partId;

    /**
     * Only assigned in addPoint when type is 1, so it stays null in mode 0 and the overlay draws
     * it only in mode 1.
     */
    private EnhanceRectf highLightRect;
    //手动添加的点
    private ArrayList<PointF> listPoints = new ArrayList<>();
    /**
     * Part rectangles in bitmap coordinates for the current floor, replaced on each addPoint and
     * shared by the tap hit test and the overlay drawing.
     */
    private List<EnhanceRectf> rects = new ArrayList<>();

    /**
     * Page step requests from the arrow buttons arrive as msg.what -1 or +1; the target page is
     * clamped to the pager's range, so on page 0 a left request gives -1 and is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int pos = currRoomTypeFloor + msg.what;
                if (pos >= 0 && pos < viewsList.size()) {
                    viewPager.setCurrentItem(pos, true);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    };

    public interface OnRoomImageChangeListener {
        void onRoomImageSelected(int pos);
    }

    private OnRoomImageChangeListener roomImageChangeListener;

    public void setRoomImageChangeListener(OnRoomImageChangeListener roomImageChangeListener) {
        this.roomImageChangeListener = roomImageChangeListener;
    }

    /**
     * Reads all screen state from the arguments, so the bundle and its Room must be present;
     * deliveries is looked up by batch and room id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdMgr = new RoomDeliveriesMgr(getContext());
        rectMgr = new RectMgr();
        roomTypeMgr = new RoomTypeMgr(getContext());
        roomTypeFloorMgr = new RoomTypeFloorMgr(getContext());
        checkItemQuestionMgr = new CheckItemQuestionMgr(getContext());
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        piciId = bundle.getString("piciId");
        partId = bundle.getString("part_id");
        buildString = bundle.getString("title");
        room = (Room) bundle.getSerializable(Room.class.getName());
        roomType = (RoomType) bundle.getSerializable(RoomType.class.getName());
        // An unchecked cast: the serialized value must be a list of RoomTypeFloor, and its size
        // decides the number of pages and whether the arrows show.
        roomTypeFloorList = (ArrayList<RoomTypeFloor>) bundle.getSerializable("roomTypeFloorList");
        currRoomTypeFloor = bundle.getInt("currRoomTypeFloor", 0);
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
    }

    /**
     * initView must run before reload, because reload ends in initData, which indexes viewsList by
     * the current floor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_unit_info_image, container, false);
        initView();
        reload();
        return root;
    }

    /**
     * Shows the arrows only when there is more than one floor. It then fills viewsList with one
     * RoomImageView per floor, each with a placeholder image and a tap handler.
     */
    private void initView() {
        toLeft = (ImageView) root.findViewById(R.id.iv_to_left);
        toRight = (ImageView) root.findViewById(R.id.iv_to_right);
        root.findViewById(R.id.take_photo).setOnClickListener(this);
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
        //初始化imageViews
        pagerAdapter = new ViewPagerAdapter(viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // Clears any previous pages first, so the loop below yields exactly one page per floor.
        viewPager.removeAllViews();
        viewsList.clear();
        for (int i = 0; i < roomTypeFloorList.size(); i++) {
            final RoomImageView imageview = new RoomImageView(mActivity);
            imageview.setImageResource(R.drawable.empty_image);
            imageview.setOnTouchListener(new View.OnTouchListener() {
                private PointF startTouchPt;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Each touch is converted to both view coordinates and bitmap coordinates; hit
                    // tests against rectangles use the bitmap point.
                    PointF touchPt = new PointF(event.getX(), event.getY());
                    PointF bitmapPt = imageview.touchToBitmap(touchPt);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startTouchPt = touchPt;
                            return false;
                        case MotionEvent.ACTION_UP:
                            //防止滑动误操作
                            if (getXYDistance(startTouchPt, touchPt) > 20) {
                                return true;
                            }
                            // Finds the nearest existing question marker within 50 view pixels of
                            // the tap, or null.
                            CheckItemQuestion question = clickEditPt(imageview, touchPt);
                            if (type == 0) {
                                //问题已确认且已接收钥匙时不允许操作
                                if (deliveries.isConfirmProblem() && deliveries.isAcceptKey()) {
                                    if (question != null) {
                                        int status = Integer.parseInt(question.getStatus());
                                    }
                                    return false;
                                }
                                //在矩形框区域内,弹出补充报告
                                EnhanceRectf rect1 = checkInRect(bitmapPt);
                                if (rect1 != null) {
                                    goAddActivity(rect1, bitmapPt);
                                } else {
                                    ToastUtils.showShort(mActivity, "\u8bf7\u70b9\u51fb\u7ea2\u6846\u533a\u57df\u8fdb\u884c\u64cd\u4f5c");
                                }
                            } else if (type == 1) {
                                // In mode 1 a tap on an existing marker adds no new point.
                                if (question != null) {
                                    return false;
                                }
                                // The new point is stored in listPoints in bitmap coordinates and
                                // drawn red on the image.
                                if (highLightRect != null && isPointInRect(bitmapPt, highLightRect)) {
                                    listPoints.add(bitmapPt);
                                    imageview.addPoints(bitmapPt, Color.RED);
                                } else {
                                    ToastUtils.showShort(mActivity, "\u8bf7\u70b9\u51fb\u7ea2\u6846\u533a\u57df\u8fdb\u884c\u64cd\u4f5c");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            viewsList.add(imageview);
        }
        // Starts on the floor passed in the arguments, which must be a valid page index.
        viewPager.setCurrentItem(currRoomTypeFloor);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the question list and redraws the current floor whenever the base fragment signals
     * an event.
     */
    @Override
    protected void eventHandleMethod() {
        super.eventHandleMethod();
        reload();
    }

    /**
     * Fetches questions for this room using the current state, part and check-item filters, then
     * redraws the current floor with them.
     */
    private void reload() {
        List<CheckItemQuestion> questions = checkItemQuestionMgr.findListByRoomIdStatusPartDesc(room.getId(), currState, currPartId, currCheckItemId);
        refresh(currRoomTypeFloor, questions);
    }

    /**
     * The arrows only post step messages, so the bounds check stays in the handler. The photo
     * button requires the host activity to be a UnitInfoActivity, because it takes the part list
     * from there.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_to_left:
                if (viewPager != null) {
                    handler.sendEmptyMessage(-1);
                }
                break;
            case R.id.iv_to_right:
                if (viewPager != null) {
                    handler.sendEmptyMessage(1);
                }
                break;
            case R.id.take_photo:
                Intent intent = new Intent(getActivity(), AddRoomPhotoListActivity.class);
                intent.putExtra("title", buildString);
                intent.putExtra("room_id", room.getId());
                intent.putParcelableArrayListExtra("part", ((UnitInfoActivity) mActivity).getParts());
                intent.putExtra("photo_type", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * Re-reads the delivery record on each resume, so the lock check in the tap handler uses its
     * latest confirmation and key state.
     */
    @Override
    public void onResume() {
        super.onResume();
        deliveries = rdMgr.findByPiciIdBuildingIdRoomId(piciId, room.getId());
    }

    /**
     * Passes the tapped rectangle's part and the tap point in bitmap coordinates, together with
     * the room, room type and current floor object.
     */
    private void goAddActivity(EnhanceRectf rect, PointF touchPt) {
        startActivity(
                new Intent(mActivity, AddQuestionActivity.class)
                        .putExtra("title", rect.getPartName())
                        .putExtra("piciId", piciId)
                        .putExtra("part_id", rect.getPartId())
                        .putExtra(Room.class.getName(), room)
                        .putExtra(PointF.class.getName(), touchPt)
                        .putExtra(RoomType.class.getName(), roomType)
                        .putExtra(RoomTypeFloor.class.getName(), getCurrRoomTypeFloor())
        );
    }

    private void goEditActivity(CheckItemQuestion question) {
        Intent it1 = new Intent(mActivity, AddQuestionActivity.class);
        it1.putExtra("title", buildString);
        it1.putExtra("piciId", piciId);
        it1.putExtra(Room.class.getName(), room);
        it1.putExtra(RoomType.class.getName(), roomType);
        it1.putExtra(CheckItemQuestion.class.getName(), question);
        it1.putExtra("part", question.getPart());
        startActivity(it1);
    }

    private void goInfoActivity(CheckItemQuestion question) {
        Intent intent = new Intent(mActivity, QuestionInfoActivity.class);
        intent.putExtra("title", buildString);
        intent.putExtra("piciId", piciId);
        intent.putExtra(Room.class.getName(), room);
        intent.putExtra(CheckItemQuestion.class.getName(), question);
        intent.putExtra("part", question.getPart());
        startActivity(intent);
    }

    /**
     * Once the bitmap is ready, this installs the rectangle overlay, sets the bitmap and then
     * rebuilds the question markers for this floor.
     */
    private void loadImage(final RoomImageView imageview, final String url) {
        ImageLoader.loadImage(ToolUI.getContext(), url, new SimpleTarget<Bitmap>() {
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
     * Public entry for switching floor or question set; currRoomTypeFloor must index an existing
     * page, because initData reads viewsList at that position.
     */
    public void refresh(int currRoomTypeFloor, List<CheckItemQuestion> questions) {
        this.currRoomTypeFloor = currRoomTypeFloor;
        this.questions = questions;
        initData();
    }

    private RoomTypeFloor getCurrRoomTypeFloor() {
        return roomTypeFloorMgr.getCurrRoomTypeFloor(roomTypeFloorList, currRoomTypeFloor);
    }

    /**
     * Updates the floor label to show the current floor out of the room type's floor count. It
     * then loads the diagram from its local path, or downloads it to that path first; a blank path
     * only shows a toast.
     */
    private void initData() {
        final RoomImageView imageview = (RoomImageView) viewsList.get(currRoomTypeFloor);
        RoomTypeFloor roomTypeFloor = getCurrRoomTypeFloor();
        ((TextView) root.findViewById(R.id.tv_floor_tips)).setText(
                Html.fromHtml(
                        "<font color='#000000'>" + "\u6237\u578b\u56fe: " + "</font>"
                                + "<font color='#F74c31'>" + roomTypeFloor.getFloor() + "</font>"
                                + "<font color='#000000'>" + '/' + roomType.getFloorNum() + " \u5c42" + "</font>"));
        final String path = roomTypeFloor.getDiagramImageLocalPath();
        if (!StringUtil.isBlank(path)) {
            if (FileUtils.isFileExist(path)) {
                loadImage(imageview, path);
            } else {
                // The download is saved under the same directory and file name as the local path,
                // so the success callback can load from path directly.
                HttpUtils.downloadFile(mActivity, roomTypeFloor.getDiagramUrl(), new FileCallback(FileUtils.getDir(path), FileUtils.getFileName(path)) {
                    @Override
                    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                        LogUtils.e(file.getAbsolutePath());
                        loadImage(imageview, path);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        LogUtils.e("process " + progress);
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Removes whatever was written at the local path after a failed download,
                        // so the next open downloads again instead of loading that file.
                        FileUtils.deleteFile(path);
                        ToastUtils.showShort(mActivity, "\u6237\u578b\u56fe\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u9875\u9762\u8bd5\u8bd5");
                    }
                });
            }
        } else {
            ToastUtils.showShort(mActivity, "\u6ca1\u6709\u6237\u578b\u56fe");
        }

    }

    /**
     * Clears the markers and reloads this floor's rectangles, plus the highlight rectangle in mode
     * 1. It then adds one marker per question for each rectangle whose part id equals the
     * question's position id.
     */
    private void addPoint(RoomImageView imageview) {
        imageview.removeAllPoint();
        String roomTypeFloorId = null;
        RoomTypeFloor item = getCurrRoomTypeFloor();
        if (item != null) {
            roomTypeFloorId = item.getId();
        }
        rects = rectMgr.findRectsByRoomOrRoomTypeFloorId(room, roomTypeFloorId);
        if (type == 1) {
            highLightRect = rectMgr.findRectByPartId(partId, room, roomTypeFloorId);
        }
        List<CheckItemQuestion> questionTemps = questions;
        //单层户型不需要过滤数据
        if (!(roomTypeFloorList.size() == 1)) {
            questionTemps = checkItemQuestionMgr.filterByRoomTypeFloorId(questionTemps, roomTypeFloorId);
        }
        for (CheckItemQuestion question : questionTemps) {
            int color = Color.GRAY;
            // Status is parsed as an integer, so a non-numeric status throws; statuses 1 to 4 get
            // their own colors and any other value stays gray.
            switch (Integer.parseInt(question.getStatus())) {
                case 1:
                    color = ContextCompat.getColor(mActivity, R.color.D35DFF);
                    break;
                case 2:
                    color = ContextCompat.getColor(mActivity, R.color.FF5555);
                    break;
                case 3:
                    color = ContextCompat.getColor(mActivity, R.color.c03A9F5);
                    break;
                case 4:
                    color = ContextCompat.getColor(mActivity, R.color.c7FB63E);
                    break;
            }
            for (EnhanceRectf rect : rects) {
                if (question.getPositionId().equals(rect.getPartId())) {
                    imageview.addPoints(new PointF(question.getX(), question.getY()), color);
                }
            }

        }
    }

    /**
     * The overlay is redrawn in view coordinates: each rectangle's corners are mapped from bitmap
     * to touch space, so the frames follow zoom and pan.
     */
    private void initAddDrawListener(final RoomImageView imageview) {
        imageview.setOnAddDrawListener(new RoomImageView.OnAddDrawListener() {
            @Override
            public void onAddDraw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setAntiAlias(true); //抗锯齿
                paint.setColor(Color.RED); //写入颜色
                paint.setAlpha(100);
                paint.setStyle(Paint.Style.STROKE);//设置画线
                paint.setStrokeWidth(5.0f);

                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Label size scales with zoom: at zoom 2 the text is 36 sp, converted to pixels.
                textPaint.setTextSize(ToolUI.sp2px(18 * imageview.getCurrentZoom()));   //这里要注意 要讲文字转成float类型
                textPaint.setColor(Color.RED);
                textPaint.setTextAlign(Paint.Align.CENTER);

                for (int i = 0; i < rects.size(); i++) {
                    EnhanceRectf rect = rects.get(i);
                    if (rect != null) {
                        PointF pointF = new PointF(rect.left, rect.top);
                        PointF pointF1 = new PointF(rect.right, rect.bottom);
                        pointF = imageview.bitmapToTouch(pointF);
                        pointF1 = imageview.bitmapToTouch(pointF1);
                        RectF rectK = new RectF(pointF.x, pointF.y, pointF1.x, pointF1.y);
                        canvas.drawRect(rectK, paint);
                        if (rect.getPartName() != null) {
                            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                            // 文字在矩形框内垂直居中的基线
                            float baseline = rectK.centerY() - (fontMetrics.bottom + fontMetrics.top) / 2;
                            canvas.drawText(rect.getPartName(), rectK.centerX(), baseline, textPaint);
                        }
                    }
                }
                if (type == 1) {
                    imageview.drawHighlightRect(canvas, highLightRect);
                }
            }
        });
    }

    /**
     * Strict comparisons, so a point exactly on an edge counts as outside.
     */
    private boolean isPointInRect(PointF pointF, RectF rectK) {
        return pointF.x > rectK.left && pointF.x < rectK.right && pointF.y > rectK.top && pointF.y < rectK.bottom;
    }

    /**
     * Returns the first rectangle in list order that strictly contains the point, so where
     * rectangles overlap the earlier one wins; null entries are skipped.
     */
    private EnhanceRectf checkInRect(PointF pointF) {
        for (int i = 0; i < rects.size(); i++) {
            EnhanceRectf rectK = rects.get(i);
            if (rectK != null && pointF.x > rectK.left && pointF.x < rectK.right && pointF.y > rectK.top && pointF.y < rectK.bottom) {
                return rectK;
            }
        }
        return null;
    }

    /**
     * Greys the arrow on the side that has no further page. It then tells the listener about the
     * new floor, or, with no listener, redraws that floor with an empty question list.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        //当滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        //当前页面被滑动时调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        //当新的页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            Log.i("onPageSelected", "\u5207\u6362\u9875\u9762\u7d22\u5f15\u3010" + position + "\u3011\u52a0\u8f7d\u6570\u636e");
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
            if (roomImageChangeListener != null) {
                roomImageChangeListener.onRoomImageSelected(position);
            } else {
                refresh(position, new ArrayList<CheckItemQuestion>());
            }
          }
    }

    /**
     * Chebyshev distance, the larger of the x and y gaps; (0,0) to (30,10) gives 30.
     */
    private static double getXYDistance(PointF p, PointF p1) {
        return Math.max(Math.abs(p.x - p1.x), Math.abs(p.y - p1.y));
    }

    private CheckItemQuestion clickEditPoint(PointF touchPt) {
        List<CheckItemQuestion> questionList = checkItemQuestionMgr.findDiscardListByRoom(room);
        for (CheckItemQuestion k : questionList) {
            PointF pointF = new PointF(k.getX(), k.getY());
            Double distance = getXYDistance(touchPt, pointF);
            if (distance < 50) {
                return k;
            }
        }
        return null;
    }

    /**
     * Question positions are mapped to view coordinates before measuring, so the 50-pixel radius
     * is in screen pixels. Among questions within range the closest wins, and on a tie the earlier
     * one is kept; for example, candidates at 40 and 30 give the one at 30.
     */
    private CheckItemQuestion clickEditPt(RoomImageView imageview, PointF touchPt) {
        Double distance1 = 0.0;
        CheckItemQuestion item = null;
        List<CheckItemQuestion> questionList = checkItemQuestionMgr.findDiscardListByRoom(room);
        for (CheckItemQuestion k : questionList) {
            PointF pointF = new PointF(k.getX(), k.getY());
            pointF = imageview.bitmapToTouch(pointF);
            Double distance = getXYDistance(touchPt, pointF);
            if (distance < 50) {
                if (item == null || distance < distance1) {
                    distance1 = distance;
                    item = k;
                }
            }
        }
        return item;
    }

    /**
     * Returns the live list of points collected in mode 1, in bitmap coordinates.
     */
    public ArrayList<PointF> getListPoints() {
        return listPoints;
    }

}
