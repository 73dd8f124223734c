/*
 * Stand-in for the Umeng update SDK's answer to an update check; the stand-in's answer never
 * holds an update.
 */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
}
