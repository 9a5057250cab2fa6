/*
 * Maps screen size strings such as 800x600 to indexes and back through a fixed StringIndexTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ScreenSizes2 {
    private static final StringIndexTable TABLE = new StringIndexTable(1, new String[]{"544x376", "640x480", "720x512", "800x600", "1024x768", "1152x882", "1152x900", "1280x1024", "1600x1200", "1800x1440", "1920x1200"});

    public static int indexOfSize(String size) {
        // Sizes not in the table map to 0 instead of failing.
        return TABLE.contains(size) ? TABLE.indexOf(size) : 0;
    }

    public static String sizeAt(int index) {
        return TABLE.nameAt(index);
    }
}
