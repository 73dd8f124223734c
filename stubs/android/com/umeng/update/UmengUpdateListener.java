/*
 * Stand-in for the Umeng update SDK's listener: told the result of an update check
 * (an UpdateStatus value) and the server's answer.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
