/*
 * Models a cell-style map object. The constructor fixes its type code and creates two tags bound
 * to this object under the "AcDbCellStyleMap" marker. It keeps the group-1 tag as the backing
 * store for the name and starts an empty list of raw cell-style items.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

public class CellStyleMap extends BaseSettings {

    /**
     * A plain list rather than a tag, so setCellStyles replaces it wholesale, null included.
     */
    private ObjectList<RawBytesItem> cellStyles;
    private final StringValue name;

    public CellStyleMap() {
        setTypeCode(0x56);
        // The group-90 tag is created for this object but no field keeps it, so no accessor here
        // can read or change it.
        TagFactory.create(90, this, "AcDbCellStyleMap");
        this.name = (StringValue) TagFactory.create(1, this, "AcDbCellStyleMap");
        this.cellStyles = new ObjectList<>();
    }

    public final ObjectList<RawBytesItem> getCellStyles() {
        return this.cellStyles;
    }

    public final void setCellStyles(ObjectList<RawBytesItem> value) {
        this.cellStyles = value;
    }

    public final String getName() {
        // Name reads and writes go straight to the group-1 tag, so the tag always holds the
        // current name.
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
}
