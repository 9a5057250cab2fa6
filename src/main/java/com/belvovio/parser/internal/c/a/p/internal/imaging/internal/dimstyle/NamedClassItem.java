/*
 * Builds and holds one record of tagged values. The constructor asks TagFactory for each scalar
 * value by number, and builds two- and three-part points from their component numbers, keeping
 * each result in a field. Every TagFactory call and every point's saveTo call gets this object and
 * the same class-name string. Two string lists start empty and one boolean starts true instead of
 * being read. After construction the final accessors let callers read or replace any value, and
 * accept hands the record to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Extends OwnedObject and overrides only accept. Every getter and setter is final, so a subclass
 * can change how the record is visited but not how its values are stored or returned.
 */
public class NamedClassItem extends OwnedObject {
    private StringValue name;
    private ShortProperty flags;
    /**
     * Two-part points. Each is built from a pair of numbers whose second is the first plus 10; for
     * example, lowerLeft uses 10 and 20, and gridSpacing uses 15 and 25.
     */
    private CoordinatePoint lowerLeft;
    private CoordinatePoint upperRight;
    private CoordinatePoint viewCenter;
    private CoordinatePoint snapBase;
    private CoordinatePoint snapSpacing;
    private CoordinatePoint gridSpacing;
    /**
     * Three-part points. Each is built from three numbers that step by 10; for example,
     * viewDirection uses 16, 26 and 36.
     */
    private Point3D viewDirection;
    private Point3D viewTarget;
    private DoubleValue viewHeight;
    private DoubleValue frontClip;
    private DoubleValue backClip;
    private DoubleValue viewTwist;
    private DoubleValue aspectRatio;
    private DoubleValue circleSides;
    private DoubleValue fastZoom;
    private ShortProperty iconMode;
    private ShortProperty shadeMode;
    private ShortProperty snapMode;
    private StringValue styleName;
    private ShortProperty gridDisplay;
    private ShortProperty snapIsoPair;
    private ShortProperty plotStyle;
    private ShortProperty ucsIconSetting;
    private ShortProperty ucsPerViewport;
    private ShortProperty gridMajor;
    private ShortProperty gridMinor;
    private Point3D ucsOrigin;
    private Point3D ucsXAxis;
    private Point3D ucsYAxis;
    private StringValue visualStyleName;
    private StringValue backgroundName;
    private ShortProperty shadePlotMode;
    private DoubleValue zoomScale;
    private ShortProperty defaultLighting;
    private ShortProperty defaultLightingType;
    private StringValue sunName;
    private StringValue shadowName;
    private StringValue renderName;
    private BoolTag hasBackground;
    private ShortProperty sunStatus;
    private DoubleValue brightness;
    private DoubleValue contrast;
    private ShortProperty ambientMode;
    private IntProperty sampleCount;
    private StringValue lineStyleName;
    private DoubleValue dimensionScale;
    /**
     * These lists are created empty in the constructor rather than filled through TagFactory.
     * Anything in them comes from callers that add to the list returned by the getter or that swap
     * in another list.
     */
    private ObjectList<StringValue> layerNames;
    private ObjectList<StringValue> lockedLayers;
    private ShortProperty gridVisible;
    private ShortProperty annotationScale;
    private StringValue defaultUcsName;
    /**
     * The field initializer runs before the constructor body, so the flag is already true while
     * the values are being read.
     */
    private boolean active = true;

    /**
     * Every value is requested here, in this fixed sequence, so a new record has its tag fields
     * set as soon as it exists. Each cast assumes TagFactory returns the matching type for that
     * number. Any other type makes the constructor throw ClassCastException, and no record is
     * produced. A null return passes the cast and is simply stored as null.
     */
    public NamedClassItem() {
        // This one class-name string is passed to every read and every saveTo below. Changing it
        // here changes the class under which all of this record's values are requested.
        final String className = "AcDbViewportTableRecord";

        // Some values are stored through setters and others by direct assignment; both only store
        // the reference. The setters are final, so calling them from the constructor cannot run
        // subclass code on a half-built object.
        this.setName((StringValue) TagFactory.read(2, this, className));
        this.shadeMode = (ShortProperty) TagFactory.read(73, this, className);
        this.ucsPerViewport = (ShortProperty) TagFactory.read(75, this, className);
        this.gridMajor = (ShortProperty) TagFactory.read(77, this, className);
        this.gridMinor = (ShortProperty) TagFactory.read(78, this, className);
        this.annotationScale = (ShortProperty) TagFactory.read(65, this, className);
        this.gridVisible = (ShortProperty) TagFactory.read(60, this, className);
        // Extended data tags are registered but not kept in a field
        TagFactory.read(1001, this, className);
        TagFactory.read(1070, this, className);
        // flags is read after the extended-data numbers and before any point is built; the rest of
        // the sequence continues with the points.
        this.setFlags((ShortProperty) TagFactory.read(70, this, className));
        // Each point is stored through its setter before saveTo is called on it through the
        // getter. If the two lines were swapped, the getter would still return the null field and
        // saveTo would throw NullPointerException.
        this.setLowerLeft(CoordinatePoint.create(10, 20));
        this.getLowerLeft().saveTo(className, this);
        this.setUpperRight(CoordinatePoint.create(11, 21));
        this.getUpperRight().saveTo(className, this);
        this.setViewCenter(CoordinatePoint.create(12, 22));
        this.getViewCenter().saveTo(className, this);
        this.setSnapBase(CoordinatePoint.create(13, 23));
        this.getSnapBase().saveTo(className, this);
        this.setSnapSpacing(CoordinatePoint.create(14, 24));
        this.getSnapSpacing().saveTo(className, this);
        this.setGridSpacing(CoordinatePoint.create(15, 25));
        this.getGridSpacing().saveTo(className, this);
        // The view points switch from CoordinatePoint to Point3D, so create takes a third number
        // for the extra component, still spaced 10 apart.
        this.setViewDirection(Point3D.create(16, 26, 36));
        this.getViewDirection().saveTo(className, this);
        this.setViewTarget(Point3D.create(17, 27, 37));
        this.getViewTarget().saveTo(className, this);
        this.dimensionScale = (DoubleValue) TagFactory.read(45, this, className);
        this.setViewHeight((DoubleValue) TagFactory.read(42, this, className));
        this.setFrontClip((DoubleValue) TagFactory.read(43, this, className));
        this.setBackClip((DoubleValue) TagFactory.read(44, this, className));
        this.setViewTwist((DoubleValue) TagFactory.read(40, this, className));
        this.aspectRatio = (DoubleValue) TagFactory.read(41, this, className);
        this.setCircleSides((DoubleValue) TagFactory.read(50, this, className));
        this.setFastZoom((DoubleValue) TagFactory.read(51, this, className));
        this.setIconMode((ShortProperty) TagFactory.read(72, this, className));
        this.ucsIconSetting = (ShortProperty) TagFactory.read(76, this, className);
        // The lists are made in the middle of the read sequence. Nothing between here and the end
        // of the constructor adds to them, so both are empty when construction finishes.
        layerNames = new ObjectList<StringValue>();
        lockedLayers = new ObjectList<StringValue>();
        this.setStyleName((StringValue) TagFactory.read(1, this, className));
        this.setGridDisplay((ShortProperty) TagFactory.read(281, this, className));
        this.setSnapIsoPair((ShortProperty) TagFactory.read(71, this, className));
        this.setPlotStyle((ShortProperty) TagFactory.read(74, this, className));
        // The last three points use numbers in the hundreds but keep the same step of 10 per
        // component: 110, 120 and 130 for ucsOrigin, and 112, 122 and 132 for ucsYAxis.
        this.setUcsOrigin(Point3D.create(110, 120, 130));
        this.getUcsOrigin().saveTo(className, this);
        this.setUcsXAxis(Point3D.create(111, 121, 131));
        this.getUcsXAxis().saveTo(className, this);
        this.setUcsYAxis(Point3D.create(112, 122, 132));
        this.getUcsYAxis().saveTo(className, this);
        this.setVisualStyleName((StringValue) TagFactory.read(345, this, className));
        this.setBackgroundName((StringValue) TagFactory.read(346, this, className));
        this.setShadePlotMode((ShortProperty) TagFactory.read(79, this, className));
        this.setZoomScale((DoubleValue) TagFactory.read(146, this, className));
        this.setDefaultLighting((ShortProperty) TagFactory.read(170, this, className));
        this.setDefaultLightingType((ShortProperty) TagFactory.read(61, this, className));
        this.setSunName((StringValue) TagFactory.read(332, this, className));
        this.setShadowName((StringValue) TagFactory.read(333, this, className));
        this.setRenderName((StringValue) TagFactory.read(348, this, className));
        // hasBackground is the only value cast to BoolTag, and sampleCount below is the only
        // IntProperty. Every other scalar read is cast to ShortProperty, DoubleValue or
        // StringValue.
        this.setHasBackground((BoolTag) TagFactory.read(292, this, className));
        this.setSunStatus((ShortProperty) TagFactory.read(282, this, className));
        this.setContrast((DoubleValue) TagFactory.read(141, this, className));
        this.setBrightness((DoubleValue) TagFactory.read(142, this, className));
        this.setAmbientMode((ShortProperty) TagFactory.read(63, this, className));
        this.setSampleCount((IntProperty) TagFactory.read(421, this, className));
        this.setLineStyleName((StringValue) TagFactory.read(431, this, className));
        // This is the last read. After it every field assigned in this constructor holds whatever
        // TagFactory returned for its number.
        this.defaultUcsName = (StringValue) TagFactory.read(361, this, className);
    }

    /**
     * Each getter returns the stored reference itself, and each setter stores its argument with no
     * check or copy. A setter called with null makes the next get return null.
     */
    public final StringValue getDefaultUcsName() {
        return defaultUcsName;
    }

    public final void setDefaultUcsName(StringValue value) {
        defaultUcsName = value;
    }

    public final ShortProperty getAnnotationScale() {
        return annotationScale;
    }

    public final void setAnnotationScale(ShortProperty value) {
        annotationScale = value;
    }

    public final ShortProperty getGridVisible() {
        return gridVisible;
    }

    public final void setGridVisible(ShortProperty value) {
        gridVisible = value;
    }

    /**
     * Returns the list object this record holds, not a copy, so items a caller adds to it are seen
     * by every later call to this getter.
     */
    public final ObjectList<StringValue> getLayerNames() {
        return layerNames;
    }

    /**
     * Replaces the whole list. The list given to the constructor is then no longer reachable from
     * this record, and passing null leaves getLayerNames returning null.
     */
    public final void setLayerNames(ObjectList<StringValue> value) {
        layerNames = value;
    }

    public final ObjectList<StringValue> getLockedLayers() {
        return lockedLayers;
    }

    /**
     * Like setLayerNames, this swaps the list reference and does not merge entries. Later
     * additions made through the old list no longer reach this record.
     */
    public final void setLockedLayers(ObjectList<StringValue> value) {
        lockedLayers = value;
    }

    public final StringValue getName() {
        return name;
    }

    public final void setName(StringValue value) {
        name = value;
    }

    public final ShortProperty getFlags() {
        return flags;
    }

    public final void setFlags(ShortProperty value) {
        flags = value;
    }

    public final CoordinatePoint getLowerLeft() {
        return lowerLeft;
    }

    public final void setLowerLeft(CoordinatePoint value) {
        lowerLeft = value;
    }

    public final CoordinatePoint getUpperRight() {
        return upperRight;
    }

    public final void setUpperRight(CoordinatePoint value) {
        upperRight = value;
    }

    public final CoordinatePoint getViewCenter() {
        return viewCenter;
    }

    public final void setViewCenter(CoordinatePoint value) {
        viewCenter = value;
    }

    public final CoordinatePoint getSnapBase() {
        return snapBase;
    }

    public final void setSnapBase(CoordinatePoint value) {
        snapBase = value;
    }

    public final CoordinatePoint getSnapSpacing() {
        return snapSpacing;
    }

    public final void setSnapSpacing(CoordinatePoint value) {
        snapSpacing = value;
    }

    public final CoordinatePoint getGridSpacing() {
        return gridSpacing;
    }

    public final void setGridSpacing(CoordinatePoint value) {
        gridSpacing = value;
    }

    public final Point3D getViewDirection() {
        return viewDirection;
    }

    public final void setViewDirection(Point3D value) {
        viewDirection = value;
    }

    public final Point3D getViewTarget() {
        return viewTarget;
    }

    public final void setViewTarget(Point3D value) {
        viewTarget = value;
    }

    public final DoubleValue getViewHeight() {
        return viewHeight;
    }

    public final void setViewHeight(DoubleValue value) {
        viewHeight = value;
    }

    public final DoubleValue getFrontClip() {
        return frontClip;
    }

    public final void setFrontClip(DoubleValue value) {
        frontClip = value;
    }

    public final DoubleValue getBackClip() {
        return backClip;
    }

    public final void setBackClip(DoubleValue value) {
        backClip = value;
    }

    public final DoubleValue getViewTwist() {
        return viewTwist;
    }

    public final void setViewTwist(DoubleValue value) {
        viewTwist = value;
    }

    public final DoubleValue getAspectRatio() {
        return aspectRatio;
    }

    public final void setAspectRatio(DoubleValue value) {
        aspectRatio = value;
    }

    public final DoubleValue getCircleSides() {
        return circleSides;
    }

    public final void setCircleSides(DoubleValue value) {
        circleSides = value;
    }

    public final DoubleValue getFastZoom() {
        return fastZoom;
    }

    public final void setFastZoom(DoubleValue value) {
        fastZoom = value;
    }

    public final ShortProperty getIconMode() {
        return iconMode;
    }

    public final void setIconMode(ShortProperty value) {
        iconMode = value;
    }

    public final ShortProperty getShadeMode() {
        return shadeMode;
    }

    public final void setShadeMode(ShortProperty value) {
        shadeMode = value;
    }

    /**
     * The constructor never reads snapMode, so this returns null unless setSnapMode has been
     * called.
     */
    public final ShortProperty getSnapMode() {
        return snapMode;
    }

    public final void setSnapMode(ShortProperty value) {
        snapMode = value;
    }

    public final StringValue getStyleName() {
        return styleName;
    }

    public final void setStyleName(StringValue value) {
        styleName = value;
    }

    public final ShortProperty getGridDisplay() {
        return gridDisplay;
    }

    public final void setGridDisplay(ShortProperty value) {
        gridDisplay = value;
    }

    public final ShortProperty getSnapIsoPair() {
        return snapIsoPair;
    }

    public final void setSnapIsoPair(ShortProperty value) {
        snapIsoPair = value;
    }

    public final ShortProperty getPlotStyle() {
        return plotStyle;
    }

    public final void setPlotStyle(ShortProperty value) {
        plotStyle = value;
    }

    public final ShortProperty getUcsIconSetting() {
        return ucsIconSetting;
    }

    public final void setUcsIconSetting(ShortProperty value) {
        ucsIconSetting = value;
    }

    public final ShortProperty getUcsPerViewport() {
        return ucsPerViewport;
    }

    public final void setUcsPerViewport(ShortProperty value) {
        ucsPerViewport = value;
    }

    public final ShortProperty getGridMajor() {
        return gridMajor;
    }

    public final void setGridMajor(ShortProperty value) {
        gridMajor = value;
    }

    public final ShortProperty getGridMinor() {
        return gridMinor;
    }

    public final void setGridMinor(ShortProperty value) {
        gridMinor = value;
    }

    public final Point3D getUcsOrigin() {
        return ucsOrigin;
    }

    public final void setUcsOrigin(Point3D value) {
        ucsOrigin = value;
    }

    public final Point3D getUcsXAxis() {
        return ucsXAxis;
    }

    public final void setUcsXAxis(Point3D value) {
        ucsXAxis = value;
    }

    public final Point3D getUcsYAxis() {
        return ucsYAxis;
    }

    public final void setUcsYAxis(Point3D value) {
        ucsYAxis = value;
    }

    public final StringValue getVisualStyleName() {
        return visualStyleName;
    }

    public final void setVisualStyleName(StringValue value) {
        visualStyleName = value;
    }

    public final StringValue getBackgroundName() {
        return backgroundName;
    }

    public final void setBackgroundName(StringValue value) {
        backgroundName = value;
    }

    public final ShortProperty getShadePlotMode() {
        return shadePlotMode;
    }

    public final void setShadePlotMode(ShortProperty value) {
        shadePlotMode = value;
    }

    public final DoubleValue getZoomScale() {
        return zoomScale;
    }

    public final void setZoomScale(DoubleValue value) {
        zoomScale = value;
    }

    public final ShortProperty getDefaultLighting() {
        return defaultLighting;
    }

    public final void setDefaultLighting(ShortProperty value) {
        defaultLighting = value;
    }

    public final ShortProperty getDefaultLightingType() {
        return defaultLightingType;
    }

    public final void setDefaultLightingType(ShortProperty value) {
        defaultLightingType = value;
    }

    public final StringValue getSunName() {
        return sunName;
    }

    public final void setSunName(StringValue value) {
        sunName = value;
    }

    public final StringValue getShadowName() {
        return shadowName;
    }

    public final void setShadowName(StringValue value) {
        shadowName = value;
    }

    public final StringValue getRenderName() {
        return renderName;
    }

    public final void setRenderName(StringValue value) {
        renderName = value;
    }

    public final BoolTag getHasBackground() {
        return hasBackground;
    }

    public final void setHasBackground(BoolTag value) {
        hasBackground = value;
    }

    public final ShortProperty getSunStatus() {
        return sunStatus;
    }

    public final void setSunStatus(ShortProperty value) {
        sunStatus = value;
    }

    public final DoubleValue getBrightness() {
        return brightness;
    }

    public final void setBrightness(DoubleValue value) {
        brightness = value;
    }

    public final DoubleValue getContrast() {
        return contrast;
    }

    public final void setContrast(DoubleValue value) {
        contrast = value;
    }

    public final ShortProperty getAmbientMode() {
        return ambientMode;
    }

    public final void setAmbientMode(ShortProperty value) {
        ambientMode = value;
    }

    public final IntProperty getSampleCount() {
        return sampleCount;
    }

    public final void setSampleCount(IntProperty value) {
        sampleCount = value;
    }

    public final StringValue getLineStyleName() {
        return lineStyleName;
    }

    public final void setLineStyleName(StringValue value) {
        lineStyleName = value;
    }

    /**
     * dimensionScale is read in the constructor by direct assignment, not through this setter. The
     * setter replaces the reference afterwards in the same way.
     */
    public final DoubleValue getDimensionScale() {
        return dimensionScale;
    }

    public final void setDimensionScale(DoubleValue value) {
        dimensionScale = value;
    }

    /**
     * This boolean is not tied to any tag value, so creating or reading the tags never clears it.
     * It stays true until setActive(false) is called.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Changes only this boolean; none of the tag fields or point fields are touched.
     */
    public final void setActive(boolean value) {
        active = value;
    }

    /**
     * Uses double dispatch. The visitor's visitNamedClassItem method receives this record, so the
     * visitor chooses its behaviour from the call it gets rather than by testing the record's
     * type.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visitNamedClassItem(this);
    }

}
