/*
 * Plain holder of four strings: id, name, status and performance. Setters store whatever they get,
 * null included, with no conversion or validation here.
 */
package chen.pop.fragment.entity;

public class ComunityModel {
	private String id;
	private String name;
	private String status;
	private String performance;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPerformance() {
		return performance;
	}
	public void setPerformance(String performance) {
		this.performance = performance;
	}
}
