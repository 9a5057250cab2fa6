package com.belvovio.parser.internal.chart.layout;

/**
 * Groups one style set and one color set, each created together with the settings object.
 */
class ChartSettings {
    StyleSet styles = new StyleSet();
    ColorSet colors = new ColorSet();
}
