/*
 * Holds one block table record's values as group-code properties. Name, layout, flags, explodable
 * and insert units are created through TagFactory against this record under the
 * AcDbBlockTableRecord subclass, while the preview data and two 1070 shorts are built standalone.
 * Plain getters and setters read and write through those property objects, and accept passes the
 * record to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.BinaryValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;

public class BlockTableRecord extends OwnedObject {
    private final BinaryValue previewData;
    private final ShortProperty explodable;
    private final ShortProperty flags;
    private final StringValue name;
    private final ShortProperty insertUnits;
    private final ShortProperty xdataInt1;
    private StringValue layout;
    private final ShortProperty xdataInt2;
    private final DwgHandleRef xdataAppName;
    private final DwgHandleRef xdataString;

    public BlockTableRecord() {
        String subclass = "AcDbBlockTableRecord";
        name = (StringValue) TagFactory.create(2, this, subclass);
        layout = (StringValue) TagFactory.create(340, this, subclass);
        flags = (ShortProperty) TagFactory.create(70, this, subclass);
        explodable = (ShortProperty) TagFactory.create(280, this, subclass);
        insertUnits = (ShortProperty) TagFactory.create(281, this, subclass);
        // Preview data comes from createStandalone rather than being created against this record,
        // and is set to an empty array at once, so getPreviewData yields a zero-length array until
        // setPreviewData replaces it.
        previewData = (BinaryValue) TagFactory.createStandalone(310, 1);
        previewData.setValue(new byte[0]);
        xdataAppName = TagFactory.create(1001, this, subclass);
        xdataString = TagFactory.create(1000, this, subclass);
        // Both xdata shorts share group code 1070 and are built directly, not through TagFactory
        // with this record; they are reachable only through getXdataInt1 and getXdataInt2.
        xdataInt1 = new ShortProperty(1070);
        xdataInt2 = new ShortProperty(1070);
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    public final byte[] getPreviewData() {
        return this.previewData.getValue();
    }

    public final void setPreviewData(byte[] value) {
        this.previewData.setValue(value);
    }

    public final short getInsertUnits() {
        return this.insertUnits.getValue();
    }

    public final void setInsertUnits(short value) {
        this.insertUnits.setValue(value);
    }

    public final short getExplodable() {
        return this.explodable.getValue();
    }

    public final void setExplodable(short value) {
        this.explodable.setValue(value);
    }

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    /**
     * Returns the property object itself; setLayout swaps the whole object, unlike setName, which
     * writes into the existing one.
     */
    public final StringValue getLayout() {
        return layout;
    }

    public final void setLayout(StringValue layout) {
        this.layout = layout;
    }

    public final ShortProperty getXdataInt1() {
        return xdataInt1;
    }

    public final ShortProperty getXdataInt2() {
        return xdataInt2;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visitBlockTableRecord(this);
    }
}
