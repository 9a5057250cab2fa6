/*
 * Parses an integer count of device units from the text shaped like TEMPLATE and, when executed,
 * converts it at the page resolution into the width of the composer's current rectangle. toString
 * writes the integer back out in the same form.
 */
package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class LeftMarginCommand extends AbstractPclNode {
    public static final String COMMAND = "*cA";
    public static final String TEMPLATE = "*c#A";
    
    private int margin;

    @Override
    public int parseArgument(String arguments) {
        // Strips the prefix and the trailing 'A', so "*c150A" gives 150; decimals such as "1.5"
        // throw NumberFormatException.
        this.margin = Integer.parseInt(arguments.substring(2, arguments.length() - 1));
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Margins of zero or less, or of 32768 or more, leave the rectangle untouched.
        if (0 < margin && margin < 32768) {
            float horizontalPos = PCLCalculator.fromUnits(margin, (int) composer.getPageState().getResolution());
            composer.getRectangle().setWidth(horizontalPos);
        }
    }

    @Override
    public String toString() {
        return ESCAPE + TEMPLATE.replace("#", String.valueOf(margin));
    }

    @Override
    public String getName() {
        return COMMAND;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
