/*
 * Tests whether keyword occurs as a contiguous substring of value. Null inputs, or a keyword
 * longer than value, give false.
 */
package com.alvalix.fingerlife.utils;

public class StringMatcher {

    /**
     * @param value     需要匹配的值
     * @param keyword   待匹配的关键字
     */
    public static boolean match(String value, String keyword) {

        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        int i = 0, j = 0;
        while (i < keyword.length() && j < value.length()) {
            if ((keyword.charAt(i) == value.charAt(j))) {
                i++;
                j++;
            } else {
                if (i > 0) {
                    // After a partial match fails, j steps back to one past where that match
                    // began. For value "aab" and keyword "ab", the mismatch at j=1 restarts the
                    // search from j=1.
                    j = j - i + 1;
                    i = 0;
                } else {
                    j++;
                }
            }
        }

        return (i == keyword.length() ? true : false);

    }

}
