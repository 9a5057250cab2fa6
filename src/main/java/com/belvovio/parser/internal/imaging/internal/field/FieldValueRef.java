/*
 * Holds one field value reference and fills it from a tag stream. Each field is a property object
 * built in the constructor with its group code. keyRef is final and fixed to "ACFD_FIELD_VALUE",
 * and binaryData starts as an empty byte array so that binary chunks can be appended to it. Parse
 * reads optional tags in a fixed order: 6, 7, 93, 90, 1, 91, 140, 330, 92, repeated 310, 94, 300,
 * 302 and 304. It consumes each tag only when the current tag matches and returns the first tag it
 * did not consume. Accessor names often differ from the field they return.
 */
package com.belvovio.parser.internal.imaging.internal.field;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTagReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.BinaryReader;
import com.belvovio.parser.internal.imaging.internal.properties.BinaryValue;
import com.belvovio.parser.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.imaging.internal.properties.StringValue;

/**
 * Field value reference
 */
public class FieldValueRef {

    /**
     * code: 6.
     */
    private StringValue valueRef;

    /**
     * code: 1.
     */
    private StringValue textRef;

    /**
     * code: 7.
     */
    private final StringValue keyRef = new StringValue(7);

    /**
     * code: 93.
     */
    private IntProperty flagA;

    /**
     * code: 94.
     */
    private IntProperty flagB2;

    /**
     * code: 90.
     */
    private IntProperty flagC2;

    /**
     * code: 91.
     */
    private IntProperty flagD;

    /**
     * code: 140.
     */
    private DoubleValue weight;

    /**
     * code: 330.
     */
    private StringValue handleA;

    /**
     * code: 300.
     */
    private StringValue handleB;

    /**
     * code: 302.
     */
    private StringValue handleC;

    /**
     * code: 304.
     */
    private StringValue handleD;

    /**
     * code: 92.
     */
    private IntProperty sizeRef;

    /**
     * code: 310.
     */
    private BinaryValue binaryData;


    public FieldValueRef() {
        valueRef = new StringValue(6);
        textRef = new StringValue(1);
        // keyRef cannot be replaced, and parse skips any code 7 tag, so this value is the one it
        // keeps.
        keyRef.setValue("ACFD_FIELD_VALUE");
        flagA = new IntProperty(93);
        flagB2 = new IntProperty(94);
        flagC2 = new IntProperty(90);
        flagD = new IntProperty(91);
        weight = new DoubleValue(140);
        handleA = new StringValue(330);
        handleB = new StringValue(300);
        handleC = new StringValue(302);
        handleD = new StringValue(304);
        sizeRef = new IntProperty(92);
        binaryData = new BinaryValue(310);
        // Gives the first code 310 chunk an empty array to be appended to, instead of the
        // property's initial value.
        binaryData.setValue(new byte[0]);
    }

    /**
     * Gets or sets text reference
     */
    public final StringValue getValueRef() {
        // Returns textRef, the code 1 property, matching setTextRef. The code 6 value is reached
        // through getTextValue instead.
        return textRef;
    }

    public final void setTextRef(StringValue value) {
        textRef = value;
    }

    /**
     * Gets or sets key reference
     */
    public final StringValue getKeyRef() {
        // Returns handleB, the code 300 property, not keyRef; keyRef is exposed by getFlagRef.
        return handleB;
    }

    public final void setKeyRef(StringValue value) {
        handleB = value;
    }

    /**
     * Gets or sets handle reference
     */
    public final StringValue getHandleRef() {
        // Returns handleC, the code 302 property.
        return handleC;
    }

    public final void setHandleRef(StringValue value) {
        handleC = value;
    }

    /**
     * Gets or sets owner reference
     */
    public final StringValue getOwnerRef() {
        // Returns handleD, the code 304 property.
        return handleD;
    }

    public final void setOwnerRef(StringValue value) {
        handleD = value;
    }

    /**
     * Gets flag reference
     */
    public final StringValue getFlagRef() {
        // Returns the fixed code 7 property. There is no setter because the field is final.
        return keyRef;
    }

    /**
     * Gets or sets binary data
     */
    public final BinaryValue getBinaryData() {
        return binaryData;
    }

    /**
     * Later parse calls append chunks to the bytes of whichever BinaryValue is set here.
     */
    public final void setBinaryData(BinaryValue value) {
        binaryData = value;
    }

    /**
     * Gets or sets size reference
     */
    public final IntProperty getSizeRef() {
        return sizeRef;
    }

    public final void setSizeRef(IntProperty value) {
        sizeRef = value;
    }

    /**
     * Gets or sets unknown data
     */
    public final DoubleValue getWeight() {
        return weight;
    }

    public final void setWeight(DoubleValue value) {
        weight = value;
    }

    /**
     * Gets or sets unknown handle
     */
    public final StringValue getHandleA() {
        return handleA;
    }

    public final void setHandleA(StringValue value) {
        handleA = value;
    }

    /**
     * Gets or sets unknown flag
     */
    public final IntProperty getFlagD() {
        return flagD;
    }

    public final void setFlagD(IntProperty value) {
        flagD = value;
    }

    /**
     * Gets or sets unknown flag
     */
    public final IntProperty getFlagC2() {
        return flagC2;
    }

    public final void setFlagC2(IntProperty value) {
        flagC2 = value;
    }

    /**
     * Gets or sets unknown flag
     */
    public final IntProperty getFlagA() {
        return flagA;
    }

    public final void setFlagA(IntProperty value) {
        flagA = value;
    }

    /**
     * Gets or sets unknown flag
     */
    public final IntProperty getFlagB2() {
        return flagB2;
    }

    public final void setFlagB2(IntProperty value) {
        flagB2 = value;
    }

    /**
     * Gets or sets text value reference
     */
    public final StringValue getTextValue() {
        // Returns valueRef, the code 6 property.
        return valueRef;
    }

    public final void setTextValue(StringValue value) {
        valueRef = value;
    }

    /**
     * Parses FieldValueRef
     */
    public final DxfTag parse(DxfTag tag, DxfTagReader reader) {
        // Unlike OsnapPointRef.parse, the incoming tag is itself tested. If it matches none of the
        // codes, it comes back unchanged and the reader is not advanced.
        DxfTag tag2 = tag;

        if (tag2.getCode() == 6) {
            ((StringValue) valueRef).read(tag2);
            tag2 = reader.next();
        }

        // the code 7 tag is skipped; its value stays fixed
        if (tag2.getCode() == 7) {
            tag2 = reader.next();
        }

        // For example, codes 6, 7, 93, 90, 1, 91, 310, 310, 94, 0 fill valueRef, skip the key,
        // then fill flagA, flagC2, textRef and flagD. Two chunks are appended, flagB2 is filled,
        // and the code 0 tag is returned.
        if (tag2.getCode() == 93) {
            ((IntProperty) flagA).read(tag2);
            tag2 = reader.next();
        }

        // Code 90 is tried after 93. If a 90 came before a 93, it would still be read here, but
        // that 93 would be left unread and returned.
        if (tag2.getCode() == 90) {
            ((IntProperty) flagC2).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 1) {
            ((StringValue) textRef).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 91) {
            ((IntProperty) flagD).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 140) {
            ((DoubleValue) weight).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 330) {
            ((StringValue) handleA).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 92) {
            ((IntProperty) sizeRef).read(tag2);
            tag2 = reader.next();
        }

        // binaryData is not reset at the start of parse, so a second parse on the same object adds
        // its chunks after the bytes from the first.
        while (tag2.getCode() == 310) {
            BinaryReader rdr = new BinaryReader();
            // Each consecutive code 310 tag is taken here and appended to the earlier chunks.
            binaryData.setValue(rdr.read(binaryData.getValue(), tag2));
            tag2 = reader.next();
        }

        // Code 94 is expected only after the binary chunks; a 94 placed before them would stop the
        // loop's chance to run and be read here instead.
        if (tag2.getCode() == 94) {
            ((IntProperty) flagB2).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 300) {
            ((StringValue) handleB).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 302) {
            ((StringValue) handleC).read(tag2);
            tag2 = reader.next();
        }

        if (tag2.getCode() == 304) {
            ((StringValue) handleD).read(tag2);
            tag2 = reader.next();
        }

        // Returns the first tag whose code did not match at its turn; all tags before it have been
        // consumed from the reader.
        return tag2;
    }
}
