/*
 * Paints an axis title as a text shape on a chart, taking its text, font, color and layout from
 * the axis's title data. writeFill measures the text inside a box of 80% of the chart size.
 * applyShape copies the vertical text type and margins onto the shape, and getRotation picks the
 * drawing angle. For rotation and vertical type, an optional overriding text frame is applied
 * after the title format so its values win.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

class ChartTitleShapeWriter extends TextPainterBase {
    private ChartTitleData ownerTitle;
    private AxisContext owner;

    ChartTitleShapeWriter(AxisContext owner) {
        this.ownerTitle = owner.getTitleData();
        this.owner = owner;
    }

    @Override
    protected void writeFill(TextEventArgs e) {
        ChartLayoutBuilder layoutBuilder = ownerTitle.getLayoutBuilder();
        // Lays the text out in 80% of the chart area, so a 500 by 300 chart gives a 400 by 240
        // box, and the measured bounds become the text size.
        PointF2 layoutPoint = new PointF2(layoutBuilder.getChartWidth(), layoutBuilder.getChartHeight());
        PointF2.multiply(layoutPoint, 0.8f).copyTo(layoutPoint);
        setTextSize(layoutText(ownerTitle.getTitleText(), layoutPoint.x, layoutPoint.y).getLayoutBounds().getSize());
    }

    final int getPosition12() {
        return owner.getAxis().getPosition();
    }

    @Override
    protected void writeStart(TextEventArgs e) {
        return;
    }

    @Override
    protected void writeEnd(TextEventArgs e) {
        return;
    }

    @Override
    protected FontSpec getFormatBlock() {
        return ownerTitle.getFont();
    }

    @Override
    protected Color2 getColor() {
        return ownerTitle.getTextColor();
    }

    @Override
    protected float getRotation() {
        // Starts from 90 degrees for axis positions 1 and 2 and from 0 for any other position,
        // before any format settings are considered.
        boolean vertical = owner.getAxis().getPosition() == 1
                || owner.getAxis().getPosition() == 2;
        float angularDegree = vertical ? 90 : 0;

        // Vertical type 0 forces 0 degrees and types 1 to 5 force 90, while any other value keeps
        // the position-based angle.
        switch (owner.getAxis().getTitle().getTextFormat().getTextBlockFormat().getTextVerticalType()) {
            case 0:
                angularDegree = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                angularDegree = 90;
                break;
        }

        // A rotation angle that is set (not NaN) replaces everything above, negated, so 45 becomes
        // -45.
        if (!FloatHelper.isNaN(owner.getAxis().getTitle().getTextFormat().getTextBlockFormat().getRotationAngle())) {
            angularDegree = owner.getAxis().getTitle().getTextFormat().getTextBlockFormat().getRotationAngle() * -1;
        }

        // The overriding frame repeats the same two steps afterwards, so its vertical type and
        // angle take precedence over the title format.
        if (owner.getAxis().getTitle().getTextFrameForOverriding() != null) {
            switch (owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat().getTextVerticalType()) {
                case 0:
                    angularDegree = 0;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    angularDegree = 90;
                    break;
            }

            if (!FloatHelper.isNaN(owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat().getRotationAngle())) {
                angularDegree = owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat().getRotationAngle() * -1;
            }
        }

        return angularDegree;
    }

    @Override
    protected void applyShape(AutoShape shape) {
        // A vertical type of -1 counts as unset and leaves the shape alone. The overriding frame
        // is checked second, so its value replaces the title's.
        applyTextFormat(owner.getAxis().getTitle().getTextFormat());
        // get the vertical type from the title.
        if (owner.getAxis().getTitle().getTextFormat().getTextBlockFormat().getTextVerticalType() != -1) {
            shape.getTextFrame().getTextFrameFormat().setTextVerticalType(owner.getAxis().getTitle().getTextFormat().getTextBlockFormat().getTextVerticalType());
        }
        // get the vertial type from the overriding
        if (owner.getAxis().getTitle().getTextFrameForOverriding() != null && owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat().getTextVerticalType() != -1) {
            shape.getTextFrame().getTextFrameFormat().setTextVerticalType(owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat().getTextVerticalType());
        }

        applyMargins(shape);
    }

    private void applyMargins(AutoShape shape) {
        // The left and right margins fall back to 3 when there is no overriding frame or its
        // margin is NaN. Top and bottom keep the values copied from the shape.
        float sdm = 3;
        TextFrameFormat textFrameFormat = (TextFrameFormat) shape.getTextFrame().getTextFrameFormat();
        ITextFrameFormat format = null;
        if (owner.getAxis().getTitle().getTextFrameForOverriding() != null) {
            format = owner.getAxis().getTitle().getTextFrameForOverriding().getTextFrameFormat();
        }

        Margins margins = textFrameFormat.getMargins().copy();
        margins.left = format != null && !DoubleHelper.isNaN(format.getMarginLeft()) ? format.getMarginLeft() : sdm;
        margins.right = format != null && !DoubleHelper.isNaN(format.getMarginRight()) ? format.getMarginRight() : sdm;
        textFrameFormat.setMargins(margins.copy());
    }

    @Override
    protected void writeTitle() {
        // The title's line, fill and effects are drawn over the render target bounds before the
        // base title writing runs.
        LineStyleRenderer.drawLineWithEffects(Color2.EMPTY.copy(), Color2.EMPTY.copy(), owner.getDrawingContext(), getRenderTarget().getBounds(), (LineFormat) owner.getAxis().getTitle().getFormat().getLine(), (FillFormat) owner.getAxis().getTitle().getFormat().getFill(), owner.getAxis().getTitle().getFormat().getEffect());
        super.writeTitle();
    }
}
