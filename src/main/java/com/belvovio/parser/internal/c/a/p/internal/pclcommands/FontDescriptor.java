/*
 * Parses the number of a "(f#W" command. On write, it passes the command's data bytes to the font
 * loader as a character map; missing or empty data leaves the loader untouched.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class FontDescriptor extends PclCommand {
    public static final String PREFIX = "(fW";
    public static final String PARAM_PREFIX = "(f#W";
    private int value;

    @Override
    public int parse(String pclCode) {
        // Unlike CharacterHeight, this returns the parsed number instead of 0, so "(f20W" returns
        // 20.
        this.value = Integer.parseInt(pclCode.substring(2, pclCode.length() - 1));
        return value;
    }

    @Override
    public void write(CommandVisitor visitor) {
        if (this.getData() != null && this.getData().length > 0) {
            visitor.getFontLoader().loadCharMap(this.getData());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AbstractPclNode.ESCAPE);
        // Rebuilt without terminate: a value of 20 gives ESCAPE + "(f20W".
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
