/*
 * Holds four DXF tag values: an owner handle (code 330), a short (177), a double (44) and a string
 * (302), each built by TagFactory from its group code. Accessors read and write these properties,
 * and assignTag fills them from a tag stream in a fixed order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.vendor.cad.lib.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;

public class EntityTagSet {
    private final StringValue ownerHandle;
    private final ShortProperty codeShort;
    private final StringValue textCode;
    private final DoubleValue doubleCode;

    public EntityTagSet() {
        ownerHandle = (StringValue) TagFactory.create(330);
        codeShort = (ShortProperty) TagFactory.create(177);
        doubleCode = (DoubleValue) TagFactory.create(44);
        textCode = (StringValue) TagFactory.create(302);
    }

    public final String getOwnerHandle() {
        return ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value) {
        ownerHandle.setValue(value);
    }

    public final short getCodeShort() {
        return codeShort.getValue().shortValue();
    }

    public final void setCodeShort(short value) {
        codeShort.setValue(value);
    }

    public final String getTextCode() {
        return textCode.getValue();
    }

    public final void setTextCode(String value) {
        textCode.setValue(value);
    }

    public final double getDoubleCode() {
        return doubleCode.getValue().doubleValue();
    }

    public final void setDoubleCode(double value) {
        doubleCode.setValue(value);
    }

    /**
     * Checks codes only in the order 330, 177, 44, 302, and each is optional. For example, the
     * tags 177, 302, 0 fill the short and the string and return the code 0 tag. The tags 44, 330
     * fill only the double and return the 330 tag unread. The returned tag is the first one not
     * consumed.
     */
    public final DxfTag assignTag(DxfTag tag, DxfTagReader reader) {
        if (tag.getCode() == 330) {
            ownerHandle.readTag(tag);
            // Reading the next tag only after a match lets the following check see the tag after
            // the consumed one.
            tag = reader.readNext();
        }

        if (tag.getCode() == 177) {
            codeShort.readTag(tag);
            tag = reader.readNext();
        }

        if (tag.getCode() == 44) {
            doubleCode.readTag(tag);
            tag = reader.readNext();
        }

        if (tag.getCode() == 302) {
            textCode.readTag(tag);
            tag = reader.readNext();
        }

        return tag;
    }
}
