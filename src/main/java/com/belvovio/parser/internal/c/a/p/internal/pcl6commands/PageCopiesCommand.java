/*
 * Collects the PageCopies attribute for opcode 0x44, passes its integer value to the composer on
 * execution, and writes the attribute followed by the opcode byte on output. applyAttribute fills
 * the field, and both execute and write read from it.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6commands;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

public class PageCopiesCommand extends Pcl6Command {
    public static final int CODE = 0x44;

    private Attribute2 pageCopies;

    /**
     * The visitor is cast to Pcl6Composer, so any other CommandVisitor implementation makes
     * execute throw ClassCastException.
     */
    @Override
    public void execute(CommandVisitor composer) {
        // With no PageCopies attribute received, the composer is given 0 copies.
        int pageCopies1 = 0;
        if (this.pageCopies != null) {
            pageCopies1 = asInt(this.pageCopies);
        }
        ((Pcl6Composer) composer).setPageCopies(pageCopies1);
    }

    @Override
    public String getName() {
        return toHex(CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The attribute precedes the opcode byte in the output stream.
        writeAttribute(this.pageCopies, output);
        output.writeByte(CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Attributes with any other id are ignored, and a repeated PageCopies attribute overwrites
        // the earlier one.
        if (attribute.getId().equals(AttributeId.PageCopies)) {
            this.pageCopies = attribute;
        }
    }

    public Attribute2 getPageCopies() {
        return pageCopies;
    }

    public void setPageCopies(Attribute2 pageCopies) {
        this.pageCopies = pageCopies;
    }
}
