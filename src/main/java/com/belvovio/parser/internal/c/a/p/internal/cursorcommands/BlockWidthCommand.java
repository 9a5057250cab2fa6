/*
 * Holds one block-width parameter from the text shaped like TEMPLATE and, when executed, converts
 * it from device units at the page resolution and stores it on the composer's current rectangle;
 * toString writes the same value back out in that form.
 */
package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class BlockWidthCommand extends AbstractPclNode {
    public static final String COMMAND = "*cB";
    public static final String TEMPLATE = "*c#B";
    
    private int width;

    @Override
    public int parseArgument(String arguments) {
        // Strips the two prefix characters and the trailing command letter, so "*c300B" gives 300;
        // a non-integer body throws NumberFormatException.
        width = Integer.parseInt(arguments.substring(2, arguments.length() - 1));
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Zero, negative and values of 32768 or more are ignored and leave the rectangle
        // unchanged.
        if (0 < width && width < 32768) {
            float horizontalPos = PCLCalculator.fromUnits(width, (int) composer.getPageState().getResolution());
            composer.getRectangle().setHeight(horizontalPos);
        }
    }

    @Override
    public String toString() {
        return ESCAPE + TEMPLATE.replace("#", String.valueOf(width));
    }

    @Override
    public String getName() {
        return COMMAND;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
