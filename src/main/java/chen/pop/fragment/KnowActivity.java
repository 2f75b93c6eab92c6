/*
 * Lists parenting-knowledge articles for one catalog id in a pull-to-refresh XListView. The
 * catalog id comes from the intent's "id" extra, or from BaiduUtils when the screen is opened by a
 * push that has no such extra. taskGetdata (task 0) loads the list. Pulling down calls
 * taskGetdata1 (task 1), which sends the first item's date as refresh_date and puts the returned
 * items in front. Loading more only stops the footer animation.
 */
package chen.pop.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.fragment.adapter.RearingInfoAdapter;
import chen.pop.fragment.entity.KnowInfoMessageModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nuoman.divide.fragment.XListView;

import push.BaiduUtils;

public class KnowActivity extends ActivityBase implements XListView.IXListViewListener{

	private RearingInfoAdapter adapter;
	private TextView title;	
	private Button backButton;
	private XListView infoListView;
	private List<KnowInfoMessageModel> lists;
	private List<KnowInfoMessageModel> lists1;
	private List<KnowInfoMessageModel> lists2;
	private String day;
	public String id;
	/**
	 * Date of the first item after a load, or null before any successful load; onRefresh uses it
	 * to choose between a full request and a refresh_date request.
	 */
	private String rdate = null;
	String message_id;
	/**
	 * Copied from BaiduUtils.id. A value of 1 with no "id" extra makes BaiduUtils.Message_id the
	 * catalog.
	 */
	public int pushFlag = 0;

	@Override
	protected int setContentViewResId() {
		
		return R.layout.activity_know;
	}

	@Override
	protected void findWigetAndListener() {
		title = getViewById(R.id.title);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		infoListView = findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		pushFlag = BaiduUtils.id;
		message_id = BaiduUtils.Message_id;
		// 初始化数据
		lists = new ArrayList<KnowInfoMessageModel>();
		lists1 = new ArrayList<KnowInfoMessageModel>();
		lists2 = new ArrayList<KnowInfoMessageModel>();
		adapter = new RearingInfoAdapter(this,lists);
		infoListView.setAdapter(adapter);
		infoListView.setPullLoadEnable(true);
		day = AppTools.getTime("HH:mm:ss");
		infoListView.setRefreshTime(day);
		infoListView.setXListViewListener(this);
		if(pushFlag==1 && !getIntent().hasExtra("id")){//推送打开时没有extras，用推送的栏目
			id = message_id;
			taskGetdata();
		}else{
			// String.valueOf accepts any extra type, so an Integer 5 becomes "5" in the query.
			id=String.valueOf(getIntent().getExtras().get("id"));
			taskGetdata();
			
		}
		title.setText(getIntent().getStringExtra("title"));
	}
	
	/**
	 * Has no message cases; it only posts the refresh and load-more runnables.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			}
		}
	};
	public void taskGetdata(){
		String url="http://app.school.example/api/ParentingKnowledge"+"?catalog=2&catalog_id="+id;
		Log.i("TAG", url);
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<List<KnowInfoMessageModel>>() {
		});
	}
	public void taskGetdata1(){
		// Spaces in the date are encoded for the query, so a value like "a b" becomes "a%20b".
		String rdate1 = rdate.replace(" ", "%20");
		String url="http://app.school.example/api/ParentingKnowledge"+"?catalog=2&catalog_id="+id+"&refresh_date="+rdate1;
		RequestTask task = new RequestTask(this);
		task.setId(1);
		addTask(task);
		task.execute(url, new TypeToken<List<KnowInfoMessageModel>>() {
		});
	}
	 @Override
     public void onPostExecute(Task<?, ?> task, Object[] result) {
             super.onPostExecute(task, result);
             // Even a rejected result goes through onLoad, which stops the refresh and load-more
             // indicators.
             if (!checkTaskResult(result)) {
            	 onLoad();
            }else{

            switch (task.getId()) {
            case 0:
            	onLoad();
            	 lists.clear();
            	 // The response (an unchecked cast) replaces lists, is reversed and is copied into
            	 // lists1. rdate is taken from the first element after the reversal. The adapter
            	 // shows lists itself, and load-more is then turned off.
            	 lists = (List<KnowInfoMessageModel>) result[0];
            	 Collections.reverse(lists);
            	 lists1.addAll(lists);
            	 rdate = lists.get(0).getDate();
                 adapter.setData(lists);
         		adapter.notifyDataSetChanged();
         		infoListView.setSelection(lists.size());
         		infoListView.setPullLoadEnable(false);
         		break;
            case 1:
            	onLoad();
            	lists.clear();
            	lists = (List<KnowInfoMessageModel>) result[0];
            	Collections.reverse(lists);
            	// New items go in front of lists1. With lists1 [C,D] and a reversed response
            	// [A,B], the list becomes [A,B,C,D] and rdate comes from A. setSelection(2) lands
            	// on C, the item that was first before.
            	lists1.addAll(0, lists);
            	rdate = lists1.get(0).getDate();
        		adapter.setData(lists1);
        		adapter.notifyDataSetChanged();
        		infoListView.setSelection(lists.size());
        		infoListView.setPullLoadEnable(false);
        		break;
            // Runs the full load again when this result is non-null.
            case 3:
            	if (result[0]!=null) {
            		taskGetdata();
				}
            	
            	
			}

       }
	 }
	 /**
	  * Null, an Exception, or a result whose text is "[]" counts as failure. AppTools.netWorkJuder
	  * then decides between the network toast and the no-new-data toast, so a refresh that returns
	  * an empty list reports no new data.
	  */
	 @Override
     public boolean checkTaskResult(Object[] result) {

             boolean flag = false;
             if (result == null || result[0] == null || result[0] instanceof Exception || result[0].toString().equals("[]") || result.equals("[]")) {

                     if (!AppTools.netWorkJuder()) { // 网络不给力
                     
                             Toast.makeText(this,  "网络不给力啊！", Toast.LENGTH_SHORT).show();
                     } else {
                    
                             Toast.makeText(this,  "当前没有新数据...", Toast.LENGTH_SHORT).show();
                     }

             } else {

                     flag = true;
             }
             return flag;
     }

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.back:	
			this.finish();
			break;
		}
	}
	/**
	 * Stops both XListView indicators and stamps the refresh time with the current HH:mm:ss.
	 */
	private void onLoad() {
		infoListView.stopRefresh();
		infoListView.stopLoadMore();
		day = AppTools.getTime("HH:mm:ss");
		infoListView.setRefreshTime(day);
	}
	@Override
	public void onRefresh() {
		// Posted with zero delay, so the request starts on a later pass of the main loop rather
		// than inside the list's callback. A null rdate means no load has succeeded yet, so the
		// full list is fetched.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				if(rdate != null){
				taskGetdata1();
				}else{
				taskGetdata();	
				}
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		// Only the footer indicator is closed; no request is made.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				infoListView.stopLoadMore();
			}
		}, 0);
		
	}

}
