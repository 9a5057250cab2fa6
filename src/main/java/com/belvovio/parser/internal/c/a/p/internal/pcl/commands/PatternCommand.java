/*
 * Parses a PR command's numbers into an array. On execute it switches the shared plot state to
 * relative mode before passing the numbers to plot. With no arguments the array stays null, so
 * execute only changes the mode and toString prints "PR;".
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PatternCommand extends HpglCommand {
    public static final String CODE = "PR";

    private float[] values;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            // The array is sized from the token count before reading, so "PR10,20,-5" gives three
            // entries in input order.
            values = new float[tok.countTokens()];
            int idx = 0;
            while (tok.hasMoreTokens())
                values[idx++] = Float.parseFloat(tok.nextToken());
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        visitor.getState().setRelativePlotting(true);

        // The mode is set even when there are no values, so a bare PR still leaves later plotting
        // relative.
        if (values != null)
            visitor.getState().plot(values);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PR");

        if (values != null) {
            for (float value : values) {
                sb.append(formatFloat(value, null));
                sb.append(',');
            }
            // Drops the comma appended after the last value.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float[] getValues() {
        return values;
    }
    public void setValues(float[] values) {
        this.values = values;
    }
}
