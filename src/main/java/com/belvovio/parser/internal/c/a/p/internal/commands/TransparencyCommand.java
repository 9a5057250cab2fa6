/*
 * Parses a "*v#O" sequence and sets whether the current pattern is transparent.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class TransparencyCommand extends AbstractPclNode {
    public static final String COMMAND = "*vO";
    public static final String TEMPLATE = "*v#O";
    private int value;

    @Override
    public int parse(String command) {
        // Parses the digits between the two-character head and the final letter. With no digits,
        // it throws NumberFormatException.
        value = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Only 0 makes the pattern transparent. Every other value, including negative values and
        // numbers above 1, makes it opaque.
        if (value == 0) {
            arguments.getPatternState().setTransparent(true);
        } else {
            arguments.getPatternState().setTransparent(false);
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
