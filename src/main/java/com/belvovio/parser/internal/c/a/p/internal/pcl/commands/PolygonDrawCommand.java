/*
 * Parses a PD command's numbers into an array. On execute it passes the array to the state's
 * movePen with true as the first argument. execute has no null check, so a bare "PD" passes a null
 * array to movePen.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PolygonDrawCommand extends HpglCommand {
    public static final String CODE = "PD";

    float[] polygonPoints;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            // The token count sizes the array, so "PD10,10,20,10" gives four values in input
            // order.
            polygonPoints = new float[tok.countTokens()];
            int idx = 0;
            while (tok.hasMoreTokens())
                polygonPoints[idx++] = Float.parseFloat(tok.nextToken());
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        visitor.getState().movePen(true, polygonPoints);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PD");

        if (polygonPoints != null) {
            for (float pt : polygonPoints) {
                sb.append(formatFloat(pt, null));
                sb.append(',');
            }
            // Drops the comma after the last value.
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(';');

        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float[] getPolygonPoints() {
        return polygonPoints;
    }
    public void setPolygonPoints(float[] values) {
        polygonPoints = values;
    }
}
