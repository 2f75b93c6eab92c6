/*
 * One group member with id, name, image and count, all strings. count is text rather than a
 * number, so it needs parsing before any arithmetic.
 */
package chen.pop.fragment.entity;

public class GroupSubModel {
	private String id;
	private String name;
	private String image;
	private String count;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
