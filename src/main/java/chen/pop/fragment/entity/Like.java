/*
 * Plain holder for one praise record, with user id, rank name, share id and praise type kept as
 * Strings; unlike Comments it does not implement Serializable.
 */
package chen.pop.fragment.entity;

public class Like {
	private String user_id;
	private String rank_name;
	private String share_id;
	private String praise_type;
	public void setUser_id(String user_id){
		this.user_id=user_id;
	}
	public String getUser_id(){
		return user_id;
	}
	public void setRank_name(String rank_name){
		this.rank_name=rank_name;
	}
	public String getRank_name(){
		return rank_name;
	}
	public void setShare_id(String share_id){
		this.share_id=share_id;
	}
	public String getShare_id(){
		return share_id;
	}
	public void setPraise_type(String praise_type){
		this.praise_type=praise_type;
	}
	public String getPraise_type(){
		return praise_type;
	}
}
