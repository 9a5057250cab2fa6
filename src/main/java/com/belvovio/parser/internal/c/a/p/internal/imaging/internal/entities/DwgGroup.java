/*
 * Holds a group object: a name, two short values and a list of member handles. The scalar values
 * live in tags created under the "AcDbGroup" label and are exposed as plain String and short
 * values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.TypedList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;

public class DwgGroup extends BaseSettings {
    
    /**
     * These tags are final, so the setters write into the existing tag instead of swapping it,
     * unlike the member list, which can be replaced.
     */
    private final StringValue groupName;
    private final ShortProperty flags;
    private final ShortProperty selectable;
    private TypedList<StringValue> memberHandles;

    public DwgGroup() {
        setObjectType(50);
        this.groupName = (StringValue) TagFactory.create(300, this, "AcDbGroup");
        this.flags = (ShortProperty) TagFactory.create(70, this, "AcDbGroup");
        this.selectable = (ShortProperty) TagFactory.create(71, this, "AcDbGroup");
        this.memberHandles = new TypedList<StringValue>();
    }
    
    public final String getGroupName() {
        return this.groupName.getValue();
    }
    
    public final void setGroupName(String value) {
        this.groupName.setValue(value);
    }
    
    /**
     * Unboxes the stored Short; setFlags boxes with Short.valueOf before storing, so callers never
     * handle the wrapper.
     */
    public final short getFlags() {
        return this.flags.getValue().shortValue();
    }
    
    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }
    
    public final short getSelectable() {
        return this.selectable.getValue().shortValue();
    }
    
    public final void setSelectable(short value) {
        this.selectable.setValue(Short.valueOf(value));
    }
    
    /**
     * Returns the live list, so handles added by a caller become part of this group directly.
     */
    public final TypedList<StringValue> getMemberHandles() {
        return this.memberHandles;
    }
    
    public final void setMemberHandles(TypedList<StringValue> value) {
        this.memberHandles = value;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }
}
