/*
 * Handles a combined "*v" sequence with up to three parameters, o, n and t. It applies them to
 * pattern transparency, source transparency and the current fill pattern. parse() splits the text
 * into letter-terminated values, and apply() acts only on fields holding an accepted value.
 * toString() rebuilds the sequence from the same fields, with -1 meaning a parameter is absent.
 */
package com.belvovio.parser.internal.c.a.p.internal.commands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PatternCommand extends AbstractPclNode {
    public static final String COMMAND = "*v";
    /**
     * Each field starts at -1, which both apply() and toString() treat as absent.
     */
    private int transparencyValue;
    private int nullValue;
    private int patternValue;

    public PatternCommand() {
        this.transparencyValue = -1;
        this.nullValue = -1;
        this.patternValue = -1;
    }

    @Override
    public int parse(String command) {
        // Scans only the characters after the two-character head, and digits after the final
        // letter are dropped. For example, "*v1o0N" sets transparencyValue to 1 and nullValue to
        // 0, and leaves patternValue at -1.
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
        // Always returns 0, whereas ClipAreaCommand's parse() returns its width.
        return 0;
    }

    @Override
    public void apply(CommandVisitor arguments) {
        // A value of 0 makes the pattern transparent and 1 makes it opaque. Any other value,
        // including -1, leaves the state alone.
        if (transparencyValue == 1 || transparencyValue == 0) {
            if (transparencyValue == 0) {
                arguments.getPatternState().setTransparent(true);
            } else {
                arguments.getPatternState().setTransparent(false);
            }
        }

        // The n parameter drives the visitor's source transparency the same way: 0 sets it and 1
        // clears it.
        if (nullValue == 1 || nullValue == 0) {
            if (nullValue == 0) {
                arguments.setSourceTransparent(true);
            } else {
                arguments.setSourceTransparent(false);
            }
        }

        // Indices 0 to 4 select an entry from FillPattern.getPatterns(), and any other value keeps
        // the current fill pattern.
        if (patternValue >= 0 && patternValue < 5) {
            arguments.getPatternState().setFillPattern(FillPattern.getPatterns()[patternValue]);
        }
    }

    /**
     * Digits containing '.' keep only their integer part. Letters other than O, N and T are
     * dropped with their values.
     */
    private void parseParameter(char command, StringBuilder value) {        
        if (value.length() == 0) {
            // a bare T selects pattern 0
            if (command == 'T' || command == 't') {
                patternValue = 0;
            }
            return;
        }

        switch (command) {
            case 'O':
            case 'o':
                transparencyValue = (int) Double.parseDouble(value.toString());
                break;
            case 'N':
            case 'n':
                nullValue = (int) Double.parseDouble(value.toString());
                break;
            case 'T':
            case 't':
                patternValue = (int) Double.parseDouble(value.toString());
                break;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(COMMAND_PREFIX);
        sb.append(COMMAND);
        if (transparencyValue != -1) {
            sb.append(transparencyValue);
            sb.append("o");
        }
        if (nullValue != -1) {
            sb.append(nullValue);
            sb.append("n");
        }
        if (patternValue != -1) {
            sb.append(patternValue);
            sb.append("t");
        }

        // Upper-cases the last letter, so transparency 1 and null 0 render as the prefix plus
        // "*v1o0N".
        final char chv = sb.charAt(sb.length() - 1);
        sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(chv)));
        return sb.toString();
    }

    @Override
    public String getCommandName() {
        return COMMAND;
    }

    public int getTransparency() {
        return transparencyValue;
    }

    public void setTransparency(int transparency) {
        this.transparencyValue = transparency;
    }

    public int getNull() {
        return nullValue;
    }

    public void setNull(int isNull) {
        this.nullValue = isNull;
    }

    public int getPattern() {
        return patternValue;
    }

    public void setPattern(int pattern) {
        this.patternValue = pattern;
    }
}
