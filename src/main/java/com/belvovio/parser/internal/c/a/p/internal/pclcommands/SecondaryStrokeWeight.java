/*
 * Parses the integer of a ")s#W" command. On write, it passes the command's data bytes, as they
 * are, to the font loader's loadFont.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class SecondaryStrokeWeight extends PclCommand {
    public static final String PREFIX = ")sW";
    public static final String PARAM_PREFIX = ")s#W";
    private int value;

    @Override
    public int parse(String pclCode) {
        // ")s10W" gives 10, which is both stored and returned; a non-numeric middle throws
        // NumberFormatException.
        this.value = Integer.parseInt(pclCode.substring(2, pclCode.length() - 1));
        return value;
    }

    @Override
    public void write(CommandVisitor visitor) {
        visitor.getFontLoader().loadFont(this.getData());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AbstractPclNode.ESCAPE);
        // The output is ESCAPE plus ")s#W" with the value in place of "#".
        sb.append(PARAM_PREFIX.replace("#", String.valueOf(value)));
        return sb.toString();
    }

    @Override
    public String code() {
        return PREFIX;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
