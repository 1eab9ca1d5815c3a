/*
 * Holds one app's title, package name, version name and summary, with a getter and setter for
 * each; the fields are package-visible, so same-package code can also set them directly.
 */
package unnamed;

public class AppRecord {
	String title;
	String packageName;
	String versionName;
	String summary;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
