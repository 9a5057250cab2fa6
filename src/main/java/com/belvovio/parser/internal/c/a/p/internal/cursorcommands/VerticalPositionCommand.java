/*
 * Reads a decipoint value from the text shaped like TEMPLATE and, when executed, converts it into
 * the height of the composer's current rectangle. toString writes the value back out through the
 * shared formatter.
 */
package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class VerticalPositionCommand extends AbstractPclNode {
    public static final String COMMAND = "*cV";
    public static final String TEMPLATE = "*c#V";

    private float value;

    @Override
    public int parseArgument(String arguments) {
        // The two prefix characters and the trailing 'V' are dropped, so "*c36V" gives 36.0.
        this.value = Float.parseFloat(arguments.substring(2, arguments.length() - 1));
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Values of 0 or less, or of 32768 or more, are ignored. Unlike the horizontal command,
        // this one never moves the rectangle's origin.
        if (this.value > 0 && this.value < 32768) {
            composer.getRectangle().setHeight(PCLCalculator.fromDecipoints(this.value));
        }
    }

    @Override
    public String toString() {
        String value = formatValue(this.value, multiScan);
        return ESCAPE + TEMPLATE.replace("#", value);
    }

    @Override
    public String getName() {
        return COMMAND;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
