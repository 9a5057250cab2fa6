/*
 * Holds an ID-set record: an integer tag with group code 90 under subclass AcDbIdSet, plus a list
 * of string-value entries. Both are created in the constructor and exposed by getters and setters
 * that hand out or replace the objects themselves.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

public class ObjectIdSetEntity extends BaseSettings {
    private IntProperty objectIdSet;
    private ObjectList<StringValue> entries;

    public ObjectIdSetEntity() {
        setObjectType(48);
        objectIdSet = (IntProperty) TagFactory.create(90, this, "AcDbIdSet");
        // Starts empty. setEntries swaps in the caller's list instead of copying it, so later
        // changes to that list show here.
        entries = new ObjectList<StringValue>();
    }

    public final ObjectList<StringValue> getEntries() {
        return entries;
    }

    public final void setEntries(ObjectList<StringValue> value) {
        entries = value;
    }

    public final IntProperty getObjectIdSet() {
        return objectIdSet;
    }

    public final void setObjectIdSet(IntProperty value) {
        objectIdSet = value;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
}
