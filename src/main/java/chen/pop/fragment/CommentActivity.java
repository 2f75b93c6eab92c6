/*
 * Shows the comments of one shared item and posts new comments or replies to it. initData takes
 * the ShareModel ("url1") and the position from the intent and loads the item's comment list into
 * CommentsAdapter. Tapping a comment turns the send button into a reply to that comment's author,
 * and tapping the input field turns it back into a plain comment. Sending posts the JSON-encoded
 * SComments as task 3 and at once refetches the share as task 2. The first share in that reply
 * replaces bean and the adapter's list, and onPostExecute tells the two tasks apart by their id.
 */
package chen.pop.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.CommentsAdapter;
import chen.pop.fragment.entity.Comments;
import chen.pop.fragment.entity.SComments;
import chen.pop.fragment.entity.ShareModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends ActivityBase implements AdapterView.OnItemClickListener,
		Task.TaskListener {
	/**
	 * list2 and position are static, so every instance shares them and they outlive this screen.
	 * list2 keeps the last fetched share list and position keeps the index from the intent.
	 */
	public static List<ShareModel> list2;
	public static int position = 0;
	private ListView listView;
	private SComments comment;
	private InputMethodManager inputMethodManager;
	
	private ShareModel bean;
	private ArrayList<Comments> lists;
	private CommentsAdapter adapter;
	private Button backButton;
	private Button button;
	private EditText editText;
	/**
	 * The addTask override below records every task started here; the list is created on the first
	 * add.
	 */
	private ArrayList<Task<?, ?>> m_tasks;
	@Override
	protected int setContentViewResId() {
		
		return R.layout.activity_comment;
	}
	@Override
	protected void findWigetAndListener() {
		listView = findViewById(R.id.chat_list);
		editText = findViewById(R.id.chat_bottom_edittext);
		button = findViewById(R.id.chat_bottom_sendbutton);
		backButton=findViewById(R.id.back);
		listView.setOnItemClickListener(this);
		// Each AreaListener acts on the id of the view it is attached to, and position -1 marks a
		// plain comment with no receiver. The input field needs the three-argument form because
		// its handler rebinds button.
		button.setOnClickListener(new AreaListener(-1, editText));
		editText.setOnClickListener(new AreaListener(-1, editText,button));
		backButton.setOnClickListener(new AreaListener(-1, editText));
		
	}

	@Override
	protected void initData() {
		lists = new ArrayList<Comments>();
		adapter = new CommentsAdapter(this, lists);
		listView.setAdapter(adapter);
		 // Both extras must be present: "url1" as a ShareModel and "position" as an Integer, which
		 // is unboxed here.
		 bean= (ShareModel) getIntent().getExtras().get(
				"url1");
		 position = (Integer) getIntent().getExtras().get("position");
		 adapter.setData(bean.getCommentList());
	
		adapter.notifyDataSetChanged();
	}
	/**
	 * The position parameter hides the static field. Only the parameter is used here: it indexes
	 * bean's comment list to name the reply target in the hint, and it is stored in a new send
	 * listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		editText.requestFocus();
		editText.setHint("回复"
				+ bean.getCommentList().get(position).getSend_user_name() + ":");
		inputMethodManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				inputMethodManager.HIDE_NOT_ALWAYS);
		button.setOnClickListener(new AreaListener(position, editText));

		
	}
	@Override
	public void onClick(View v) {}
//给某条评论回复
	private void sendInfoReset2( String json) {

		String urls = "http://app.school.example/api/ShareComment";
		RequestTask task = new RequestTask(this);
		task.setId(3);
		addTask(task);
		task.execute(urls, new TypeToken<String>() {
		}, json,"");
	}
	// 获取班级分享消息
	private void taskGetInfo1(String classId, String type, String share_id) {

		String urls = "http://app.school.example/api/GetShareInfo?type=" + type
				+ "&class_id=" + classId + "&user_id=" + ScmApplication.user.getId()
				+ "&rank_name=teacher"+"&share_id="+share_id;
		
		RequestTask task = new RequestTask(this);
		task.setId(2);
		addTask(task);
		progressDialogFlag = true;
		task.execute(urls, new TypeToken<List<ShareModel>>() {
		});
	}
	
	 @Override
     public void onPreExecute(Task<?, ?> task) {

     }

     @Override
     public void onPostExecute(Task<?, ?> task, Object[] result) {

             // Any result that checkTaskResult rejects ends here, before either case runs.
             if (!checkTaskResult(result)) {
                     return;
             }

             switch (task.getId()) {

             case 3:

                     // "success" shows a success toast and the literal string "null" shows a
                     // failure toast. Any other reply shows nothing.
                     if (result[0].equals("success")) {

                             Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
                     }  else if(result[0].equals("null")){
                             Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
                     }
                     break;
             
             

             case 2:

     		// The cast matches the List<ShareModel> type token used by taskGetInfo1, and the code
     		// expects at least one share. The first share replaces bean, so later replies index
     		// the refreshed comment list. The list then scrolls to its end so the new comment is
     		// visible.
     		list2 = (List<ShareModel>) result[0];
     		bean = list2.get(0);
     		adapter.setData(list2.get(0).getCommentList());
     		adapter.notifyDataSetChanged();
     		listView.setSelection(list2.get(0).getCommentList().size());
     		break;
            }

     }

     @Override
     public void onProgressUpdate(Task<?, ?> task, String... values) {

     }
     /**
      * Collects tasks in m_tasks; this override does not call the base class.
      */
     @Override
     public void addTask(Task<?, ?> task) {

             if (m_tasks == null) {

                     m_tasks = new ArrayList<Task<?, ?>>();
             }

             m_tasks.add(task);
     }
     class AreaListener implements View.OnClickListener {

		/**
		 * -1 means a top-level comment. Any other value is the index, in bean's comment list, of
		 * the comment being answered.
		 */
		private int position;

		private EditText editText;
		private Button button;

		public AreaListener(int position, EditText editText, Button button) {

			this.position = position;
			this.editText = editText;
			this.button = button;
		}

		public AreaListener(int position, EditText editText) {

			this.position = position;
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				inputMethodManager = (InputMethodManager) editText
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						editText.getWindowToken(), 0);
				finish();
				break;
			
			case R.id.chat_bottom_edittext:
				// Tapping the field clears its text and hint and rebinds the send button with
				// position -1, which drops any pending reply target.
				editText.setText("");
				editText.setHint("");
				button.setOnClickListener(new AreaListener(-1, editText));
				break;
			case R.id.chat_bottom_sendbutton:
				// Only fully empty text is rejected; the text placed in the comment below is
				// trimmed.
				if (editText.getText().toString().equals("")) {
					Toast.makeText(CommentActivity.this, "回复不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				listView.setSelection(bean.getCommentList().size());
				comment = new SComments();
				comment.setUser_id(ScmApplication.user.getId());
				comment.setRank_name(ScmApplication.user.getRank_name());
	            comment.setShare_id(bean.getId());
				comment.setShare_comment(editText.getText().toString().trim());
				// 对话框回复
				if (position == -1) {
					comment.setReceiverUser_id("");
					comment.setReceiverRank_name("");
					sendInfoReset2(JsonUtil.getGsonInstance().toJson(comment));
					// The refetch starts right after the post and does not wait for task 3's
					// answer. The "classId" extra must be a String.
					taskGetInfo1((String) getIntent().getExtras().get(
							"classId"), "single",bean.getId());
					editText.setText("");
					editText.setHint("");
					editText.clearFocus();
					inputMethodManager = (InputMethodManager) editText
							.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0,
							inputMethodManager.HIDE_NOT_ALWAYS);
				} else {// 对话框hint回复
					// A reply to one's own comment is blocked by comparing the target's sender id
					// with the logged-in user's id.
					if (bean.getCommentList().get(position)
							.getSend_user_id().equals(ScmApplication.user.getId())) {
						Toast.makeText(CommentActivity.this, "不能回复自己", Toast.LENGTH_SHORT).show();
					} else {
						// The receiver fields take the sender id and rank name of the comment
						// being answered.
						comment.setReceiverUser_id(
								bean.getCommentList().get(position)
										.getSend_user_id());
						comment.setReceiverRank_name(bean
								.getCommentList().get(position)
								.getSend_user_rank_name());
						sendInfoReset2(JsonUtil.getGsonInstance().toJson(comment));
						taskGetInfo1((String) getIntent().getExtras().get(
								"classId"), "single",bean.getId());
						editText.setText("");
						editText.setHint("");
						editText.clearFocus();
						inputMethodManager = (InputMethodManager) editText
								.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.toggleSoftInput(0,
								inputMethodManager.HIDE_NOT_ALWAYS);
					}

				}

				break;

			default:
				break;
			}

		}

	}
}
