/*
 * Stand-in for the JPush Android client (not served by Maven Central): only the members this app calls.
 * Receives the result of setting an alias and tags (0 means set).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
