/*
 * Builds a legend entry for one data point: a text box holding the point's category label and a
 * marker for the point, then adds the two items returned by the inherited collectTree and
 * isEffectivelyVisible as children.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class SeriesLegendEntry extends AbstractLegendEntry {
    SeriesLegendEntry(LegendEntryProperties properties, ChartPointAdapter entry) {
        super(properties);
        this.setMarkerBox(new LegendTextLayout(this.getSeriesLabel(entry)));
        this.setMarker(new LegendMarker(entry));
        this.addChild((ShapeTreeNode)this.collectTree());
        this.addChild((ShapeTreeNode)this.isEffectivelyVisible());
    }

    /**
     * A negative index gives an empty label, and an empty category list gives the 1-based index,
     * so index 0 gives 1. Otherwise each parent's formatted text is put in front, space-separated,
     * so leaf B under parent A gives A B; an index past a non-empty list gives an empty label.
     */
    private String getSeriesLabel(ChartPointAdapter entry) {
        String label = StringHelper.Empty;
        if (entry.getIndex() >= 0) {
            SeriesContext context = entry.getSeriesContext();
            ChartSeries series = context.getSeries();
            ChartView chart = context.getChart();
            // The series' axis choice decides which category list is read.
            List categories = series.getPlotOnSecondAxis() ? chart.getSecondaryCategories() : chart.getPrimaryCategories();
            if (categories.size() == 0) {
                label = Int32.toString(entry.getIndex() + 1);
            }

            if (entry.getIndex() < categories.size()) {
                CategoryNode node = (CategoryNode)categories.get_Item(entry.getIndex());

                // prepend the labels of all parent categories, separated by spaces
                do {
                    label = StringHelper.concat(new String[]{TextPainterBase.formatLabel(node.getValue(), node.getText()), label});
                    node = node.getParent();
                    if (node != null) {
                        label = StringHelper.concat(new String[]{" ", label});
                    }
                } while(node != null);
            }
        }

        return label;
    }
}
