/*
 * Holds plot configuration as tags registered under the AcDbPlotSettings subclass marker. These
 * are strings, doubles and shorts obtained from TagFactory by group code, plus two-code points
 * attached with saveTo. Scalar setters change the value inside an existing tag object, while point
 * setters swap the whole point through the inherited replaceValue helper, using a one-element
 * array as an in/out slot. applyFrom copies tag references from another PlotSettings. The public
 * constructor and the static create method both lead to the private constructor, which builds
 * every tag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;

/// <summary>
/// Representation of PLOTSETTINGS object.
/// </summary>
public class PlotSettings extends BaseSettings {
    /**
     * Every field is assigned in the private constructor. It is reassigned only by applyFrom or,
     * for the five point fields, by a replaceValue setter; the scalar setters only call setValue
     * on the tag already held.
     */
    private StringValue plotName;
    private StringValue plotStyleName;
    private StringValue plotViewName;
    private StringValue styleSheetName;
    /**
     * The margins use codes 40, 41, 42 and 43 for left, right, top and bottom.
     */
    private DoubleValue marginLeft;
    private DoubleValue marginRight;
    private DoubleValue marginTop;
    private DoubleValue marginBottom;
    private Point2D viewport;
    private CoordinatePoint plotWindowLowerLeft;
    private CoordinatePoint plotWindowUpperRight;
    private CoordinatePoint plotOrigin;
    /**
     * Numerator and denominator are stored as separate code-142 and code-143 doubles, and no ratio
     * is computed here, so values of 1 and 50 come back exactly as set.
     */
    private DoubleValue scaleNumerator;
    private DoubleValue scaleDenominator;
    /**
     * Flags, paper units, rotation and plot type use the short codes 70, 72, 73 and 74.
     */
    private ShortProperty plotFlags;
    private ShortProperty paperUnits;
    private ShortProperty plotRotation;
    private ShortProperty plotType;
    private StringValue plotViewNameRef;
    /**
     * Shade plot mode, resolution and DPI, and the custom print scale, use codes 75 to 78.
     */
    private ShortProperty shadePlotMode;
    private ShortProperty shadePlotResolution;
    private ShortProperty shadePlotDpi;
    private ShortProperty customPrintScale;
    private DoubleValue paperWidthValue;
    private CoordinatePoint plotWindowLowerLeftValue;
    private StringValue printStyleTable;

    /**
     * Uses 61 as the type code, so this gives the same setup as create(61).
     */
    public PlotSettings() {
        this(61);
    }

    /**
     * Reached only from the no-argument constructor and from create.
     */
    private PlotSettings(int entityType) {
        this.setTypeCode(entityType);
        // Each cast expects TagFactory to return the matching tag class for that code; any other
        // class makes the cast throw ClassCastException here.
        this.plotName = (StringValue) TagFactory.create(1, this, "AcDbPlotSettings");
        this.plotStyleName = (StringValue) TagFactory.create(2, this, "AcDbPlotSettings");
        this.plotViewName = (StringValue) TagFactory.create(4, this, "AcDbPlotSettings");
        this.styleSheetName = (StringValue) TagFactory.create(6, this, "AcDbPlotSettings");

        this.marginLeft = (DoubleValue) TagFactory.create(40, this, "AcDbPlotSettings");
        this.marginRight = (DoubleValue) TagFactory.create(41, this, "AcDbPlotSettings");
        this.marginTop = (DoubleValue) TagFactory.create(42, this, "AcDbPlotSettings");
        this.marginBottom = (DoubleValue) TagFactory.create(43, this, "AcDbPlotSettings");
        // Points are built from a pair of group codes and then attached with saveTo, unlike the
        // scalar tags, which get this and the subclass name in the factory call itself.
        this.viewport = Point2D.create(44, 45);
        this.viewport.saveTo("AcDbPlotSettings", this);
        // All three window and origin points are created before any is attached, and they are
        // attached in the order lower-left, upper-right, origin.
        this.plotWindowLowerLeft = CoordinatePoint.create(46, 47);
        this.plotWindowUpperRight = CoordinatePoint.create(48, 49);
        this.plotOrigin = CoordinatePoint.create(140, 141);
        this.plotWindowLowerLeft.saveTo("AcDbPlotSettings", this);
        this.plotWindowUpperRight.saveTo("AcDbPlotSettings", this);
        this.plotOrigin.saveTo("AcDbPlotSettings", this);
        this.scaleNumerator = (DoubleValue) TagFactory.create(142, this, "AcDbPlotSettings");
        this.scaleDenominator = (DoubleValue) TagFactory.create(143, this, "AcDbPlotSettings");
        this.plotFlags = (ShortProperty) TagFactory.create(70, this, "AcDbPlotSettings");
        this.paperUnits = (ShortProperty) TagFactory.create(72, this, "AcDbPlotSettings");
        this.plotRotation = (ShortProperty) TagFactory.create(73, this, "AcDbPlotSettings");
        this.plotType = (ShortProperty) TagFactory.create(74, this, "AcDbPlotSettings");
        this.plotViewNameRef = (StringValue) TagFactory.create(7, this, "AcDbPlotSettings");
        this.shadePlotMode = (ShortProperty) TagFactory.create(75, this, "AcDbPlotSettings");
        this.shadePlotResolution = (ShortProperty) TagFactory.create(76, this, "AcDbPlotSettings");
        this.shadePlotDpi = (ShortProperty) TagFactory.create(77, this, "AcDbPlotSettings");
        this.customPrintScale = (ShortProperty) TagFactory.create(78, this, "AcDbPlotSettings");
        this.paperWidthValue = (DoubleValue) TagFactory.create(147, this, "AcDbPlotSettings");
        // A second point, on codes 148/149, that is separate from the codes 46/47 lower-left
        // corner.
        this.plotWindowLowerLeftValue = CoordinatePoint.create(148, 149);
        this.plotWindowLowerLeftValue.saveTo("AcDbPlotSettings", this);
        this.printStyleTable = (StringValue) TagFactory.create(333, this, "AcDbPlotSettings");
    }

    /**
     * Reads the code-333 string tag, which is the last tag the constructor creates.
     */
    public final String getPrintStyleTable() {
        return this.printStyleTable.getValue();
    }

    public final void setPrintStyleTable(String value) {
        this.printStyleTable.setValue(value);
    }

    public final CoordinatePoint getPlotWindowLowerLeftValue() {
        return this.plotWindowLowerLeftValue;
    }

    /**
     * Replaces the codes 148/149 point returned by getPlotWindowLowerLeftValue. The codes 46/47
     * point returned by getPlotWindowLowerLeft is replaced by setPlotWindowLowerLeftRef instead.
     */
    public final void setPlotWindowLowerLeft(CoordinatePoint value) {
        // The one-element array lets replaceValue hand a point back through ref[0]. The field is
        // then set from that slot after the call, not directly from value.
        CoordinatePoint[] ref = new CoordinatePoint[] { this.plotWindowLowerLeftValue };
        replaceValue(ref, value, "AcDbPlotSettings");
        this.plotWindowLowerLeftValue = ref[0];
    }

    /// <summary>
    /// Paper width.
    /// </summary>
    public final double getPaperWidth() {
        // Reads the code-147 double tag.
        return this.paperWidthValue.getValue();
    }

    public final void setPaperWidth(double value) {
        this.paperWidthValue.setValue(value);
    }

    /// <summary>
    /// Custom print scale.
    /// </summary>
    public final short getCustomPrintScale() {
        return this.customPrintScale.getValue();
    }

    public final void setCustomPrintScale(short value) {
        this.customPrintScale.setValue(value);
    }

    /// <summary>
    /// Shade plot DPI.
    /// </summary>
    public final short getShadePlotDpi() {
        return this.shadePlotDpi.getValue();
    }

    public final void setShadePlotDpi(short value) {
        this.shadePlotDpi.setValue(value);
    }

    /// <summary>
    /// Shade plot resolution.
    /// </summary>
    public final short getShadePlotResolution() {
        return this.shadePlotResolution.getValue();
    }

    public final void setShadePlotResolution(short value) {
        this.shadePlotResolution.setValue(value);
    }

    /// <summary>
    /// Shade plot mode.
    /// </summary>
    public final short getShadePlotMode() {
        return this.shadePlotMode.getValue();
    }

    public final void setShadePlotMode(short value) {
        this.shadePlotMode.setValue(value);
    }

    /**
     * Code-7 string tag, separate from the code-4 plot view name.
     */
    public final String getPlotViewNameRef() {
        return this.plotViewNameRef.getValue();
    }

    public final void setPlotViewNameRef(String value) {
        this.plotViewNameRef.setValue(value);
    }

    /// <summary>
    /// Plot type.
    /// </summary>
    public final short getPlotType() {
        return this.plotType.getValue();
    }

    public final void setPlotType(short value) {
        this.plotType.setValue(value);
    }

    /// <summary>
    /// Plot rotation.
    /// </summary>
    public final short getPlotRotation() {
        return this.plotRotation.getValue();
    }

    public final void setPlotRotation(short value) {
        this.plotRotation.setValue(value);
    }

    /// <summary>
    /// Paper units.
    /// </summary>
    public final short getPaperUnits() {
        return this.paperUnits.getValue();
    }

    public final void setPaperUnits(short value) {
        this.paperUnits.setValue(value);
    }

    /// <summary>
    /// Plot flags.
    /// </summary>
    public final short getPlotFlags() {
        return this.plotFlags.getValue();
    }

    public final void setPlotFlags(short value) {
        this.plotFlags.setValue(value);
    }

    /// <summary>
    /// Standard scale ratio denominator.
    /// </summary>
    public final double getScaleDenominator() {
        return this.scaleDenominator.getValue();
    }

    public final void setScaleDenominator(double value) {
        this.scaleDenominator.setValue(value);
    }

    /// <summary>
    /// Standard scale ratio numerator.
    /// </summary>
    public final double getScaleNumerator() {
        return this.scaleNumerator.getValue();
    }

    public final void setScaleNumerator(double value) {
        this.scaleNumerator.setValue(value);
    }

    /// <summary>
    /// Plot origin.
    /// </summary>
    public final CoordinatePoint getPlotOrigin() {
        return this.plotOrigin;
    }

    /**
     * Replaces the codes 140/141 origin using the same array-slot pattern.
     */
    public final void setPlotOrigin(CoordinatePoint value) {
        CoordinatePoint[] ref = new CoordinatePoint[] { this.plotOrigin };
        replaceValue(ref, value, "AcDbPlotSettings");
        this.plotOrigin = ref[0];
    }

    /// <summary>
    /// Upper-right corner of window to plot.
    /// </summary>
    public final CoordinatePoint getPlotWindowUpperRight() {
        return this.plotWindowUpperRight;
    }

    /**
     * Replaces the codes 48/49 upper-right corner using the same pattern.
     */
    public final void setPlotWindowUpperRight(CoordinatePoint value) {
        CoordinatePoint[] ref = new CoordinatePoint[] { this.plotWindowUpperRight };
        replaceValue(ref, value, "AcDbPlotSettings");
        this.plotWindowUpperRight = ref[0];
    }

    /// <summary>
    /// Lower-left corner of window to plot.
    /// </summary>
    public final CoordinatePoint getPlotWindowLowerLeft() {
        return this.plotWindowLowerLeft;
    }

    /**
     * Replaces the codes 46/47 point that getPlotWindowLowerLeft returns.
     */
    public final void setPlotWindowLowerLeftRef(CoordinatePoint value) {
        CoordinatePoint[] ref = new CoordinatePoint[] { this.plotWindowLowerLeft };
        replaceValue(ref, value, "AcDbPlotSettings");
        this.plotWindowLowerLeft = ref[0];
    }

    public final Point2D getViewport() {
        return this.viewport;
    }

    /**
     * Same slot pattern, applied to the Point2D on codes 44/45.
     */
    public final void setViewport(Point2D value) {
        Point2D[] ref = new Point2D[] { this.viewport };
        replaceValue(ref, value, "AcDbPlotSettings");
        this.viewport = ref[0];
    }

    /// <summary>
    /// Bottom margin.
    /// </summary>
    public final double getMarginBottom() {
        return this.marginBottom.getValue();
    }

    public final void setMarginBottom(double value) {
        this.marginBottom.setValue(value);
    }

    /// <summary>
    /// Top margin.
    /// </summary>
    public final double getMarginTop() {
        return this.marginTop.getValue();
    }

    public final void setMarginTop(double value) {
        this.marginTop.setValue(value);
    }

    /// <summary>
    /// Right margin.
    /// </summary>
    public final double getMarginRight() {
        return this.marginRight.getValue();
    }

    public final void setMarginRight(double value) {
        this.marginRight.setValue(value);
    }

    /// <summary>
    /// Left margin.
    /// </summary>
    public final double getMarginLeft() {
        return this.marginLeft.getValue();
    }

    public final void setMarginLeft(double value) {
        this.marginLeft.setValue(value);
    }

    /// <summary>
    /// Style sheet name.
    /// </summary>
    public final String getStyleSheetName() {
        return this.styleSheetName.getValue();
    }

    /**
     * Writes the code-6 tag that getStyleSheetName returns.
     */
    public final void setPlotStyleNameRef(String value) {
        this.styleSheetName.setValue(value);
    }

    /// <summary>
    /// Plot view name.
    /// </summary>
    public final String getPlotViewName() {
        return this.plotViewName.getValue();
    }

    /**
     * Writes the code-4 tag that getPlotViewName returns.
     */
    public final void setPlotViewNameValue(String value) {
        this.plotViewName.setValue(value);
    }

    /// <summary>
    /// Plot style name.
    /// </summary>
    public final String getPlotStyleName() {
        return this.plotStyleName.getValue();
    }

    /**
     * Writes the code-2 tag that getPlotStyleName returns; the code-1 tag is set by
     * setPlotNameValue.
     */
    public final void setPlotNameRef(String value) {
        this.plotStyleName.setValue(value);
    }

    /// <summary>
    /// Plot name.
    /// </summary>
    public final String getPlotName() {
        return this.plotName.getValue();
    }

    public final void setPlotNameValue(String value) {
        this.plotName.setValue(value);
    }


    @Override
    public void applyFrom(CopySource source) {
        // Base state is copied first, and the PlotSettings fields follow only when the source is
        // itself a PlotSettings.
        super.applyFrom(source);
        PlotSettings objectSource = TypeUtils.cast(source, PlotSettings.class);
        // The null check skips the copy when the cast gives no PlotSettings, which leaves every
        // field unchanged.
        if (objectSource != null) {
            // References are copied, not values, so both objects then hold the same tag and point
            // instances. A scalar setter on one object therefore acts on a tag the other also
            // holds.
            this.plotName = objectSource.plotName;
            this.plotStyleName = objectSource.plotStyleName;
            this.plotViewName = objectSource.plotViewName;
            this.styleSheetName = objectSource.styleSheetName;
            this.marginLeft = objectSource.marginLeft;
            this.marginRight = objectSource.marginRight;
            this.marginTop = objectSource.marginTop;
            this.marginBottom = objectSource.marginBottom;
            this.viewport = objectSource.viewport;
            this.plotWindowLowerLeft = objectSource.plotWindowLowerLeft;
            this.plotWindowUpperRight = objectSource.plotWindowUpperRight;
            this.plotOrigin = objectSource.plotOrigin;
            this.scaleNumerator = objectSource.scaleNumerator;
            this.scaleDenominator = objectSource.scaleDenominator;
            this.plotFlags = objectSource.plotFlags;
            this.paperUnits = objectSource.paperUnits;
            this.plotRotation = objectSource.plotRotation;
            this.plotType = objectSource.plotType;
            this.plotViewNameRef = objectSource.plotViewNameRef;
            this.shadePlotMode = objectSource.shadePlotMode;
            this.shadePlotResolution = objectSource.shadePlotResolution;
            this.shadePlotDpi = objectSource.shadePlotDpi;
            this.customPrintScale = objectSource.customPrintScale;
            this.paperWidthValue = objectSource.paperWidthValue;
            this.plotWindowLowerLeftValue = objectSource.plotWindowLowerLeftValue;
            this.printStyleTable = objectSource.printStyleTable;
        }
    }

    /**
     * Factory for a PlotSettings with any type code, while the no-argument constructor fixes the
     * code at 61.
     */
    public static PlotSettings create(int entityType) {
        return new PlotSettings(entityType);
    }

}
