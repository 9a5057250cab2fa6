/*
 * Parses one color-policy block from a text stream into two integers, the object color policy and
 * the screen value. The constructor reads lines from the reader's current position up to and
 * including the closing brace. The caller must therefore already have consumed the line that opens
 * the block, and it can keep reading right after the block. Both values stay 0 when their keys are
 * absent.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamReader2;

/**
 * An AutoCAD color policy.
 */
public class ColorPolicy {
    private int screen;
    private int colorPolicy;

    /**
     * Screen value from 0 to 100 percent
     */
    public final int getScreen() {
        return screen;
    }

    /**
     * Object color policy (OCP) info
     */
    public final int getColorPolicy() {
        return colorPolicy;
    }

    /// Stores PropertyNames (ColorPolicy)
    public static final KeyIndex propertyNames = new KeyIndex("color_policy",
            "screen");

    /**
     * Initializes a new instance of the {@link ColorPolicy} class.
     *
     * @param reader Stream reader.
     */
    public ColorPolicy(StreamReader2 reader) {
        int index;
        while (true) {
            String str = reader.readLine();
            // The brace is compared after trimming, so an indented closing line still ends the
            // block; that line is consumed either way.
            if (StringUtils.isEqual(StringUtils.trim(str), "}")) {
                break;
            }

            // The line is split on "=" and its key part trimmed before lookup, where index 0 is
            // color_policy and index 1 is screen, so a line such as "screen = 40" sets screen from
            // GroupCodeFactory.parse of the value part.
            String[] strArr = StringUtils.split(str, new String[]{"="}, 1);
            strArr[0] = StringUtils.trim(strArr[0]);
            index = propertyNames.indexOf(strArr[0]);
            // Any other index, including keys not in propertyNames, leaves both fields unchanged,
            // and the loop moves on to the next line.
            switch (index) {
                case 0:
                    colorPolicy = GroupCodeFactory.parse(strArr[1]);
                    break;
                case 1:
                    screen = GroupCodeFactory.parse(strArr[1]);
                    break;
            }
        }
    }
}
