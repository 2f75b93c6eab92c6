/*
 * Shows one parenting-knowledge article and lets it be shared. The article id comes from the
 * starting intent's "id" extra. The loaded catalog3s supplies HTML rendered in a WebView, plus the
 * URL, title and image used by the share sheet.
 */
package chen.pop.fragment;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import chen.pop.R;
import chen.pop.fragment.entity.catalog3s;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;

public class NewsActivity extends ActivityBase{
	private Button  backButton;
	private ImageView share;
	/**
	 * Starts as an empty catalog3s so showShare has an object before the response arrives; the
	 * loaded article then replaces it.
	 */
	private catalog3s catalog3ss;
	private WebView content;
	
	@Override
	protected int setContentViewResId() {
		return R.layout.activity_news;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		share=getViewById(R.id.share);
		share.setOnClickListener(this);
		content=getViewById(R.id.content);
	}

	@Override
	protected void initData() {
		catalog3ss=new catalog3s();
		taskGetdata();
	}

	public void taskGetdata() {
		// catalog=3 is a fixed query value; the intent must carry extras, because getExtras() is
		// dereferenced directly.
		String url = "http://api.campus.example/api/ParentingKnowledge?catalog=3&catalog_id="+getIntent().getExtras().get("id");
		RequestTask task = new RequestTask(this);
		task.setId(0);
		addTask(task);
		progressDialogFlag = true;
		task.execute(url, new TypeToken<catalog3s>(){});
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		super.onPostExecute(task, result);
		if (checkTaskResult(result)) {
			switch (task.getId()) {
			case 0:
				catalog3ss=(catalog3s) result[0];
				content.getSettings().setJavaScriptEnabled(true); //支持js
				content.setBackgroundColor(Color.TRANSPARENT);
				// A null base URL loads the HTML as standalone data; JavaScript is enabled above
				// so that scripts in the content run.
				content.loadDataWithBaseURL(null, catalog3ss.getContent(), "text/html", "utf-8", null);
				break;
			default:
				break;

			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
		break;
		case R.id.share:
		     showShare();
		break;

		}
	}
	  private void showShare() {
	        // The SDK is initialised on each share. The title URL, page URL and site URL all point
	        // at the article's URL, and the text and image come from its title and image.
	        ShareSDK.initSDK(this);
	        OnekeyShare oks = new OnekeyShare();
	        oks.disableSSOWhenAuthorize(); 
	        oks.setTitle("PC 校园分享");
	        oks.setTitleUrl(catalog3ss.getUrl());
	        oks.setUrl(catalog3ss.getUrl());
	         oks.setComment("PC 校园");
	          oks.setSite(getString(R.string.app_name));
	        oks.setSiteUrl(catalog3ss.getUrl());

	       oks.setTitleUrl(catalog3ss.getUrl());
	       oks.setText(catalog3ss.getTitle());
	      oks.setImageUrl(catalog3ss.getImage());
		 
	        // 启动分享GUI
	        oks.show(this);
	 }

}
