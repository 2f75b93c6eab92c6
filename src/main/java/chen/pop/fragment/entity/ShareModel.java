/*
 * Serializable post record holding the author's id, name and image, a message and date, praise
 * data, comments and images. getters hand back the stored lists themselves rather than copies.
 * Serializing a post also serializes every praise, comment and image it holds.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;
import java.util.List;

public class ShareModel implements Serializable {
	private String id;
	private String date;
	private String user_id;
	private String user_name;
	private String user_image;
	private String message;
	/**
	 * praiseState and praiseCnt are raw strings, and nothing here ties praiseCnt to the size of
	 * praiseList; updating one leaves the other as it was.
	 */
	private String praiseState;
	private String praiseCnt;
	private List<PraiseModel> praiseList;
	/**
	 * Serialization needs the Comments element type to be Serializable too, or writing the post
	 * fails.
	 */
	private List<Comments> commentList;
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
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_image() {
		return user_image;
	}
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPraiseState() {
		return praiseState;
	}
	public void setPraiseState(String praiseState) {
		this.praiseState = praiseState;
	}
	public String getPraiseCnt() {
		return praiseCnt;
	}
	public void setPraiseCnt(String praiseCnt) {
		this.praiseCnt = praiseCnt;
	}
	public List<PraiseModel> getPraiseList() {
		return praiseList;
	}
	public void setPraiseList(List<PraiseModel> praiseList) {
		this.praiseList = praiseList;
	}
	public List<Comments> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Comments> commentList) {
		this.commentList = commentList;
	}
	public List<ShareModelImage> getImages() {
		return images;
	}
	public void setImages(List<ShareModelImage> images) {
		this.images = images;
	}
}
