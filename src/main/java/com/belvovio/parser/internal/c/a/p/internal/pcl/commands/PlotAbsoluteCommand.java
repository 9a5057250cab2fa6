/*
 * Parses a PA command's numbers into an array. On execute it switches the shared plot state to
 * absolute mode before handing the array to plot. Without arguments the array stays null, so
 * execute only changes the mode and toString prints "PA;".
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PlotAbsoluteCommand extends HpglCommand {
    public static final String CODE = "PA";

    private float[] plotPoints;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            // Sized from the token count, so "PA100,200,300,400" fills four entries in input
            // order.
            plotPoints = new float[tok.countTokens()];
            int idx = 0;
            while (tok.hasMoreTokens())
                plotPoints[idx++] = Float.parseFloat(tok.nextToken());
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // The mode is set before plot is called, so plot runs with relative plotting switched off.
        visitor.getState().setRelativePlotting(false);

        if (plotPoints != null)
            visitor.getState().plot(plotPoints);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PA");

        if (plotPoints != null) {
            for (float value : plotPoints) {
                sb.append(formatFloat(value, null));
                sb.append(',');
            }
            // Removes the trailing comma after the last coordinate.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(';');

        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float[] getPlotPoints() {
        return plotPoints;
    }
    public void setPlotPoints(float[] plotPoints) {
        this.plotPoints = plotPoints;
    }
}
