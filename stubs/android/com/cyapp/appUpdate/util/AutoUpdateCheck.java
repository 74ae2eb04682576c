// Stand-in for the app-update library's AutoUpdateCheck: the outcome of an update check.
package com.cyapp.appUpdate.util;

public class AutoUpdateCheck {

	private final boolean newVersion;
	private final String updateUrl;
	private final String updateInfo;

	public AutoUpdateCheck(boolean newVersion, String updateUrl, String updateInfo) {
		this.newVersion = newVersion;
		this.updateUrl = updateUrl;
		this.updateInfo = updateInfo;
	}

	/** True when the server's version code is higher than the installed one. */
	public boolean isNewVersion() {
		return newVersion;
	}

	/** Where the new version's file is downloaded from. */
	public String getUpdateUrl() {
		return updateUrl;
	}

	/** The text describing the new version. */
	public String getUpdateInfo() {
		return updateInfo;
	}
}
