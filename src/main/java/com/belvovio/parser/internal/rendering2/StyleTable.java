/*
 * Holds styles at indices 1 to 48, leaving slot 0 unused, and resolves an unset index to the
 * nearest lower one that is set.
 */
package com.belvovio.parser.internal.rendering2;

final class StyleTable {

    private Style[] styles = new Style[49];

    final Style getStyle(int styleIndex) {
        checkIndex(styleIndex);

        Style style = null;

        // For example, with only 2 and 5 set, index 7 returns styles[5], while an unset index 1
        // gives null.
        for (int i = styleIndex; i > 0 && style == null; i--) {
            style = this.styles[i];
        }

        return style;
    }

    final void setStyle(int index, Style style) {
        checkIndex(index);
        this.styles[index] = style;
    }

    private static void checkIndex(int index) {
        if (index <= 0 || index > 48) {
            throw new IllegalArgumentException("Style must be in range between 1 and 48 inclusive.");
        }
    }
}
