/*
 * Groups meals into three lists, breakfast, lunch and dinner, each with its own element type; the
 * lists are kept as given and start null.
 */
package chen.pop.fragment.entity;

import java.util.List;

public class meals {
	private List<breakfast> breakfast;
	private List<lunch> lunch;
	private List<dinner> dinner;
	public List<breakfast> getBreakfast() {
		return breakfast;
	}
	public void setBreakfast(List<breakfast> breakfast) {
		this.breakfast = breakfast;
	}
	public List<lunch> getLunch() {
		return lunch;
	}
	public void setLunch(List<lunch> lunch) {
		this.lunch = lunch;
	}
	public List<dinner> getDinner() {
		return dinner;
	}
	public void setDinner(List<dinner> dinner) {
		this.dinner = dinner;
	}
	
}
