/*
 * Keeps the CommentData attribute collected for opcode 0x47 and writes it back out, followed by
 * the opcode byte. Attributes reach the command through applyAttribute, and write emits them in
 * the order the byte stream needs.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl6commands;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeId;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class CommentCommand extends Pcl6Command {
    public static final int CODE = 0x47;

    private Attribute2 comment;

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<PclNode> getSubCommands() {
        return null;
    }

    @Override
    public String getName() {
        return toHex(CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // The attribute must come before the opcode byte; swapping these two lines would change
        // the binary stream.
        writeAttribute(this.comment, output);
        output.writeByte(CODE);
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // Only a CommentData attribute is kept, and a later one replaces an earlier one; every
        // other attribute is dropped.
        if (attribute2.getId().equals(AttributeId.CommentData)) {
            this.comment = attribute2;
        }
    }

    public Attribute2 getComment() {
        return comment;
    }

    public void setComment(Attribute2 comment) {
        this.comment = comment;
    }
}
