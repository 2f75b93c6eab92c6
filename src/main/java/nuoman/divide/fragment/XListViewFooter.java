/*
 * A list footer made of one full-width, centered TextView. setState switches its text between a
 * loading hint and a see-more hint. hide and show toggle only that TextView's visibility, so the
 * footer layout itself stays attached.
 */
package nuoman.divide.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView底部的加载更多
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;

	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(Color.parseColor("#666666"));
		mHintView.setText("查看更多");
		// The height is 48dp converted to pixels: at density 1.5 that is 72px, and the cast drops
		// any fraction.
		addView(mHintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			mHintView.setText("正在加载...");
		} else {
			mHintView.setText("查看更多");
		}
	}

	/** 隐藏（不能加载更多时） */
	public void hide() {
		mHintView.setVisibility(View.GONE);
	}

	public void show() {
		mHintView.setVisibility(View.VISIBLE);
	}
}
