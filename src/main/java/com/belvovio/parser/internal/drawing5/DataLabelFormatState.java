/*
 * Holds the display settings of a chart data label and counts edits to them so that callers can
 * detect change. The settings are number format, position, which label parts show, separator, and
 * fill and text formats. Every setter bumps a private counter, and getVersion adds that counter to
 * the versions of the fill and text format objects, so edits made directly on those objects also
 * change the result. copyFrom pulls settings from either another DataLabelFormatState or a
 * DataLabelFormat. Chart, slide and presentation are reached through the parent, which getChart
 * needs to be an IChartComponent and copyFrom needs to be a DataLabel.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class DataLabelFormatState implements IDataLabelFormat, Versioned {
    private final ParentContainer parent;
    private final Format format;
    private final ChartTextFormat textFormat;
    /**
     * Read and written only through isCopied and setCopied, and not counted in the version.
     */
    private boolean copied;
    private String numberFormat;
    private boolean numberFormatLinked;
    private int position;
    private boolean showLegendKey;
    private boolean showValue;
    private boolean showCategoryName;
    private boolean showSeriesName;
    private boolean showPercentage;
    private boolean showBubbleSize;
    private boolean showLeaderLines;
    private String separator;
    private boolean showLabelAsDataCallout;
    private boolean showLabelValueFromCell;
    /**
     * Own edit counter; starts at 0 and is raised by one per setter call.
     */
    private long version;
    /**
     * Cache for the ancestor lookup in getParent_IPresentationComponent.
     */
    private IPresentationComponent presentationComponent;

    /**
     * Fields are assigned directly rather than through the setters, so a new object's own counter
     * stays at 0.
     */
    DataLabelFormatState(ParentContainer ps, Format format, ChartTextFormat textFormat) {
        this.parent = ps;
        this.format = format;
        this.textFormat = textFormat;
        copied = false;

        numberFormat = "";
        // Starts linked to the source number format, with an empty format string.
        numberFormatLinked = true;
        position = -1;
        showLegendKey = false;
        showValue = false;
        showCategoryName = false;
        showSeriesName = false;
        showPercentage = false;
        showBubbleSize = false;
        showLeaderLines = false;
        separator = "";
        showLabelAsDataCallout = false;
        showLabelValueFromCell = false;
    }

    /**
     * The source must be a DataLabelFormatState or a DataLabelFormat, because any other type fails
     * the cast. Leader lines, data callout and value-from-cell flags are not copied and keep their
     * current values.
     */
    final void copyFrom(IDataLabelFormat source) {
        format.copyFrom(ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getFormat() : ((DataLabelFormat) source).getFormat());
        // Only this field goes through a setter, so a copy raises the own counter by exactly one;
        // the fields below are assigned directly.
        this.setNumberFormatLinkedToSource(ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).isNumberFormatLinkedToSource() : ((DataLabelFormat) source).isNumberFormatLinkedToSource());
        numberFormat = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getNumberFormat() : ((DataLabelFormat) source).getNumberFormat();
        position = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getPosition() : ((DataLabelFormat) source).getPosition();
        separator = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getSeparator() : ((DataLabelFormat) source).getSeparator();
        showBubbleSize = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowBubbleSize() : ((DataLabelFormat) source).getShowBubbleSize();
        showCategoryName = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowCategoryName() : ((DataLabelFormat) source).getShowCategoryName();
        showLegendKey = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowLegendKey() : ((DataLabelFormat) source).getShowLegendKey();
        showPercentage = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowPercentage() : ((DataLabelFormat) source).getShowPercentage();
        showSeriesName = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowSeriesName() : ((DataLabelFormat) source).getShowSeriesName();
        showValue = ObjectCasts.isInstanceOf(source, DataLabelFormatState.class) ? ((DataLabelFormatState) source).getShowValue() : ((DataLabelFormat) source).getShowValue();
        // Text settings go through a temporary TextFrame built on the parent, which must be a
        // DataLabel. The source's text format is written into it, and this object's text format is
        // then read from it.
        TextFrame fmt = new TextFrame((DataLabel) parent);

        if (ObjectCasts.isInstanceOf(source, DataLabelFormatState.class)) {
            (((DataLabelFormatState) source).getTextFormat()).copyTo(fmt);
        } else {
            (((DataLabelFormat) source).getTextFormat()).copyTo(fmt);
        }

        textFormat.copyFrom(fmt);
    }

    @Override
    public final boolean isNumberFormatLinkedToSource() {
        return numberFormatLinked;
    }

    /**
     * Each setter counts a change even when the new value equals the old one.
     */
    @Override
    public final void setNumberFormatLinkedToSource(boolean value) {
        numberFormatLinked = value;
        markChanged();
    }

    @Override
    public final String getNumberFormat() {
        return numberFormat;
    }

    @Override
    public final void setNumberFormat(String value) {
        numberFormat = value;
        markChanged();
    }

    @Override
    public final IFormat getFormat() {
        return format;
    }

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final void setPosition(int value) {
        position = value;
        markChanged();
    }

    @Override
    public final boolean getShowLegendKey() {
        return showLegendKey;
    }

    @Override
    public final void setShowLegendKey(boolean value) {
        showLegendKey = value;
        markChanged();
    }

    @Override
    public final boolean getShowValue() {
        return showValue;
    }

    @Override
    public final void setShowValue(boolean value) {
        showValue = value;
        markChanged();
    }

    @Override
    public final boolean getShowCategoryName() {
        return showCategoryName;
    }

    @Override
    public final void setShowCategoryName(boolean value) {
        showCategoryName = value;
        markChanged();
    }

    @Override
    public final boolean getShowSeriesName() {
        return showSeriesName;
    }

    @Override
    public final void setShowSeriesName(boolean value) {
        showSeriesName = value;
        markChanged();
    }

    @Override
    public final boolean getShowPercentage() {
        return showPercentage;
    }

    @Override
    public final void setShowPercentage(boolean value) {
        showPercentage = value;
        markChanged();
    }

    @Override
    public final boolean getShowBubbleSize() {
        return showBubbleSize;
    }

    @Override
    public final void setShowBubbleSize(boolean value) {
        showBubbleSize = value;
        markChanged();
    }

    @Override
    public final boolean getShowLeaderLines() {
        return showLeaderLines;
    }

    @Override
    public final void setShowLeaderLines(boolean value) {
        showLeaderLines = value;
        markChanged();
    }

    @Override
    public final String getSeparator() {
        return separator;
    }

    @Override
    public final void setSeparator(String value) {
        separator = value;
        markChanged();
    }

    @Override
    public final boolean getShowLabelAsDataCallout() {
        return showLabelAsDataCallout;
    }

    @Override
    public final void setShowLabelAsDataCallout(boolean value) {
        showLabelAsDataCallout = value;
        markChanged();
    }

    @Override
    public final boolean getShowLabelValueFromCell() {
        return showLabelValueFromCell;
    }

    @Override
    public final void setShowLabelValueFromCell(boolean value) {
        showLabelValueFromCell = value;
        markChanged();
    }

    @Override
    public final IChartTextFormat getTextFormat() {
        return textFormat;
    }

    @Override
    public final IChart getChart() {
        // Throws ClassCastException if the parent is not an IChartComponent.
        return ((IChartComponent) parent).getChart();
    }

    @Override
    public final IBaseSlide getSlide() {
        // Null when there is no chart; the presentation getter below works the same way.
        return this.getChart() != null ? this.getChart().getSlide() : null;
    }

    @Override
    public final IPresentation getPresentation() {
        return this.getChart() != null ? this.getChart().getPresentation() : null;
    }

    final boolean isCopied() {
        return copied;
    }

    final void setCopied(boolean value) {
        copied = value;
    }

    // Unsigned 32-bit sum of the own change counter and those of the fill and text formats.
    @Override
    public final long getVersion() {
        // Example: own counter 3, format version 0xFFFFFFFF and text version 2. The first sum
        // 4294967298 masks to 2, then adding 2 gives 4.
        return ((version & 0xFFFFFFFFL) + (format.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (textFormat.getContentVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    private void markChanged() {
        // The counter itself is not masked; getVersion keeps only its low 32 bits.
        version = version + 1;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The search runs only while the cache is null, so if no ancestor is found it is repeated
        // on every call.
        if (presentationComponent == null) {
            // The one-element array is an out parameter that findAncestor fills.
            IPresentationComponent[] components = new IPresentationComponent[]{presentationComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, components);
            presentationComponent = components[0];
        }
        return presentationComponent;
    }
}
