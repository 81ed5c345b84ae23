/*
 * Builds the bar in code as three TextViews in one row, centred vertically. The title takes all
 * the leftover width, so the side texts keep their natural size and the title stays between them.
 * Callers set the texts and attach a click listener to each part.
 */
package com.alrofen.playtrip2_guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.R;

/**
 * A title bar: a back text on the left, the title (with a drawable on its right) and a text on the right
 * (id id_tv_right).
 */
public class AppTitleBar extends LinearLayout {
	private final TextView left;
	private final TextView title;
	private final TextView right;

	public AppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		left = new TextView(context);
		left.setText("返回");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		right = new TextView(context);
		// A fixed id lets other code find the right text with findViewById.
		right.setId(R.id.id_tv_right);
		addView(left);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(right);
	}

	public TextView getTitleView() {
		return title;
	}

	public void setTitle(String text, int drawableRight) {
		title.setText(text);
		// A drawableRight of 0 means no drawable, which clears the icon.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
	}

	public void setTitle(int textRes, int drawableRight) {
		setTitle(getContext().getString(textRes), drawableRight);
	}

	public void setRightOnlyText(String text) {
		right.setText(text);
	}

	public void setLeftOnClickListener(OnClickListener l) {
		left.setOnClickListener(l);
	}

	public void setTitleOnClickListener(OnClickListener l) {
		title.setOnClickListener(l);
	}

	public void setRightOnClickListener(OnClickListener l) {
		right.setOnClickListener(l);
	}
}
