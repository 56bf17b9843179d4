/*
 * Extends TouchImageView to draw coloured dots over the image: each dot is kept in ptInfo in
 * bitmap coordinates and mapped to view coordinates through bitmapToTouch on every onDraw. Drawing
 * order is the image, then any extra drawing from onAddDrawListener, then the dots.
 * drawHighlightRect is a helper that shades everything on the image outside a rectangle given in
 * bitmap coordinates.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alrebex.roomacceptance.util.ToolUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩展TouchImageView以实现画点功能
 */

public class RoomImageView extends TouchImageView{

    private List<PointInfo> ptInfo;

    /**
     * Converted from 10 dp for each instance and used as the default stroke width; with a round
     * cap, drawPoint renders a dot of this diameter.
     */
    private final int PAINT_WIDTH =  ToolUI.dip2Px(10);

    public interface OnAddDrawListener{
        void onAddDraw(Canvas canvas);
    }

    public OnAddDrawListener onAddDrawListener = null;

    /**
     * Pairs a bitmap-space point with its own Paint, so each dot can have a different colour and
     * width.
     */
    class PointInfo{
        PointF point;
        Paint paint;


        public PointInfo(){
            point = new PointF();
            setPaintStyle();
        }

        /**
         * Keeps the caller's PointF object itself, so changing that object later moves the drawn
         * dot.
         */
        public PointInfo(PointF point,int color,int width){
            this.point = point;
            setPaintStyle();
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }

        private void setPaintStyle(){
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(PAINT_WIDTH);
        }

    }

    public RoomImageView(Context context) {
        super(context);
        init();
    }

    public RoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        ptInfo = new ArrayList<PointInfo>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if( onAddDrawListener != null ){
            onAddDrawListener.onAddDraw(canvas);
        }

        if(ptInfo == null){
            return;
        }

        for(PointInfo info : ptInfo){

            // The mapping is recomputed at each draw rather than stored, so it uses whatever
            // transform the superclass applies at that moment.
            PointF point = bitmapToTouch(info.point);            
           
            float x = point.x;
            float y = point.y;


            canvas.drawPoint(x, y, info.paint);

        }

    }
    public void setOnAddDrawListener(OnAddDrawListener onAddDrawListener){
    	this.onAddDrawListener = onAddDrawListener;
    }
    
    /**
     * 根据钉点实际位置坐标添加钉点
     */
    public void addPoints(float x,float y,int color){

        PointF point = new PointF(x,y);
        PointInfo info = new PointInfo(point,color,PAINT_WIDTH);
        ptInfo.add(info);
        invalidate();
    }
    
    public void addPoints(PointF point,int color){
    	PointInfo info = new PointInfo(point,color,PAINT_WIDTH);
    	ptInfo.add(info);
    	invalidate();
    }
    
    public void addPoints(PointF point,int color,int width){
    	PointInfo info = new PointInfo(point,color,width);
    	ptInfo.add(info);
    	invalidate();
    }

    public void removeLastPoint(){
        // On an empty list nothing is removed, but a redraw is still requested.
        if(ptInfo != null && ptInfo.size() > 0){
            ptInfo.remove(ptInfo.size()-1);
        }
        invalidate();
    }
    
    public void removeAllPoint(){
    	if(ptInfo != null && ptInfo.size() > 0){
    		ptInfo.clear();
    	}
        invalidate();
    }
    
    /**
     * 将图片上点的触摸坐标转换为图上点的实际坐标在图片中的位置
     */
    public PointF touchToBitmap(PointF point){
    	return super.transformTouchToBitmap(point.x, point.y,true);
    }
    
    /**
     * 将图上点的实际坐标在图片中的位置转换为图片上点的触摸坐标
     */
    public PointF bitmapToTouch(PointF point){
    	return super.transformBitmapToTouch(point.x, point.y);
    }
    
    
    /**
     * 绘制高亮的矩形遮罩
     * @param canvas 画布对象
     * @param rect 实际坐标中的矩形
     */
    public void drawHighlightRect(Canvas canvas,RectF rect){
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setColor(0xff000000);
    	paint.setAlpha(70);
    	
    	PointF origin = new PointF(0,0);
    	// The drawable size is treated as the bitmap's bottom-right corner, so origin and size
    	// bound the shaded area.
    	PointF size = getDrawableSize();
    	
    	PointF originInTouch = bitmapToTouch(origin);
    	PointF sizeInTouch = bitmapToTouch(size);

    	PointF ltOfRectInTouch = transformBitmapToTouch(rect.left, rect.top);
    	PointF rbOfRectInTouch = transformBitmapToTouch(rect.right, rect.bottom);
    	
    	// Four bands surround the rectangle: top and bottom span the full image width, left and
    	// right only the rectangle's height, so the rectangle itself stays unshaded; alpha 70 of
    	// 255 gives a light black veil.
    	RectF top = new RectF(originInTouch.x, originInTouch.y, sizeInTouch.x, ltOfRectInTouch.y);
    	RectF left = new RectF(originInTouch.x, ltOfRectInTouch.y, ltOfRectInTouch.x, rbOfRectInTouch.y);
    	RectF right = new RectF(rbOfRectInTouch.x, ltOfRectInTouch.y, sizeInTouch.x, rbOfRectInTouch.y);
    	RectF bottom = new RectF(originInTouch.x, rbOfRectInTouch.y, sizeInTouch.x, sizeInTouch.y);
    	
    	canvas.drawRect(top, paint);
    	canvas.drawRect(left, paint);
    	canvas.drawRect(right, paint);
    	canvas.drawRect(bottom, paint);
    	
    }
}
