/*
 * Holds the settings of one trendline on a chart series, owned by a TrendlineCollection. Most
 * settings are plain fields with getters and setters, and only order and period are range-checked.
 * The format and text frame are built in the constructor, while the legend entry and text format
 * are built on first access and then reused. The owning chart is found once by walking the
 * ancestors from the parent container and then cached, and the slide and presentation are read
 * through it, giving null when there is no chart ancestor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.exceptions.ArgumentOutOfRangeException;

public class Trendline extends DomObject<TrendlineCollection> implements ITrendline {
    private Chart chart;

    private String trendlineName;
    /**
     * Starts as 1, which is TrendlineType.Linear; TrendlineCollection.add overwrites it with the
     * requested type.
     */
    private int trendlineType = 1;
    private final ShapeStyle2 extensionData = new ShapeStyle2();
    private Format format;
    /**
     * Backward, forward and intercept start as NaN, and their setters store any double, NaN
     * included, without checks.
     */
    private double backward = Double.NaN;
    private double forward = Double.NaN;
    private double intercept = Double.NaN;
    private boolean displayEquation;
    /**
     * Order and period are signed bytes but their setters check them as unsigned (value & 0xFF),
     * so (byte) 200 passes checks as 200 yet the getter returns -56.
     */
    private byte order = 2;
    private byte period = 2;
    private boolean displayRSquaredValue;
    private ChartTextFormat textFormat;
    private TextFrame textFrame;

    @Override
    public final String getTrendlineName() {
        return this.trendlineName;
    }

    @Override
    public final void setTrendlineName(String value) {
        this.trendlineName = value;
    }

    @Override
    public final int getTrendlineType() {
        return this.trendlineType;
    }

    @Override
    public final void setTrendlineType(int value) {
        this.trendlineType = value;
    }

    Trendline(TrendlineCollection parent) {
        super(parent);
        this.format = new Format(this);
        this.textFrame = new TextFrame(this);
    }

    final ShapeStyle2 getExtensionData() {
        return this.extensionData;
    }

    @Override
    public final IFormat getFormat() {
        return this.format;
    }

    @Override
    public final void setFormat(IFormat value) {
        // The cast means an IFormat that is not a Format throws ClassCastException here.
        this.format = (Format) value;
    }

    @Override
    public final double getBackward() {
        return this.backward;
    }

    @Override
    public final void setBackward(double value) {
        this.backward = value;
    }

    @Override
    public final double getForward() {
        return this.forward;
    }

    @Override
    public final void setForward(double value) {
        this.forward = value;
    }

    @Override
    public final double getIntercept() {
        return this.intercept;
    }

    @Override
    public final void setIntercept(double value) {
        this.intercept = value;
    }

    @Override
    public final boolean getDisplayEquation() {
        return this.displayEquation;
    }

    @Override
    public final void setDisplayEquation(boolean value) {
        this.displayEquation = value;
    }

    @Override
    public final byte getOrder() {
        return this.order;
    }

    @Override
    public final void setOrder(byte value) {
        // Masking maps the byte to 0..255 before the 2..6 inclusive check, so 7 throws and so does
        // (byte) -1, which masks to 255.
        if ((value & 0xFF) < 2 || (value & 0xFF) > 6) {
            throw new ArgumentOutOfRangeException("Value must be between 2 and 6");
        }
        this.order = value;
    }

    @Override
    public final byte getPeriod() {
        return this.period;
    }

    @Override
    public final void setPeriod(byte value) {
        // Only the lower bound needs checking because the masked value cannot exceed 255; 0 and 1
        // are rejected.
        if ((value & 0xFF) < 2) {
            throw new ArgumentOutOfRangeException("Value must be between 2 and 255");
        }
        this.period = value;
    }

    @Override
    public final boolean getDisplayRSquaredValue() {
        return this.displayRSquaredValue;
    }

    @Override
    public final void setDisplayRSquaredValue(boolean value) {
        this.displayRSquaredValue = value;
    }

    private LegendEntryProperties relatedLegendEntry;

    @Override
    public final ILegendEntryProperties getRelatedLegendEntry() {
        // Created on first request and reused, so every caller gets the same legend entry object.
        if (this.relatedLegendEntry == null) {
            this.relatedLegendEntry = new LegendEntryProperties(this);
        }

        return this.relatedLegendEntry;
    }

    @Override
    public final ITextFrame addTextFrameForOverriding(String text) {
        if (this.textFrame == null) {
            this.textFrame = new TextFrame(this);
        }

        ((ParagraphCollection) this.textFrame.getParagraphs()).setText(text);
        return this.textFrame;
    }

    @Override
    public final ITextFrame getTextFrameForOverriding() {
        return this.textFrame;
    }

    @Override
    public final IChartTextFormat getTextFormat() {
        if (this.textFormat == null) {
            this.textFormat = new ChartTextFormat(this);
        }

        return this.textFormat;
    }

    @Override
    public final IChart getChart() {
        // Only a found chart is cached; when no Chart ancestor exists the field stays null and the
        // search runs again on each call.
        if (this.chart == null) {
            // The one-element array acts as an out parameter that findAncestor fills.
            Chart[] tempVar = new Chart[] {this.chart};
            AncestorFinder.findAncestor(Chart.class, parentContainer, tempVar);
            this.chart = tempVar[0];
        }

        return this.chart;
    }

    @Override
    public final IBaseSlide getSlide() {
        // The second getChart call reads the chart cached by the first.
        return this.getChart() != null ? this.getChart().getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        return this.getChart() != null ? this.getChart().getPresentation() : null;
    }
}
