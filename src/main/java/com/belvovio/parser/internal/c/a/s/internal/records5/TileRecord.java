/*
 * Pairs a 16-bit scale with an array of Point2 tiles.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Point2;

public class TileRecord extends StructureBase {
    public TileRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short scale;

    public final short getScale() {
        return scale;
    }

    public final void setScale(short value) {
        scale = value;
    }

    /**
     * The array reference is stored as given, so its length and contents are whatever the caller
     * built, and scale is not applied to it here.
     */
    private Point2[] tiles;

    public final Point2[] getTiles() {
        return tiles;
    }

    public final void setTiles(Point2[] value) {
        tiles = value;
    }
}
