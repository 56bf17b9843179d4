/*
 * A TextView that doubles as a progress bar: onDraw fills a rectangle in proportion to
 * mProgress/mMax, then sets text, colour and enabled state from currentStatu before TextView draws
 * the label. startLoading saves the idle text and colour, sets LOADING and starts mHandler, which
 * advances progress by one every 30 ms and stops before 95. succeed(), error() and resetButton()
 * end a run with the states SUCCEED, FAILD and NORMAL.
 */
package com.alrebex.roomacceptance.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;

@SuppressLint("DrawAllocation")
public class ProgressButton extends TextView{
	private Paint mPaint;
	private long mProgress;
	private long mMax = 100; 
	
	// 当前的状态   0 - 什么都没有 1 - 完成 2 - 加载    -1 - 重试
	private final int NORMAL = 0,SUCCEED = 1,FAILD = -1,LOADING = 2;
	private int currentStatu = 0;

	/**
	 * Set once the idle text and colour are known, either from attributes or from the first
	 * startLoading, so later runs do not capture the progress text as the idle text.
	 */
	private boolean frist = false;
	private int oldTextColor = 0xff000000;// 默认是黑色的
	private String oldText;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// From the starting value 1 this shows 2%..94% at about 30 ms per step; once mProgress
			// reaches 95 no further message is sent.
			mProgress ++;
			if (mProgress < 95) {
				setProgress(mProgress);
				sendEmptyMessageDelayed(0, 30);
			}
		}
		
	};

	public ProgressButton(Context context) {
		this(context,null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
		oldText = typedArray.getString(0);
		oldTextColor = typedArray.getInt(1, 0xff000000);
		if (oldText != null) {
			frist = true;
		}
		typedArray.recycle();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		
	}

	public void setMax(long max) {
		this.mMax = max;
	}

	public void setProgress(long progress) {
		this.mProgress = progress;
		// A button in the FAILD state keeps that state even at 100.
		if (this.mProgress == 100 && currentStatu != -1) {
			currentStatu = SUCCEED;
		} else if(this.mProgress > 0 && this.mProgress < 100){
			currentStatu = LOADING;
		}
		invalidate(); 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw background
		int right = (int) ((mProgress * 1.0f / mMax * getMeasuredWidth()) + 0.5f);
		mPaint.setColor(oldTextColor);
		
		int height = getHeight();
		canvas.drawRect(8, 8, right-8, height-8, mPaint);
		
		// 按状态设置文字、颜色和可用状态
		switch (currentStatu) {
		case NORMAL:
			if (oldText != null) {
				setText(oldText);
				setTextColor(oldTextColor);
				setEnabled(true);
			}
			break;
		case SUCCEED:
			setText("完成");
			setTextColor(0xff000000);
			setEnabled(true);
			break;
		case FAILD:
			setText("重试");
			setTextColor(oldTextColor);
			setEnabled(true);
			break;
		case LOADING:
			if (mProgress < 10) {
				setText(" "+mProgress+"%");
			} else {
				setText(mProgress+"%");
			}
			setTextColor(0xff000000);
			setEnabled(false);
			break;

		default:
			break;
		}
		setEnabled(currentStatu != LOADING);
		super.onDraw(canvas);
	}

	public void startLoading() {
		if (currentStatu == LOADING) {
			return;
		}
		
		if (!frist) {
			oldText = getText().toString();
			oldTextColor = getCurrentTextColor();
			frist = true;
		}
		
		currentStatu = LOADING;
		setProgress(1);
		mHandler.sendEmptyMessage(0);
	}
	
	public void error() {
		currentStatu = FAILD;
		mHandler.removeMessages(0);
		mProgress = 0;
		invalidate();
	}
	
	public void succeed() {
		setProgress(100);
	}
	
	public void resetButton() {
		currentStatu = NORMAL;
		mHandler.removeMessages(0);
		mProgress = 0;
		invalidate();
	}

}
