package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a scroll view: it measures all its rows and takes their full height instead
 * of scrolling itself.
 */
public class GridViewChild extends GridView {

    public GridViewChild(Context context) {
        super(context);
    }

    public GridViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
