/*
 * Translates between textual code page names and numeric code page values, in both directions.
 * getCodePage normalizes the name, looks up its position in codePageNames, and then a switch on
 * that position picks the number. getCodePageName switches on the number itself and returns a
 * name. The two switches agree: every listed name except "dummy" and "default" comes back
 * unchanged after a trip through both methods. For example, "ascii" sits at position 3, becomes
 * 0x18 (24), and 24 maps back to "ascii". Unknown input yields 0 in one direction and "undefined"
 * in the other.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.KeyIndex;

public final class CodePages {
    /**
     * getCodePage switches on the position of each name, so the list order is part of the mapping.
     * Inserting or removing a name shifts every later position and silently changes the number
     * returned for each name after it. The blank line splits the list into the same two groups the
     * switch uses.
     */
    public static final KeyIndex codePageNames = new KeyIndex(
            "undefined",
            "dummy",
            "default",
            "ascii",
            "iso8859-1",
            "iso8859-2",
            "iso8859-3",
            "iso8859-4",
            "iso8859-5",
            "iso8859-6",
            "iso8859-7",
            "iso8859-8",
            "iso8859-9",
            "dos437",
            "dos850",
            "dos852",
            "dos855",
            "dos857",
            "dos860",
            "dos861",
            "dos863",
            "dos864",
            "dos865",
            "dos869",
            "dos932",
            "mac-roman",
            "big5",
            "ksc5601",
            "johab",
            "dos866",

            "ansi_1250",
            "ansi_1251",
            "ansi_1252",
            "gb2312",
            "ansi_1253",
            "ansi_1254",
            "ansi_1255",
            "ansi_1256",
            "ansi_1257",
            "ansi_874",
            "ansi_932",
            "ansi_936",
            "ansi_949",
            "ansi_950",
            "ansi_1361",
            "ansi_1200",
            "ansi_1258"
    );

    /// <summary>Converts a coded page name to a code page number.
    /// </summary>
    /// <param name="codePageName">The coded page name.</param>
    /// <returns>A code page number or <c>0</c> in case of fail.</returns>
    public static int getCodePage(String codePageName) {
        // Matching is done against the normalized text, not the raw argument.
        String normalizedElement = StringUtils.normalize(codePageName);
        switch (codePageNames.indexOf(normalizedElement)) {
            // "undefined", "dummy" and "default" all collapse to 0, so only "undefined" survives
            // the reverse mapping.
            case 0:
            case 1:
            case 2:
                return 0x00;
            // The first group is not one straight offset. Position 3 gives 0x18, positions 4 to 12
            // give 0x0F to 0x17, and positions 13 to 29 give 0x19 to 0x29 in step.
            case 3:
                return 0x18;
            case 4:
                return 0x0F;
            case 5:
                return 0x10;
            case 6:
                return 0x11;
            case 7:
                return 0x12;
            case 8:
                return 0x13;
            case 9:
                return 0x14;
            case 10:
                return 0x15;
            case 11:
                return 0x16;
            case 12:
                return 0x17;
            case 13:
                return 0x19;
            case 14:
                return 0x1A;
            case 15:
                return 0x1B;
            case 16:
                return 0x1C;
            case 17:
                return 0x1D;
            case 18:
                return 0x1E;
            case 19:
                return 0x1F;
            case 20:
                return 0x20;
            case 21:
                return 0x21;
            case 22:
                return 0x22;
            case 23:
                return 0x23;
            case 24:
                return 0x24;
            case 25:
                return 0x25;
            case 26:
                return 0x26;
            case 27:
                return 0x27;
            case 28:
                return 0x28;
            case 29:
                return 0x29;

            // In the second group the numbers are out of order with the positions. For instance,
            // position 33 ("gb2312") gives 0x2A (42), while its neighbours at 32 and 34 give 0x08
            // and 0x09. Each case must stay paired with its name rather than be renumbered by
            // pattern.
            case 30:
                return 0x06;
            case 31:
                return 0x07;
            case 32:
                return 0x08;
            case 33:
                return 0x2A;
            case 34:
                return 0x09;
            case 35:
                return 0x0A;
            case 36:
                return 0x0B;
            case 37:
                return 0x0C;
            case 38:
                return 0x0D;
            case 39:
                return 0x01;
            case 40:
                return 0x02;
            case 41:
                return 0x03;
            case 42:
                return 0x04;
            case 43:
                return 0x05;
            case 44:
                return 0x2B;
            case 45:
                return 0x2C;
            case 46:
                return 0x0E;
        }
        // Any index with no case falls through to 0, the same result as "undefined". This includes
        // whatever indexOf reports for a name not in the list.
        return 0x00;
    }

    /// <summary>Converts a code page number to a coded page name.
    /// </summary>
    /// <param name="codePage">The code page number.</param>
    /// <returns>A coded page name or <c>"undefined"</c> in case of an unknown code page.</returns>
    public static String getCodePageName(int codePage) {
        // Covers every number from 0 to 44, and each case is the inverse of the matching case in
        // getCodePage. For example, 0x0F (15) gives "iso8859-1", which getCodePage maps from
        // position 4 back to 0x0F.
        switch (codePage) {
            case 0:
                return "undefined";
            case 1:
                return "ansi_874";
            case 2:
                return "ansi_932";
            case 3:
                return "ansi_936";
            case 4:
                return "ansi_949";
            case 5:
                return "ansi_950";
            case 6:
                return "ansi_1250";
            case 7:
                return "ansi_1251";
            case 8:
                return "ansi_1252";
            case 9:
                return "ansi_1253";
            case 10:
                return "ansi_1254";
            case 11:
                return "ansi_1255";
            case 12:
                return "ansi_1256";
            case 13:
                return "ansi_1257";
            case 14:
                return "ansi_1258";
            case 15:
                return "iso8859-1";
            case 16:
                return "iso8859-2";
            case 17:
                return "iso8859-3";
            case 18:
                return "iso8859-4";
            case 19:
                return "iso8859-5";
            case 20:
                return "iso8859-6";
            case 21:
                return "iso8859-7";
            case 22:
                return "iso8859-8";
            case 23:
                return "iso8859-9";
            case 24:
                return "ascii";
            case 25:
                return "dos437";
            case 26:
                return "dos850";
            case 27:
                return "dos852";
            case 28:
                return "dos855";
            case 29:
                return "dos857";
            case 30:
                return "dos860";
            case 31:
                return "dos861";
            case 32:
                return "dos863";
            case 33:
                return "dos864";
            case 34:
                return "dos865";
            case 35:
                return "dos869";
            case 36:
                return "dos932";
            case 37:
                return "mac-roman";
            case 38:
                return "big5";
            case 39:
                return "ksc5601";
            case 40:
                return "johab";
            case 41:
                return "dos866";
            case 42:
                return "gb2312";
            case 43:
                return "ansi_1361";
            case 44:
                return "ansi_1200";
        }

        // Numbers outside 0 to 44, negative ones included, share the name of 0.
        return "undefined";
    }

    /**
     * Only static lookups are offered, so the class is never instantiated.
     */
    private CodePages() {
    }
}
