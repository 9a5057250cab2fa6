/*
 * Lays out and draws a fixed-height box for one chart data point label, with a text child built
 * from the same point level and chart view. Layout takes the offered width and a height of 15,
 * then measures the text. Arrangement moves the text 3 units down and updates its layout. Drawing
 * happens only when the point label's parent label layout value is 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ChartPointLabel extends ShapeTreeNode {
    private ChartDataPointLevel level;
    private ChartView owner;
    private DataLabelTextBuilder3 textLayout;

    ChartPointLabel(ChartDataPointLevel level, ChartView owner) {
        this.level = level;
        this.owner = owner;

        this.textLayout = new DataLabelTextBuilder3(this.level, owner);
        addChild(this.textLayout);

    }

    @Override
    protected void onLayout(SizeF args) {
        setWidth(args.getWidth());
        // The height stays 15 whatever size is offered, and only the width follows the argument,
        // so the text is measured against the full offered size.
        setHeight(15.0f);

        this.textLayout.measure(args);
    }

    @Override
    protected void onArrange(SizeF size) {
        // Places the text 3 units down from the top of the label, so repeated arrangement
        // gives the same position.
        this.textLayout.setTop(3.0f);

        this.textLayout.updateLayout();
    }

    @Override
    protected void copyLayoutFrom(SizeF size) {

    }

    @Override
    protected void refresh() {
        // Any nonzero parent label layout value returns before drawing, so the outlined and filled
        // box appears only for value 0.
        if (this.level.getOwnerPoint().getLabel().getDataLabelFormat().getParentLabelLayout() != 0) {
            return;
        }

        // Absolute position and size are converted to int before drawing, with a 0.15-wide outline
        // in the default colour and a fill of ARGB 255,166,166,166.
        this.owner.getRenderer().drawRectangle(new Rectangle2(ObjectCasts.toInt32(getAbsoluteX(), 13), ObjectCasts.toInt32(getAbsoluteY(), 13), ObjectCasts.toInt32(getWidth28(), 13), ObjectCasts.toInt32(getHeight20(), 13)),
                new LineFormatSettings(Color2.getDefaultColor().toColor(), 0.15f), new FillOptions(Color2.fromArgb(255, 166, 166, 166).toColor()));
    }
}
