/*
 * Serializable record with an id, a date string, a message and a list of ShareModelImage entries.
 * Serializing it also serializes the images, which works because ShareModelImage is Serializable
 * as well.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;
import java.util.List;

public class GrowRecord implements Serializable {
	private String id;
	private String date;
	private String message;
	private List<ShareModelImage> images;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<ShareModelImage> getImages() {
		return images;
	}
	public void setImages(List<ShareModelImage> images) {
		this.images = images;
	}
}
