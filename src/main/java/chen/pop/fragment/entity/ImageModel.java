/*
 * Wraps a single image string with a plain getter and setter.
 */
package chen.pop.fragment.entity;

public class ImageModel {
	private String image;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
