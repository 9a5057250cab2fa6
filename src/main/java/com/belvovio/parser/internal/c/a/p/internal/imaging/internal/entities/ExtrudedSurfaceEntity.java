/*
 * Models an extruded-surface entity as a set of group-code tags and writes it to a DWG output
 * stream. The constructor builds every tag, point and list with its group code, most of them bound
 * to the AcDbExtrudedSurface subclass and to this entity. Getters and setters hand out or replace
 * those objects directly, so callers change the data in place. writeSpecificData then writes them
 * in one fixed sequence after the shared entity data and ends with the owner reference. Visitors
 * reach the entity through accept.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BinaryValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.common.Disposable;

public class ExtrudedSurfaceEntity extends Surface3D {
    /**
     * Initial capacity for the knot, control-point and weight lists. As a mutable static it is
     * read at each construction, so a change affects only entities created afterwards.
     */
    public static int DEFAULT_CAPACITY = 16;

    private ShortProperty drawMode;
    private ShortProperty sweepMode;
    private BoolTag bottomBoundary;
    private BoolTag topBoundary;
    private BoolTag profileCurve;
    private BoolTag pathCurve;
    private BoolTag sectionCurve;
    private DoubleValue shearZ;
    private DoubleValue shearY;
    private Point3D startPoint;
    private Point3D endPoint;
    private BinaryValue acisData;
    private IntProperty acisRevision;
    private IntProperty acisVersion;
    private DoubleValue scaleZ;
    private BoolTag solidFlag;
    private DoubleValue scaleY;
    /**
     * Knots, control points and weights (fields below) are variable-length lists written one value
     * per tag with group codes 40, 46 and 47. No count is written before them, so an empty list
     * writes nothing at all.
     */
    private DoubleList knots;
    private DoubleValue scaleX;
    private DoubleValue shearX;
    private DoubleList controlPoints;
    private DoubleList weights;

    /**
     * Assigns every field, so a freshly built entity can be written without any setter being
     * called.
     */
    public ExtrudedSurfaceEntity() {
        // This type index is independent of the 527 returned by getTypeCode; changing one does not
        // change the other.
        setTypeIndex(56);
        // Version and revision both use group code 90. They are built directly rather than through
        // TagFactory, so unlike the other tags they get no subclass name or owner here.
        acisVersion = new IntProperty(90);
        acisRevision = new IntProperty(90);
        acisData = new BinaryValue(310, 1);
        // Starts as an empty byte array, which writeSpecificData passes on for group 310 until a
        // real value is set.
        acisData.setValue(new byte[0]);
        // The arguments are the group codes for X, Y and Z. setSubclass then attaches the point to
        // this entity under AcDbExtrudedSurface, with the same arguments the scalar tags receive
        // from TagFactory.
        startPoint = Point3D.create(10, 20, 30);
        startPoint.setSubclass("AcDbExtrudedSurface", this);
        knots = new DoubleList(DEFAULT_CAPACITY);
        // Each cast assumes TagFactory returns the tag type that matches the group code; a
        // mismatch throws ClassCastException during construction.
        scaleX = (DoubleValue) TagFactory.create(42, this, "AcDbExtrudedSurface");
        scaleY = (DoubleValue) TagFactory.create(43, this, "AcDbExtrudedSurface");
        scaleZ = (DoubleValue) TagFactory.create(44, this, "AcDbExtrudedSurface");
        shearX = (DoubleValue) TagFactory.create(45, this, "AcDbExtrudedSurface");
        shearY = (DoubleValue) TagFactory.create(48, this, "AcDbExtrudedSurface");
        shearZ = (DoubleValue) TagFactory.create(49, this, "AcDbExtrudedSurface");
        controlPoints = new DoubleList(DEFAULT_CAPACITY);
        weights = new DoubleList(DEFAULT_CAPACITY);
        solidFlag = (BoolTag) TagFactory.create(290, this, "AcDbExtrudedSurface");
        drawMode = (ShortProperty) TagFactory.create(70, this, "AcDbExtrudedSurface");
        sweepMode = (ShortProperty) TagFactory.create(71, this, "AcDbExtrudedSurface");
        bottomBoundary = (BoolTag) TagFactory.create(292, this, "AcDbExtrudedSurface");
        topBoundary = (BoolTag) TagFactory.create(293, this, "AcDbExtrudedSurface");
        profileCurve = (BoolTag) TagFactory.create(294, this, "AcDbExtrudedSurface");
        pathCurve = (BoolTag) TagFactory.create(295, this, "AcDbExtrudedSurface");
        sectionCurve = (BoolTag) TagFactory.create(296, this, "AcDbExtrudedSurface");
        // The end point uses codes 11/21/31, each one above the start point's 10/20/30, so the two
        // points stay distinct in the output.
        endPoint = Point3D.create(11, 21, 31);
        endPoint.setSubclass("AcDbExtrudedSurface", this);
    }

    /**
     * Getters return the held object itself, so changing its value changes what writeSpecificData
     * writes.
     */
    public final ShortProperty getDrawMode() {
        return drawMode;
    }

    /**
     * Setters store the given object as is, without copying it or checking its group code.
     */
    public final void setDrawMode(ShortProperty value) {
        drawMode = value;
    }

    public final ShortProperty getSweepMode() {
        return sweepMode;
    }

    public final void setSweepMode(ShortProperty value) {
        sweepMode = value;
    }

    public final BoolTag getBottomBoundary() {
        return bottomBoundary;
    }

    public final void setBottomBoundary(BoolTag value) {
        bottomBoundary = value;
    }

    public final BoolTag getTopBoundary() {
        return topBoundary;
    }

    public final void setTopBoundary(BoolTag value) {
        topBoundary = value;
    }

    public final BoolTag getProfileCurve() {
        return profileCurve;
    }

    public final void setProfileCurve(BoolTag value) {
        profileCurve = value;
    }

    public final BoolTag getPathCurve() {
        return pathCurve;
    }

    public final void setPathCurve(BoolTag value) {
        pathCurve = value;
    }

    public final BoolTag getSectionCurve() {
        return sectionCurve;
    }

    public final void setSectionCurve(BoolTag value) {
        sectionCurve = value;
    }

    public final DoubleValue getShearZ() {
        return shearZ;
    }

    public final void setShearZ(DoubleValue value) {
        shearZ = value;
    }

    public final DoubleValue getShearY() {
        return shearY;
    }

    public final void setShearY(DoubleValue value) {
        shearY = value;
    }

    public final BinaryValue getAcisData() {
        return acisData;
    }

    /**
     * writeSpecificData calls getValue on this tag, so setting null makes serialization throw
     * NullPointerException.
     */
    public final void setAcisData(BinaryValue value) {
        acisData = value;
    }

    public final IntProperty getAcisRevision() {
        return acisRevision;
    }

    public final void setAcisRevision(IntProperty value) {
        acisRevision = value;
    }

    public final IntProperty getAcisVersion() {
        return acisVersion;
    }

    public final void setAcisVersion(IntProperty value) {
        acisVersion = value;
    }

    public final Point3D getStartPoint() {
        return startPoint;
    }

    /**
     * startPoint and endPoint must stay non-null, because writeSpecificData reads their
     * coordinates.
     */
    public final void setStartPoint(Point3D value) {
        startPoint = value;
    }

    public final Point3D getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(Point3D value) {
        endPoint = value;
    }

    public final DoubleValue getScaleX() {
        return scaleX;
    }

    public final void setScaleX(DoubleValue value) {
        scaleX = value;
    }

    public final DoubleValue getScaleZ() {
        return scaleZ;
    }

    public final void setScaleZ(DoubleValue value) {
        scaleZ = value;
    }

    public final BoolTag getSolidFlag() {
        return solidFlag;
    }

    public final void setSolidFlag(BoolTag value) {
        solidFlag = value;
    }

    public final DoubleValue getScaleY() {
        return scaleY;
    }

    public final void setScaleY(DoubleValue value) {
        scaleY = value;
    }

    public final DoubleList getKnots() {
        return knots;
    }

    /**
     * The list must be non-null, because writeSpecificData asks it for a cursor. Its values are
     * written in list order.
     */
    public final void setKnots(DoubleList value) {
        knots = value;
    }

    public final DoubleList getControlPoints() {
        return controlPoints;
    }

    public final void setControlPoints(DoubleList value) {
        controlPoints = value;
    }

    public final DoubleList getWeights() {
        return weights;
    }

    public final void setWeights(DoubleList value) {
        weights = value;
    }

    public final DoubleValue getShearX() {
        return shearX;
    }

    public final void setShearX(DoubleValue value) {
        shearX = value;
    }

    @Override
    public int getTypeCode() {
        return 527;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        writeEntity(writer, stream);
        { /* entity common */
            writeEntityCommon(writer, stream);
        }
        { /* ExtrudedSurfaceEntity specific */
            { /* AcDbExtrudedSurface */
                // Subclass marker, written under group code 100 as a string before any of the
                // subclass's own values.
                writer.writeNamedString(stream, "100", "AcDbExtrudedSurface");
                {
                    writer.writeValue(stream, this.acisVersion); /* 90 */
                    writer.writeValue(stream, this.acisRevision); /* 90 */
                    // Unlike the surrounding calls, this passes the raw byte array instead of the
                    // tag object.
                    writer.writeValue(this.acisData.getValue(), stream); /* 310 */
                    // Coordinates go out as three separate values in X, Y, Z order.
                    writer.writeValue(stream, this.startPoint.getX()); /* 10 */
                    writer.writeValue(stream, this.startPoint.getY()); /* 20 */
                    writer.writeValue(stream, this.startPoint.getZ()); /* 30 */
                }
                {
                    // Each knot becomes its own code 40 value. For example, knots [0, 0, 1, 1]
                    // produce four code 40 entries in that order.
                    DoubleList.Cursor knotsCursor = this.knots.getCursor();
                    try {
                        while (knotsCursor.moveNext()) {
                            double knot = knotsCursor.current();
                            writer.writeDouble(stream, GroupCodeFactory.forCode(40), knot); /* 40 */
                        }
                    } finally {
                        // Disposal sits in finally, so the cursor is released even if a write
                        // throws. It runs only when the cursor actually implements Disposable.
                        if (TypeUtils.isInstance(knotsCursor, Disposable.class)) {
                            ((Disposable) knotsCursor).dispose();
                        }
                    }
                    // Scale and shear values sit between the knot list and the control-point list
                    // in the output.
                    writer.writeValue(stream, this.scaleX); /* 42 */
                    writer.writeValue(stream, this.scaleY); /* 43 */
                    writer.writeValue(stream, this.scaleZ); /* 44 */
                    writer.writeValue(stream, this.shearX); /* 45 */
                    writer.writeValue(stream, this.shearY); /* 48 */
                    writer.writeValue(stream, this.shearZ); /* 49 */
                    // Control points are stored as a flat list of doubles. Each double becomes one
                    // code 46 value, with no grouping into coordinates.
                    DoubleList.Cursor controlPointsCursor = this.controlPoints.getCursor();
                    try {
                        while (controlPointsCursor.moveNext()) {
                            double controlPoint = controlPointsCursor.current();
                            writer.writeDouble(stream, GroupCodeFactory.forCode(46), controlPoint); /* 46 */
                        }
                    } finally {
                        if (TypeUtils.isInstance(controlPointsCursor, Disposable.class)) {
                            ((Disposable) controlPointsCursor).dispose();
                        }
                    }
                    // Weights follow the control points, one code 47 value per element.
                    DoubleList.Cursor weightsCursor = this.weights.getCursor();
                    try {
                        while (weightsCursor.moveNext()) {
                            double weight = weightsCursor.current();
                            writer.writeDouble(stream, GroupCodeFactory.forCode(47), weight); /* 47 */
                        }
                    } finally {
                        if (TypeUtils.isInstance(weightsCursor, Disposable.class)) {
                            ((Disposable) weightsCursor).dispose();
                        }
                    }
                }
                {
                    // Solid flag and the two mode shorts close the first AcDbExtrudedSurface
                    // group.
                    writer.writeValue(stream, this.solidFlag); /* 290 */
                    writer.writeValue(stream, this.drawMode); /* 70 */
                    writer.writeValue(stream, this.sweepMode); /* 71 */
                }
            }
            { /* AcDbExtrudedSurface */
                // This second group continues the same subclass without writing another 100
                // marker. The boundary and curve flags and the end point therefore follow straight
                // after the sweep mode.
                writer.writeValue(stream, this.bottomBoundary); /* 292 */
                writer.writeValue(stream, this.topBoundary); /* 293 */
                writer.writeValue(stream, this.profileCurve); /* 294 */
                writer.writeValue(stream, this.pathCurve); /* 295 */
                writer.writeValue(stream, this.sectionCurve); /* 296 */
                writer.writeValue(stream, this.endPoint.getX()); /* 11 */
                writer.writeValue(stream, this.endPoint.getY()); /* 21 */
                writer.writeValue(stream, this.endPoint.getZ()); /* 31 */
            }
        }
        { /* object specific */
            // The owner reference comes last, after all the entity-specific data.
            writer.writeValue(stream, this.getOwner());
        }
    }
}
