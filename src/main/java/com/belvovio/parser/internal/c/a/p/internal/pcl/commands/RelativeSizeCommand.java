/*
 * Parses an SR command's two percentages. On execute it turns on relative sizing in the character
 * state and converts the percentages into a font height and a character width, each a percentage
 * of the plot area. With no arguments it applies MIN_SCALE_X and MIN_SCALE_Y instead. A parsed
 * value is applied only when it lies strictly between -32769 and 32768. Both fields start at
 * -32769.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.awt.geom.Rectangle2D;
import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class RelativeSizeCommand extends HpglCommand {
    public static final String CODE = "SR";

    // default relative size, in percent of the area width and height
    public static final float MIN_SCALE_X = 0.75f;
    public static final float MIN_SCALE_Y = 1.5f;

    private float relativeX = -32769;
    private float relativeY = -32769;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", +");
            // Both tokens are required once any text follows the code; a single value makes the
            // second nextToken throw.
            relativeX = Float.parseFloat(tok.nextToken());
            relativeY = Float.parseFloat(tok.nextToken());
            parsed = true;
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // The plot area's width and height are the base for every percentage below.
        Rectangle2D resolution = visitor.getState().getPlotArea();
        visitor.getState().getCharacterState().setRelativeSize(true);

        if (!parsed) {
            // when coordinates are not specified then initialize with default values
            float width = (float)(MIN_SCALE_X * resolution.getWidth() / 100d);
            float height = (float)(MIN_SCALE_Y * resolution.getHeight() / 100d);
            // The height goes through the font settings together with the state's scaling, while
            // the width goes directly to the character state.
            visitor.getState().getFontSettings().setHeight(height, visitor.getState().getScaling());
            visitor.getState().getCharacterState().setCharacterWidth(width);
        }

        // In the unparsed case relativeY is still -32769, so this block and the next are skipped
        // and the defaults stand.
        if (relativeY > -32769 && relativeY < 32768) {
            float height = (float)(relativeY * resolution.getHeight() / 100d);
            visitor.getState().getFontSettings().setHeight(height, visitor.getState().getScaling());
        }

        if (relativeX > -32769 && relativeX < 32768) {
            // "SR2,3" on the same area sets a width of 2 * 10000 / 100 = 200 and a height of 3 *
            // 8000 / 100 = 240.
            float width = (float)(relativeX * resolution.getWidth() / 100d);
            visitor.getState().getCharacterState().setCharacterWidth(width);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SR");
        if (parsed) {
            if (relativeX > -32769) {
                sb.append(formatFloat(relativeX, null));
                sb.append(',');
            }
            if (relativeY > -32769)
                sb.append(formatFloat(relativeY, null));

            if (sb.charAt(sb.length() - 1) == ',')
                sb.deleteCharAt(sb.length());
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public float getRelativeX() {
        return relativeX;
    }
    public void setRelativeX(float relativeX) {
        this.relativeX = relativeX;
    }

    public float getRelativeY() {
        return relativeY;
    }
    public void setRelativeY(float relativeY) {
        this.relativeY = relativeY;
    }
}
