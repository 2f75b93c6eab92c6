/*
 * Serializable holder of one name string, used as the element type of ShareModel's praise list.
 */
package chen.pop.fragment.entity;

import java.io.Serializable;

public class PraiseModel implements Serializable {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
