/*
 * Represents a record that has no attributes and draws nothing itself. getSubCommands supplies a
 * polygon-mode command set to mode 0, and write emits only the type byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.emfrecords;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.commands.PolygonModeCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NopRecord extends Pcl6Command {
    public static final int TYPE = 133;

    @Override
    public List<PclNode> getSubCommands() {
        // A new list and command are built on each call.
        List<PclNode> subCommands = new ArrayList<>();
        PolygonModeCommand polygonModeCommand = new PolygonModeCommand();
        polygonModeCommand.setMode(0);
        subCommands.add(polygonModeCommand);
        return subCommands;
    }

    @Override
    public String getName() {
        return toHex(TYPE);
    }

    /**
     * Every attribute is discarded, since the record has no fields.
     */
    @Override
    protected void applyAttribute(Attribute2 attribute) {
    }

    @Override
    public void write(DataOutput stream) throws IOException {
        // -123 is TYPE 133 as a signed byte (133 - 256).
        stream.writeByte(-123);
    }
}
