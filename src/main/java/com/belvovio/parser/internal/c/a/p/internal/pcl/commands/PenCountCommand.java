/*
 * Parses an NP command's optional count. On execute it builds a new palette and installs it in
 * both the color settings and the visitor's graphics. With a count, FontTableFactory.createPalette
 * builds it from the count and the current minimum and maximum of each component. Without a count,
 * createDefaultPalette builds it from the color settings.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.commands;

import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglCommand;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.c.a.p.internal.palette.FontTableFactory;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PointSeries;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PenCountCommand extends HpglCommand {
    public static final String CODE = "NP";

    int penCount = -1;

    @Override
    public int parse(String line) {
        if (line.length() > 2) {
            // Everything after the code must be one integer, e.g. "NP8" gives 8.
            penCount = Integer.parseInt(String.valueOf(line.substring(2)));
        }

        return 0;
    }

    @Override
    public void execute(CommandVisitor visitor) {
        ColorSettings colors = visitor.getState().getColorSettings();

        // -1 means no count was given; any other value takes the sized-palette path.
        if (penCount > -1) {
            int countFinal = penCount;

            // Counts below 2 are raised to 2, so "NP0" and "NP1" both pass 2 to createPalette.
            if (countFinal < 2)
                countFinal = 2;

            PointSeries palette = FontTableFactory.createPalette(countFinal, colors.getFirstMin(), colors.getFirstMax(), colors.getSecondMin(),
                    colors.getSecondMax(), colors.getThirdMin(), colors.getThirdMax());
            colors.setPalette(palette);
            visitor.getState().getGraphics().setPalette(palette);
        }
        else {
            PointSeries palette = FontTableFactory.createDefaultPalette( colors);
            colors.setPalette(palette);
            visitor.getState().getGraphics().setPalette(palette);
        }
    }

    @Override
    public String toString() {
        // Prints the count as parsed, before the raise to 2.
        if (penCount > -1)
            return "NP" + String.valueOf(penCount) + ";";

        return "NP;";
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getPenCount() {
        return penCount;
    }

    public void setPenCount(int penCount) {
        this.penCount = penCount;
    }
}
