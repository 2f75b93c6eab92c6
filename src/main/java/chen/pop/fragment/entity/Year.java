/*
 * Serializable holder for one year label, its list of Monthes and a firstFlag string; setMonthes
 * keeps the list reference it is given.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;
import java.util.List;

public class Year implements Serializable{
	private String year;
	private List<Monthes> monthes;
	private String firstFlag;
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<Monthes> getMonthes() {
		return monthes;
	}

	public void setMonthes(List<Monthes> monthes) {
		this.monthes = monthes;
	}

	public String getFirstFlag() {
		return firstFlag;
	}

	public void setFirstFlag(String firstFlag) {
		this.firstFlag = firstFlag;
	}
	
}
