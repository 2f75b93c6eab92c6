/*
 * Shows the signed-in user's contact groups in a flat list with pull-to-refresh. initData creates
 * a MainCommunicationTeacherListAdapter over an empty list and calls getInfo, which starts request
 * task 25. onPostExecute swaps the parsed ArrayList<GroupModel> into the adapter, publishes it to
 * ScmApplication.coursList and passes every group member to DemoContext as a friend. onRefresh
 * sets refreshFlag and repeats the request, and the old data is dropped only once a successful
 * result arrives.
 */
package chen.pop.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MainCommunicationTeacherListAdapter;
import chen.pop.fragment.entity.GroupModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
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
public class MainCommunicationFragment extends FragmentBase implements AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
	private Button signleButton;
	private RelativeLayout chartsButton;
	
	private MainCommunicationTeacherListAdapter adapter;
    private ListView listView;
	/**
	 * Static, so it refers to the unread-count view of the instance whose findWigetAndListener ran
	 * last.
	 */
	public static TextView infocountsTextView;
	
	 Handler mHandler;
	 
	 private SwipeRefreshLayout swipeLayout;
	 private boolean refreshFlag;
	 
	 private ArrayList<GroupModel> coursList = new ArrayList<GroupModel>();
	
	@Override
	protected int setContentViewResId() {
		return R.layout.main_communication_teacher_layout;
	}

	@Override
	protected void findWigetAndListener() {
		infocountsTextView = (TextView) getViewById(R.id.infocounts); //未读消息个数

		listView = (ListView) getViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		signleButton = (Button) getViewById(R.id.signle); //好友列表
		signleButton.setOnClickListener(this);
		
		chartsButton = (RelativeLayout) getViewById(R.id.charts); //聊天列表
		chartsButton.setOnClickListener(this);
		
		swipeLayout =  (SwipeRefreshLayout)super.getViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light, 
                android.R.color.white);
	}

	@Override
	protected void initData() {
		// Mirrors the unread count MainActivity already shows; MainActivity.countTextView must
		// exist by now.
		infocountsTextView.setText(MainActivity.countTextView.getText());
		
		mHandler = new Handler();
        // The adapter starts on the empty initial list and is pointed at each new result with
        // setData.
        adapter = new MainCommunicationTeacherListAdapter(getActivity(),coursList);
		listView.setAdapter(adapter);
		getInfo();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
	            Context.INPUT_METHOD_SERVICE);
	    if(imm.isActive()) {
	    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	     //始终隐藏软键盘
	    }
	}
	

	/**
	 * 获取信息
	 */
	public void getInfo(){
		String url = "http://app.school.example/api/"
				+ "GetComunicationList?&user_id="
				+ ScmApplication.user.getId()+"&rank_name="+ScmApplication.user.getRank_name()+"&para=para";
		RequestTask task = new RequestTask(this);
		task.setId(25);
		addTask(task);
		progressDialogFlag=true;
		// The TypeToken subclass keeps the generic ArrayList<GroupModel> type for Gson; the id 25
		// set above routes the result to the matching case in onPostExecute.
		task.execute(url,new TypeToken<ArrayList<GroupModel>>(){});
	}
	
	@Override
	public void onPostExecute(Task<?,?> task,Object[] result){
		super.onPostExecute(task, result);
		// Stops the refresh spinner for any result, successful or not.
		swipeLayout.setRefreshing(false);
		if(checkTaskResult(result)){
			switch (task.getId()) {
			case 25:
		    	if (refreshFlag) {
		    		// Empties the previous list object before the field is replaced;
		    		// ScmApplication.coursList still points at that object until the assignment
		    		// further down.
		    		coursList.clear();
		    		refreshFlag = false;
		    	}		
				coursList  = (ArrayList<GroupModel>) result[0];
				// setData must come before notifyDataSetChanged so the list redraws from the new
				// rows.
				adapter.setData(coursList);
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
	 * Flattens every member of every group into RongIM user entries in group order, keeping
	 * duplicates across groups; null input gives null, and each group's getGroupList must be
	 * non-null.
	 */
	public  List<RongIMClient.UserInfo> getFriends(ArrayList<GroupModel> users) {
		if(users==null){
			return null;
		}
	        List<RongIMClient.UserInfo> friends = new ArrayList<RongIMClient.UserInfo>();
	        for (GroupModel user: users){
	        	for(int i=0;i<user.getGroupList().size();i++){
		        	RongIMClient.UserInfo userInfo = new RongIMClient.UserInfo(user.getGroupList().get(i).getId(), user.getGroupList().get(i).getName(), user.getGroupList().get(i).getImage());
		            friends.add(userInfo);
	        	}
	        	
	        }
	        return friends;
	    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signle:
			signleButton.setBackgroundResource(R.drawable.w360h96);
			chartsButton.setBackgroundResource(R.color.transparent);
	
			break;
		case R.id.charts:
			if(RongIM.getInstance() != null){
				RongIM.getInstance().startConversationList(getActivity());
			}
			break;

		default:
			break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// The flag tells onPostExecute to empty the old list before swapping in the new one.
		refreshFlag = true;
		getInfo();
	}
}
