/*
 * Applies to each new instance the default style that a shared table holds for the context's chart
 * kind. The table is built once, in the static initializer.
 */
package com.belvovio.parser.internal.rendering2;

final class ChartStyleDefaults extends ChartBase {
    private static StyleTable defaultStyles;

    ChartStyleDefaults(ChartContext context) {
        super(context);
        applyStyle(defaultStyles.getStyle(context.getChartKind()));
    }

    static {
        defaultStyles = new StyleTable();
        defaultStyles.setStyle(1, new Style(new LineFormat(0, 12, Units.toPercent(75))));
        defaultStyles.setStyle(33, new Style(new LineFormat(0, 0, Units.toPercent(75)), new FillFormat(0, 0, Units.toPercent(20)), null));
        // Adds one style per entry of Units.offsets, at consecutive keys from 35; the styles
        // differ only in the fill's middle argument.
        for (int i = 0; i < Units.offsets.length; ++i) {
            defaultStyles.setStyle(35 + i, new Style(new LineFormat(0, 0, Units.toPercent(75)), new FillFormat(0, Units.offsets[i], Units.toPercent(20)), null));
        }
        defaultStyles.setStyle(41, new Style(new FillFormat(0, 0, Units.toPercent(95))));
    }
}
