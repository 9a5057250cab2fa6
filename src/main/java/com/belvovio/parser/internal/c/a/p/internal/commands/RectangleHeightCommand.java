/*
 * Parses a "*c#G" sequence and, when the number is in range, makes it the pattern state's current
 * pattern ID.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class RectangleHeightCommand extends AbstractPclNode {
    public static final String COMMAND = "*cG";
    public static final String TEMPLATE = "*c#G";
    private int value;

    @Override
    public int parse(String command) {
        // Parses the text between the two-character head and the last letter. Empty text throws
        // NumberFormatException.
        value = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Accepts only 1 to 32767, so 0, negative values and larger numbers leave the pattern ID
        // unchanged.
        if (value > 0 && value < 32768) {
            arguments.getPatternState().setPatternId(value);
        }
    }

    @Override
    public String toString() {
        return COMMAND_PREFIX + TEMPLATE.replace("#", String.valueOf(value));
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
