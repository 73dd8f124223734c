/*
 * Stand-in for the JPush client SDK's alias/tags callback: JPushInterface.setAliasAndTags answers
 * through it with a result code (0 is success), the alias and the tags that were set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
