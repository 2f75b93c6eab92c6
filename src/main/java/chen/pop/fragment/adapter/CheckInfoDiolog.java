/*
 * Shows a three-button choice dialog for one record and reports the choice to the caller's
 * Handler. Agree sends what 1 and disagree sends what 2, each carrying the constructor's id as
 * obj, and then the dialog closes. Cancel only closes it.
 */
package chen.pop.fragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import chen.pop.R;

public class CheckInfoDiolog extends Dialog implements android.view.View.OnClickListener {

	private RelativeLayout agree;
	private RelativeLayout disagree;
	private RelativeLayout cancel;
	private String id;
	private String type;
	private Handler handler;

	/**
	 * handler must be non-null, because the agree and disagree taps post messages to it.
	 */
	public CheckInfoDiolog(Context context, String id, String type, Handler handler) {
		super(context, R.style.category_dialog1);
		this.id = id;
		this.type = type;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinfo_dialog);
		init();
	}

	private void init() {
		initModule();
	}

	private void initModule() {

		agree = findViewById(R.id.agree);
		disagree = findViewById(R.id.disagree);
		cancel = findViewById(R.id.cancel);
		agree.setOnClickListener(this);
		disagree.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initModule, so onCreate must
		// have run before any click arrives.
		if (v == agree ) {
			Message msgMessage = handler.obtainMessage();
			msgMessage.what = 1;
			msgMessage.obj = id;
			handler.sendMessage(msgMessage);
			dismiss();
			
		}
		if (v == disagree ) {
			Message msgMessage = handler.obtainMessage();
			msgMessage.what = 2;
			msgMessage.obj = id;
			handler.sendMessage(msgMessage);
			dismiss();
			
		}
		if (v == cancel ) {
			dismiss();
		}
	}

	
}
