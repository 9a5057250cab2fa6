/*
 * Defines five wrap-mode codes, Tile 0 through TileFlipXY 3 and Clamp 4, and registers them with
 * EnumBase. PathGradientBrush defaults to clamp and checks each value against this registration
 * with EnumBase.isDefined.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies how repeated copies of an image are used to tile an area.
 */
public final class WrapMode extends EnumBase {
    public static final int tile = 0;

    public static final int tileFlipX = 1;

    public static final int tileFlipY = 2;

    public static final int tileFlipXY = 3;

    public static final int clamp = 4;

    static {
        register(new EnumEntry(WrapMode.class, Integer.class) {
            {
                addValue("Tile", 0L);
                addValue("TileFlipX", 1L);
                addValue("TileFlipY", 2L);
                addValue("TileFlipXY", 3L);
                addValue("Clamp", 4L);
            }
        });
    }
}
