// Stand-in for the JPush client API (not served by any registry): keeps the alias and tags;
// no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = new HashSet<>();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
        alias = newAlias;
        tags = new HashSet<>(newTags);
    }
}
