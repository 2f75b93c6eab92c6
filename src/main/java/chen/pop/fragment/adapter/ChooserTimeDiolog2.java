/*
 * Lets the user pick a year, month, day, hour and minute with five NumberPickers, then posts the
 * result to the caller's Handler. onCreate binds the views and takes the current time into c, and
 * init then uses c to set each picker's starting value. Confirm builds a Bundle with a zero-padded
 * "format" string, an unpadded "url" string and the caller's flag, sends it as what 1, and closes
 * the dialog. Cancel only closes it.
 */
package chen.pop.fragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import chen.pop.R;

import java.util.Calendar;

/**
 * 选择日期时间的dialog
 */
public class ChooserTimeDiolog2 extends Dialog implements
		NumberPicker.OnValueChangeListener, NumberPicker.Formatter,
		View.OnClickListener {
	/**
	 * Receives the confirm message, so it must be non-null before confirm is tapped.
	 */
	private Handler handler;
	public static final String TAG = "Tagg";

	private NumberPicker yearpicker;
	private NumberPicker mouthpicker;
	private NumberPicker daypicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private RelativeLayout confim;
	private RelativeLayout cancel;

	/**
	 * Holds the time at which the dialog was created; init reads it for every picker's starting
	 * value and for the year range.
	 */
	private Calendar c;
	private String flag;

	public ChooserTimeDiolog2(Context context, Handler handler, String flag) {
		super(context, R.style.Base_Theme_AppCompat_Light_Dialog);
		this.handler = handler;
		this.flag = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		yearpicker = findViewById(R.id.yearpicker);
		mouthpicker = findViewById(R.id.mouthpicker);
		daypicker = findViewById(R.id.daypicker);
		hourPicker = findViewById(R.id.hourpicker);
		minutePicker = findViewById(R.id.minutepicker);
		cancel = findViewById(R.id.cancel);
		confim = findViewById(R.id.confim);
		cancel.setOnClickListener(this);
		confim.setOnClickListener(this);
		c = Calendar.getInstance();
		init();
	}

	/**
	 * Every picker starts at the current date and time. The day range is fixed at 1..31 for every
	 * month, and the year is limited to 1992..next year, so today can always be chosen.
	 */
	private void init() {
		yearpicker.setFormatter(this);
		yearpicker.setMaxValue(c.get(Calendar.YEAR) + 1);
		yearpicker.setMinValue(1992);
		yearpicker.setValue(c.get(Calendar.YEAR));

		mouthpicker.setFormatter(this);
		mouthpicker.setMaxValue(12);
		mouthpicker.setMinValue(1);
		// Calendar counts months from 0, so 1 is added to fit the picker's 1..12 range.
		mouthpicker.setValue(c.get(Calendar.MONTH) + 1);

		daypicker.setFormatter(this);
		daypicker.setMaxValue(31);
		daypicker.setMinValue(1);
		daypicker.setValue(c.get(Calendar.DAY_OF_MONTH));

		hourPicker.setFormatter(this);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(c.get(Calendar.HOUR_OF_DAY));

		minutePicker.setFormatter(this);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(c.get(Calendar.MINUTE));
	}

	/**
	 * Pads single-digit values with one leading zero, so 7 shows as "07" and 12 shows as "12".
	 * Only the pickers' displayed text changes; getValue still returns the plain int.
	 */
	@Override
	public String format(int value) {

		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		Toast.makeText(getContext(), "原来的值 " + oldVal + "--新值: " + newVal,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.dismiss();
			break;

		case R.id.confim:

			Message msgMessage = handler.obtainMessage();
			msgMessage.what = 1;
			Bundle bundle = new Bundle();
			// The four branches pad only the hour and the minute, adding a "0" to whichever is
			// below 10, while month and day stay unpadded. Month 3, day 7, hour 9 and minute 5
			// give "<year>-3-7 09:05".
			if (minutePicker.getValue() >= 10 && hourPicker.getValue() >= 10) {
				bundle.putString("format", yearpicker.getValue() + "-"
						+ mouthpicker.getValue() + "-" + daypicker.getValue()
						+ " " + hourPicker.getValue() + ":"
						+ minutePicker.getValue());
			} else if (minutePicker.getValue() >= 10
					&& hourPicker.getValue() < 10) {
				bundle.putString("format", yearpicker.getValue() + "-"
						+ mouthpicker.getValue() + "-" + daypicker.getValue()
						+ " " + "0" + hourPicker.getValue() + ":"
						+ minutePicker.getValue());
			} else if (minutePicker.getValue() < 10
					&& hourPicker.getValue() >= 10) {
				bundle.putString("format", yearpicker.getValue() + "-"
						+ mouthpicker.getValue() + "-" + daypicker.getValue()
						+ " " + hourPicker.getValue() + ":" + "0"
						+ minutePicker.getValue());
			} else if (minutePicker.getValue() < 10
					&& hourPicker.getValue() < 10) {
				bundle.putString("format", yearpicker.getValue() + "-"
						+ mouthpicker.getValue() + "-" + daypicker.getValue()
						+ " " + "0" + hourPicker.getValue() + ":" + "0"
						+ minutePicker.getValue());
			}
			// Uses the same fields with no padding at all, so the example above gives "<year>-3-7
			// 9:5" here.
			bundle.putString("url", yearpicker.getValue() + "-"
					+ mouthpicker.getValue() + "-" + daypicker.getValue() + " "
					+ hourPicker.getValue() + ":" + minutePicker.getValue());
			// The constructor's flag is returned unchanged under "flag".
			bundle.putString("flag", flag);
			msgMessage.setData(bundle);
			handler.sendMessage(msgMessage);
			this.dismiss();
			break;

		}
	}

}
