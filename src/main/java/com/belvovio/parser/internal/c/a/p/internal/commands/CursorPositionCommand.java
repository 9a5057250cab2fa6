/*
 * Reads one number from a "*p#R" sequence. For values 0 or 1, it anchors the pattern reference
 * point at the page's current cursor position.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class CursorPositionCommand extends AbstractPclNode {
    public static final String COMMAND = "*pR";
    public static final String TEMPLATE = "*p#R";
    private int value;

    @Override
    public int parse(String command) {
        // Takes the text between the two-character head and the final letter, so "*p1R" gives 1.
        // With no digits, Integer.parseInt throws NumberFormatException.
        value = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        if (value >= 0 && value <= 1) {
            arguments.getPatternState().setReferencePoint(arguments.getPageState().getCursorPosition().x,
                    arguments.getPageState().getCursorPosition().y);
            // Only value 0 copies a nonzero page rotation into the pattern state. Value 1 sets the
            // point but leaves the pattern rotation as it was.
            if (value == 0
                    && arguments.getPageState().getRotation() != 0) {
                arguments.getPatternState().setRotation(
                        arguments.getPageState().getRotation());
            }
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
