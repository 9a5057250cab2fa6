package com.belvovio.parser.internal.chart.layout;

/**
 * Stand-in for the spreadsheet engine's Style: the font of an Apache POI cell style.
 */
public class Style {
    private final Font font;

    Style(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }
}
