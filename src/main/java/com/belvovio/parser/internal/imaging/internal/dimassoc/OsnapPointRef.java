/*
 * Holds one record of a dimension association and fills it from a DXF-style tag stream. Each
 * scalar field is a property object bound to its group code, and two lists collect repeated handle
 * tags with codes 331 and 332. A Point3D takes codes 10, 20 and 30. Parse is the only reading path
 * here: starting from a code 1 tag, it pulls tags from the reader in a fixed sequence and reads
 * each optional tag only when the current tag carries the expected code. It returns the first tag
 * it did not consume, so the caller can carry on from there. Getters hand out the live objects and
 * setters replace them.
 */
package com.belvovio.parser.internal.imaging.internal.dimassoc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.collections.ObjectList;

/**
 * Records in the association.
 */
public class OsnapPointRef {

    /**
     * Type name
     */
    private String typeName = "AcDbOsnapPointRef";

    /**
     * code: 72.
     */
    private ShortProperty flags = new ShortProperty(72);

    /**
     * code: 331.
     */
    private ObjectList<StringValue> handles = new ObjectList<StringValue>();

    /**
     * code: 73.
     */
    private ShortProperty level = new ShortProperty(73);

    /**
     * code: 91.
     */
    private IntProperty count = new IntProperty(91);

    /**
     * code: 301.
     */
    private StringValue handle = new StringValue(301);

    /**
     * code: 40.
     */
    private DoubleValue scale = new DoubleValue(40);

    /**
     * codes: 10, 20, 30.
     */
    private Point3D point = Point3D.of(10, 20, 30);

    /**
     * codes: 332.
     */
    private ObjectList<StringValue> refHandles = new ObjectList<StringValue>();

    /**
     * code: 74.
     */
    private ShortProperty mode = new ShortProperty(74);

    /**
     * code: 92.
     */
    private IntProperty size = new IntProperty(92);

    /**
     * code: 302.
     */
    private StringValue ref = new StringValue(302);

    /**
     * code: 75
     */
    private ShortProperty extra = new ShortProperty(75);

    /**
     * All fields start from their initialisers: typeName is "AcDbOsnapPointRef", both handle lists
     * are empty, and each property is bound to its code.
     */
    public OsnapPointRef() {
    }

    /**
     * Gets or sets type name.
     *
     * @return Returns type name.
     */
    public final String getTypeName() {
        return typeName;
    }

    public final void setTypeName(String value) {
        typeName = value;
    }

    /**
     * Returns the property object itself rather than its value, so a value read into it or changed
     * through it shows up in this record.
     */
    public final ShortProperty getFlags() {
        return flags;
    }

    public final void setFlags(ShortProperty value) {
        flags = value;
    }

    public final ObjectList<StringValue> getHandles() {
        return handles;
    }

    public final void setHandles(ObjectList<StringValue> value) {
        handles = value;
    }

    public final ShortProperty getLevel() {
        return level;
    }

    public final void setLevel(ShortProperty value) {
        level = value;
    }

    /**
     * Gives access to the count field, which holds the code 91 property.
     */
    public final IntProperty getCount2() {
        return count;
    }

    public final void setCount2(IntProperty value) {
        count = value;
    }

    /**
     * Gives access to the handle field, which holds the code 301 property.
     */
    public final StringValue getHandle2() {
        return handle;
    }

    public final void setHandle2(StringValue value) {
        handle = value;
    }

    public final DoubleValue getScale() {
        return scale;
    }

    public final void setScale(DoubleValue value) {
        scale = value;
    }

    public final Point3D getPoint() {
        return point;
    }

    public final void setPoint(Point3D value) {
        point = value;
    }

    public final ObjectList<StringValue> getRefHandles() {
        return refHandles;
    }

    public final void setRefHandles(ObjectList<StringValue> value) {
        refHandles = value;
    }

    public final ShortProperty getMode() {
        return mode;
    }

    public final void setMode(ShortProperty value) {
        mode = value;
    }

    public final IntProperty getSize() {
        return size;
    }

    public final void setSize(IntProperty value) {
        size = value;
    }

    public final StringValue getRef() {
        return ref;
    }

    public final void setRef(StringValue value) {
        ref = value;
    }

    public final ShortProperty getExtra() {
        return extra;
    }

    public final void setExtra(ShortProperty value) {
        extra = value;
    }

    /**
     * Parses the osnap point reference; only a tag with code 1 starts a record.
     *
     * @return DxfTag
     */

    public final DxfTag parse(DxfTag tag, DxfTagReader reader) {
        // Any other code returns the same tag with the reader untouched, so the caller can tell
        // that no record started here.
        if (tag.getCode() != 1) {
            return tag;
        }

        DxfTag tag2;
        // The code 1 tag is not stored; reading starts with the tag after it.
        tag2 = reader.next();

        // Each step tests the current tag and advances only when it consumed it, so an absent tag
        // is simply passed over and the same tag is tried by the next step. For example, codes 1,
        // 72, 331, 331, 73, 0 fill flags, add two handles, fill level and return the code 0 tag. A
        // 72 placed after the 331 tags would not be read and would end the record.
        if (tag2.getCode() == 72) {
            ((ShortProperty) flags).read(tag2);
            tag2 = reader.next();
        }

        // Adds one new StringValue per consecutive 331 tag. The list is appended to rather than
        // cleared, so a second parse on the same object adds to the handles from the first.
        for (; tag2.getCode() == 331; tag2 = reader.next()) {
            StringValue hnd = new StringValue(331);
            hnd.read(tag2);
            handles.addItem(hnd);
        }

        if (tag2.getCode() == 73) {
            ((ShortProperty) level).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 91) {
            ((IntProperty) count).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 301) {
            ((StringValue) handle).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 40) {
            ((DoubleValue) scale).read(tag2);
            tag2 = reader.next();
        }

        // Once code 10 is seen, the next two tags are taken as Y and Z without checking their
        // codes, so the three coordinates must arrive together in that order.
        if (tag2.getCode() == 10) {
            point.setX(tag2.getDouble());
            tag2 = reader.next();
            point.setY(tag2.getDouble());
            tag2 = reader.next();
            point.setZ(tag2.getDouble());
            tag2 = reader.next();
        }

        // Collects consecutive 332 tags into refHandles, appending just as the 331 loop does.
        for (; tag2.getCode() == 332; tag2 = reader.next()) {
            StringValue hnd = new StringValue(332);
            hnd.read(tag2);
            refHandles.addItem(hnd);
        }

        if (tag2.getCode() == 74) {
            ((ShortProperty) mode).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 92) {
            ((IntProperty) size).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 302) {
            ((StringValue) ref).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 75) {
            ((ShortProperty) extra).read(tag2);
            tag2 = reader.next();
        }

        // This is the first tag whose code did not match at its turn, for example the code 1 tag
        // starting the next record; everything before it has been consumed from the reader.
        return tag2;
    }
}
