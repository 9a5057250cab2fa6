/*
 * Holds the lofted-surface data of an entity as typed tag objects and writes it to a DWG output
 * stream in a fixed order. The constructor creates each scalar tag through TagFactory with its
 * group code, this entity as owner and the "AcDbLoftedSurface" subclass name, while the parameter
 * list starts empty. Getters and setters swap whole tag objects or the list, and writeTo reads
 * whichever objects are current when it is called. writeTo first emits the inherited common and
 * surface data, then this subclass's marker, the parameters, the scalar tags and finally the app
 * data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

/**
 * LOFTEDSURFACE entity.
 */
public class LoftedSurface extends Surface3D {
    private ShortProperty flags;
    private BoolTag rational;
    private BoolTag closedU;
    private BoolTag periodicU;
    private BoolTag closedV;

    private BoolTag linear;
    private BoolTag planar;
    private BoolTag solid;
    private BoolTag periodicV;
    private DoubleValue endMagnitude;
    private DoubleValue endAngle;
    private DoubleValue startAngle;
    private DoubleValue startMagnitude;
    /**
     * Parameter values are written one per entry ahead of the scalar tags; an empty list writes
     * none of them.
     */
    private ObjectList<DoubleValue> parameters;

    public LoftedSurface() {
        setObjectCode(0x3a);
        // The capacity of 16 only presizes the list; it starts with no entries.
        parameters = new ObjectList<DoubleValue>(16);
        // Each tag is created already bound to this entity and the subclass name, and its group
        // code alone decides its concrete type; each cast fails with ClassCastException if
        // TagFactory returns another type for that code.
        this.flags = (ShortProperty)TagFactory.create(70, this, "AcDbLoftedSurface");
        this.startAngle = (DoubleValue)TagFactory.create(41, this, "AcDbLoftedSurface");
        this.startMagnitude = (DoubleValue)TagFactory.create(42, this, "AcDbLoftedSurface");
        this.endAngle = (DoubleValue)TagFactory.create(43, this, "AcDbLoftedSurface");
        this.endMagnitude = (DoubleValue)TagFactory.create(44, this, "AcDbLoftedSurface");
        this.closedU = (BoolTag)TagFactory.create(290, this, "AcDbLoftedSurface");
        this.closedV = (BoolTag)TagFactory.create(291, this, "AcDbLoftedSurface");
        this.periodicU = (BoolTag)TagFactory.create(292, this, "AcDbLoftedSurface");
        this.periodicV = (BoolTag)TagFactory.create(293, this, "AcDbLoftedSurface");
        this.solid = (BoolTag)TagFactory.create(294, this, "AcDbLoftedSurface");
        this.planar = (BoolTag)TagFactory.create(295, this, "AcDbLoftedSurface");
        this.rational = (BoolTag)TagFactory.create(296, this, "AcDbLoftedSurface");
        this.linear = (BoolTag)TagFactory.create(297, this, "AcDbLoftedSurface");
    }

    public final BoolTag getPeriodicU() {
        return periodicU;
    }

    /**
     * Replaces the tag object rather than its value; the new object is the one writeTo emits, and
     * the one created in the constructor is no longer referenced here.
     */
    public final void setPeriodicU(BoolTag value) {
        periodicU = value;
    }

    public final BoolTag getClosedU() {
        return closedU;
    }

    public final void setClosedU(BoolTag value) {
        closedU = value;
    }

    public final BoolTag getSolid() {
        return solid;
    }

    public final void setSolid(BoolTag value) {
        solid = value;
    }

    public final DoubleValue getStartMagnitude() {
        return startMagnitude;
    }

    public final void setStartMagnitude(DoubleValue value) {
        startMagnitude = value;
    }

    public final DoubleValue getEndMagnitude() {
        return endMagnitude;
    }

    public final void setEndMagnitude(DoubleValue value) {
        endMagnitude = value;
    }

    public final BoolTag getClosedV() {
        return closedV;
    }

    public final void setClosedV(BoolTag value) {
        closedV = value;
    }

    public final ShortProperty getFlags() {
        return flags;
    }

    public final void setFlags(ShortProperty value) {
        flags = value;
    }

    public final BoolTag getRational() {
        return rational;
    }

    public final void setRational(BoolTag value) {
        rational = value;
    }

    public final BoolTag getPeriodicV() {
        return periodicV;
    }

    public final void setPeriodicV(BoolTag value) {
        periodicV = value;
    }

    public final BoolTag getPlanar() {
        return planar;
    }

    public final void setPlanar(BoolTag value) {
        planar = value;
    }

    public final DoubleValue getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(DoubleValue value) {
        startAngle = value;
    }

    public final DoubleValue getEndAngle() {
        return endAngle;
    }

    public final void setEndAngle(DoubleValue value) {
        endAngle = value;
    }

    public final ObjectList<DoubleValue> getParameters() {
        return parameters;
    }

    /**
     * Replaces the list reference itself; writeTo iterates whatever list is set here, so a null
     * list makes writeTo throw when it calls iterator().
     */
    public final void setParameters(ObjectList<DoubleValue> value) {
        parameters = value;
    }

    public final BoolTag getLinear() {
        return linear;
    }

    public final void setLinear(BoolTag value) {
        linear = value;
    }

    @Override
    public int getTypeCode() {
        return 0x218;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        // The visitor overload taking LoftedSurface is chosen from this static type, so each
        // subclass needs its own accept to reach its own overload.
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, DwgOutputStream stream) {
        // Inherited common and surface data go first, so the subclass marker and fields below
        // follow them in the stream.
        writeCommonData(writer, stream);
        writeSurfaces(writer, stream);
        // Marks the start of this subclass's data under the name "100" before any of its fields.
        writer.writeNamedString(stream, "100", "AcDbLoftedSurface");
        // A raw Iterator is used so it can be checked for Disposable in the finally block; each
        // element is cast back to DoubleValue.
        Iterator iterator = parameters.iterator();
        try {
            while (iterator.hasNext()) {
                DoubleValue parameter = (DoubleValue) iterator.next();
                // Every parameter is written with an explicitly created group code 40 passed
                // alongside the value.
                writer.writeValue(stream, GroupCodeFactory.create(40), parameter);
            }
        } finally {
            // the list iterator may hold resources that must be released
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Scalar tags follow the parameters in this fixed order: flags, start angle, start
        // magnitude, end angle, end magnitude, then the eight booleans in code order 290 to 297;
        // reordering these lines changes the stream layout.
        writer.writeValue(stream, flags);
        writer.writeValue(stream, startAngle);
        writer.writeValue(stream, startMagnitude);
        writer.writeValue(stream, endAngle);
        writer.writeValue(stream, endMagnitude);
        writer.writeValue(stream, closedU);
        writer.writeValue(stream, closedV);
        writer.writeValue(stream, periodicU);
        writer.writeValue(stream, periodicV);
        writer.writeValue(stream, solid);
        writer.writeValue(stream, planar);
        writer.writeValue(stream, rational);
        writer.writeValue(stream, linear);
        // App data is written last, after all subclass fields.
        writer.writeAppData(stream, getAppData());
    }
}
