/*
 * Prepares a chart or axis title for drawing. The constructor fixes the title's text, font,
 * rotation and layout once. Each render call then places the title and draws it, either flat or,
 * in the overload that takes a depth offset, through the 3D renderer. Rotation is stored negated,
 * and NaN means no angle and is drawn as 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.presentation.ms.System.NewLine;
import com.belvovio.parser.internal.core.api.presentation.ms.System.StringHelper;

class ChartTitleHolder {

    private String text;
    private FontSpec textFormat;
    /**
     * Package-visible field: render overwrites layout.bounds with the placed box before calling
     * applyLayout.
     */
    DataLabelLayout layout;
    private float rotation;
    private ChartTitle title;
    private ChartView chartHost;

    ChartTitleHolder(ChartTitle title, ChartView chartHost, boolean isChartTitle) {
        Chart chart = (Chart) title.getChart();
        this.chartHost = chartHost;
        this.title = title;
        TextFrame titleTextFrame = (TextFrame) title.getTextFrameForOverriding();
        layout = new DataLabelLayout((Format) title.getFormat(), chartHost, title);
        rotation = ((TextFrameFormat) title.getTextFormat().getTextBlockFormat()).getRotationAngle();
        // The text frame's rotation is used only when the title's own text format gives none.
        if (FloatHelper.isNaN(rotation) && titleTextFrame != null) {
            rotation = ((TextFrameFormat) titleTextFrame.getTextFrameFormat()).getRotationAngle();
            // If the angle is still NaN but the frame has a vertical text type other than -1, the
            // angle is forced to 0 so that it is no longer NaN.
            if (FloatHelper.isNaN(rotation) && titleTextFrame.getTextFrameFormat().getTextVerticalType() != -1) {
                rotation = 0.0F;
            }
        }

        // Flips the sign so that, for example, 30 becomes -30. NaN is left as it is.
        rotation = FloatHelper.isNaN(rotation) ? rotation : rotation * -1.0F;
        boolean autoTitleEnabled = ((DocumentProperties) getChartHost().getChart().getPresentation().getDocumentProperties()).isAutoTitleEnabled();
        // The series name is used only for the chart title, only when there is no text frame, only
        // when the document allows auto titles, and only when the chart has exactly one series or
        // has type 26. It reads series 0 of chartHost, so that collection must not be empty.
        if (isChartTitle && titleTextFrame == null && (chart.getChartData().getSeries().size() == 1 || chart.getType() == 26) && autoTitleEnabled) {
            text = ((SeriesView) chartHost.getAllSeries().get_Item(0)).getName();
        } else if (titleTextFrame != null) {
            // The text is kept as is only when the chart keeps carriage returns; otherwise each \r
            // is replaced with the platform line separator.
            if (getChartHost().getChart().keepsCarriageReturns()) {
                text = titleTextFrame.getPlainText();
            } else {
                text = StringHelper.replace(titleTextFrame.getPlainText(), "\r", NewLine.getPlatformName());
            }
        } else {
            // With neither a series name nor a text frame, fixed default text is shown.
            text = isChartTitle ? "Chart Title" : "Axis Title";
        }

        textFormat = chart.createFont(title.getTextFormat());
    }

    public final String getText() {
        return text;
    }

    public final FontSpec getTextFormat() {
        return textFormat;
    }

    public final Color2 getColor() {
        Chart chart = getChartHost().getChart();
        // Theme set 1 is chosen when style + 1 exceeds 40, otherwise set 0. For example, style 39
        // gives 40 and set 0, while style 40 gives 41 and set 1.
        ChartThemeSet themeSet = chart.getThemeSet(chart.getStyle() + 1 > 40 ? (byte) 1 : (byte) 0);

        Color2 baseColor = themeSet.getTextColor();

        // The theme's text color is the base color, which resolveTextColor combines with the
        // title's text format.
        return chart.resolveTextColor(title.getTextFormat(), baseColor.copy());
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    final ChartView getChartHost() {
        return chartHost;
    }

    final Size2 measure(SizeF2 availableSize) {
        // Measures at the current rotation, with the available size converted to an integer size.
        return TextMeasurer2.measureText(getText(), getRotation(), getTextFormat(), 1, getChartHost(), availableSize.toSize());
    }

    final void render(ChartView view) {
        // Manual placement applies only when both X and Y are set. They are fractions of the chart
        // area: with chart X 10, width 200 and title X 0.25, the box starts at 10 + 200 × 0.25 =
        // 60.
        if (!FloatHelper.isNaN(title.getX()) && !FloatHelper.isNaN(title.getY())) {
            Rectangle2 bounds = layout.bounds.copy();
            bounds.setX(ObjectCasts.toInt32(view.getChartX() + view.getChartWidth() * title.getX(), 13));
            bounds.setY(ObjectCasts.toInt32(view.getChartY() + view.getChartHeight() * title.getY(), 13));
            // Negative coordinates are clamped to 0.
            bounds.setX(bounds.getX() < 0 ? 0 : bounds.getX());
            bounds.setY(bounds.getY() < 0 ? 0 : bounds.getY());
            // A box whose right edge passes the chart's right edge is shifted left until the two
            // edges meet; its width is unchanged.
            if (bounds.getRight() > view.getChartX() + view.getChartWidth()) {
                bounds.setX(ObjectCasts.toInt32(view.getChartX() + view.getChartWidth() - bounds.getWidth(), 13));
            }

            // The placed box is written back to layout.bounds before applyLayout runs.
            bounds.copyTo(layout.bounds);
        }

        layout.applyLayout();
        TextMeasurer2.drawText(RectangleF2.fromRectangle(layout.bounds).copy(), getText(), FloatHelper.isNaN(getRotation()) ? 0 : ObjectCasts.toInt32((float) getRotation(), 13), getTextFormat(), getColor().copy(), 1, 2, view);
    }

    final void render(ChartView view, float depthOffset) {
        // Placement is the same as in the flat render; only the drawing call differs, passing
        // depthOffset to the 3D renderer.
        if (!FloatHelper.isNaN(title.getX()) && !FloatHelper.isNaN(title.getY())) {
            Rectangle2 bounds = layout.bounds.copy();
            bounds.setX(ObjectCasts.toInt32(view.getChartX() + view.getChartWidth() * title.getX(), 13));
            bounds.setY(ObjectCasts.toInt32(view.getChartY() + view.getChartHeight() * title.getY(), 13));
            bounds.setX(bounds.getX() < 0 ? 0 : bounds.getX());
            bounds.setY(bounds.getY() < 0 ? 0 : bounds.getY());
            if (bounds.getRight() > view.getChartX() + view.getChartWidth()) {
                bounds.setX(ObjectCasts.toInt32(view.getChartX() + view.getChartWidth() - bounds.getWidth(), 13));
            }

            bounds.copyTo(layout.bounds);
        }

        layout.applyLayout();
        Chart3DRenderer.drawTextShape(RectangleF2.fromRectangle(layout.bounds).copy(), getText(), FloatHelper.isNaN(getRotation()) ? 0 : ObjectCasts.toInt32((float) getRotation(), 13), getTextFormat(), getColor().copy(), 1, 2, view, depthOffset);
    }
}
