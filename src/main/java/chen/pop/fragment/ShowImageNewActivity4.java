/*
 * Supplies the gallery screen's paths by reading the ReceiveEducationModel passed as the "url1"
 * extra and turning its images value into a list through the inherited bigImages.
 */
package chen.pop.fragment;

import chen.pop.fragment.entity.ReceiveEducationModel;

import java.util.ArrayList;

import photo.GalleryLoadingActivity;

/**
 * 作业图片的大图，extras "url1"(ReceiveEducationModel)和"n"
 */
public class ShowImageNewActivity4 extends GalleryLoadingActivity {

	@Override
	protected ArrayList<String> getPathList() {
		ReceiveEducationModel model = (ReceiveEducationModel) getIntent().getSerializableExtra("url1");
		return bigImages(model.getImages());
	}
}
