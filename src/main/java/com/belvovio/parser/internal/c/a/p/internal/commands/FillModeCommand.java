/*
 * Parses a "*c#Q" sequence and maps its number onto a pattern-state operation. The operation
 * deletes all patterns, temporary patterns or the current pattern, or switches the temporary flag
 * on or off.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class FillModeCommand extends AbstractPclNode {
    public static final String COMMAND = "*cQ";
    public static final String TEMPLATE = "*c#Q";
    /**
     * Starts at 0 like any int field, so applying an instance that was never parsed or set deletes
     * all patterns.
     */
    private int value;

    @Override
    public int parse(String command) {
        // Parses the digits between the two-character head and the trailing letter. An empty value
        // throws NumberFormatException.
        value = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Value 3, negative values and anything above 5 reach the default branch and are ignored.
        switch (value) {
            case 0:
                arguments.getPatternState().deleteAllPatterns();
                break;
            case 1:
                arguments.getPatternState().deleteTemporaryPatterns();
                break;
            case 2:
                arguments.getPatternState().deleteCurrentPattern();
                break;
            case 4:
                arguments.getPatternState().setTemporary(true);
                break;
            case 5:
                arguments.getPatternState().setTemporary(false);
                break;
            default:
                break;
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
