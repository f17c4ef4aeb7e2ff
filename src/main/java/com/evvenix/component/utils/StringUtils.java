package com.evvenix.component.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers of the component utilities.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * URL-encodes value as UTF-8 so it can be part of a file name: "/" becomes "%2F", as
     * PreferenceUtils escapes names.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
