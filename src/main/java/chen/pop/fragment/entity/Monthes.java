/*
 * Serializable wrapper around one month string, stored as given.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;

public class Monthes implements Serializable {
	private String month;
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
}
