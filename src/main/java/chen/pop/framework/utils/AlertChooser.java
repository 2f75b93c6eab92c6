/*
 * Bottom-anchored choice dialog assembled in code. The Builder keeps option labels and their
 * listeners in two parallel lists plus an optional negative item. show then stacks one TextView
 * per option in a vertical LinearLayout, pins the window to the bottom at full width, and displays
 * it. A click calls the option's listener with the dialog, leaving dismissal to that listener,
 * while an option with a null listener simply closes the dialog.
 */
package chen.pop.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项框（拍照/相册/取消）
 */
public class AlertChooser extends Dialog {

	public AlertChooser(Context context) {
		super(context);
		// Must run before any content is set, because a window feature can't be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public interface OnItemClickListener {
		void OnItemClick(AlertChooser chooser);
	}

	public static class Builder {

		private Context context;
		private List<String> texts = new ArrayList<String>();
		private List<OnItemClickListener> listeners = new ArrayList<OnItemClickListener>();
		private String negativeText;
		private OnItemClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** 添加选项 */
		public Builder addItem(String text, OnItemClickListener listener) {
			// texts and listeners always grow together, so index i of one matches index i of the
			// other when show pairs them.
			texts.add(text);
			listeners.add(listener);
			return this;
		}

		/** 底部的取消项 */
		public Builder setNegativeItem(String text, OnItemClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public AlertChooser show() {
			final AlertChooser chooser = new AlertChooser(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The grey background shows through the top margins between the white items and draws
			// the separators: 1 dp between options, 8 dp above the negative item.
			layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			for (int i = 0; i < texts.size(); i++) {
				layout.addView(createItem(chooser, texts.get(i), listeners.get(i), 1));
			}
			// With no setNegativeItem call, negativeText stays null and no bottom row appears.
			if (negativeText != null) {
				layout.addView(createItem(chooser, negativeText, negativeListener, 8));
			}
			chooser.setContentView(layout);
			Window window = chooser.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			chooser.show();
			return chooser;
		}

		private TextView createItem(final AlertChooser chooser, String text, final OnItemClickListener listener, int marginTop) {
			// Sizes in dp are turned into pixels by multiplying by density. At density 3.0 a row
			// is 48 × 3 = 144 px high and the 8 dp gap is 24 px; the int cast truncates fractions.
			float density = context.getResources().getDisplayMetrics().density;
			TextView item = new TextView(context);
			item.setText(text);
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			item.setTextColor(Color.parseColor("#333333"));
			item.setBackgroundColor(Color.WHITE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
			params.topMargin = (int) (marginTop * density);
			item.setLayoutParams(params);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnItemClick(chooser);
					} else {
						chooser.dismiss();
					}
				}
			});
			return item;
		}
	}
}
