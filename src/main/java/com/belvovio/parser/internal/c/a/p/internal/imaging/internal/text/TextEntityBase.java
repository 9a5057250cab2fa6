/*
 * Abstract base for the text entities. It adds to CadEntity2 a set of value holders tied to the
 * AcDbXrecord marker: a version code, three flag holders, a list of string values, a base point, a
 * scale and a name. The constructor creates every holder. Each getter returns the holder itself
 * and each setter swaps it, so callers change values through the returned holder or by replacing
 * it. AttributeEntity builds on this by replacing the name holder and registering it under its own
 * marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public abstract class TextEntityBase extends CadEntity2 {
    private ShortProperty xrecordVersion;
    private ShortProperty primaryFlags;
    private ShortProperty secondaryFlags;
    private ShortProperty tertiaryFlags;
    private ObjectList<StringValue> valueList;
    private Point3D basePoint;
    private DoubleValue scale;
    private StringValue name;

    public TextEntityBase() {
        // The TagFactory holders and the base point are attached to this entity under the
        // AcDbXrecord marker. The three flag holders are plain code 70 holders with no owner.
        this.xrecordVersion = (ShortProperty) TagFactory.create(280,
                this, "AcDbXrecord");
        this.primaryFlags = new ShortProperty(70);
        // Three separate holders share code 70, so changing one leaves the others as they were.
        this.secondaryFlags = new ShortProperty(70);
        this.tertiaryFlags = new ShortProperty(70);
        // Starts as an empty list rather than null.
        this.valueList = new ObjectList<StringValue>();
        this.basePoint = Point3D.of(10, 20, 30);
        this.basePoint.setOwner("AcDbXrecord", this);
        this.scale = (DoubleValue) TagFactory.create(40, this,
                "AcDbXrecord");
        this.name = (StringValue) TagFactory.create(2, this,
                "AcDbXrecord");
    }

    /**
     * Gets the xrecord version.
     */
    public final ShortProperty getXrecordVersion() {
        return this.xrecordVersion;
    }

    /**
     * Sets the xrecord version.
     */
    public final void setXrecordVersion(ShortProperty value) {
        this.xrecordVersion = value;
    }

    public final ShortProperty getPrimaryFlags() {
        return this.primaryFlags;
    }

    public final void setPrimaryFlags(ShortProperty value) {
        this.primaryFlags = value;
    }

    public final ShortProperty getSecondaryFlags() {
        return this.secondaryFlags;
    }

    public final void setSecondaryFlags(ShortProperty value) {
        this.secondaryFlags = value;
    }

    public final ShortProperty getTertiaryFlags() {
        return this.tertiaryFlags;
    }

    public final void setTertiaryFlags(ShortProperty value) {
        this.tertiaryFlags = value;
    }

    public final ObjectList<StringValue> getValueList() {
        return valueList;
    }

    public final void setValueList(ObjectList<StringValue> value) {
        valueList = value;
    }

    /**
     * Gets the base point.
     */
    public final Point3D getBasePoint() {
        return this.basePoint;
    }

    /**
     * Sets the base point.
     */
    public final void setBasePoint(Point3D value) {
        this.basePoint = value;
    }

    /**
     * Gets the scale.
     */
    public final DoubleValue getScale() {
        return scale;
    }

    /**
     * Sets the scale.
     */
    public final void setScale(DoubleValue value) {
        scale = value;
    }

    /**
     * Gets the name.
     */
    public final StringValue getEntityName() {
        // Returns the holder, which AttributeEntity registers under AcDbAttribute in its
        // constructor.
        return this.name;
    }

    /**
     * Sets the name.
     */
    public final void setEntityName(StringValue value) {
        // Replaces only this field. AttributeEntity calls it before registering the holder, so the
        // new holder is the one registered.
        name = value;
    }
}
