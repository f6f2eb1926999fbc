/*
 * update_version has one entry per version, and only version_code is mapped from each. Detecting a
 * forced update therefore means scanning the whole list for "2".
 */
package com.telratia.beans.result;

import java.util.List;

/**
 * Reply of action=version: the latest version name, its download url and the versions since,
 * where a version_code of "2" marks a forced update.
 */
public class CheckUpdateResult {
	private String last_version;
	private String url;
	private List<Update_version> update_version;

	public String getLast_version() {
		return last_version;
	}

	public String getUrl() {
		return url;
	}

	public List<Update_version> getUpdate_version() {
		return update_version;
	}

	public static class Update_version {
		private String version_code;

		public String getVersion_code() {
			return version_code;
		}
	}
}
