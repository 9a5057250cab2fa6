/*
 * Restores the composer's graphics state to its defaults when run and writes itself as a bare
 * operator byte with no attributes.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Graphics reset #116
 * <p>
 * Resets the graphics state to its default values.
 */
public class GraphicsResetOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 116;

    @Override
    public void execute(CommandVisitor visitor) {
        ((Pcl6Composer) visitor).getGraphicsState().reset();
        // Marks the visitor modified on every run, without checking whether the reset changed
        // anything.
        visitor.setModified(true);
    }

    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(OPERATOR_CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }
}
