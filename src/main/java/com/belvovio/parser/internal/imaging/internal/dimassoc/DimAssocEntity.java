/*
 * Holds the data of a dimension association entity. It has four tag-backed properties made by
 * TagFactory for group codes 330, 90, 70 and 71 under the "AcDbDimAssoc" subclass name, plus a
 * list of OsnapPointRef records. The name, count, kind and sub kind accessors read or set the
 * plain value inside each property object, while the records list is held by reference and can be
 * swapped whole. The constructor stamps the entity type, and accept routes the entity to the
 * visitor.
 */
package com.belvovio.parser.internal.imaging.internal.dimassoc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.collections.ObjectList;

/**
 * DIMASSOC entity.
 */
public class DimAssocEntity extends BaseSettings {

    /**
     * code: 330.
     */
    private final StringValue assocName = (StringValue)
        ((StringValue) TagFactory.create(330, this, "AcDbDimAssoc"));

    /**
     * code: 90.
     */
    private final IntProperty assocCount = (IntProperty)
        ((IntProperty) TagFactory.create(90, this, "AcDbDimAssoc"));

    /**
     * code: 70.
     */
    private final ShortProperty kind = (ShortProperty)
        ((ShortProperty) TagFactory.create(70, this, "AcDbDimAssoc"));

    /**
     * code: 71.
     */
    private final ShortProperty subKind = (ShortProperty)
        ((ShortProperty) TagFactory.create(71, this, "AcDbDimAssoc"));

    /**
     * Gets or sets records in the association
     */
    private ObjectList<OsnapPointRef> records = new ObjectList<OsnapPointRef>();

    public DimAssocEntity() {
        // Stamps type code 0x2e on the entity, where FieldEntity stamps 0x2f on its own instances.
        this.setType(0x2e);
    }

    /**
     * records in the association
     */
    public final ObjectList<OsnapPointRef> getRecords() {
        // Returns the live list, so records a caller adds to it become part of this entity.
        return records;
    }

    public final void setRecords(ObjectList<OsnapPointRef> value) {
        // Stores the given list as is, with no copy or check, so passing null makes getRecords
        // return null.
        records = value;
    }

    /**
     * Gets or sets associative dimension name
     */
    public final String getName() {
        // Reads the string held by the code 330 property; only its value leaves this class, never
        // the property object itself.
        return ((StringValue) assocName).getValue();
    }

    public final void setName(String value) {
        ((StringValue) assocName).setValue(value);
    }

    /**
     * Gets or sets the count
     */
    public final int getCount() {
        return ((IntProperty) assocCount).getValue();
    }

    public final void setCount(int value) {
        ((IntProperty) assocCount).setValue(value);
    }

    /**
     * Gets or sets the kind
     */
    public final short getKind() {
        return ((ShortProperty) kind).getValue();
    }

    public final void setKind(short value) {
        ((ShortProperty) kind).setValue(value);
    }

    /**
     * Gets or sets the sub kind
     */
    public final short getSubKind() {
        return ((ShortProperty) subKind).getValue();
    }

    public final void setSubKind(short value) {
        ((ShortProperty) subKind).setValue(value);
    }

    /**
     * Accepts visitor
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // Passes this as a DimAssocEntity, so the visitor overload for this class is the one
        // chosen.
        visitor.visit(this);
    }
}
