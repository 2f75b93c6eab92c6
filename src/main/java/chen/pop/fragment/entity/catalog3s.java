/*
 * An entry with id, title, image, content and url, all strings kept as set. KnowInfoMessageModel
 * lists these under a date, and nothing here checks that url is well formed.
 */
package chen.pop.fragment.entity;

public class catalog3s {
	private String id;
	private String title;
	private String image;
	private String content;
	private String url;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
