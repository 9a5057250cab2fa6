/*
 * Models a multi-line text entity on top of `BaseSettings`: the constructor sets object type 87
 * and registers its group-code tags. It also holds an optional first part, an optional second part
 * and a list of table entries. Visitors reach it through `visitMultiLineTextEntity`.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

public class MultiLineTextEntity extends BaseSettings {

    private TextLine firstPart;
    private EntryListObject secondPart;
    private ObjectList<DwgTableEntry> items;

    public MultiLineTextEntity() {
        this.setObjectType(87);
        // Each tag is registered with an empty string, in the order 90, 170, 91, 92, 62, 93, 171,
        // 94.
        TagFactory.addTag(90, this, "");
        TagFactory.addTag(170, this, "");
        TagFactory.addTag(91, this, "");
        TagFactory.addTag(92, this, "");
        TagFactory.addTag(62, this, "");
        TagFactory.addTag(93, this, "");
        TagFactory.addTag(171, this, "");
        TagFactory.addTag(94, this, "");
        // Starts with an empty list, so `getItems` returns a non-null list unless a caller passes
        // null to `setItems`.
        this.setItems(new ObjectList());
    }

    public final TextLine getFirstPart() {
        return firstPart;
    }

    public final void setFirstPart(TextLine value) {
        firstPart = value;
    }

    public final EntryListObject getSecondPart() {
        return secondPart;
    }

    public final void setSecondPart(EntryListObject value) {
        secondPart = value;
    }

    public final ObjectList<DwgTableEntry> getItems() {
        return items;
    }

    public final void setItems(ObjectList<DwgTableEntry> value) {
        items = value;
    }

    @Override
    public void accept(EntityVisitor entityVisitor) {
        entityVisitor.visitMultiLineTextEntity(this);
    }
}
