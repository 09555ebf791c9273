// Stand-in for the Facebook SDK 3.x (a sign-in service; the served SDK lacks members the plug-in calls).
package com.facebook.internal;

import java.util.Collection;

public class Utility {
    public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
        if (superset == null || superset.size() == 0) {
            return subset == null || subset.size() == 0;
        }
        return subset == null || superset.containsAll(subset);
    }

    public static <T> boolean isNullOrEmpty(Collection<T> c) {
        return c == null || c.size() == 0;
    }

    public static boolean stringsEqualOrEmpty(String a, String b) {
        boolean aEmpty = a == null || a.length() == 0;
        boolean bEmpty = b == null || b.length() == 0;
        return aEmpty && bEmpty || !aEmpty && a.equals(b);
    }
}
