/*
 * Mutable record of a region's threshold, size, centre and found flag, starting at threshold 0 and
 * not found.
 */
package com.belvovio.parser.internal.barcode.decoding;

class RegionMetrics {

    public float threshold;
    public int width;
    public int height;
    public float centerX;
    public float centerY;
    public boolean found;

    public RegionMetrics() {
        threshold = 0;
        found = false;
    }
}
