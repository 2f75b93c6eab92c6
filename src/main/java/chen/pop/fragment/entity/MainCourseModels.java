/*
 * Top-level course data: an image string plus a list of CurriculumsList groups, each of which
 * holds its own CurriculumsModel entries.
 */
package chen.pop.fragment.entity;

import java.util.List;

public class MainCourseModels {
	private String image;
	private List<CurriculumsList> curriculumsList;
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public List<CurriculumsList> getCurriculumsList() {
		return curriculumsList;
	}
	public void setCurriculumsList(List<CurriculumsList> curriculumsList) {
		this.curriculumsList = curriculumsList;
	}
}
