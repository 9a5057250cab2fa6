/*
 * Parses a "*v#N" sequence and sets the visitor's source transparency, where 0 turns it on and 1
 * turns it off.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class SourceTransparencyCommand extends AbstractPclNode {
    public static final String COMMAND = "*vN";
    public static final String TEMPLATE = "*v#N";
    private int value;

    @Override
    public int parse(String command) {
        // A three-character command such as "*vN" has no digits, so it is read as 0, which makes
        // the source transparent.
        if (command.length() == 3) {
            value = 0;
        } else {
            value = Integer.parseInt(command.substring(2, command.length() - 1));
        }
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Values other than 0 and 1 leave the flag as it was.
        if (value == 0 || value == 1) {
            if (value == 0) {
                arguments.setSourceTransparent(true);
            } else {
                arguments.setSourceTransparent(false);
            }
        }
    }

    @Override
    public String toString() {
        // When the inherited printable flag is false, the command renders as an empty string.
        if(printable) {
            return COMMAND_PREFIX + TEMPLATE.replace("#", String.valueOf(value));
        }
        return "";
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
