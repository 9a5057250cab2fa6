/*
 * Reads a "*v#T" sequence and selects one of the fill patterns from FillPattern.getPatterns() by
 * its index.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PatternTypeCommand extends AbstractPclNode {
    public static final String COMMAND = "*vT";
    public static final String TEMPLATE = "*v#T";
    private int value;

    @Override
    public int parse(String command) {
        // Keeps only the characters between the head and the final letter. A bare "*vT" yields 0,
        // which selects the first pattern, while a non-numeric middle throws
        // NumberFormatException.
        command = command.substring(2, command.length() - 1);
        if (command.length() > 0) {
            this.value = Integer.parseInt(command);
        } else {
            this.value = 0;
        }
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Indices outside 0 to 4 are ignored and never used to index the array.
        if (this.value >= 0 && this.value < 5) {
            arguments.getPatternState().setFillPattern(FillPattern.getPatterns()[this.value]);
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
