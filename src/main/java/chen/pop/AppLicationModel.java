/*
 * Plain data holder for one version record from the server: an integer version code, a display
 * name, a url and a memo, each read and written through a getter and setter pair with no checks.
 */
package chen.pop;

/**
 * 服务器上的应用版本信息
 */
public class AppLicationModel {
	private int versionCode;
	private String versionName;
	private String url;
	private String memo;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
