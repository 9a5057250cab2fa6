/*
 * Holds a fill-pattern index parsed from the text shaped like TEMPLATE. When executed, it selects
 * the matching entry of FillPattern.getAll() as the composer's fill pattern.
 */
package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;

public class PatternSelectCommand extends AbstractPclNode {
    public static final String COMMAND = "*cP";
    public static final String TEMPLATE = "*c#P";

    private int index;

    @Override
    public int parseArgument(String arguments) {
        // "*c3P" yields index 3; any non-integer body throws NumberFormatException during parsing
        // rather than later.
        this.index = Integer.parseInt(arguments.substring(2, arguments.length() - 1));
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Indices below 0 or above 5 are silently ignored, so the composer keeps its previous fill
        // pattern.
        if (this.index >= 0 && this.index < 6) {
            composer.setFillPattern(FillPattern.getAll()[this.index]);
        }
    }

    @Override
    public String toString() {
        return ESCAPE + TEMPLATE.replace("#", String.valueOf(index));
    }

    @Override
    public String getName() {
        return COMMAND;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
