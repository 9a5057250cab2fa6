/*
 * Holds one view record as a set of tag-bound property objects, all created in the constructor
 * under the subclass marker "AcDbViewTableRecord". Scalar and string fields are each made by
 * TagFactory from a numeric tag code and cast to the expected property class. Point fields are
 * built from one tag code per coordinate and then registered with saveTo. Most getters and setters
 * read or write the value inside a property object. The point accessors and the ucsType,
 * renderMode and shadeMode accessors instead hand out or replace the object itself, and accept
 * passes the record to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CoordinatePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;

public class ViewTableRecord extends OwnedObject {
    private final StringValue name;
    private final ShortProperty flags;
    private final DoubleValue height;
    /**
     * Not final, unlike the scalar fields, because setCenter replaces the whole point object
     * rather than writing a value into it.
     */
    private CoordinatePoint center;
    private final DoubleValue width;
    private Point3D direction;
    private Point3D target;
    private final DoubleValue lensLength;
    private final DoubleValue frontClip;
    private final DoubleValue backClip;
    private final DoubleValue twistAngle;
    private final ShortProperty viewMode;
    /**
     * shadeMode, ucsType and renderMode are not final because their setters swap in a new
     * ShortProperty, while the other ShortProperty fields only ever have their value changed.
     */
    private ShortProperty shadeMode;
    private final StringValue background;
    private final StringValue visualStyle;
    private final StringValue visualStyleDefault;
    private final StringValue sun;
    private Point3D ucsOrigin;
    private Point3D ucsXAxis;
    private Point3D ucsYAxis;
    private final ShortProperty orthoType;
    private final DoubleValue elevation;
    private final StringValue ucsHandle;
    private final StringValue ucsBaseHandle;
    private ShortProperty ucsType;
    private ShortProperty renderMode;

    public ViewTableRecord() {
        // Every tag and point in this record is created under this one marker string, so all of
        // them share it.
        String subclassMarker = "AcDbViewTableRecord";
        // TagFactory returns a general type that is cast by hand; if the class produced for a code
        // differs from the cast, construction fails with a ClassCastException.
        name = (StringValue) TagFactory.create(2, this, subclassMarker);
        flags = (ShortProperty) TagFactory.create(70, this, subclassMarker);
        height = (DoubleValue) TagFactory.create(40, this, subclassMarker);
        // Points are not made through TagFactory: each is created from its coordinate codes and
        // then passed to saveTo with the marker and this record, and saveTo needs the point to
        // exist first.
        center = CoordinatePoint.create(10, 20);
        center.saveTo(subclassMarker, this);
        width = (DoubleValue) TagFactory.create(41, this, subclassMarker);
        // For each 3D point the codes step by ten, one per coordinate: 11, 21 and 31 here, and 12,
        // 22 and 32 for target.
        direction = Point3D.create(11, 21, 31);
        direction.saveTo(subclassMarker, this);
        target = Point3D.create(12, 22, 32);
        target.saveTo(subclassMarker, this);
        lensLength = (DoubleValue) TagFactory.create(42, this, subclassMarker);
        frontClip = (DoubleValue) TagFactory.create(43, this, subclassMarker);
        backClip = (DoubleValue) TagFactory.create(44, this, subclassMarker);
        twistAngle = (DoubleValue) TagFactory.create(50, this, subclassMarker);
        viewMode = (ShortProperty) TagFactory.create(71, this, subclassMarker);
        shadeMode = (ShortProperty) TagFactory.create(281, this, subclassMarker);
        ucsType = (ShortProperty) TagFactory.create(72, this, subclassMarker);
        renderMode = (ShortProperty) TagFactory.create(73, this, subclassMarker);
        background = (StringValue) TagFactory.create(332, this, subclassMarker);
        visualStyle = (StringValue) TagFactory.create(334, this, subclassMarker);
        visualStyleDefault = (StringValue) TagFactory.create(348, this, subclassMarker);
        sun = (StringValue) TagFactory.create(361, this, subclassMarker);
        // The three UCS points follow the same ten-step pattern in a higher range: 110, 120 and
        // 130 for the origin, then 111 and 112 as the first codes for the two axes.
        ucsOrigin = Point3D.create(110, 120, 130);
        ucsOrigin.saveTo(subclassMarker, this);
        ucsXAxis = Point3D.create(111, 121, 131);
        ucsXAxis.saveTo(subclassMarker, this);
        ucsYAxis = Point3D.create(112, 122, 132);
        ucsYAxis.saveTo(subclassMarker, this);
        orthoType = (ShortProperty) TagFactory.create(79, this, subclassMarker);
        elevation = (DoubleValue) TagFactory.create(146, this, subclassMarker);
        ucsHandle = (StringValue) TagFactory.create(345, this, subclassMarker);
        ucsBaseHandle = (StringValue) TagFactory.create(346, this, subclassMarker);
    }

    public final String getName() {
        // Returns whatever the bound property holds; no default is applied here.
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final double getHeight() {
        return height.getValue();
    }

    public final void setHeight(double value) {
        height.setValue(value);
    }

    public final CoordinatePoint getCenter() {
        // Returns the live point object, so changing it changes this record's center.
        return center;
    }

    public final void setCenter(CoordinatePoint value) {
        // Only the field is reassigned; this method does not call saveTo for the new point.
        center = value;
    }

    public final double getWidth() {
        return width.getValue();
    }

    public final void setWidth(double value) {
        width.setValue(value);
    }

    public final Point3D getDirection() {
        return direction;
    }

    /**
     * Like the other point setters, this swaps the object held in the field and does not call
     * saveTo on the new one.
     */
    public final void setDirection(Point3D value) {
        direction = value;
    }

    public final Point3D getTarget() {
        return target;
    }

    public final void setTarget(Point3D value) {
        target = value;
    }

    public final double getLensLength() {
        return lensLength.getValue();
    }

    public final void setLensLength(double value) {
        lensLength.setValue(value);
    }

    public final double getFrontClip() {
        return frontClip.getValue();
    }

    public final void setFrontClip(double value) {
        frontClip.setValue(value);
    }

    public final double getBackClip() {
        return backClip.getValue();
    }

    public final void setBackClip(double value) {
        backClip.setValue(value);
    }

    public final double getTwistAngle() {
        return twistAngle.getValue();
    }

    public final void setTwistAngle(double value) {
        twistAngle.setValue(value);
    }

    public final short getViewMode() {
        // Reads the short value out of the property, while getUcsType, getRenderMode and
        // getShadeMode below return the property objects themselves.
        return viewMode.getValue();
    }

    public final void setViewMode(short value) {
        viewMode.setValue(value);
    }

    public final ShortProperty getUcsType() {
        // The caller gets the property object, so reading the short needs a further getValue, and
        // setting it on the returned object changes this record.
        return ucsType;
    }

    public final void setUcsType(ShortProperty value) {
        // The object passed in replaces the one created by the constructor for code 72.
        ucsType = value;
    }

    public final ShortProperty getRenderMode() {
        return renderMode;
    }

    public final void setRenderMode(ShortProperty value) {
        renderMode = value;
    }

    public final ShortProperty getShadeMode() {
        return shadeMode;
    }

    public final void setShadeMode(ShortProperty value) {
        shadeMode = value;
    }

    public final String getBackground() {
        return background.getValue();
    }

    public final void setBackground(String value) {
        background.setValue(value);
    }

    public final String getVisualStyle() {
        return visualStyle.getValue();
    }

    public final void setVisualStyle(String value) {
        visualStyle.setValue(value);
    }

    public final String getVisualStyleDefault() {
        return visualStyleDefault.getValue();
    }

    public final void setVisualStyleDefault(String value) {
        visualStyleDefault.setValue(value);
    }

    public final String getSun() {
        return sun.getValue();
    }

    public final void setSun(String value) {
        sun.setValue(value);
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

    public final short getOrthoType() {
        return orthoType.getValue();
    }

    public final void setOrthoType(short value) {
        orthoType.setValue(value);
    }

    public final double getElevation() {
        return elevation.getValue();
    }

    public final void setElevation(double value) {
        elevation.setValue(value);
    }

    public final String getUcsHandle() {
        return ucsHandle.getValue();
    }

    public final void setUcsHandle(String value) {
        ucsHandle.setValue(value);
    }

    public final String getUcsBaseHandle() {
        return ucsBaseHandle.getValue();
    }

    public final void setUcsBaseHandle(String value) {
        ucsBaseHandle.setValue(value);
    }

    @Override
    public void accept(EntityVisitor visitor) {
        // Passes this record to the visitor's visit method.
        visitor.visit(this);
    }
}
