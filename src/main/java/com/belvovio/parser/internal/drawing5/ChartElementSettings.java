/*
 * Holds a set of chart element records and values that other code fills in through setters. Every
 * setter stores the given reference or number as is, with no null or range check. Every field
 * stays at its Java default, null or zero, until set. In this class only the axes, data sheet,
 * legend and frame fields have getters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.records2.BackWall;
import com.belvovio.parser.internal.records2.ColorIndexStruct;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.c.a.s.internal.records2.HatchStyle;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.LongValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.records2.PlotModel;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ScaleRecord;
import com.belvovio.parser.internal.records2.ShapeBounds2;
import com.belvovio.parser.internal.records2.SlideViewAtom;
import com.belvovio.parser.internal.records2.StringRecord2;
import com.belvovio.parser.internal.records2.TextStyleRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records2.TitleBlock;
import com.belvovio.parser.internal.records2.UnsignedByteRecord1056;
import com.belvovio.parser.internal.records2.UnsignedByteRecord3037;

/**
 * Extends ParagraphFormatBase, so whatever that base holds travels with these chart settings.
 */
class ChartElementSettings extends ParagraphFormatBase {
    private FlipFlags Axes;

    /**
     * Returns the same reference that setAxes stored, or null before any call.
     */
    public final FlipFlags getAxes() {
        return this.Axes;
    }

    public final void setAxes(final FlipFlags value) {
        this.Axes = value;
    }

    private RecordTable DataSheet;

    /**
     * Returns null until setDataSheet is called; a later call replaces the previous table.
     */
    public final RecordTable getDataSheet() {
        return this.DataSheet;
    }

    public final void setDataSheet(final RecordTable value) {
        this.DataSheet = value;
    }

    private PlotModel plotModel;

    /**
     * Replaces any earlier plot model; passing null clears it, since nothing checks the argument.
     */
    public final void setPlotModel(final PlotModel value) {
        this.plotModel = value;
    }

    private IntArrayRecord Legend;

    /**
     * Returns the array record given to setLegend, or null before that.
     */
    public final IntArrayRecord getLegend() {
        return this.Legend;
    }

    public final void setLegend(final IntArrayRecord value) {
        this.Legend = value;
    }

    private TitleBlock titleBlock;

    /**
     * Stores the reference without copying; the caller keeps the same object.
     */
    public final void setTitleBlock(final TitleBlock value) {
        this.titleBlock = value;
    }

    private ScaleRecord seriesBlock;

    public final void setSeriesBlock(final ScaleRecord value) {
        this.seriesBlock = value;
    }

    private BackWall backWall;

    public final void setBackWall(final BackWall value) {
        this.backWall = value;
    }

    private UnsignedByteRecord3037 floor;

    public final void setFloor(final UnsignedByteRecord3037 value) {
        this.floor = value;
    }

    private LongValueRecord shapeOptions;

    public final void setShapeOptions(final LongValueRecord value) {
        this.shapeOptions = value;
    }

    private UnsignedByteRecord1056 markerSet;

    public final void setMarkerSet(final UnsignedByteRecord1056 value) {
        this.markerSet = value;
    }

    private ShapeBounds2 textProperties;

    public final void setTextProperties(final ShapeBounds2 value) {
        this.textProperties = value;
    }

    private ColorIndexStruct dataLabels;

    public final void setDataLabels(final ColorIndexStruct value) {
        this.dataLabels = value;
    }

    /**
     * Stored as given; any int, negative or beyond a full turn, is accepted.
     */
    private int rotation;

    public final void setRotation(final int value) {
        this.rotation = value;
    }

    /**
     * A Java byte is signed, so this holds values from -128 to 127; a caller with a code above 127
     * must cast it, and it is stored as a negative number.
     */
    private byte displayMode;

    public final void setDisplayMode(final byte value) {
        this.displayMode = value;
    }

    private StringRecord2 gridlines;

    public final void setGridlines(final StringRecord2 value) {
        this.gridlines = value;
    }

    private HatchStyle hatchStyle;

    public final void setHatchStyle(final HatchStyle value) {
        this.hatchStyle = value;
    }

    private SlideViewAtom lineStyle;

    public final void setLineStyle(final SlideViewAtom value) {
        this.lineStyle = value;
    }

    /**
     * The last field with a getter; getFrame returns the reference given to setFrame, or null
     * before that.
     */
    private TextStyleRecord2 Frame;

    public final TextStyleRecord2 getFrame() {
        return this.Frame;
    }

    public final void setFrame(final TextStyleRecord2 value) {
        this.Frame = value;
    }
}
