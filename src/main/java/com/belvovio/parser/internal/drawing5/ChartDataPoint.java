/*
 * A single point of a chart series, holding its values, formatting, marker, label and layout
 * results, most of them built lazily on first read. Each value getter builds its wrapper from the
 * parent collection's matching value type, so the point must still belong to a collection when a
 * value is first read. Automatic colour and format come from the series, the chart style and the
 * point's position in the collection. getAutomaticFormat caches its result under an index and
 * count key and rebuilds it when either changes. remove detaches the point under the collection's
 * sync root and clears the parent link, so a second call throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import java.awt.Color;

public class ChartDataPoint implements IChartDataPoint, ParentContainer {
    private long index;
    private boolean invertIfNegative;
    private boolean flagged;
    /**
     * Actual position and size are only stored here: package-private setters write them and the
     * public getters return them unchanged, with no computation in this class.
     */
    private float actualX;
    private float actualY;
    private float actualWidth;
    private float actualHeight;

    /**
     * Set by the constructor and cleared by remove; the lazy value getters, marker creation and
     * automatic colour and format all dereference it.
     */
    private ChartDataPointCollection parentCollection;
    private PropertyLock propertyLock = new PropertyLock();
    /**
     * Built on first read with the collection's X value type; unlike the other value getters, X
     * uses the string-or-double wrapper.
     */
    @Override
    public final IStringOrDoubleChartValue getXValue() {
        if (this.xValue == null) {
            this.xValue = new StringOrDoubleChartValue(this, this.getParentCollection().getXValuesType(), true);
        }

        return this.xValue;
    }

    /**
     * Y, bubble size, value, size and colour values follow the same lazy pattern, each taking its
     * type from its own collection getter, and that type is read only when the wrapper is first
     * built.
     */
    @Override
    public final IDoubleChartValue getYValue() {
        if (this.yValue == null) {
            this.yValue = new DoubleChartValue(this, this.getParentCollection().getYValuesType(), true);
        }

        return this.yValue;
    }

    @Override
    public final IDoubleChartValue getBubbleSize() {
        if (this.bubbleSize == null) {
            this.bubbleSize = new DoubleChartValue(this, this.getParentCollection().getBubbleSizesType(), true);
        }

        return this.bubbleSize;
    }

    @Override
    public final IDoubleChartValue getValue() {
        if (this.value == null) {
            this.value = new DoubleChartValue(this, this.getParentCollection().getValuesType(), true);
        }

        return this.value;
    }

    @Override
    public final IDoubleChartValue getSizeValue() {
        if (this.sizeValue == null) {
            this.sizeValue = new DoubleChartValue(this, this.getParentCollection().getSizeValuesType(), true);
        }

        return this.sizeValue;
    }

    @Override
    public final IDoubleChartValue getColorValue() {
        if (this.colorValue == null) {
            this.colorValue = new DoubleChartValue(this, this.getParentCollection().getColorValuesType(), true);
        }

        return this.colorValue;
    }

    /**
     * Created on first read with this point as owner; later calls return the same instance.
     */
    @Override
    public final IErrorBarsCustomValues getErrorBarsCustomValues() {
        if (this.errorBarsCustomValues == null) {
            this.errorBarsCustomValues = new ErrorBarsCustomValues(this);
        }

        return this.errorBarsCustomValues;
    }

    /**
     * Each of these stays null until its getter first runs.
     */
    private StringOrDoubleChartValue xValue;
    private DoubleChartValue yValue;
    private DoubleChartValue bubbleSize;
    private DoubleChartValue value;
    private DoubleChartValue sizeValue;
    private DoubleChartValue colorValue;
    private DataLabel label;
    private Format format;
    private boolean bubble3D;
    /**
     * Starts at -1 until setExplosion stores a value; the setter stores any int without a range
     * check.
     */
    private int explosion = -1;
    private Marker marker;
    private LegendEntryProperties relatedLegendEntry;
    private ErrorBarsCustomValues errorBarsCustomValues;
    /**
     * Cache for getAutomaticFormat, keyed by automaticFormatIndex and automaticFormatCount; the -1
     * starting values together with the null check force a build on first use.
     */
    private IFormat automaticFormat;
    private int automaticFormatIndex = -1;
    private int automaticFormatCount = -1;
    /**
     * Read by getAutomaticFormat for series type 79, where a total point always gets format index
     * 2 whatever its value.
     */
    private boolean setAsTotal;
    /**
     * Ten independent stores, each created on first access; getAutomaticFormat reads the stored
     * value of valueStore when the data source type is not 2.
     */
    private FormatStore valueStore;
    private FormatStore secondStore;
    private FormatStore thirdStore;
    private FormatStore fourthStore;
    private FormatStore fifthStore;
    private FormatStore sixthStore;
    private FormatStore seventhStore;
    private FormatStore eighthStore;
    private FormatStore ninthStore;
    private FormatStore tenthStore;
    /**
     * Only ever created for series types 74 and 75, through getDataPointLevels.
     */
    private IChartDataPointLevelsManager levels;

    @Override
    public final IDataLabel getLabel() {
        if (this.label == null) {
            this.label = new DataLabel(this);
        }

        return this.label;
    }

    @Override
    public final boolean isBubble3D() {
        return this.bubble3D;
    }

    @Override
    public final void setBubble3D(boolean value) {
        this.bubble3D = value;
    }

    @Override
    public final int getExplosion() {
        return this.explosion;
    }

    @Override
    public final void setExplosion(int value) {
        this.explosion = value;
    }

    @Override
    public final IFormat getFormat() {
        if (this.format == null) {
            this.format = new Format(this);
        }

        return this.format;
    }

    /**
     * The value is cast to Format, so another IFormat implementation throws ClassCastException;
     * passing null clears it, and the next getFormat then builds a fresh Format.
     */
    @Override
    public final void setFormat(IFormat value) {
        this.format = (Format) value;
    }

    /**
     * Lets callers test for an explicit format without making getFormat create one.
     */
    final IFormat getFormatOrNull() {
        return this.format;
    }

    /**
     * The marker is built with the parent collection's series and reused afterwards.
     */
    @Override
    public final IMarker getMarker() {
        if (this.marker == null) {
            this.marker = new Marker(this, this.parentCollection.getSeries());
        }

        return this.marker;
    }

    final IMarker getMarkerOrNull() {
        return this.marker;
    }

    /**
     * The point copies the series' invertIfNegative once, at creation; later changes to the series
     * do not reach an existing point through this code.
     */
    ChartDataPoint(ChartDataPointCollection parentImmediate) {
        this.parentCollection = parentImmediate;
        this.setInvertIfNegative(parentImmediate.getSeries().getInvertIfNegative());
    }

    final PropertyLock getPropertyLock() {
        return this.propertyLock;
    }

    @Override
    public final boolean getSetAsTotal() {
        return this.setAsTotal;
    }

    @Override
    public final void setSetAsTotal(boolean value) {
        this.setAsTotal = value;
    }

    @Override
    public final ILegendEntryProperties getRelatedLegendEntry() {
        if (this.relatedLegendEntry == null) {
            this.relatedLegendEntry = new LegendEntryProperties(this);
        }

        return this.relatedLegendEntry;
    }

    /**
     * Removal and clearing of the parent both happen while the collection's sync root is held, so
     * a concurrent second remove sees the null parent and throws PptxEditException.
     */
    @Override
    public final void remove() {
        if (this.getParentCollection() == null) {
            throw new PptxEditException("Data point is already removed from series.");
        } else {
            synchronized(this.getParentCollection().getSyncRoot()) {
                this.getParentCollection().removeDataPoint(this);
                this.parentCollection = null;
            }
        }
    }

    /**
     * Returns null for every series type other than 74 and 75; for those two the manager is built
     * once and cached.
     */
    @Override
    public final IChartDataPointLevelsManager getDataPointLevels() {
        if (this.parentCollection.getSeries().getType() != 74 && this.parentCollection.getSeries().getType() != 75) {
            return null;
        } else {
            if (this.levels == null) {
                this.levels = new ChartDataPointLevelsManager(this);
            }

            return this.levels;
        }
    }

    @Override
    public final long getIndex() {
        return this.index;
    }

    final void setIndex(long value) {
        this.index = value;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parentCollection;
    }

    final ChartDataPointCollection getParentCollection() {
        return this.parentCollection;
    }

    @Override
    public final Color getAutomaticDataPointColor() {
        return Color2.toColor(this.calculateAutomaticColor());
    }

    /**
     * Sources are tried in order: a series fill of type 1 wins, then the solid fill of the
     * automatic format, then a per-point palette for varied-colour pie, doughnut or single-series
     * groups, and finally the series' own automatic colour. Example: a varied pie with 5 points
     * gives the point at position 3 entry 3 of a 5-colour palette.
     */
    Color2 calculateAutomaticColor() {
        ChartSeries series = this.getParentCollection().getSeries();
        Chart chart = (Chart) series.getChart();
        // Palette style is the chart style plus one.
        int paletteStyle = chart.getStyle() + 1;
        if (series.getFormat().getFill().getFillType() == 1) {
            return ((ColorFormat) series.getFormat().getFill().getSolidFillColor()).resolveColor();
        } else if (this.getAutomaticFormat() != null) {
            return ((ColorFormat) this.getAutomaticFormat().getFill().getSolidFillColor()).resolveColor();
        } else if (series.isColorVaried() && (ChartTypeCharacterizer.isChartTypePie(series.getType()) || ChartTypeCharacterizer.isChartTypeDoughnut(series.getType()) || series.getParentSeriesGroup().getSeries().size() == 1)) {
            int pointIndex = this.getParentCollection().indexOfDataPoint((IChartDataPoint) this);
            return ChartColorPalette.createPaletteOfSize(chart, paletteStyle, series.getDataPoints().size())[pointIndex];
        } else {
            return series.getAutomaticSeriesColor();
        }
    }

    /**
     * Two cache keys are used: in the per-point palette case the point's position and the
     * collection size, otherwise the series' position and the series count while a chart style is
     * applied. With no applied style and no point palette it returns null, which sends
     * calculateAutomaticColor on to later fallbacks.
     */
    final IFormat getAutomaticFormat() {
        ChartDataPointCollection collection = this.getParentCollection();
        ChartSeries series = this.getParentCollection().getSeries();
        Chart chart = (Chart) series.getChart();
        if (this.usesPointPalette()) {
            int pointIndex = collection.indexOfDataPoint((IChartDataPoint) this);
            int size = collection.size();
            if (this.automaticFormat == null || this.automaticFormatIndex != pointIndex || this.automaticFormatCount != size) {
                this.automaticFormatIndex = pointIndex;
                this.automaticFormatCount = size;
                this.automaticFormat = chart.getStyleInfo().getFormatBuilder().buildFormat(this, pointIndex, size);
            }

            return this.automaticFormat;
        } else if (chart.getStyleInfo().isStyleApplied()) {
            int seriesIndex = chart.getChartData().getSeries().indexOf(series);
            int seriesCount = chart.getChartData().getSeries().size();
            if (this.automaticFormat == null || this.automaticFormatIndex != seriesIndex || this.automaticFormatCount != seriesCount) {
                // For series type 79 the format index follows the total flag or the sign of the value.
                if (collection.getSeries().getType() == 79) {
                    // Example for type 79: a point that is not a total, with value -3, gets format
                    // index 1; a value of 0 or more gives 0.
                    double pointValue = ((ChartData) chart.getChartData()).getDataSourceSettings().getSourceType() != 2
                            ? ObjectCasts.requireNonNull(this.getValueStore().getStoredValue(), double.class).doubleValue()
                            : this.getValue().toDouble();
                    if (this.getSetAsTotal()) {
                        seriesIndex = 2;
                    } else if (pointValue < 0.0D) {
                        seriesIndex = 1;
                    } else {
                        seriesIndex = 0;
                    }
                }

                this.automaticFormatIndex = seriesIndex;
                this.automaticFormatCount = seriesCount;
                this.automaticFormat = chart.getStyleInfo().getFormatBuilder().buildFormat(this, seriesIndex, seriesCount);
            }

            return this.automaticFormat;
        } else {
            return null;
        }
    }

    /**
     * All four conditions must hold: pie, doughnut or a one-series group; varied colours; an
     * applied style; and a chart style of 7 or less.
     */
    final boolean usesPointPalette() {
        ChartSeries series = this.getParentCollection().getSeries();
        Chart chart = (Chart) series.getChart();
        return (ChartTypeCharacterizer.isChartTypePie(series.getType()) || ChartTypeCharacterizer.isChartTypeDoughnut(series.getType()) || series.getParentSeriesGroup().getSeries().size() == 1) && series.isColorVaried() && chart.getStyleInfo().isStyleApplied() && chart.getStyle() <= 7;
    }

    @Override
    public final boolean getInvertIfNegative() {
        return this.invertIfNegative;
    }

    @Override
    public final void setInvertIfNegative(boolean value) {
        this.invertIfNegative = value;
    }

    final boolean isFlagged() {
        return this.flagged;
    }

    final void setFlagged(boolean value) {
        this.flagged = value;
    }

    /**
     * Each store getter creates its store on first call and returns the same instance afterwards.
     */
    final FormatStore getValueStore() {
        if (this.valueStore == null) {
            this.valueStore = new FormatStore();
        }

        return this.valueStore;
    }

    final FormatStore getSecondStore() {
        if (this.secondStore == null) {
            this.secondStore = new FormatStore();
        }

        return this.secondStore;
    }

    final FormatStore getThirdStore() {
        if (this.thirdStore == null) {
            this.thirdStore = new FormatStore();
        }

        return this.thirdStore;
    }

    final FormatStore getFourthStore() {
        if (this.fourthStore == null) {
            this.fourthStore = new FormatStore();
        }

        return this.fourthStore;
    }

    final FormatStore getFifthStore() {
        if (this.fifthStore == null) {
            this.fifthStore = new FormatStore();
        }

        return this.fifthStore;
    }

    final FormatStore getSixthStore() {
        if (this.sixthStore == null) {
            this.sixthStore = new FormatStore();
        }

        return this.sixthStore;
    }

    final FormatStore getSeventhStore() {
        if (this.seventhStore == null) {
            this.seventhStore = new FormatStore();
        }

        return this.seventhStore;
    }

    final FormatStore getEighthStore() {
        if (this.eighthStore == null) {
            this.eighthStore = new FormatStore();
        }

        return this.eighthStore;
    }

    final FormatStore getNinthStore() {
        if (this.ninthStore == null) {
            this.ninthStore = new FormatStore();
        }

        return this.ninthStore;
    }

    final FormatStore getTenthStore() {
        if (this.tenthStore == null) {
            this.tenthStore = new FormatStore();
        }

        return this.tenthStore;
    }

    @Override
    public final float getActualX() {
        return this.actualX;
    }

    final void setActualX(float value) {
        this.actualX = value;
    }

    @Override
    public final float getActualY() {
        return this.actualY;
    }

    final void setActualY(float value) {
        this.actualY = value;
    }

    @Override
    public final float getActualWidth() {
        return this.actualWidth;
    }

    final void setActualWidth(float value) {
        this.actualWidth = value;
    }

    @Override
    public final float getActualHeight() {
        return this.actualHeight;
    }

    final void setActualHeight(float value) {
        this.actualHeight = value;
    }
}
