/*
 * Resolves a line format from a one-based theme index and applies the inherited color to it.
 */
package com.belvovio.parser.internal.rendering2;

final class ThemeLineStyleRef extends ThemeStyleRef {
    private int themeIndex;

    /**
     * Index 0 or a missing theme provider yields a new default LineFormat. Otherwise index n
     * fetches provider style n - 1.
     */
    final LineFormat resolveLineStyle(ShapeLocation owner) throws Exception {
        if (themeIndex == 0 || owner.getThemeProvider() == null)
            return new LineFormat();

        LineFormat lineStyle = owner.getThemeProvider().getLineStyle(themeIndex - 1);
        lineStyle.accept(getColor());
        return lineStyle;
    }

    final int getThemeIndex() {
        return themeIndex;
    }

    final void setThemeIndex(int value) {
        themeIndex = value;
    }
}
