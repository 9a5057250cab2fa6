/*
 * Parses a pitch-code command. On write, codes 0, 2 and 4 become 10, 16.66 and 12 characters per
 * inch for the pen; any other code is stored but does nothing. The pen also receives the visitor's
 * pitch-set flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.pclcommands;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

// [ESC]& k # S
public class CharacterPitch extends AbstractPclNode {
    public static final String CODE = "&kS";
    public static final String PARAM_CODE = "&k#S";

    // S : character count : 0(10 characters per inch) ; 2(16.66 characters per inch) ; 4 (12 characters per inch)
    private int pitchCode;

    @Override
    public String code() {
        return CODE;
    }

    public int getPitchCode() {
        return pitchCode;
    }

    public void setPitchCode(int pitchCode) {
        this.pitchCode = pitchCode;
    }

    @Override
    public int parse(String pclCode) {

        // For "&k2S" the slice between the second character and the trailing letter is "2";
        // non-numeric content throws NumberFormatException.
        this.pitchCode = Integer.parseInt(pclCode.substring(2, pclCode.length() - 1));
        return 0;
    }

    @Override
    public void write(CommandVisitor visitor) {

        if (this.pitchCode == 0 || this.pitchCode == 2 || this.pitchCode == 4) {

            // 10 is the value for code 0 and the starting point that codes 2 and 4 overwrite.
            float characterPitch = 10f;

            if (this.pitchCode == 2){
                characterPitch = 16.66f;
            }

            if (this.pitchCode == 4){
                characterPitch = 12f;
            }

            // The flag read here is handed to the pen and then stored back unchanged on the
            // visitor.
            boolean pitchSet = visitor.isPitchSet();

            visitor.getPen().applyCharacterPitch(characterPitch, pitchSet);
            visitor.setPitchSet(pitchSet);
        }
    }

    @Override
    public String toString() {

        String sPitchCode = formatNumber(this.pitchCode, this.scanEncoder);
        // The output is ESCAPE followed by "&k#S" with the formatted code, e.g. ESCAPE + "&k4S".
        return StringHelper.concat(new String[]{AbstractPclNode.ESCAPE, StringHelper.replace(PARAM_CODE, "#", sPitchCode)});
    }
}
