/*
 * Models a one-byte PCL6 operator, code 0xbf, that takes no attributes: any attribute applied to
 * it is dropped and write emits only its code byte. When executed it tells the composer to end
 * passthrough. Its sub-command list puts a session start, a record and a no-op ahead of itself, so
 * callers that expand commands through getSubCommands get four nodes instead of one.
 */
package com.belvovio.parser.internal.pcl6.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.emfrecords.NopRecord;
import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl.operators.NoOpCommand;
import com.belvovio.parser.internal.pcl.operators.StartSessionCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PassthroughCommand extends Pcl6Command {

    public static final int CODE = 0xbf;

    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }

    @Override
    public List<PclNode> getSubCommands() {
        final List<PclNode> list = new ArrayList<PclNode>();
        list.add(new StartSessionCommand());
        list.add(new NopRecord());
        list.add(new NoOpCommand());
        // This operator goes last, so the three nodes above come before it in the expanded
        // sequence.
        list.add(this);
        return list;
    }

    @Override
    public void execute(CommandVisitor executionContext) {
        // The visitor must be a Pcl6Composer, because the cast on the next line throws
        // ClassCastException for any other CommandVisitor.
        System.out.println("Passthrough command is executed!!!");
        (((Pcl6Composer) executionContext)).endPassthrough();
    }

    @Override
    public String getCode() {
        return toHex(0xbf);
    }

    @Override
    public void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeByte(0xbf);
    }
}
