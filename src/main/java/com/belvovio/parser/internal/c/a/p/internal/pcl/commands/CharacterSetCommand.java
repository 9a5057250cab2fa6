/*
 * Holds a DT command's two settings, an int taken from a character's code and a single-digit id,
 * and writes them back as text. execute leaves the visitor state untouched, and copy builds a
 * fresh instance carrying both values.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class CharacterSetCommand extends HpglCommand {
    public static final String CODE = "DT";

    private int symbolSet = 3;
    private int symbolSetId = 1;

    @Override
    public int parse(String line) {
        if (line.length() > 0) {
            // Reads from the start of the given text, not after two characters: the first char's
            // value is stored and index 2 must hold one digit, so "A,5" gives 65 and 5.
            symbolSet = line.charAt(0);
            if (line.length() > 2)
                symbolSetId = Integer.parseInt(String.valueOf(line.charAt(2)));

            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // this command does nothing for now
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DT");
        if (parsed) {
            // Casts back to char so the stored code prints as the original character, e.g. 65
            // prints as "A".
            sb.append((char)symbolSet);
            sb.append(',');
            sb.append(symbolSetId);
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getSymbolSet() {
        return symbolSet;
    }

    public void setSymbolSet(int symbolSet) {
        this.symbolSet = symbolSet;
    }

    public int getSymbolSetId() {
        return symbolSetId;
    }

    public void setSymbolSetId(int symbolSetId) {
        this.symbolSetId = symbolSetId;
    }

    /**
     * The parsed flag is not carried over, so the copy's toString prints only "DT;".
     */
    public CharacterSetCommand copy() {
        CharacterSetCommand obj = new CharacterSetCommand();
        obj.setSymbolSet(this.symbolSet);
        obj.setSymbolSetId(this.symbolSetId);
        return obj;
    }
}
