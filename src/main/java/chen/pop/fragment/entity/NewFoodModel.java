/*
 * Holds a meal-number id and a list of meals. The constructor sets an empty string and an empty
 * ArrayList, so a fresh instance returns no null unless a setter stores one.
 */
package chen.pop.fragment.entity;

import java.util.ArrayList;
import java.util.List;

public class NewFoodModel {
	private String mealNumId;
	private List<meals> meals;

	// 还没有请求到数据时也可直接使用
	public NewFoodModel() {
		mealNumId = "";
		meals = new ArrayList<meals>();
	}
	public String getMealNumId() {
		return mealNumId;
	}
	public void setMealNumId(String mealNumId) {
		this.mealNumId = mealNumId;
	}
	public List<meals> getMeals() {
		return meals;
	}
	public void setMeals(List<meals> meals) {
		this.meals = meals;
	}
}
