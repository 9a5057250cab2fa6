/*
 * Records a fill-mode attribute and, on execute, sets the composer state's fill rule from it; with
 * no attribute set, the fill rule keeps its previous value. write passes the attribute to
 * writeAttribute and then writes the opcode byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.FillRule;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;

import java.io.DataOutput;
import java.io.IOException;

public class FillModeOperator extends Pcl6Command {
    public static final int OPCODE = 0x6e;

    private Attribute fillMode;

    @Override
    public void execute(CommandVisitor visitor) {
        // The cast assumes the visitor is a Pcl6Composer.
        Pcl6Composer composer = (Pcl6Composer)visitor;

        if (this.fillMode != null) {
            // Only the value 1 selects even-odd; every other integer, including 0 and negative
            // values, selects winding.
            if (asInt(fillMode) == 1) {
                composer.getState().setFillRule(FillRule.evenodd);
            } else {
                composer.getState().setFillRule(FillRule.winding);
            }
        }
    }

    @Override
    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        writeAttribute(this.fillMode, dataOutput);

        dataOutput.writeByte(OPCODE);
    }

    @Override
    protected void applyAttribute(Attribute attr) {
        // Only a FillMode id is kept, and a repeated one overwrites the previous value.
        if (attr.getId().equals(AttributeId.FillMode)) {
            this.fillMode = attr;
        }
    }

    public Attribute getFillMode() {
        return fillMode;
    }

    public void setFillMode(Attribute fillMode) {
        this.fillMode = fillMode;
    }
}
