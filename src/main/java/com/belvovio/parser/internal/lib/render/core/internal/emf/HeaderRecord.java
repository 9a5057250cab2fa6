/*
 * Header made of frame and bounds rectangles, a signature constant, pixel and millimetre extents,
 * flags and two ScaledPointRecords. Only the no-argument constructor exists, so any values beyond
 * the defaults are assigned to the public fields directly.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

/**
 * Header record for EMF outputter.
 */
public class HeaderRecord extends BaseRecord {
    /**
     * Frame rectangle.
     */
    public RectRecord frame = new RectRecord();
    /**
     * Bounds rectangle.
     */
    public RectRecord bounds = new RectRecord();
    /**
     * Signature, " EMF".
     */
    public long signature = 0x464D4520;
    /**
     * Version, default is 0x00010000.
     */
    public long dpi = 0x00010000;
    public long microsecondsPerUnit = 0;
    public long checksum = 0;
    public int pixelsX = 0;
    public int pixelsY = 0;
    public long millimetersX = 0;
    public long millimetersY = 0;
    public long flags = 0;
    public ScaledPointRecord frameStart = new ScaledPointRecord();
    public ScaledPointRecord frameEnd = new ScaledPointRecord();

    public HeaderRecord() {
    }

    @Override
    public int size(){
        // The 80 is a constant and is not computed from the fields, so adding or resizing a field
        // does not change it.
        return 80;
    }
}
