// Stand-in for the push service client's TagAliasCallback, which no registry here serves: the
// result of setting an alias and tags (code 0 is success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
