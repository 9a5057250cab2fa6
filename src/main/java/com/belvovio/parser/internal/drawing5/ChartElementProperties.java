/*
 * Holds a set of chart-element settings as plain mutable fields: eight strings and six references
 * to other drawing types, each with a final getter and setter. No setter checks or converts its
 * argument. A getter returns exactly what was last stored, including null, and a field stays null
 * until it is set.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * Has no explicit constructor, so a new instance starts with every field null; callers must set
 * each value they later read.
 */
class ChartElementProperties {
    private String name;
    private String label;
    private String format;
    private String pattern;
    private String unit;
    private String prefix;
    private String suffix;
    private String description;
    /**
     * The six reference fields store the object they are given. A getter returns that same object,
     * so changes made through it are also seen by this holder and by anyone else holding it.
     */
    private AxisFormat axis;
    private CanvasTransform series;
    private LabelFormat labels;
    private InkSource legend;
    private Brush2 trendline;
    private ElementAttributes errorBars;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getFormat() {
        return this.format;
    }

    public final void setFormat(String value) {
        this.format = value;
    }

    public final String getPattern() {
        return this.pattern;
    }

    public final void setPattern(String value) {
        this.pattern = value;
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String value) {
        this.unit = value;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final void setPrefix(String value) {
        this.prefix = value;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    public final void setSuffix(String value) {
        this.suffix = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final AxisFormat getAxis() {
        return this.axis;
    }

    public final void setAxis(AxisFormat value) {
        this.axis = value;
    }

    public final CanvasTransform getSeries() {
        return this.series;
    }

    public final void setSeries(CanvasTransform value) {
        this.series = value;
    }

    public final LabelFormat getLabels() {
        return this.labels;
    }

    public final void setLabels(LabelFormat value) {
        this.labels = value;
    }

    public final InkSource getLegend() {
        return this.legend;
    }

    public final void setLegend(InkSource value) {
        this.legend = value;
    }

    public final Brush2 getTrendline() {
        return this.trendline;
    }

    public final void setTrendline(Brush2 value) {
        this.trendline = value;
    }

    public final ElementAttributes getErrorBars() {
        return this.errorBars;
    }

    public final void setErrorBars(ElementAttributes value) {
        this.errorBars = value;
    }
}
