/*
 * Plain holder for a comment on a share: the author's user id and rank name, the share id, the
 * comment text, and the id and rank name of the user it replies to.
 */
package chen.pop.fragment.entity;

public class SComments {
	private String user_id;
	private String rank_name;
	private String share_id;
	private String share_comment;
	/**
	 * The receiver pair mirrors user_id and rank_name for the other party, and both stay null when
	 * never set.
	 */
	private String receiverUser_id;
	private String receiverRank_name;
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
	public void setShare_comment(String share_comment){
		this.share_comment=share_comment;
	}
	public String getShare_comment(){
		return share_comment;
	}
	public void setReceiverUser_id(String receiverUser_id){
		this.receiverUser_id=receiverUser_id;
	}
	public String getReceiverUser_id(){
		return receiverUser_id;
	}
	public void setReceiverRank_name(String receiverRank_name){
		this.receiverRank_name=receiverRank_name;
	}
	public String getReceiverRank_name(){
		return receiverRank_name;
	}
}
