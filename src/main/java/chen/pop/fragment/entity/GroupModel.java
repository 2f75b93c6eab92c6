/*
 * A named group of GroupSubModel members. getGroupList returns the same list reference last set,
 * not a copy.
 */
package chen.pop.fragment.entity;

import java.util.List;

public class GroupModel {
	private String groupName;
	private List<GroupSubModel> groupList;
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<GroupSubModel> getGroupList() {
		return groupList;
	}
	public void setGroupList(List<GroupSubModel> groupList) {
		this.groupList = groupList;
	}
}
