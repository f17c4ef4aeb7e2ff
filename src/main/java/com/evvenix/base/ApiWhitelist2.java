/*
 * Holds a lazily built list of allowed API method names and checks names against it under one
 * class-wide lock.
 */
package com.evvenix.base;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiWhitelist2 {
    public static List<String> whitelist = null;

    public static synchronized boolean isWhitelisted(String method) {
        // The list is built only if still null, so a list assigned to the public field beforehand
        // is used as is.
        if (whitelist == null) {
            initWhitelist();
        }
        // Null or empty names always return false; other names need an exact, case-sensitive
        // match.
        return TextUtils.isEmpty(method) ? false : whitelist.contains(method);
    }

    private static void initWhitelist() {
        whitelist = new ArrayList<>();
        whitelist.add("competition.getavailablegame");
    }
}
