package chen.pop.fragment;

import chen.pop.fragment.entity.GrowRecord;
import chen.pop.fragment.entity.ShareModelImage;

import java.util.ArrayList;

import photo.GalleryLoadingActivity;

/**
 * 成长记录图片的大图，extras "url1"(GrowRecord)和"n"
 */
public class ShowImageNewActivity5 extends GalleryLoadingActivity {

	@Override
	protected ArrayList<String> getPathList() {
		GrowRecord record = (GrowRecord) getIntent().getSerializableExtra("url1");
		ArrayList<String> pathList = new ArrayList<String>();
		for (ShareModelImage image : record.getImages()) {
			pathList.add(image.getBigImage());
		}
		return pathList;
	}
}
