/*
 * Plain holder for one meal entry: a meal number id, title, content, weekday, image and meal type,
 * all Strings with matching getters and setters.
 */
package chen.pop.fragment.entity;

public class SendFood {
	private String mealNumId;
	private String title;
	public String getMeal_type() {
		return meal_type;
	}
	public void setMeal_type(String meal_type) {
		this.meal_type = meal_type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private String content;
	private String week_day;
	private String image;
	/**
	 * meal_type is declared after the getter and setter that use it, which Java allows because
	 * field order does not limit access from methods.
	 */
	private String meal_type;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getWeek_day() {
		return week_day;
	}
	public void setWeek_day(String week_day) {
		this.week_day = week_day;
	}
	public String getMealNumId() {
		return mealNumId;
	}
	public void setMealNumId(String mealNumId) {
		this.mealNumId = mealNumId;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
