/*
 * Parses a character height command and applies it to the visitor's pen when the height lies
 * between 0.25 and 999.75 inclusive.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class CharacterHeight extends PclCommand {
    public static final String PREFIX = "(sV";
    public static final String PARAM_PREFIX = "(s#V";
    private float value;

    @Override
    public int parse(String pclCode) {
        validate(pclCode);
        // Takes the text between the second character and the final letter, so "(s12.5V" yields
        // 12.5; a non-numeric middle throws NumberFormatException.
        this.value = Float.parseFloat(pclCode.substring(2, pclCode.length() - 1));
        return 0;
    }

    @Override
    public void write(CommandVisitor visitor) {
        // A height outside 0.25 to 999.75 is kept in the field but is not applied.
        if (this.value >= 0.25f && this.value <= 999.75) {
            visitor.getPen().applyCharacterHeight(this.value, this.getContext());
        }
    }

    @Override
    public String toString() {
        // Rebuilt as ESCAPE plus "(s#V" with the formatted number in place of "#", then passed to
        // terminate.
        String number = formatNumber(value, scanEncoder);
        String sqc = PARAM_PREFIX.replace("#", number);
        return terminate(AbstractPclNode.ESCAPE + sqc);
    }

    @Override
    public String code() {
        return PREFIX;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
