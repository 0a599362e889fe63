package com.prirorix.util;

import java.util.regex.Pattern;

/** Turns the config's &-codes into the §-codes that players see. */
public final class ColorUtil {

    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-or])", Pattern.CASE_INSENSITIVE);

    private ColorUtil() { }

    /**
     * Only &0-9, &a-f, &k-o and &r are replaced; others like &z stay.
     */
    public static String color(String text) {
        return CODE.matcher(text).replaceAll(m -> "§" + m.group(1).toLowerCase());
    }
}
