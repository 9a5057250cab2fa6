/*
 * Case-insensitive string checks: containment, equality under the current culture, and a choice
 * between exact match and prefix match.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.mapi.internal.util.StringHelper2;

class StringUtils {
    /**
     * 检查字符串包含另一个字符串, 忽略大小写。
     *
     * @param target     目标。
     * @param substring 子字符串。
     * @return 如果包含子字符串，则为"true"否则为"false"。
     */
    public static boolean containsIgnoreCase(String target, String substring) {
        // Null on either side gives false before any scan.
        if (target == null || substring == null) {
            return false;
        }
        return containsIgnoreCaseNonNull(target, substring);
    }

    /**
     * 检查两个字符串相等, 忽略大小写。
     *
     * @param target     目标。
     * @param source 源字符串。
     * @return 如果字符串相等，则为"true"；否则为"false"。
     */
    public static boolean equalsIgnoreCase(String target, String source) {
        // Ignores case under CultureInfo2's current culture, so the result can change with the
        // culture in effect.
        return StringHelper2.compare(target, source, true, CultureInfo2.getCurrentCulture()) == 0;
    }

    /**
     * 检查根据给定的规则字符串是否匹配。
     *
     * @param target     目标。
     * @param source 源字符串。
     * @param rules 如果严格检查模式，则为"true"；否则为"false"。
     * @return 如果符合规则，则为"true"；否则为"false"。
     */
    public static boolean matchString(String target, String source,
                                      boolean rules) {
        // When rules is true the strings must be equal ignoring case; when false, target need only
        // start with source, e.g. "INBOX.Sent" against "inbox" matches.
        if (rules) {
            if (StringHelper2.compare(target, source, true, CultureInfo2.getCurrentCulture()) == 0) {
                return true;
            }
            return false;
        } else if (StringHelper2.startsWith(target, source, true, CultureInfo2.getCurrentCulture())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Tries start positions from the last possible one down to 0 with regionMatches ignoring case;
     * an empty substring matches at once, and one longer than target matches nothing because the
     * loop starts below 0. E.g. "abcd" with "CD" tries index 2 first and matches. Case folding
     * here is per character, not the culture-based comparison the other methods use.
     */
    public static boolean containsIgnoreCaseNonNull(String target, String substring) {
        if (target != null && substring != null) {
            int substrLength = substring.length();
            if (substrLength == 0) {
                return true;
            }
            for (int i = target.length() - substrLength; i >= 0; --i) {
                if (target.regionMatches(true, i, substring, 0, substrLength)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
