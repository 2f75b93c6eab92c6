/*
 * Plain bean for a user's id, rank name, real name, photo, school id and classes. With Gson's
 * default naming, the snake_case field names are the JSON keys that Gson reads and writes.
 */
package chen.pop.login.data;

import chen.pop.fragment.entity.ClassInfoModel;

import java.util.List;

public class Users {
	private String id;
	private String rank_name;
	private String real_name;
	private String photo;
	private String school_id;
	/**
	 * Holds ClassInfoModel objects, not bare ids; it stays null until set.
	 */
	private List<ClassInfoModel> class_ids;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRank_name() {
		return rank_name;
	}
	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public List<ClassInfoModel> getClass_ids() {
		return class_ids;
	}
	public void setClass_ids(List<ClassInfoModel> class_ids) {
		this.class_ids = class_ids;
	}
}
