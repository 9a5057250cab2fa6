/*
 * Parses a "*c#W" sequence whose number decides whether the node's data is passed to the pattern
 * state as pattern data.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class RectangleWidthCommand extends AbstractPclNode {
    public static final String COMMAND = "*cW";
    public static final String TEMPLATE = "*c#W";
    private int value;

    @Override
    public int parse(String command) {
        // Parses the digits between the head and the final letter, so "*c8W" gives 8. Empty text
        // throws NumberFormatException.
        value = Integer.parseInt(command.substring(2, command.length() - 1));
        // Returns the parsed width instead of 0, just as ClipAreaCommand returns its w parameter.
        return value;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // A width of 0, a negative width or one above 32767 leaves the pattern data unchanged.
        if (value > 0 && value < 32768) {
            arguments.getPatternState().setPatternData(getData());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(COMMAND_PREFIX);
        sb.append(TEMPLATE.replace("#", String.valueOf(value)));
        return sb.toString();
    }

    @Override
    public String getCommandName() {
        return COMMAND;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
