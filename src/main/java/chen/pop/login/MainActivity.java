/*
 * Hosts three tabs (share, chat, more) in one content container, plus buttons that open the
 * feature activities. findWigetAndListener binds the views, including the static unread-count
 * TextView. initData then shows ScmApplication.count, selects tab 0 and starts the push service.
 * setTabSelection creates each tab's fragment the first time it is selected and afterwards only
 * hides or shows it, so fragments keep their state for the activity's lifetime. The chat fragment
 * comes from createCommunicationFragment, which subclasses override.
 */
package chen.pop.login;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.MainCommunicationFragment;
import chen.pop.fragment.MainEducationPublishActivity;
import chen.pop.fragment.MainExamineTeacherActivity;
import chen.pop.fragment.MainIntelligenceActivity;
import chen.pop.fragment.MainMoreFragment;
import chen.pop.fragment.MainNewFoodActivity;
import chen.pop.fragment.MainSchooleActivity;
import chen.pop.fragment.MainShareFragment;
import chen.pop.fragment.MainTeachingArrangementActivity;
import chen.pop.framework.ActivityBase;

import com.baidu.android.pushservice.PushManager;

/**
 * 主界面：班级分享、沟通、更多三个tab，以及各功能入口
 */
public class MainActivity extends ActivityBase {
	/**
	 * Static and public, so any class can reach it; it points at the view from the latest instance
	 * that ran findWigetAndListener.
	 */
	public static TextView countTextView;//未读消息个数
	private Button shareButton, chatButton, moreButton;
	private FragmentManager fragmentManager;
	private Fragment shareFragment, chatFragment, moreFragment;

	@Override
	protected int setContentViewResId() {
		return R.layout.main_activity_tabs;
	}

	@Override
	protected void findWigetAndListener() {
		// 沟通fragment的initData会读取它，必须在添加fragment之前赋值
		countTextView = findViewById(R.id.main_count);
		shareButton = findViewById(R.id.tab_share);
		shareButton.setOnClickListener(this);
		chatButton = findViewById(R.id.tab_chat);
		chatButton.setOnClickListener(this);
		moreButton = findViewById(R.id.tab_more);
		moreButton.setOnClickListener(this);
		findViewById(R.id.education).setOnClickListener(this);
		findViewById(R.id.arrangement).setOnClickListener(this);
		findViewById(R.id.intelligence).setOnClickListener(this);
		findViewById(R.id.examine).setOnClickListener(this);
		findViewById(R.id.food).setOnClickListener(this);
		findViewById(R.id.schoole).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// An empty string hides the badge when the count is 0 or negative; a count of 3 shows "3".
		countTextView.setText(ScmApplication.count > 0 ? String.valueOf(ScmApplication.count) : "");
		// Must be set before setTabSelection, which uses it to begin the transaction.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
		// 登录后开始推送绑定，绑定结果回调MyPushMessageReceiver.onBind
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	/**
	 * 沟通tab的fragment，Main1Activity换成Main1CommunicationFragment
	 */
	protected Fragment createCommunicationFragment() {
		// Builds a new instance on each call; setTabSelection calls it only once, when the chat
		// tab is first shown.
		return new MainCommunicationFragment();
	}

	/**
	 * 设置当前fragment，第一次选中时才添加
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hides every fragment created so far, so only the selected one is visible after commit;
		// an index outside 0–2 leaves all of them hidden.
		hideFragments(transaction);
		// The selected tab's text turns #1E90FF and the other two turn #666666.
		shareButton.setTextColor(index == 0 ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
		chatButton.setTextColor(index == 1 ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
		moreButton.setTextColor(index == 2 ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
		switch (index) {
		case 0:
			if (shareFragment == null) {
				shareFragment = new MainShareFragment();
				// Uses add rather than replace, so earlier fragments stay alive in the container.
				transaction.add(R.id.content, shareFragment);
			} else {
				transaction.show(shareFragment);
			}
			break;
		case 1:
			if (chatFragment == null) {
				chatFragment = createCommunicationFragment();
				transaction.add(R.id.content, chatFragment);
			} else {
				transaction.show(chatFragment);
			}
			break;
		case 2:
			if (moreFragment == null) {
				moreFragment = new MainMoreFragment();
				transaction.add(R.id.content, moreFragment);
			} else {
				transaction.show(moreFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (shareFragment != null) {
			transaction.hide(shareFragment);
		}
		if (chatFragment != null) {
			transaction.hide(chatFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_share:
			setTabSelection(0);
			break;
		case R.id.tab_chat:
			setTabSelection(1);
			break;
		case R.id.tab_more:
			setTabSelection(2);
			break;
		case R.id.education:// 作业
			jumpIntent(MainEducationPublishActivity.class);
			break;
		case R.id.arrangement:// 课程表
			jumpIntent(MainTeachingArrangementActivity.class);
			break;
		case R.id.intelligence:// 英语角
			jumpIntent(MainIntelligenceActivity.class);
			break;
		case R.id.examine:// 考勤
			jumpIntent(MainExamineTeacherActivity.class);
			break;
		case R.id.food:// 食谱
			jumpIntent(MainNewFoodActivity.class);
			break;
		case R.id.schoole:// 校园新闻
			jumpIntent(MainSchooleActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the target without finishing this activity, so Back returns to the tabs.
	 */
	private void jumpIntent(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
}
