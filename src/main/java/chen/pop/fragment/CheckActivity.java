/*
 * Shows one leave application taken from the intent and lets the reviewer approve or reject it.
 * initData fills the text views and up to three thumbnails from the QjModel extra. Tapping a
 * thumbnail opens GalleryLoadingActivity on the full-size image list at that thumbnail's index.
 * The check view opens CheckInfoDiolog and hands it mHandler. A message 1 or 2 on that handler
 * shows the new status at once and calls setInfo to send it. onPostExecute puts back the status
 * stored in the model unless the reply is "success".
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.adapter.CheckInfoDiolog;
import chen.pop.fragment.entity.QjModel;
import chen.pop.fragment.entity.ShareModelImage;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import photo.GalleryLoadingActivity;

public class CheckActivity extends ActivityBase {

	private Button backButton;
	private TextView name, type, time, time1, reason, pass, check;
	private ImageView imageView1, imageView2, imageView3;
	private QjModel leave;
	/**
	 * Message 1 sends decision "1" and shows 通过, message 2 sends "2" and shows 未通过, and other
	 * codes are ignored. In both cases msg.obj must be a String and becomes the id query parameter
	 * of setInfo.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The label changes before the server answers; onPostExecute restores the stored
				// status if the request does not succeed.
				setInfo("1", (String) msg.obj);
				pass.setText("通过");
				break;
			case 2:
				setInfo("2", (String) msg.obj);
				pass.setText("未通过");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int setContentViewResId() {

		return R.layout.activity_check;
	}

	@Override
	protected void findWigetAndListener() {
		name=findViewById(R.id.name);
		type=findViewById(R.id.type);
		pass=findViewById(R.id.pass);
		time=findViewById(R.id.time);
		time1=findViewById(R.id.time1);
		reason=findViewById(R.id.reason);
		check=findViewById(R.id.check);
		check.setOnClickListener(this);
		
		imageView1 = findViewById(R.id.imageView1);
		imageView2 = findViewById(R.id.imageView2);
		imageView3 = findViewById(R.id.imageView3);
		

		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		time1.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The "a" extra must hold a QjModel; every later step in initData reads from it.
		leave = (QjModel) getIntent().getSerializableExtra("a");
		// An empty name shows the student field and keeps the check control visible. A non-empty
		// name shows the name and hides check, so only entries with an empty name can be reviewed
		// from here.
		if (leave.getName().equals("")) {
			name.setText(leave.getStudent());
		} else {
			name.setText(leave.getName());
			check.setVisibility(View.GONE);
		}
		
		// Type "0" shows sick leave and any other value shows personal leave.
		type.setText(leave.getType().equals("0") ? "病假" : "事假");
		time.setText(leave.getStart_date());
		time1.setText(leave.getEnd_date());
		// The next lines replace this text for results "0", "1" and "2". Only other result values
		// keep it, and they show 未通过.
		pass.setText(leave.getResult().equals("1") ? "通过" : "未通过");
		if (leave.getResult().equals("0")) {
			pass.setText("待审核");
		} else if (leave.getResult().equals("1")) {
			pass.setText("已通过");
		}
		if (leave.getResult().equals("2")) {
			pass.setText("未通过");
		}
		reason.setText(leave.getMemo());
		// pathList holds the full-size getBigImage URLs in image order and is shared by every
		// thumbnail listener, so the gallery can page through all of them. The thumbnails
		// themselves load the smaller getImage URL.
		List<String> pathList = new ArrayList<String>();
		// Only counts 1 to 3 show images. Zero or more than three images fall to default, which
		// hides all three views.
		switch (leave.getImages().size()) {
		case 1:
			pathList.add(leave.getImages().get(0).getBigImage());
			AppTools
					.setImageViewAvatar(imageView1, leave.getImages().get(0)
							.getImage(), "1");
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			imageView1.setOnClickListener(new AreaListener(leave.getImages()
					.get(0).getBigImage(), pathList));
			break;
		case 2:
			pathList.add(leave.getImages().get(0).getBigImage());
			pathList.add(leave.getImages().get(1).getBigImage());
			AppTools
					.setImageViewAvatar(imageView1, leave.getImages().get(0)
							.getImage(), "1");
			AppTools
					.setImageViewAvatar(imageView2, leave.getImages().get(1)
							.getImage(), "1");
			imageView3.setVisibility(View.GONE);
			imageView1.setOnClickListener(new AreaListener(leave.getImages()
					.get(0).getBigImage(), pathList));
			imageView2.setOnClickListener(new AreaListener(leave.getImages()
					.get(1).getBigImage(), pathList));
			break;
		case 3:
			pathList.add(leave.getImages().get(0).getBigImage());
			pathList.add(leave.getImages().get(1).getBigImage());
			pathList.add(leave.getImages().get(2).getBigImage());
			AppTools
					.setImageViewAvatar(imageView1, leave.getImages().get(0)
							.getImage(), "1");
			AppTools
					.setImageViewAvatar(imageView2, leave.getImages().get(1)
							.getImage(), "1");
			AppTools
					.setImageViewAvatar(imageView3, leave.getImages().get(2)
							.getImage(), "1");
			// The listener set here is replaced on the next line by an AreaListener.
			imageView1.setOnClickListener(this);
			imageView1.setOnClickListener(new AreaListener(leave.getImages()
					.get(0).getBigImage(), pathList));
			imageView2.setOnClickListener(new AreaListener(leave.getImages()
					.get(1).getBigImage(), pathList));
			imageView3.setOnClickListener(new AreaListener(leave.getImages()
					.get(2).getBigImage(), pathList));

			break;
		default:
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_check, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.check:
			// The dialog receives the leave id and type together with mHandler, which is how a
			// decision gets back to this activity.
			CheckInfoDiolog diolog=new CheckInfoDiolog(this, leave.getId(), leave.getType(), mHandler);
			diolog.show();
		default:
			break;
		}

	}


	
	/**
	 * Sends the decision as a GET request with apply set to the decision code and id set to the
	 * given value. For example, setInfo("2", "15") requests DealApply?apply=2&id=15 as task 19.
	 * progressDialogFlag is set before execute.
	 */
	public void setInfo(String string,String id){
		String urls="http://app.school.example/api/DealApply?apply="+string+"&id=" + id;
		RequestTask task = new RequestTask(this);
		task.setId(19);
		addTask(task);
		progressDialogFlag = true;
		task.execute(urls, new TypeToken<String>() {
		});
	}
	
	 @Override
	 public void onPostExecute(Task<?, ?> task, Object[] result) {

         super.onPostExecute(task, result);

         // The request succeeds only when checkTaskResult accepts the result and its first element
         // equals "success". Otherwise the label is rebuilt from leave.getResult(), which this
         // screen does not change: "1" gives 已通过, "2" gives 未通过, and anything else gives 待审核.
         if (!this.checkTaskResult(result) || !result[0].equals("success")) {
             // 审批没有成功，恢复原来的状态
             pass.setText(leave.getResult().equals("1") ? "已通过" : leave.getResult().equals("2") ? "未通过" : "待审核");
         }
 }
	/**
	 * Opens the gallery on the shared pathList. The start index comes from the id of the clicked
	 * image view: 0, 1 or 2.
	 */
	class AreaListener implements View.OnClickListener {
		private String url;
		private List<String> pathList;
		private int pos;

		AreaListener() {
		}

		AreaListener(String url) {
			this.url = url;
		}

		public AreaListener(String url, List<String> pathList) {
			this.url = url;
			this.pathList = pathList;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:
				Intent intent = new Intent(CheckActivity.this,
						GalleryLoadingActivity.class);
				// The cast requires pathList to be an ArrayList, which the list built in initData
				// is.
				intent.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
				intent.putExtra("n", 0);
				startActivity(intent);
				break;
			case R.id.imageView2:
				Intent intent2 = new Intent(CheckActivity.this,
						GalleryLoadingActivity.class);
				intent2.putExtra("n", 1);
				intent2.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
				startActivity(intent2);
				break;
			case R.id.imageView3:
				Intent intent3 = new Intent(CheckActivity.this,
						GalleryLoadingActivity.class);
				intent3.putExtra("n", 2);
				intent3.putStringArrayListExtra("pathList", (ArrayList<String>) pathList);
				startActivity(intent3);
				break;
			

			}
		}
	}
}
