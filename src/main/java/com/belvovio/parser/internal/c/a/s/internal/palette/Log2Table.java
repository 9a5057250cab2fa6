/*
 * Holds a static two-way lookup between the powers of two from 2 to 256 and their base-two
 * exponents from 1 to 8, filled once when the class loads.
 */
package com.belvovio.parser.internal.c.a.s.internal.palette;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

class Log2Table
{
    private static final Dictionary<Integer, Integer> powerToLog2 = new Dictionary<Integer, Integer>();
    private static final Dictionary<Integer, Integer> log2ToPower;

    static
    {
        powerToLog2.addItem(2, 1);
        powerToLog2.addItem(4, 2);
        powerToLog2.addItem(8, 3);
        powerToLog2.addItem(16, 4);
        powerToLog2.addItem(32, 5);
        powerToLog2.addItem(64, 6);
        powerToLog2.addItem(128, 7);
        powerToLog2.addItem(256, 8);

        log2ToPower = new Dictionary<Integer, Integer>();
        log2ToPower.addItem(1, 2);
        log2ToPower.addItem(2, 4);
        log2ToPower.addItem(3, 8);
        log2ToPower.addItem(4, 16);
        log2ToPower.addItem(5, 32);
        log2ToPower.addItem(6, 64);
        log2ToPower.addItem(7, 128);
        log2ToPower.addItem(8, 256);
    }

    /**
     * Turns an exponent into its power, for example 4 into 16. Only exponents 1 through 8 are
     * registered.
     */
    public static int powerOfTwo(int log2)
    {
        return log2ToPower.get_Item(log2);
    }
}
