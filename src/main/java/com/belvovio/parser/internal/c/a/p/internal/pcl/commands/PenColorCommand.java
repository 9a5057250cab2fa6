/*
 * Parses a PC command with up to four optional numbers, an index and three color components, and
 * applies them to the visitor's color settings in one of three ways, chosen by which values are
 * present. A value above -1 counts as given. A full set stages the three components as pending and
 * commits them at the index. An index alone takes the color from a freshly built palette whose
 * kind follows the current palette's type. No index replaces the palette in both the color
 * settings and the graphics.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import java.util.StringTokenizer;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.c.a.p.internal.palette.BlackWhitePalette;
import com.belvovio.parser.internal.c.a.p.internal.palette.CmykPalette;
import com.belvovio.parser.internal.c.a.p.internal.palette.RgbPalette;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.Color2;

public class PenColorCommand extends HpglCommand {
    public static final String CODE = "PC";

    /**
     * -1 means not supplied. parse overwrites a field only while tokens remain, so "PC3" sets the
     * index alone.
     */
    int penIndex = -1;
    float penRed = -1;
    float penGreen = -1;
    float penBlue = -1;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // The delimiters here are only comma and space, so a plus sign stays inside the token
            // handed to the parse calls.
            StringTokenizer tok = new StringTokenizer(line.substring(2), ", ");
            if (tok.hasMoreTokens())
                penIndex = Integer.parseInt(tok.nextToken());

            if (tok.hasMoreTokens())
                penRed = Float.parseFloat(tok.nextToken());
            if (tok.hasMoreTokens())
                penGreen = Float.parseFloat(tok.nextToken());
            if (tok.hasMoreTokens())
                penBlue = Float.parseFloat(tok.nextToken());
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        // this command puts the index and the color in the color pallet table at a specified index or using explicit color values
        if (penIndex > -1 && penRed > -1 && penGreen > -1 && penBlue > -1) {
            visitor.getState().getColorSettings().setPendingFirst(penRed);
            visitor.getState().getColorSettings().setPendingSecond(penGreen);
            visitor.getState().getColorSettings().setPendingThird(penBlue);
            visitor.getState().getColorSettings().commitColor(penIndex);
        }
        else if (penIndex > -1){
            PointSeries palette = null;
            // Type 1 maps to the black-and-white palette, 2 to RGB, and any other type to CMYK.
            // The new instance is used only to look up the color at penIndex.
            switch (visitor.getState().getColorSettings().getPalette().getType()) {
                case 1:
                    palette = new BlackWhitePalette();
                    break;
                case 2:
                    palette = new RgbPalette();
                    break;
                default:
                    palette = new CmykPalette();
                    break;
            }

            Color2 color = palette.getPointAt(penIndex);
            // A null lookup leaves the color settings unchanged.
            if (color != null) {
                visitor.getState().getColorSettings().setPendingFirst(color.getFirst());
                visitor.getState().getColorSettings().setPendingSecond(color.getSecond());
                visitor.getState().getColorSettings().setPendingThird(color.getThird());
                visitor.getState().getColorSettings().commitColor(penIndex);
            }
        }
        else {
            PointSeries palette = null;
            // In this branch type 2 maps to black-and-white, 4 to RGB, and any other type to CMYK.
            switch (visitor.getState().getColorSettings().getPalette().getType()) {
                case 2:
                    palette = new BlackWhitePalette();
                    break;
                case 4:
                    palette = new RgbPalette();
                    break;
                default:
                    palette = new CmykPalette();
                    break;
            }

            // The same palette object goes to both the color settings and the graphics, so the two
            // see the same entries.
            visitor.getState().getColorSettings().setPalette(palette);
            visitor.getState().getGraphics().setPalette(palette);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PC");
        // Each value is appended only if it is above -1. Floats go through StringBuilder.append,
        // so an index 2 with red 255 prints as "PC2,255.0;".
        if (penIndex > -1)
            sb.append(penIndex);
        if (penRed > -1) {
            sb.append(',');
            sb.append(penRed);
        }
        if (penGreen > -1) {
            sb.append(',');
            sb.append(penGreen);
        }
        if (penBlue > -1) {
            sb.append(',');
            sb.append(penBlue);
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getPenIndex() {
        return penIndex;
    }
    public void setPenIndex(int value) {
        penIndex = value;
    }

    public float getPenRed() {
        return penRed;
    }
    public void setPenRed(float value) {
        penRed = value;
    }

    public float getPenGreen() {
        return penGreen;
    }
    public void setPenGreen(float value) {
        penGreen = value;
    }

    public float getPenBlue() {
        return penBlue;
    }
    public void setPenBlue(float value) {
        penBlue = value;
    }
}
