/*
 * Serializable pair of image strings, image and bigImage, stored separately and never derived from
 * each other.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;

public class ShareModelImage implements Serializable {
	private String image;
	private String bigImage;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getBigImage() {
		return bigImage;
	}
	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}
}
