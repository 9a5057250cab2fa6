/*
 * Reads a decipoint value from the text shaped like TEMPLATE. Execution converts that value into
 * the rectangle's width and then moves the rectangle's origin to the page cursor. toString writes
 * the value back through the base-class formatter.
 */
package com.belvovio.parser.internal.c.a.p.internal.cursorcommands;

import com.belvovio.parser.internal.c.a.p.internal.nodes.AbstractPclNode;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

public class HorizontalPositionCommand extends AbstractPclNode {
    public static final String COMMAND = "*cH";
    public static final String TEMPLATE = "*c#H";

    private float value;

    @Override
    public int parseArgument(String arguments) {
        // Removes the two prefix characters and the trailing letter, so "*c72.5H" gives 72.5.
        this.value = Float.parseFloat(arguments.substring(2, arguments.length() - 1));
        return 0;
    }

    @Override
    public void execute(CommandVisitor composer) {
        // Only values strictly between 0 and 32768 change the width.
        if (value > 0 && value < 32768) {
            composer.getRectangle().setWidth(PCLCalculator.fromDecipoints(value));
        }

        // The origin is copied from the cursor even when the value was out of range and the width
        // was left unchanged.
        composer.getRectangle().setX(composer.getPageState().getCursorPosition().x);
        composer.getRectangle().setY(composer.getPageState().getCursorPosition().y);
    }

    @Override
    public String toString() {
        // Formatting is delegated to the inherited formatValue together with the inherited
        // multiScan field.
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
