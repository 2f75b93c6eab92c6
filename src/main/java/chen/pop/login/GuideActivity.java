/*
 * Shows the guide layout. Tapping the enter button starts LoginActivity and finishes this
 * activity, so Back from the login page does not return here. The ActivityBase hooks supply the
 * layout and wire the widgets; initData has nothing to load.
 */
package chen.pop.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import chen.pop.R;
import chen.pop.framework.ActivityBase;

/**
 * 首次启动的引导页，点击进入后到登录页
 */
public class GuideActivity extends ActivityBase {
	private Button enterButton;

	@Override
	protected int setContentViewResId() {
		return R.layout.guide_activity;
	}

	@Override
	protected void findWigetAndListener() {
		enterButton = findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
