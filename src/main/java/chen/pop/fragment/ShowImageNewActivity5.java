/*
 * Feeds the gallery screen the paths that the inherited bigImages builds from the images of the
 * GrowRecord passed as the "url1" extra.
 */
package chen.pop.fragment;

import chen.pop.fragment.entity.GrowRecord;

import java.util.ArrayList;

import photo.GalleryLoadingActivity;

/**
 * 成长记录图片的大图，extras "url1"(GrowRecord)和"n"
 */
public class ShowImageNewActivity5 extends GalleryLoadingActivity {

	@Override
	protected ArrayList<String> getPathList() {
		GrowRecord record = (GrowRecord) getIntent().getSerializableExtra("url1");
		return bigImages(record.getImages());
	}
}
