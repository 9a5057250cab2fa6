/*
 * Holds one candidate region: the TableModel it came from, four float corner points and a
 * first/last index pair, plus a small holder for version, error-correction level and mask pattern.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.text.sst.PointF2;

class Candidate
{
    public TableModel source = null;
    public PointF2 topLeft = new PointF2(0.0F, 0.0F);
    public PointF2 topRight = new PointF2(0.0F, 0.0F);
    public PointF2 bottomRight = new PointF2(0.0F, 0.0F);
    public PointF2 bottomLeft = new PointF2(0.0F, 0.0F);
    public int firstIndex = -1;
    public int lastIndex = -1;

    public Candidate(TableModel source)
    {
        this.source = source;
    }

    /**
     * Builds a new TableModel from src.source and writes src's corners into this instance's own
     * PointF2 objects through copyTo, so the copy does not take over src's point instances.
     */
    public Candidate(Candidate src)
    {
        this.source = new TableModel(src.source);
        src.topLeft.copyTo(this.topLeft);
        src.topRight.copyTo(this.topRight);
        src.bottomRight.copyTo(this.bottomRight);
        src.bottomLeft.copyTo(this.bottomLeft);
        this.firstIndex = src.firstIndex;
        this.lastIndex = src.lastIndex;
    }

    static class QrFormatInfo
    {
        /**
         * Each field stays -1 when the no-argument constructor is used.
         */
        public int version = -1;
        public int ecLevel = -1;
        public int maskPattern = -1;

        public QrFormatInfo() { }
        public QrFormatInfo(int version, int ecLevel, int maskPattern)
        {
            this.version = version;
            this.ecLevel = ecLevel;
            this.maskPattern = maskPattern;
        }
    }
}
