/*
 * Holds a date string and the catalog3s entries listed under it; the list is kept by reference.
 */
package chen.pop.fragment.entity;

import java.util.List;

public class KnowInfoMessageModel {
	private String date;
	private List<catalog3s> catalog3s;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<catalog3s> getCatalog3s() {
		return catalog3s;
	}
	public void setCatalog3s(List<catalog3s> catalog3s) {
		this.catalog3s = catalog3s;
	}
}
