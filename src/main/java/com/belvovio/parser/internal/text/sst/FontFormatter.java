/*
 * Turns a wrapped font into text like "Serif, 12pt" and back; parsing needs exactly one ", "
 * split, builds a plain-style font and otherwise returns null.
 */
package com.belvovio.parser.internal.text.sst;

import java.awt.Font;

public class FontFormatter {
    public String toDescription(FontWrapper font) {
        return String.format("%s, %spt", font.getFont().getName(), font.getFont().getSize());
    }

    public FontWrapper parseDescription(String description) {
        String[] divided = description.split(", ");
        if (divided.length == 2) {
            return FontWrapper.fromFont(new Font(divided[0], Font.PLAIN, Integer.valueOf(divided[1].replace("pt", ""))));
        } else {
            return null;
        }
    }
}
