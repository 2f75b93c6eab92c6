/*
 * Reuses MainActivity unchanged, except that the chat tab is filled by Main1CommunicationFragment
 * through the factory hook.
 */
package chen.pop.login;

import android.support.v4.app.Fragment;

import chen.pop.fragment.Main1CommunicationFragment;

/**
 * 推送(health)打开的主界面，沟通tab显示Main1CommunicationFragment
 */
public class Main1Activity extends MainActivity {

	@Override
	protected Fragment createCommunicationFragment() {
		return new Main1CommunicationFragment();
	}
}
