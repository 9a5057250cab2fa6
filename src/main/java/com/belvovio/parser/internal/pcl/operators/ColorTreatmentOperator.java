/*
 * Stores a single color-treatment attribute. On execute it converts that attribute's integer code
 * through ColorAdjustment.fromCode and sets the result as the composer state's color adjustment;
 * with no attribute set, the state is left untouched. write passes the attribute to writeAttribute
 * and then writes the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorAdjustment;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;

import java.io.DataOutput;
import java.io.IOException;

public class ColorTreatmentOperator extends Pcl6Command {
    public static final int OPCODE = 0x58;

    private Attribute colorTreatment;

    @Override
    public void execute(CommandVisitor visitor) {
        Pcl6Composer pcl6 = (Pcl6Composer)visitor;

        if (this.colorTreatment != null) {
            // asInt reads the attribute as an integer, and ColorAdjustment.fromCode decides how
            // each code, including an unknown one, maps.
            int code = asInt(colorTreatment);
            pcl6.getState().setColorAdjustment(ColorAdjustment.fromCode(code));
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(colorTreatment, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Attributes with any other id are ignored, and a later ColorTreatment attribute replaces
        // an earlier one.
        if (attr.getId().equals(AttributeId.ColorTreatment)) {
            this.colorTreatment = attr;
        }
    }

    public Attribute getColorTreatment() {
        return colorTreatment;
    }

    public void setColorTreatment(Attribute colorTreatment) {
        this.colorTreatment = colorTreatment;
    }
}
