/*
 * Draws a fixed empty-state graphic: a grey ring centred on the screen width with a fixed message
 * in its hole. The geometry is computed once in init from screen metrics, not from the view's own
 * size.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.alrebex.roomacceptance.util.ToolUI;

public class NoDataRingView extends View {
	
	
	private int mCenterX;
	private int mCenterY;
	private Paint mPaint;
	private RectF mOut,mIn;
	private float RING_WIDTH = 100;
	private float HOLLOW_RADIUS = 180;

	public NoDataRingView(Context context) {
		super(context);
		init(context);
	}

	public NoDataRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoDataRingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		HOLLOW_RADIUS = ToolUI.getScreenWidth(context)/6;
		mPaint = new Paint();
		mCenterX = ToolUI.getScreenWidth(context)/2;
		mCenterY = ToolUI.dip2Px(125);
		
		// E.g. a 1080 px wide screen gives hollow radius 180 and centre x 540, so with the fixed
		// 100 px ring width the outer oval reaches 280 px from the centre.
		mIn = new RectF(mCenterX-HOLLOW_RADIUS,mCenterY-HOLLOW_RADIUS,mCenterX+HOLLOW_RADIUS,mCenterY+HOLLOW_RADIUS);
		mOut = new RectF(mCenterX-HOLLOW_RADIUS-RING_WIDTH,mCenterY-HOLLOW_RADIUS-RING_WIDTH,mCenterX+HOLLOW_RADIUS+RING_WIDTH,mCenterY+HOLLOW_RADIUS+RING_WIDTH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(0xffa6a6a6);
		// A full 360° wedge is a filled disc; the white disc drawn over it leaves only the ring.
		canvas.drawArc(mOut, 0, 360, true, mPaint);
		
		// draw hollow
		mPaint.setColor(0xffffffff);
		canvas.drawArc(mIn, 0, 360, true, mPaint);
		
		// draw text
		int color = 0xffa6a6a6;
		mPaint.setColor(color);
		mPaint.setTextSize(40f);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The text's baseline, not its middle, sits on mCenterY.
		canvas.drawText("暂无交楼数据", mCenterX, mCenterY, mPaint);
	}

}
