/*
 * A tab item that inflates a shared layout into itself and shows one of five status labels with a
 * count, a coloured marker and a selection underline. Callers pick the label with setText(index,
 * number) and mark the selected tab with setLineVisibility.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.util.ToolUI;

public class HHUnitTabIndicator extends RelativeLayout {
	
	private View color_v;
	private TextView text;
	private View line;
	
	/**
	 * Labels and stateColor are paired by index, and each label's %d receives the count.
	 */
	private String[] unitName = {"全部\n(%d)","待检查\n(%d)","待整改\n(%d)","待复查\n(%d)","已通过\n(%d)"};
	/**
	 * Field initialisers run after super(), so getContext() already returns the context here;
	 * entry 0 is the theme's primary colour.
	 */
	private int[] stateColor = {ToolUI.getColorFromStyled(getContext(),R.attr.colorPrimary),0xffa6a6a6,0xffff5654,0xfff3b402,0xff7eb73d};

	public HHUnitTabIndicator(Context context) {
		this(context,null);
	}

	public HHUnitTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.item_unit_bt_indicator, this);
		
		color_v = findViewById(R.id.color_v);
		text = (TextView) findViewById(R.id.text);
		line = findViewById(R.id.color_line);
	}
	
	public void setText(String text) {
		this.text.setText(text);
	}
	
	public void setText(int index,int number) {
		// Indices outside 0..4 are ignored; e.g. index 2 with number 5 shows the third label
		// ending in (5) with marker colour stateColor[2].
		if (index > -1 && index < unitName.length) {
			text.setText(String.format(unitName[index], number));
			color_v.setBackgroundColor(stateColor[index]);
			color_v.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
		}
	}
	
	public void setLineVisibility(boolean visibility) {
		if (line != null) {
			line.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
		if (text != null) {
			// A selected tab uses the theme colour for its text, and any other tab a fixed colour.
			text.setTextColor(visibility ? stateColor[0] : 0xff666666);
		}
	}

}
