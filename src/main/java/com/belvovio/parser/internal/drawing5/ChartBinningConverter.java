/*
 * Converts histogram binning settings between chart-ex layout properties and the horizontal axis
 * of a chart series, in both directions. readBinning turns the markup into an aggregation type
 * code on the axis (0 aggregation, 1 automatic bins, 2 fixed bin width, 3 fixed bin count), plus
 * overflow and underflow bins. writeBinning reads that code back, builds a fresh LayoutProperties
 * from it and attaches it to the output series. The two methods share only this code mapping on
 * the axis, so a code added on one side needs a matching case on the other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.markup.AggregationElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.HistogramBinOptions;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutProperties;

class ChartBinningConverter extends ChartSeriesConverterBase {

    /**
     * Lookup table for binning type names: indexOf gives 0 for "binSize" and 1 for "binCount", and
     * those indexes are the cases of the switch in readBinning.
     */
    private static final NameTable BIN_NAMES = new NameTable("binSize", "binCount");

    @Override
    void readBinning(ChartSeries series, LayoutProperties layoutProperties) {
        // Binning is read only when the chart holds at most one series; with two or more, the axis
        // is left untouched.
        if (series.getChart().getChartData().getSeries().size() > 1) {
            return;
        }

        IAxis chartExAxis = series.getChart().getAxes().getHorizontalAxis();

        if (ObjectCasts.isInstanceOf(layoutProperties.getAggregationOrBinning().getBinningOptions(), HistogramBinOptions.class)) {
            HistogramBinOptions chartExBinning = (HistogramBinOptions) layoutProperties.getAggregationOrBinning().getBinningOptions();

            // No binning element means automatic binning, code 1; writeBinning then emits a
            // binning element with no size or count.
            if (chartExBinning.getBinning() == null) {
                chartExAxis.setAggregationType(1);
            } else {
                // Any index other than 0 or 1 falls to the default and throws
                // NotImplementedException, so an unknown type name stops the read.
                switch (BIN_NAMES.indexOf(chartExBinning.getBinning().getBinningType())) {
                    case 0:// binSize
                        chartExAxis.setBinWidth(ObjectCasts.requireNonNull(chartExBinning.getBinning().getValue(), double.class).doubleValue());
                        chartExAxis.setAggregationType(2);
                        break;
                    case 1:// binCount
                        chartExAxis.setNumberOfBins(ObjectCasts.requireNonNull(chartExBinning.getBinning().getValue(), long.class).longValue());
                        chartExAxis.setAggregationType(3);
                        break;
                    default:
                        throw new NotImplementedException();
                }
            }

            // A non-null overflow string turns the overflow bin on; "auto" marks it automatic, and
            // any other text is parsed as a double threshold, e.g. "50" gives an overflow bin at
            // 50.0 with automatic off.
            if (chartExBinning.getOverflow() != null) {
                chartExAxis.setOverflowBin(true);
                if ("auto".equals(chartExBinning.getOverflow())) {
                    chartExAxis.setAutomaticOverflowBin(true);
                } else {
                    chartExAxis.setAutomaticOverflowBin(false);
                    chartExAxis.setOverflowBin(XmlConvert.parseDouble(chartExBinning.getOverflow()));
                }
            }

            // Underflow follows the same rules as overflow, checked independently of it.
            if (chartExBinning.getUnderflow() != null) {
                chartExAxis.setUnderflowBin(true);
                if ("auto".equals(chartExBinning.getUnderflow())) {
                    chartExAxis.setAutomaticUnderflowBin(true);
                } else {
                    chartExAxis.setAutomaticUnderflowBin(false);
                    chartExAxis.setUnderflowBin(XmlConvert.parseDouble(chartExBinning.getUnderflow()));
                }
            }
        }

        // Checked separately from the histogram case: an aggregation element sets code 0.
        if (ObjectCasts.isInstanceOf(layoutProperties.getAggregationOrBinning().getBinningOptions(), AggregationElement.class)) {
            chartExAxis.setAggregationType(0);
        }
    }

    @Override
    void writeBinning(ChartSeries series, ChartExSeries chartExSeries) {
        IAxis chartExAxis = series.getChart().getAxes().getHorizontalAxis();
        LayoutProperties layoutProperties = new LayoutProperties();

        HistogramBinOptions binOptions = null;
        // Each code calls parseLong on the new properties with an element name; codes 1 to 3 cast
        // the resulting binning options to HistogramBinOptions so bin settings can be added, and
        // any other code leaves binOptions null.
        switch (chartExAxis.getAggregationType()) {
            case 0:
                layoutProperties.parseLong("aggregation");
                break;

            case 1:
                binOptions = ObjectCasts.castTo(layoutProperties.parseLong("binning").getBinningOptions(), HistogramBinOptions.class);
                break;

            case 2:
                binOptions = ObjectCasts.castTo(layoutProperties.parseLong("binning").getBinningOptions(), HistogramBinOptions.class);
                binOptions.parseLong("binSize").setValue(chartExAxis.getBinWidth());
                break;

            case 3:
                binOptions = ObjectCasts.castTo(layoutProperties.parseLong("binning").getBinningOptions(), HistogramBinOptions.class);
                binOptions.parseLong("binCount").setValue(chartExAxis.getNumberOfBins());
                break;

            default:
                break;
        }

        // Interval-closed, overflow and underflow are written only for histogram binning, never
        // for aggregation.
        if (binOptions != null) {
            binOptions.setIntervalClosed(2);

            if (chartExAxis.isOverflowBin()) {
                // Writes "auto" or the formatted threshold, the inverse of the parsing in
                // readBinning.
                binOptions.setOverflow(chartExAxis.isAutomaticOverflowBin() ? "auto" : XmlConvert.toString(chartExAxis.getOverflowBin()));
            }

            if (chartExAxis.isUnderflowBin()) {
                binOptions.setUnderflow(chartExAxis.isAutomaticUnderflowBin() ? "auto" : XmlConvert.toString(chartExAxis.getUnderflowBin()));
            }
        }

        // The properties are attached even when the code matched no case, and then they carry
        // neither an aggregation nor a binning child.
        chartExSeries.setValueColors(layoutProperties);
    }
}
