/*
 * A named group of course entries: name labels the group and curriculums holds its
 * CurriculumsModel items, stored by reference as passed.
 */
package chen.pop.fragment.entity;

import java.util.List;

public class CurriculumsList {
	private String name;
	private List<CurriculumsModel> curriculums;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<CurriculumsModel> getCurriculums() {
		return curriculums;
	}
	public void setCurriculums(List<CurriculumsModel> curriculums) {
		this.curriculums = curriculums;
	}
}
