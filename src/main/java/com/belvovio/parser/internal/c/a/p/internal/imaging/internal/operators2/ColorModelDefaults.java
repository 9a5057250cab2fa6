/*
 * Builds a dictionary for a three-channel palette and pushes it as a single object onto the
 * operand stack inherited from CalculatorBase. Each channel has 256 levels, giving 16777216
 * combined colour values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;

/**
 * Pushes default palette color model to operators stack.
 */
public class ColorModelDefaults extends CalculatorBase {
    public static final int COLOR_COUNT = 3;
    public static final int VALUE_COUNT = 256;
    /**
     * Equals VALUE_COUNT cubed, 256 * 256 * 256: one value for each combination of the three
     * channels.
     */
    public static final int COLOR_VALUE_COUNT = 16777216;

    public final void populateColorDefaults() {
        PsDictionary defaults = new PsDictionary();
        defaults.put("Colors", COLOR_COUNT);
        defaults.put("GrayValues", VALUE_COUNT);
        defaults.put("RedValues", VALUE_COUNT);
        defaults.put("GreenValues", VALUE_COUNT);
        defaults.put("BlueValues", VALUE_COUNT);
        defaults.put("ColorValues", COLOR_VALUE_COUNT);
        operands().push(defaults);
    }
}
