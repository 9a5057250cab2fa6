/*
 * Holds one combined escape sequence with up to three parameters, q, g and w, and replays them
 * onto the pattern state of a CommandVisitor. parse() fills the fields from the text, apply() acts
 * on each field that was set, and toString() rebuilds the sequence from those same fields. All
 * three methods treat -1 as a parameter that is absent.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class ClipAreaCommand extends AbstractPclNode {
    public static final String COMMAND = "*c";
    /**
     * Each field stays -1 until its parameter is parsed or set, and apply() and toString() both
     * skip a -1.
     */
    private int modeValue;
    private int countValue;
    private int widthValue;

    public ClipAreaCommand() {
        this.modeValue = -1;
        this.countValue = -1;
        this.widthValue = -1;
    }
    
    @Override
    public int parse(String command) {
        // Drops the two-character head. The loop ignores anything that is not a letter, digit or
        // '.', so a minus sign is lost and "-3q" is read as 3. Digits after the final letter are
        // never stored.
        command = command.substring(2);        
        StringBuilder subValue = new StringBuilder();        
        // each letter ends a parameter whose value is the digits before it
        for (char chv : command.toCharArray()) {
            if (Character.isLetter(chv)) {
                parseParameter(chv, subValue);
                subValue = new StringBuilder();
            } else if (Character.isDigit(chv) || chv == '.') {
                subValue.append(chv);
            }
        }
        // Returns the w parameter, or -1 when none was given. For example, "*c2g4W" gives
        // countValue 2 and widthValue 4, and returns 4.
        return widthValue;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // Mode 3 and any mode above 5 fall to the default branch and change nothing.
        if (modeValue > -1) {
            switch (modeValue) {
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
        // Pattern IDs from 0 through 32767 are accepted here, including zero.
        if (countValue > -1 && countValue < 32768) {
            arguments.getPatternState().setPatternId(countValue);
        }
        // Only a width of 1 to 32767 passes the node's data to the pattern state. A width of 0 or
        // -1 leaves the pattern data untouched.
        if (widthValue > 0 && widthValue < 32768) {
            arguments.getPatternState().setPatternData(getData());
        }
    }

    /**
     * A letter with no digits before it is skipped, so the field keeps its earlier value. A value
     * containing '.' keeps only its integer part.
     */
    private void parseParameter(char command, StringBuilder value) {
        if (value.length() == 0) {
            return;
        }

        switch (command) {
            case 'Q':
            case 'q':
                modeValue = (int) Double.parseDouble(value.toString());
                break;
            case 'G':
            case 'g':
                countValue = (int) Double.parseDouble(value.toString());
                break;
            case 'W':
            case 'w':
                widthValue = (int) Double.parseDouble(value.toString());
                break;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(COMMAND_PREFIX);
        sb.append(COMMAND);
        if (modeValue != -1) {
            sb.append(modeValue);
            sb.append("q");
        }
        if (countValue != -1) {
            sb.append(countValue);
            sb.append("g");
        }
        if (widthValue != -1) {
            sb.append(widthValue);
            sb.append("w");
        }

        // Upper-cases the last character so that the final parameter letter ends the sequence. For
        // example, mode 0 with width 10 gives the prefix plus "*c0q10W".
        final char chv = sb.charAt(sb.length() - 1);
        sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(chv)));
        return sb.toString();
    }

    @Override
    public String getCommandName() {
        return COMMAND;
    }

    public int getMode() {
        return modeValue;
    }

    /**
     * Passing -1 marks the parameter as absent again.
     */
    public void setMode(int mode) {
        this.modeValue = mode;
    }

    public int getCount() {
        return countValue;
    }

    public void setCount(int count) {
        this.countValue = count;
    }

    public int getWidth() {
        return widthValue;
    }

    public void setWidth(int width) {
        this.widthValue = width;
    }
}
