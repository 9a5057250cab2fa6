/*
 * Holds a registered-application table record, with a name under group code 2 and flags under code
 * 70; the constructor adds both to this record under AcDbRegAppTableRecord, name first.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;

public class RegAppTableRecord extends OwnedObject {
    /**
     * Application name.
     */
    private final StringValue name = new StringValue(2);
    private final ShortProperty flags = new ShortProperty(70);

    public RegAppTableRecord() {
        String subclass = "AcDbRegAppTableRecord";
        addProperty(subclass, name);
        addProperty(subclass, flags);
    }

    public final String getName() {
        return this.name.getValue();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    /**
     * Lets callers check whether the name property holds a value before they read it through
     * getName.
     */
    public final boolean hasName() {
        return this.name.hasValue();
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }
}
