/*
 * Converts screen resolution names such as "800x600" to integer codes and back using one fixed
 * table; names missing from the table parse as 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class ScreenSizes {
    private static final StringIndexTable screenSizes = new StringIndexTable(1, new String[]{
            "544x376",
            "640x480",
            "720x512",
            "800x600",
            "1024x768",
            "1152x882",
            "1152x900",
            "1280x1024",
            "1600x1200",
            "1800x1440",
            "1920x1200"
    });

    public static int parseSize(String sizeName) {
        // contains is checked first so an unlisted name never reaches indexOf.
        return screenSizes.contains(sizeName) ? screenSizes.indexOf(sizeName) : 0;
    }

    public static String formatSize(int sizeIndex) {
        return screenSizes.nameAt(sizeIndex);
    }
}
