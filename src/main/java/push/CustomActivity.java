/*
 * Bare activity whose onCreate only calls the superclass, setting no layout or state.
 */
package push;

import android.app.Activity;
import android.os.Bundle;

/**
 * 类说明：自定义跳转activity
 */
public class CustomActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
