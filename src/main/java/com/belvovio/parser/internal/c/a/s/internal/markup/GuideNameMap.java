/*
 * Converts between guide names and integer codes through one shared StringIndexTable. parse looks
 * a name up with indexOf, and format turns a code back into a name with nameAt, so both directions
 * use the same list.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class GuideNameMap {
    /**
     * Entries run in alphabetical order ignoring case, for example "bMarg" after "bendDist".
     * Inserting or reordering an entry shifts the codes of the names after it, including codes
     * callers already hold.
     */
    private static final StringIndexTable guideNames = new StringIndexTable(
            new String[]{
                    "alignOff",
                    "b",
                    "begMarg",
                    "begPad",
                    "bendDist",
                    "bMarg",
                    "bOff",
                    "connDist",
                    "ctrX",
                    "ctrXOff",
                    "ctrY",
                    "ctrYOff",
                    "diam",
                    "endMarg",
                    "endPad",
                    "h",
                    "hArH",
                    "hOff",
                    "l",
                    "lMarg",
                    "lOff",
                    "none",
                    "primFontSz",
                    "pyraAcctRatio",
                    "r",
                    "rMarg",
                    "rOff",
                    "secFontSz",
                    "secSibSp",
                    "sibSp",
                    "sp",
                    "stemThick",
                    "t",
                    "tMarg",
                    "tOff",
                    "userA",
                    "userB",
                    "userC",
                    "userD",
                    "userE",
                    "userF",
                    "userG",
                    "userH",
                    "userI",
                    "userJ",
                    "userK",
                    "userL",
                    "userM",
                    "userN",
                    "userO",
                    "userP",
                    "userQ",
                    "userR",
                    "userS",
                    "userT",
                    "userU",
                    "userV",
                    "userW",
                    "userX",
                    "userY",
                    "userZ",
                    "w",
                    "wArH",
                    "wOff"
            }
    );

    /**
     * Passes the exact string to indexOf; unlike VerticalAlignmentMap2.parse, there is no contains
     * check first, so misses get whatever indexOf returns for them.
     */
    public static int parse(String name) {
        return guideNames.indexOf(name);
    }

    /**
     * Reverses parse for codes that parse produced.
     */
    public static String format(int value) {
        return guideNames.nameAt(value);
    }
}
