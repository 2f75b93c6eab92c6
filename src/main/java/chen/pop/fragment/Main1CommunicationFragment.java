/*
 * Shows the signed-in user's contacts as an expandable list of groups and members, fetched from a
 * server and reloaded by pull-to-refresh. initData and onRefresh both call getInfo, which starts
 * request task 25. onPostExecute turns the parsed list of GroupModel into three parallel lists
 * (group names, member names, member avatars), rebuilds the adapter over them, publishes the list
 * to ScmApplication.coursList and hands a flattened friend list to DemoContext. Tapping a member
 * opens a private chat, found by indexing coursList with the clicked group and child positions, so
 * the three lists must keep the same order as coursList.
 */
package chen.pop.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.entity.GroupModel;
import chen.pop.fragment.entity.GroupSubModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppConfig;
import chen.pop.framework.utils.AppTools;
import chen.pop.login.MainActivity;
import chen.pop.rongyun.im.DemoContext;

import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内交流
 */

public class Main1CommunicationFragment extends FragmentBase implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private Context context;

	private Button signleButton;
	private RelativeLayout chartsButton;

	private MyAdapter2 adapter;

	private ExpandableListView listView;

	/**
	 * Static, so it holds the unread-count view of whichever instance ran findWigetAndListener
	 * last, and it stays set after that fragment's view is gone.
	 */
	public static TextView infocountsTextView;

	Handler mHandler;

	private SwipeRefreshLayout swipeLayout;
	/**
	 * Set by onRefresh and read on the next successful task-25 result, which then clears the old
	 * contents before refilling them.
	 */
	private boolean refreshFlag;

	/**
	 * Replaced wholesale by each task-25 result; its order must match group and child, because
	 * onChildClick looks members up here by list position.
	 */
	private ArrayList<GroupModel> coursList = new ArrayList<GroupModel>();

	private List<String> group; // 存储组名
	private List<List<String>> child; // 存储对应的子节点名

	/**
	 * Indexed exactly like child: child1.get(g).get(c) is the avatar for the name at
	 * child.get(g).get(c). The adapter reads it from here rather than holding its own copy.
	 */
	private List<List<String>> child1; // 存储对应的子节点头像

	@Override
	protected int setContentViewResId() {
		return R.layout.main_communication_teacher_layout;
	}

	@Override
	protected void findWigetAndListener() {
		infocountsTextView = (TextView) getViewById(R.id.infocounts); // 未读消息个数

		listView = (ExpandableListView) getViewById(R.id.expandableListView); // 好友列表

		signleButton = (Button) getViewById(R.id.signle); // 好友列表
		signleButton.setOnClickListener(this);

		chartsButton = (RelativeLayout) getViewById(R.id.charts); // 聊天列表
		chartsButton.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) super
				.getViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light, android.R.color.white);
	}

	@Override
	protected void initData() {
		// Copies the unread count that MainActivity already shows, so MainActivity.countTextView
		// must exist before this runs.
		infocountsTextView.setText(MainActivity.countTextView.getText());

		listView.setOnChildClickListener(this); // 节点点击事件监听
		// The three lists are created here, once, before getInfo; onPostExecute and addInfo append
		// to them and assume they are non-null.
		group = new ArrayList<String>();
		child = new ArrayList<List<String>>();
		child1 = new ArrayList<List<String>>();
		getInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard hidden for this window whenever the input method manager
		// reports it active on resume.
		if (imm.isActive()) {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * 获取信息
	 */
	public void getInfo() {
		// User id and rank name come from ScmApplication.user, which must already be set when this
		// is called.
		String url = "http://app.school.example/api/"
				+ "GetComunicationList?&user_id=" + ScmApplication.user.getId()
				+ "&rank_name=" + ScmApplication.user.getRank_name()
				+ "&para=para";
		RequestTask task = new RequestTask(this);
		// Id 25 is how onPostExecute recognizes this request's result.
		task.setId(25);
		addTask(task);
		progressDialogFlag = true;
		// The anonymous TypeToken subclass carries the full generic type ArrayList<GroupModel> for
		// Gson, which a plain class literal would lose to erasure.
		task.execute(url, new TypeToken<ArrayList<GroupModel>>() {
		});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		// The spinner is stopped for every result, failures included, so a failed pull-to-refresh
		// does not keep spinning.
		swipeLayout.setRefreshing(false);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 25:
				// The clear empties the old list object, which ScmApplication.coursList still
				// points to until it is reassigned below. The shown lists are emptied only now, so
				// a failed refresh keeps them.
				if (refreshFlag) {
					coursList.clear();
					group.clear();
					child.clear();
					child1.clear();
					refreshFlag = false;
				}
				// On a first load refreshFlag is false and the lists are still empty from
				// initData, so appending below needs no clear.
				coursList = (ArrayList<GroupModel>) result[0];

				// For example, a result with groups of 3 and 2 members leaves group with 2 names
				// and child with lists of sizes 3 and 2.
				for (int i = 0; i < coursList.size(); i++) {
					addInfo(coursList.get(i).getGroupName(), coursList.get(i)
							.getGroupList());
				}
				// A new adapter is built on every result; it holds the same group and child list
				// objects, so later changes to them appear after notifyDataSetChanged.
				adapter = new MyAdapter2(group, child);
				listView.setAdapter(adapter);

				adapter.notifyDataSetChanged();

				ScmApplication.coursList = coursList;

				List<RongIMClient.UserInfo> friends = getFriends(coursList);
				DemoContext.getInstance().setFriends(friends);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Flattens every member of every group into one list, in group order; a member listed in two
	 * groups appears twice. Returns null for null input and an empty list when there are no
	 * groups; each group's getGroupList must be non-null.
	 */
	public List<RongIMClient.UserInfo> getFriends(ArrayList<GroupModel> users) {
		if (users == null) {
			return null;
		}
		List<RongIMClient.UserInfo> friends = new ArrayList<RongIMClient.UserInfo>();
		for (GroupModel user : users) {
			for (int i = 0; i < user.getGroupList().size(); i++) {
				RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(
						user.getGroupList().get(i).getId(), user.getGroupList()
								.get(i).getName(), user
								.getGroupList().get(i).getImage());
				friends.add(userInfo);
			}

		}
		return friends;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signle:
			// Only moves the highlight from the chat-list button to this button; the contact list
			// is not reloaded.
			signleButton.setBackgroundResource(R.drawable.w360h96);
			chartsButton.setBackgroundResource(R.color.transparent);
			break;
		
		case R.id.charts:

			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startConversationList(getActivity());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The flag is set before the request starts so that the result handler knows to drop the
		// old data.
		refreshFlag = true;
		getInfo();
	}

	/*
	 * 添加节点信息
	 */
	private void addInfo(String g, List<GroupSubModel> groupSubModels) {
		// Appends one group's name and, at the same index in child and child1, its members' names
		// and avatars in the same member order, keeping all three lists aligned.
		group.add(g);
		List<String> children = new ArrayList<String>();
		for (int i = 0; i < groupSubModels.size(); i++) {
			children.add(groupSubModels.get(i).getName());
		}

		List<String> children1 = new ArrayList<String>();
		for (int i = 0; i < groupSubModels.size(); i++) {
			children1.add(groupSubModels.get(i).getImage());
		}

		child.add(children);
		child1.add(children1);
	}

	
	/**
	 * Feeds the ExpandableListView from the group names and member names passed in, plus avatars
	 * read from the fragment's child1 field. Group and child ids are plain positions and
	 * hasStableIds is false, so ids change whenever the lists change.
	 */
	public class MyAdapter2 extends BaseExpandableListAdapter {

		class ViewHolder {
			TextView textView;
			ImageView image;
		};

		private Context context;
		private List<String> group; // 组名列表
		private List<List<String>> child; // 组名对应的子节点

		public MyAdapter2(List<String> group, List<List<String>> child) {
			this.group = group;
			this.child = child;
		}

		@Override
		public int getGroupCount() {
			return this.group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return this.child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a view is inflated only when convertView is null, and its
			// looked-up child views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AppConfig.getContext())
						.inflate(R.layout.grouplayout, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = convertView
						.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textView.setText(group.get(groupPosition)); // 设置组名
			viewHolder.textView.setTextSize(20); // 设置组名字体大小
			viewHolder.textView.setPadding(25, 0, 0, 0); // 设置组名的左边距，实现字体的缩进
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AppConfig.getContext())
						.inflate(R.layout.community_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = convertView
						.findViewById(R.id.title);
				viewHolder.image = convertView
						.findViewById(R.id.chatfrom_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(child.get(groupPosition).get(childPosition)); // 设置子节点名
			viewHolder.textView.setTextSize(15); // 设置子节点名字体大小
			viewHolder.textView.setPadding(25, 0, 0, 0); // 设置子节点名的左边距，实现字体的缩进

			// The avatar URL comes from the outer child1 at the same positions as the name, so
			// child1 must hold a list for every group shown.
			AppTools.setImageViewAvatar(viewHolder.image, child1
					.get(groupPosition).get(childPosition), "0");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true; // 这个方法一定要设为true，否则子节点点击监听不会被触发哦。
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The positions index coursList directly, which works only because group and child were
		// built from coursList in the same order.
		String userid = coursList.get(groupPosition).getGroupList()
				.get(childPosition).getId();
		String userName = coursList.get(groupPosition).getGroupList()
				.get(childPosition).getName();

		// Any exception from opening the chat, including one from a missing RongIM instance, is
		// caught and dropped, and the click is still reported as handled.
		try {
			RongIM.getInstance().startPrivateChat(getActivity(), userid,
					userName);
		} catch (Exception e) {
		}

		// Returning true marks the child click as consumed.
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

}
