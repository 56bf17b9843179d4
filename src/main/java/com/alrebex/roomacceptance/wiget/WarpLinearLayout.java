/*
 * Arranges child views in rows that wrap to the available width, like words in a paragraph.
 * onMeasure groups each visible child, margins included, into rows and keeps each row's children,
 * width and height in three lists at the same index; onLayout reads those lists to place the
 * children, so it relies on the latest measure pass. The measured height is the padding plus every
 * row height plus vertical_Space between neighbouring rows.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Rows are vertical_Space apart; grivate places each row: 0 centre, 1 left, 2 right.
 */
public class WarpLinearLayout extends ViewGroup {

    /**
     * Added between consecutive rows; none above the first row in the measured height.
     */
    private int vertical_Space = 0;
    /**
     * Only 0 and 2 change the placement, so any other value, like the default 1, keeps rows at the
     * left.
     */
    private int grivate = 1;
    /** Children of each row, from the last measure. */
    private final List<List<View>> lines = new ArrayList<List<View>>();
    /**
     * Total width of each row's children with their margins, at the same index as lines.
     */
    private final List<Integer> lineWidths = new ArrayList<Integer>();
    private final List<Integer> lineHeights = new ArrayList<Integer>();

    public WarpLinearLayout(Context context) {
        super(context);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVertical_Space(int vertical_Space) {
        this.vertical_Space = vertical_Space;
        requestLayout();
    }

    public void setGrivate(int grivate) {
        this.grivate = grivate;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width the limit is Integer.MAX_VALUE, so no child starts a new row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        lines.clear();
        lineWidths.clear();
        lineHeights.clear();
        // Rows grow downwards without limit, so children are measured with an open height.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        List<View> line = new ArrayList<View>();
        int lineWidth = 0, lineHeight = 0, maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No width is counted as used, so each child may ask for the whole width inside the
            // padding and its margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only after a non-empty one, so a child wider than the limit gets a
            // row to itself and overflows it. Example: limit 300 with children 120, 120 and 100
            // gives 240 + 100 = 340 > 300, so the third child opens row two.
            if (!line.isEmpty() && lineWidth + w > available) {
                lines.add(line);
                lineWidths.add(lineWidth);
                lineHeights.add(lineHeight);
                maxWidth = Math.max(maxWidth, lineWidth);
                line = new ArrayList<View>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row never meets the wrap check, so it is stored here.
        if (!line.isEmpty()) {
            lines.add(line);
            lineWidths.add(lineWidth);
            lineHeights.add(lineHeight);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lineHeights.size(); i++) {
            height += lineHeights.get(i) + (i > 0 ? vertical_Space : 0);
        }
        // An exact width is kept as given; otherwise the widest row plus padding, capped below by
        // the AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            int left = getPaddingLeft();
            // Clamped at 0 so an overfull row starts at the left padding. Example: content 300 and
            // row 240 leave 60, so centring shifts 30 and right shifts 60.
            int free = Math.max(0, contentWidth - lineWidths.get(i));
            if (grivate == 0) {
                left += free / 2;
            } else if (grivate == 2) {
                left += free;
            }
            for (View child : lines.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += lineHeights.get(i) + vertical_Space;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
