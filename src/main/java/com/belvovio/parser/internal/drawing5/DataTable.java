package com.belvovio.parser.internal.drawing5;

/**
 • Represents a data table of a chart.
 */
public class DataTable extends DomObject<Chart> implements IDataTable {
    /**
     * Package-visible flags default to false; the setters store values without checks.
     */
    boolean borderHorizontalFlag;
    boolean borderVerticalFlag;
    boolean borderOutlineFlag;
    boolean showLegendKeyFlag;
    Format format;
    private ChartTextFormat textFormat;
    /**
     * The state object is created with the table and never replaced.
     */
    private final DataTableState state = new DataTableState();

    /**
     • Constructor for DataTable.
     • @param parent target chart.
     */
    DataTable(Chart parent) {
        super(parent);
        // The format is created eagerly, while the text format is created on first request.
        this.format = new Format(this);
    }

    final DataTableState getState() {
        return state;
    }

    /**
     • Gets data table format.
     */
    @Override
    public final IFormat getFormat() {
        return format;
    }

    /**
     • Determines whether the data table displays horizontal border.
     */
    @Override
    public final boolean hasBorderHorizontal() {
        return borderHorizontalFlag;
    }

    @Override
    public final void setBorderHorizontal(boolean value) {
        borderHorizontalFlag = value;
    }

    @Override
    public final boolean hasBorderOutline() {
        return borderOutlineFlag;
    }

    @Override
    public final void setBorderOutline(boolean value) {
        borderOutlineFlag = value;
    }

    /**
     • Determines whether the data table displays vertical border.
     */
    @Override
    public final boolean hasBorderVertical() {
        return borderVerticalFlag;
    }

    @Override
    public final void setBorderVertical(boolean value) {
        borderVerticalFlag = value;
    }

    /**
     • Determines whether the data table displays legend keys.
     */
    @Override
    public final boolean getShowLegendKey() {
        return showLegendKeyFlag;
    }

    @Override
    public final void setShowLegendKey(boolean value) {
        showLegendKeyFlag = value;
    }

    /**
     • Parent chart.
     */
    @Override
    public final IChart getChart() {
        return chart;
    }

    /**
     • Data table text format.
     */
    @Override
    public final IChartTextFormat getTextFormat() {
        // Created lazily on first access and reused after that.
        if (textFormat == null) textFormat = new ChartTextFormat(this);
        return textFormat;
    }

    @Override
    public final IBaseSlide getSlide() {
        // Returns null when the table has no chart.
        return getChart() != null ? getChart().getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        // Returns null when the table has no chart.
        return getChart() != null ? getChart().getPresentation() : null;
    }
}
