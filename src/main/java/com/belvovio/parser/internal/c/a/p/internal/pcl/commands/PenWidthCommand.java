/*
 * Parses a PW command with a float width and an optional int unit, forwards both to the visitor
 * state's setPenWidth, and rebuilds the text. The third argument to setPenWidth is false when the
 * width is above the -32769 starting value and true otherwise.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PenWidthCommand extends HpglCommand {
    public static final String CODE = "PW";

    /**
     * The width starts at -32769 and the unit at -1. The unit is passed to setPenWidth unchanged,
     * even when it is -1.
     */
    private float penWidth = -32769;
    private int penWidthUnit = -1;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            penWidth = Float.parseFloat(tok.nextToken());

            // "PW0.35" leaves the unit at -1, while "PW0.35,1" sets it to 1.
            if (tok.hasMoreTokens())
                penWidthUnit = Integer.parseInt(tok.nextToken());

            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // A width at or below -32769, including the untouched default, takes the true branch.
        if (penWidth > -32769)
            visitor.getState().setPenWidth(penWidth, penWidthUnit, false);
        else
            visitor.getState().setPenWidth(penWidth, penWidthUnit, true);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PW");
        if (parsed) {
            sb.append(formatFloat(penWidth, null));
            // The unit is printed only when it is not negative.
            if (penWidthUnit > -1) {
                sb.append(',');
                sb.append(penWidthUnit);
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getPenWidth() {
        return penWidth;
    }
    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public int getPenWidthUnit() {
        return penWidthUnit;
    }
    public void setPenWidthUnit(int penWidthUnit) {
        this.penWidthUnit = penWidthUnit;
    }
}
