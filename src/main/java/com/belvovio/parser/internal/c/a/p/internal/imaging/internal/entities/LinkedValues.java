/*
 * Holds two integer properties and two lists of string values, each with a getter and a setter
 * that replaces the held reference, and passes itself to a visitor through accept. The constructor
 * fills every field, so each getter returns a non-null object until a setter stores null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.shaded.lib.cad.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.shaded.lib.cad.internal.collections.ObjectList;

public class LinkedValues extends BaseSettings {
    private IntProperty primaryValue;
    private IntProperty secondaryValue;

    private ObjectList<StringValue> primaryList;
    private ObjectList<StringValue> secondaryList;

    public LinkedValues() {
        setObjectType(57);
        // Both integer properties are built with code 90, so the code alone cannot tell them
        // apart; only the field holding each one does.
        primaryValue = new IntProperty(90);
        secondaryValue = new IntProperty(90);
        primaryList = new ObjectList<StringValue>();
        secondaryList = new ObjectList<StringValue>();
    }

    public final IntProperty getPrimaryValue() {
        return primaryValue;
    }

    public final void setPrimaryValue(IntProperty value) {
        primaryValue = value;
    }

    public final IntProperty getSecondaryValue() {
        return secondaryValue;
    }

    public final void setSecondaryValue(IntProperty value) {
        secondaryValue = value;
    }

    public final ObjectList<StringValue> getPrimaryList() {
        return primaryList;
    }

    public final void setPrimaryList(ObjectList<StringValue> value) {
        primaryList = value;
    }

    public final ObjectList<StringValue> getSecondaryList() {
        return secondaryList;
    }

    public final void setSecondaryList(ObjectList<StringValue> value) {
        secondaryList = value;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        // Double dispatch: the visitor's linked-values method receives this object.
        visitor.visitLinkedValues(this);
    }
}
