/*
 * Holds a spline entity's data and writes it out as tagged group codes. The constructor builds tag
 * objects for the header values and registers them under the "AcDbSpline" marker, together with
 * the normal and tangent points. Knots, weights, control points, fit points and extra data live in
 * plain lists instead. writeSpecificData writes the base entity first, then writeEntityData emits
 * the marker, the header values and the list contents in a fixed group-code order, and finally the
 * extended data. Counts are stored apart from the lists, and only setControlPoints derives a count
 * from a list's size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.DoubleList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

public class SplineEntity2 extends CadEntity implements SplineProperties {

    private final DoubleValue fitTolerance;
    private ObjectList<Point3D> controlPoints;
    private final ShortProperty controlPointCount;
    private final ShortProperty degree;
    private final IntProperty properties;
    private Point3D endTangent;
    private ObjectList<Point3D> fitPoints;
    private final ShortProperty fitPointCount;
    private final DoubleValue knotTolerance;
    private final DoubleValue controlTolerance;
    private DoubleList knots;
    private DoubleList weights;
    private final ShortProperty knotCount;
    private final ShortProperty reserved1;
    private final ShortProperty reserved2;
    private final ShortProperty flags;
    private Point3D startTangent;
    private DoubleList extraData;
    private ShortProperty colorIndex;
    private StringValue lineType;
    private Point3D normal;

    public SplineEntity2() {
        setTypeIndex(0x25);
        // The normal uses codes 210/220/230 and registers itself under the marker rather than
        // going through addProperty.
        this.normal = Point3D.create(210, 220, 230);
        this.normal.register("AcDbSpline", this);
        // Color (62) and linetype (6) are created bound to this object directly; writeEntityData
        // later writes these fields as whole tag objects with writeValue, not through the code
        // mapper.
        this.colorIndex = (ShortProperty) TagFactory.create(62, this, "AcDbSpline");
        this.lineType = (StringValue) TagFactory.create(6, this, "AcDbSpline");
        // Each header value is created from its group code alone and then attached to the
        // "AcDbSpline" marker with addProperty; codes 70 to 74 are the ones writeEntityData uses
        // for flags, degree, knot count, control-point count and fit-point count.
        this.flags = (ShortProperty) TagFactory.create(70);
        addProperty("AcDbSpline", this.flags);
        this.degree = (ShortProperty) TagFactory.create(71);
        addProperty("AcDbSpline", this.degree);
        this.knotCount = (ShortProperty) TagFactory.create(72);
        addProperty("AcDbSpline", this.knotCount);
        this.controlPointCount = (ShortProperty) TagFactory.create(73);
        addProperty("AcDbSpline", this.controlPointCount);
        this.fitPointCount = (ShortProperty) TagFactory.create(74);
        addProperty("AcDbSpline", this.fitPointCount);
        // The three tolerances are built directly with 1.0E-7 as their value argument; they are
        // registered in the order 42, 44, 43 but written in the order 42, 43, 44.
        this.controlTolerance = new DoubleValue(42, 0, Double.valueOf(1.0E-7d));
        addProperty("AcDbSpline", this.controlTolerance);
        this.knotTolerance = new DoubleValue(44, 0, Double.valueOf(1.0E-7d));
        addProperty("AcDbSpline", this.knotTolerance);
        this.fitTolerance = new DoubleValue(43, 0, Double.valueOf(1.0E-7d));
        addProperty("AcDbSpline", this.fitTolerance);
        this.startTangent = Point3D.create(12, 22, 32);
        this.startTangent.register("AcDbSpline", this);
        this.endTangent = Point3D.create(13, 23, 33);
        this.endTangent.register("AcDbSpline", this);
        // Every list starts empty, not null; writeEntityData walks knots, weights and fitPoints
        // without a null check, so these must still be non-null when it runs.
        this.knots = new DoubleList();
        this.weights = new DoubleList();
        this.controlPoints = new ObjectList<>();
        this.fitPoints = new ObjectList<>();
        this.extraData = new DoubleList();
        // These three tags get no group code and are never registered or written, so their values
        // exist only in memory.
        this.properties = new IntProperty();
        this.reserved2 = new ShortProperty();
        this.reserved1 = new ShortProperty();
    }

    @Override
    public final short getControlPointCount() {
        return this.controlPointCount.getValue().shortValue();
    }

    @Override
    public final void setControlPointCount(short value) {
        // Stores the group-73 count and passes it to the current control-point list's setCapacity
        // when there is a list; the points themselves are untouched, so the written count can
        // differ from the number of points written.
        this.controlPointCount.setValue(Short.valueOf(value));
        if (this.controlPoints != null) {
            this.controlPoints.setCapacity(value);
        }
    }

    @Override
    public final short getKnotCount() {
        return this.knotCount.getValue().shortValue();
    }

    @Override
    public final void setKnotCount(short value) {
        // Only the group-72 count changes; the knots list is separate, so keeping the count equal
        // to the number of knots written is up to the caller.
        this.knotCount.setValue(Short.valueOf(value));
    }

    /**
     * Returns the color tag object itself, so changes made through it appear in the next write.
     */
    public final ShortProperty getColorIndex3() {
        return this.colorIndex;
    }

    /**
     * Replaces the tag object that writeEntityData writes; the replacement is not registered with
     * this entity here.
     */
    public final void setColorIndex(ShortProperty value) {
        this.colorIndex = value;
    }

    public final StringValue getLineType() {
        return this.lineType;
    }

    public final void setLineType(StringValue value) {
        this.lineType = value;
    }

    @Override
    public final double getControlTolerance() {
        return this.controlTolerance.getValue().doubleValue();
    }

    @Override
    public final void setControlTolerance(double value) {
        this.controlTolerance.setValue(Double.valueOf(value));
    }

    @Override
    public final double getFitTolerance() {
        return this.fitTolerance.getValue().doubleValue();
    }

    @Override
    public final void setFitTolerance(double value) {
        this.fitTolerance.setValue(Double.valueOf(value));
    }

    @Override
    public final ObjectList<Point3D> getControlPoints() {
        return this.controlPoints;
    }

    @Override
    public final void setControlPoints(ObjectList<Point3D> value) {
        // The list is assigned before the count is derived, so setControlPointCount applies its
        // capacity to the new list; e.g. 5 points give count 5, null gives count 0 with no
        // capacity call, and 32768 points would wrap to -32768 in the short cast.
        this.controlPoints = value;
        setControlPointCount(value == null ? (short) 0 : (short) this.controlPoints.size());
    }

    @Override
    public final short getDegree() {
        return this.degree.getValue().shortValue();
    }

    @Override
    public final void setDegree(short value) {
        this.degree.setValue(Short.valueOf(value));
    }

    /**
     * Backed by the unregistered int tag, so this value is never part of the written output.
     */
    @Override
    public final int getProperties() {
        return this.properties.getValue().intValue();
    }

    @Override
    public final void setProperties(int value) {
        this.properties.setValue(Integer.valueOf(value));
    }

    @Override
    public final Point3D getEndTangent() {
        return this.endTangent;
    }

    @Override
    public final void setEndTangent(Point3D value) {
        this.endTangent = value;
    }

    @Override
    public final ObjectList<Point3D> getFitPoints() {
        return this.fitPoints;
    }

    @Override
    public final void setFitPoints(ObjectList<Point3D> value) {
        // The group-74 count is not updated; call setFitPointCount as well to keep the count
        // matched to the points written.
        this.fitPoints = value;
    }

    @Override
    public final short getFitPointCount() {
        return this.fitPointCount.getValue().shortValue();
    }

    @Override
    public final void setFitPointCount(short value) {
        this.fitPointCount.setValue(Short.valueOf(value));
        // Unlike setControlPointCount, there is no null check, so fitPoints must be non-null when
        // this runs.
        this.fitPoints.setCapacity(value);
    }

    @Override
    public final double getKnotTolerance() {
        return this.knotTolerance.getValue().doubleValue();
    }

    @Override
    public final void setKnotTolerance(double value) {
        this.knotTolerance.setValue(Double.valueOf(value));
    }

    @Override
    public final DoubleList getKnots() {
        return this.knots;
    }

    @Override
    public final void setKnots(DoubleList value) {
        this.knots = value;
    }

    public final DoubleList getWeights() {
        return this.weights;
    }

    /**
     * Weights pair with control points by index when written, so this list's order must follow the
     * control-point order.
     */
    public final void setWeights(DoubleList value) {
        this.weights = value;
    }

    @Override
    public final short getReserved1() {
        return this.reserved1.getValue().shortValue();
    }

    @Override
    public final void setReserved1(short value) {
        this.reserved1.setValue(Short.valueOf(value));
    }

    @Override
    public final short getReserved2() {
        return this.reserved2.getValue().shortValue();
    }

    @Override
    public final void setReserved2(short value) {
        this.reserved2.setValue(Short.valueOf(value));
    }

    public final short getFlags() {
        return this.flags.getValue().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }

    @Override
    public final Point3D getStartTangent() {
        return this.startTangent;
    }

    @Override
    public final void setStartTangent(Point3D value) {
        this.startTangent = value;
    }

    /**
     * Extra data is held in memory, but writeEntityData does not write it.
     */
    @Override
    public final DoubleList getExtraData() {
        return this.extraData;
    }

    @Override
    public final void setExtraData(DoubleList value) {
        this.extraData = value;
    }

    public final Point3D getNormal() {
        return this.normal;
    }

    public final void setNormal(Point3D value) {
        this.normal = value;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes the "AcDbSpline" section: the marker, the color and linetype tags, the mapped scalar
     * values, then the repeated list entries. Every mapped value goes through codeMapper under the
     * same marker, and the calls run in this fixed code order.
     */
    public final void writeEntityData(DwgObjectWriter writer, DwgOutputStream stream) {
        writer.writeNamedString(stream, "100", "AcDbSpline");
        writer.writeValue(stream, this.colorIndex);
        writer.writeValue(stream, this.lineType);
        // The normal and both tangents are written component by component, so each must be
        // non-null here.
        writer.writeMappedValue(this.codeMapper, stream, 210, this.normal.getX(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 220, this.normal.getY(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 230, this.normal.getZ(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 70, getFlags(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 71, getDegree(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 72, getKnotCount(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 73, getControlPointCount(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 74, getFitPointCount(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 42, getControlTolerance(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 43, getFitTolerance(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 44, getKnotTolerance(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 12, this.startTangent.getX(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 22, this.startTangent.getY(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 32, this.startTangent.getZ(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 13, this.endTangent.getX(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 23, this.endTangent.getY(), "AcDbSpline");
        writer.writeMappedValue(this.codeMapper, stream, 33, this.endTangent.getZ(), "AcDbSpline");
        // Each knot becomes one group-40 value; the enumerator is disposed in the finally block
        // when it is Disposable, even if a write throws.
        DoubleList.Enumerator knotEnumerator = this.knots.getEnumerator();
        // One invariant culture is reused for every group code created in the loops below.
        CultureInfo2 culture = CultureInfo2.getInvariant();
        try {
            while (knotEnumerator.moveNext()) {
                double knot = knotEnumerator.getCurrent();
                writer.writeNamedDouble(stream, GroupCodeFactory.create(40, culture), knot);
            }
        } finally {
            if (TypeUtils.isInstance(knotEnumerator, Disposable.class)) {
                ((Disposable) knotEnumerator).dispose();
            }
        }
        // The null test runs on every pass, so a null control-point list writes nothing rather
        // than failing.
        for (int i = 0; this.controlPoints != null && i < this.controlPoints.size(); i++) {
            writer.writeNamedDouble(stream, GroupCodeFactory.create(10, culture), this.controlPoints.get_Item(i).getX());
            writer.writeNamedDouble(stream, GroupCodeFactory.create(20, culture), this.controlPoints.get_Item(i).getY());
            writer.writeNamedDouble(stream, GroupCodeFactory.create(30, culture), this.controlPoints.get_Item(i).getZ());
            // A weight is written only for control points that have one.
            if (this.weights.size() > i) {
                // For example, 4 points and 2 weights give a group-41 value after points 0 and 1
                // only; weights beyond the point count are never written.
                writer.writeNamedDouble(stream, GroupCodeFactory.create(41, culture), this.weights.get(i));
            }
        }
        // Fit points follow all control points, each as 11/21/31, and the iterator is disposed the
        // same way as the knot enumerator.
        Iterator<Point3D> it2 = this.fitPoints.iterator();
        try {
            while (it2.hasNext()) {
                Point3D point = it2.next();
                writer.writeNamedDouble(stream, GroupCodeFactory.create(11, culture), point.getX());
                writer.writeNamedDouble(stream, GroupCodeFactory.create(21, culture), point.getY());
                writer.writeNamedDouble(stream, GroupCodeFactory.create(31, culture), point.getZ());
            }
        } finally {
            if (TypeUtils.is(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        writeEntity(writer, stream);
        writeEntityData(writer, stream);
        writer.writeValue(stream, getExtendedData());
    }
}
