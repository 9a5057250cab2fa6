/*
 * Describes one candidate QR grid: three TableModel references, a kind code, an inversion flag and
 * four float corners that the QrEncoder render methods turn into a sampling quad. The nested
 * QrParams carries version, error-correction level and mask pattern, each -1 until the
 * three-argument constructor sets them.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.c.a.b.internal.regiondetect.TableModel;
import com.belvovio.parser.internal.text.sst.PointF2;

public class QrContext
{
    public int kind = 0;
    public boolean inverted = false;
    public PointF2 topLeft = new PointF2(0.0F, 0.0F);
    public PointF2 topRight = new PointF2(0.0F, 0.0F);
    public PointF2 bottomLeft = new PointF2(0.0F, 0.0F);
    public PointF2 bottomRight = new PointF2(0.0F, 0.0F);
    public TableModel first;
    public TableModel second;
    public TableModel third;

    /**
     * Corners stay at (0, 0), kind at 0 and inverted false until callers set them.
     */
    public QrContext(TableModel first, TableModel second, TableModel third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a new TableModel from each of source's three and fills this instance's own corner
     * points through copyTo, so the copy keeps PointF2 objects separate from source's.
     */
    public QrContext(QrContext source)
    {
        this.first = new TableModel(source.first);
        this.second = new TableModel(source.second);
        this.third = new TableModel(source.third);
        this.kind = source.kind;
        this.inverted = source.inverted;
        source.topLeft.copyTo(topLeft);
        source.topRight.copyTo(topRight);
        source.bottomLeft.copyTo(bottomLeft);
        source.bottomRight.copyTo(bottomRight);
    }

    static class QrParams
    {
        public int version = -1;
        public int ecLevel = -1;
        public int maskPattern = -1;

        public QrParams() { }

        public QrParams(int version, int ecLevel, int maskPattern)
        {
            this.version = version;
            this.ecLevel = ecLevel;
            this.maskPattern = maskPattern;
        }
    }
}
