/*
 * Carries a miter length attribute and, when run, copies its integer value into the graphics
 * state's miter length; write emits the attribute followed by the operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Miter length #115
 * <p>
 * Sets the miter length of the current graphics state.
 */
public class MiterLengthOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 115;
    private Attribute2 miterLength;

    @Override
    public void execute(CommandVisitor visitor) {
        // Without an attribute the state keeps its previous miter length.
        if (miterLength != null) {
            // No range check is made here, so zero or negative values reach setMiterLength as
            // given.
            int length = asInt(miterLength);
            ((Pcl6Composer) visitor).getGraphicsState().setMiterLength(length);
        }
    }

    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {

        writeAttribute(miterLength, output);

        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes of other types are ignored; a second MiterLength replaces the first.
        if (attribute.getType().equals(AttributeType.MiterLength)) {
            miterLength = attribute;
        }
    }

    public Attribute2 getMiterLength() {
        return miterLength;
    }

    public void setMiterLength(Attribute2 miterLength) {
        this.miterLength = miterLength;
    }
}
