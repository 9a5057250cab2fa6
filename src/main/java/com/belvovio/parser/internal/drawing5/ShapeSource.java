/*
 * Moves box-and-whisker display settings between a chart series and chart-extension layout
 * properties. applyOptions copies the visibility flags and the quartile method from the layout
 * properties into the series. writeOptions builds fresh layout properties from the series and
 * attaches them to the chart-extension element.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.BoxWhiskerOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.QuartileMethodElement;

class ShapeSource extends ChartSeriesConverterBase {
    @Override
    void applyOptions(ChartSeries series, LayoutProperties layoutProperties) {
        // When visibility or statistics are missing, the series keeps its current values. A flag
        // becomes true only when it equals exactly 1; any other value gives false.
        if (layoutProperties.getVisibility() != null) {
            series.setShowInnerPoints(layoutProperties.getVisibility().getNonoutliers() == 1);
            series.setShowOutlierPoints(layoutProperties.getVisibility().getOutliers() == 1);
            series.setShowMeanLine(layoutProperties.getVisibility().getMeanLine() == 1);
            series.setShowMeanMarkers(layoutProperties.getVisibility().getMeanMarker() == 1);
        }

        if (layoutProperties.getStatistics() != null) {
            // Quartile codes are mapped differently in each direction. On reading, 1 stays 1 and
            // anything else, such as 2, becomes 0; writeOptions turns 0 back into 2. So 1 and 2
            // both survive a read-then-write round trip.
            if (layoutProperties.getStatistics().getQuartileMethod() == 1) {
                series.setQuartileMethod(1);
            } else {
                series.setQuartileMethod(0);
            }
        }
    }

    @Override
    void writeOptions(ChartSeries series, ChartExSeries chartEx) {
        // Visibility and statistics are always both written, whatever the series holds, as new
        // objects each call.
        LayoutProperties layoutProperties = new LayoutProperties();
        BoxWhiskerOptions boxWhiskerOptions = new BoxWhiskerOptions();
        boxWhiskerOptions.setMeanLine(series.getShowMeanLine() ? (byte) 1 : (byte) 0);
        boxWhiskerOptions.setNonoutliers(series.getShowInnerPoints() ? (byte) 1 : (byte) 0);
        boxWhiskerOptions.setOutliers(series.getShowOutlierPoints() ? (byte) 1 : (byte) 0);
        boxWhiskerOptions.setMeanMarker(series.getShowMeanMarkers() ? (byte) 1 : (byte) 0);
        layoutProperties.setVisibility(boxWhiskerOptions);

        QuartileMethodElement quartileMethodElement = new QuartileMethodElement();
        if (series.getQuartileMethod() == 1) {
            quartileMethodElement.setQuartileMethod(1);
        } else {
            quartileMethodElement.setQuartileMethod(2);
        }

        layoutProperties.setStatistics(quartileMethodElement);
        chartEx.setLayoutPr(layoutProperties);
    }
}
