/*
 * Parses the integer of a "(s#W" command. On write, it passes the command's data bytes to the font
 * loader's parseCharacter. toString rebuilds ESCAPE plus "(s#W" with the stored value.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class StrokeWeight extends PclCommand {
    public static final String PREFIX = "(sW";
    public static final String PARAM_PREFIX = "(s#W";
    private int value;

    @Override
    public int parse(String pclCode) {
        // "(s4W" gives 4, which is both stored and returned.
        this.value = Integer.parseInt(pclCode.substring(2, pclCode.length() - 1));
        return value;
    }

    @Override
    public void write(CommandVisitor visitor) {
        // The data goes to parseCharacter as it is, without the setCurrentChar and finishCharacter
        // calls that CharacterRecord makes around it.
        visitor.getFontLoader().parseCharacter(getData());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AbstractPclNode.ESCAPE);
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
