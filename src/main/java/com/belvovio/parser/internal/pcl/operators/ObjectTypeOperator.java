/*
 * Reads one integer attribute and uses it as an index into ToneMode.getValues() to set the
 * composer state's tone mode. write passes that attribute to writeAttribute and then writes the
 * operator's byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.palette.ToneMode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;

import java.io.DataOutput;
import java.io.IOException;

public class ObjectTypeOperator extends Pcl6Command {
    public static final int OPCODE = 0x92;

    private Attribute allObjectTypes;

    @Override
    public void execute(CommandVisitor visitor) {
        Pcl6Composer pcl6 = (Pcl6Composer)visitor;

        if (this.allObjectTypes != null) {
            int value = asInt(allObjectTypes);
            // The value is an array index, so 0 picks the first ToneMode, while a negative value
            // or one at or past the array length throws ArrayIndexOutOfBoundsException.
            ToneMode mode = ToneMode.getValues()[value];
            pcl6.getState().setToneMode(mode);
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(allObjectTypes, dataOutput);

        dataOutput.writeByte(0x92);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Only AllObjectTypes ids are stored, and a repeat overwrites the earlier one.
        if (attr.getId().equals(AttributeId.AllObjectTypes)) {
            this.allObjectTypes = attr;
        }
    }

    public Attribute getAllObjectTypes() {
        return allObjectTypes;
    }

    public void setAllObjectTypes(Attribute allObjectTypes) {
        this.allObjectTypes = allObjectTypes;
    }
}
