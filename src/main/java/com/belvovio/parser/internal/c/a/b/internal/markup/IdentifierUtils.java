/*
 * Turns arbitrary text into identifier-style names. toIdentifier keeps only letters, digits and
 * underscores, and capitalize and decapitalize run it first and then change the case of the first
 * character using the current culture.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public class IdentifierUtils {
    @Deprecated
    public IdentifierUtils() {
    }

    /**
     * Example: "9-lives" becomes "Item9lives" in toIdentifier, then "item9lives" here.
     */
    public static String decapitalize(String name) {
        // toIdentifier never returns an empty string, so charAt(0) cannot fail here.
        String s = toIdentifier(name);
        return StringUtils.concat(new Object[]{Character.valueOf(CharHelper.toLower(s.charAt(0), CultureInfo2.getCurrentCulture())),
                StringUtils.substring(s, 1)});
    }

    public static String capitalize(String name) {
        String s = toIdentifier(name);
        return StringUtils.concat(new Object[]{Character.valueOf(CharHelper.toUpper(s.charAt(0), CultureInfo2.getCurrentCulture())),
                StringUtils.substring(s, 1)});
    }

    public static String toIdentifier(String name) {
        int i;
        if (name == null) {
            // Null input throws instead of producing a default name.
            throw new NullReferenceException2();
        }

        if (name.length() == 0) {
            // Empty input gets the same placeholder used as a prefix for a leading digit or
            // symbol.
            return "Item";
        }

        String str = "";

        // Identifiers must not start with a digit or symbol
        if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
            // The prefix keeps the leading character, which is still added if it is a digit; a
            // leading letter or underscore is kept without a prefix.
            str = "Item";
        }

        for (i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == '_') {
                str = StringUtils.concat(str, ch);
            }
        }

        // The 400-character cap counts the Item prefix.
        if (str.length() > 400) {
            str = StringUtils.substring(str, 0, 400);
        }

        return str;
    }
}
