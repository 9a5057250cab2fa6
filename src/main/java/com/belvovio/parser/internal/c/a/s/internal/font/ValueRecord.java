/*
 * Holds the positioning values of one value record: four signed placement and advance numbers and
 * four optional device maps from size to delta. Fields default to 0 and null and are set only for
 * the parts a value format names, so isEmpty tells whether a record adjusts anything at all.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;

public class ValueRecord {
    private int xPlacement;

    public final int getXPlacement() {
        return xPlacement;
    }

    public final void setXPlacement(int value) {
        xPlacement = value;
    }

    private int yPlacement;

    public final int getYPlacement() {
        return yPlacement;
    }

    public final void setYPlacement(int value) {
        yPlacement = value;
    }

    private int xAdvance;

    public final int getXAdvance() {
        return xAdvance;
    }

    public final void setXAdvance(int value) {
        xAdvance = value;
    }

    private int yAdvance;

    public final int getYAdvance() {
        return yAdvance;
    }

    public final void setYAdvance(int value) {
        yAdvance = value;
    }

    /**
     * Each device map stays null unless its flag was set in the value format; readDeviceTable may
     * also supply null for a delta format it does not handle.
     */
    private Dictionary<Long, Integer> xPlaDevice;

    public final Dictionary<Long, Integer> getXPlaDevice() {
        return xPlaDevice;
    }

    public final void setXPlaDevice(Dictionary<Long, Integer> value) {
        xPlaDevice = value;
    }

    private Dictionary<Long, Integer> yPlaDevice;

    public final Dictionary<Long, Integer> getYPlaDevice()
    {
        return yPlaDevice;
    }

    public final void setYPlaDevice(Dictionary<Long, Integer> value)
    {
        yPlaDevice = value;
    }

    private Dictionary<Long, Integer> xAdvDevice;

    public final Dictionary<Long, Integer> getXAdvDevice()
    {
        return xAdvDevice;
    }

    public final void setXAdvDevice(Dictionary<Long, Integer> value)
    {
        xAdvDevice = value;
    }

    private Dictionary<Long, Integer> yAdvDevice;

    public final Dictionary<Long, Integer> getYAdvDevice()
    {
        return yAdvDevice;
    }

    public final void setYAdvDevice(Dictionary<Long, Integer> value)
    {
        yAdvDevice = value;
    }

    /**
     * PairAdjustmentSubtable uses this to drop class pairs with no adjustment. A record with only
     * zero values but a non-null device map, even an empty one, is not empty.
     */
    public final boolean isEmpty()
    {
        return (this.getXPlacement() == 0 && this.getYPlacement() == 0
                && this.getXAdvance() == 0 && this.getYAdvance() == 0
                && this.getXPlaDevice() == null && this.getYPlaDevice() == null
                && this.getXAdvDevice() == null && this.getYAdvDevice() == null);
    }
}
