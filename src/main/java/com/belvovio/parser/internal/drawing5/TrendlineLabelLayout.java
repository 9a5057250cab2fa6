/*
 * Lays out a trendline's R-squared label as three text pieces placed side by side: "R", a
 * superscript "2", and " = " followed by the formatted value. onLayout builds the parts, adds them
 * as children and lays each one out. It then sizes the node to the sum of the widths and to the
 * taller of the two outer pieces. onArrange then positions the pieces from left to right using
 * those widths.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class TrendlineLabelLayout extends ShapeTreeNode {
    private List<TextItemBase> items = new List<TextItemBase>();
    private TrendlineBase chart;

    TrendlineLabelLayout(TrendlineBase chart) {
        this.chart = chart;
    }

    @Override
    protected void onLayout(SizeF2 parentSize) {
        // Requires that the trendline displays its R-squared value, because buildLabelParts
        // returns no parts otherwise and the indexed reads below need three.
        List<String> strRSquare = this.buildLabelParts();

        items.addItem(new ShapeAdapter(chart, strRSquare.get_Item(0)));
        items.addItem(new SuperscriptTextItem(chart, strRSquare.get_Item(1)));
        items.addItem(new ShapeAdapter(chart, strRSquare.get_Item(2)));

        addChild(items.get_Item(0));
        addChild(items.get_Item(1));
        addChild(items.get_Item(2));

        items.get_Item(0).applyLayout(parentSize);
        items.get_Item(1).applyLayout(parentSize);
        items.get_Item(2).applyLayout(parentSize);

        // The superscript piece is left out of the height, so only the two outer pieces set the
        // line height.
        this.setHeight(MathHelper.max(items.get_Item(0).getLayoutHeight(), items.get_Item(2).getLayoutHeight()));
        this.setWidth(items.get_Item(0).getLayoutWidth() + items.get_Item(1).getLayoutWidth() + items.get_Item(2).getLayoutWidth());
    }

    @Override
    protected void onArrange(SizeF2 size) {
        // With widths 10, 4 and 30, the pieces end up at offsets 0, 10 and 14.
        items.get_Item(1).setOffsetX(items.get_Item(0).getLayoutWidth());
        items.get_Item(2).setOffsetX(items.get_Item(1).getOffsetX() + items.get_Item(1).getLayoutWidth());

        ShapeTreeNode[] childrenArray = this.getChildrenArray();
        for (ShapeTreeNode child : childrenArray) {
            // The children are marked dirty after their offsets change.
            child.markDirty();
        }
    }

    @Override
    protected void copyLayoutFrom(SizeF2 parentSize) {
    }

    private List<String> buildLabelParts() {
        List<String> elements = new List<String>();

        if (chart.getChartData().getTrendline().getDisplayRSquaredValue()) {
            elements.addItem(StringHelper.concat("", "R"));
            elements.addItem("2");

            int defaultStringFormat = 1;
            String strRsquare = "0.0000";
            // A custom format code is used unless it is empty or "General". In those cases the
            // value is formatted with "0.0000" and then normalized.
            if (!"".equals(chart.getChartData().getTrendline().getLabelData().getNumberFormat().getFormatCode()) &&
                    !"General".equals(chart.getChartData().getTrendline().getLabelData().getNumberFormat().getFormatCode())) {
                defaultStringFormat = 0;
                strRsquare = chart.getChartData().getTrendline().getLabelData().getNumberFormat().getFormatCode();
            }

            String strVal = " = ";
            String strRSquare = DoubleHelper.toString(chart.getRSquared(), strRsquare);
            if (defaultStringFormat == 1) {
                // When the formatted value parses to zero, only the part before 'E' is normalized
                // and the exponent pieces are appended back. Otherwise the whole string is
                // normalized. For example, 0.85 formats as "0.8500" and is then normalized.
                if (DoubleHelper.parse(strRSquare) == 0) {
                    String[] valArray = StringHelper.split(strRSquare, 'E');
                    if (valArray.length > 1) {
                        strRSquare = StringHelper.concat(new String[]
                                {TrendLineLabel.normalizeNumber(valArray[0]), "E"});
                        for (int i = 1; i < valArray.length; i++) {
                            strRSquare = StringHelper.concat(strRSquare, valArray[i]);
                        }
                    }
                } else {
                    strRSquare = TrendLineLabel.normalizeNumber(strRSquare);
                }
            }
            // The third piece joins " = " with the value, completing the list "R", "2", " =
            // value".
            elements.addItem(StringHelper.concat(strVal, strRSquare));
        }
        return elements;
    }
}
