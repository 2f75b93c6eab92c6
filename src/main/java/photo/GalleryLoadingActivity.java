/*
 * Shows one image at a time from a list of addresses carried in the starting intent, under a
 * "current/total" counter. The previous and next buttons step through the list and stop at either
 * end instead of wrapping. initData reads the list and the start index and draws the first image
 * at once, so the views must already have been looked up in findWigetAndListener. bigImages maps
 * image models to their big-image addresses, for use by a getPathList override.
 */
package photo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import chen.pop.R;
import chen.pop.fragment.entity.ShareModelImage;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：extras "pathList"(大图地址)和"n"(从第几张开始)，上一张/下一张切换
 */
public class GalleryLoadingActivity extends ActivityBase {
	private Button backButton, previousButton, nextButton;
	private ImageView imageView;
	private TextView numTextView;
	private ArrayList<String> pathList;
	private int index;

	@Override
	protected int setContentViewResId() {
		return R.layout.gallery_loading_layout;
	}

	@Override
	protected void findWigetAndListener() {
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);
		previousButton = findViewById(R.id.previous);
		previousButton.setOnClickListener(this);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		imageView = findViewById(R.id.image);
		numTextView = findViewById(R.id.count);
	}

	@Override
	protected void initData() {
		pathList = getPathList();
		// When the "n" extra is absent, viewing starts at the first image (index 0).
		index = getIntent().getIntExtra("n", 0);
		showImage();
	}

	/**
	 * 图片地址列表，ShowImageNewActivity4/5从自己的extras里取
	 */
	protected ArrayList<String> getPathList() {
		return getIntent().getStringArrayListExtra("pathList");
	}

	/**
	 * 图片列表的大图地址
	 */
	protected ArrayList<String> bigImages(List<ShareModelImage> images) {
		ArrayList<String> pathList = new ArrayList<String>();
		for (ShareModelImage image : images) {
			pathList.add(image.getBigImage());
		}
		return pathList;
	}

	private void showImage() {
		AppTools.setImageViewAvatar(imageView, pathList.get(index), "1");
		// The counter is 1-based: index 2 in a list of 5 reads "3/5".
		numTextView.setText((index + 1) + "/" + pathList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.previous:
			// On the first image the click does nothing, so the counter never goes below 1.
			if (index > 0) {
				index--;
				showImage();
			}
			break;
		case R.id.next:
			// With 5 images, index stops at 4; further clicks leave the view unchanged.
			if (index < pathList.size() - 1) {
				index++;
				showImage();
			}
			break;
		default:
			break;
		}
	}
}
