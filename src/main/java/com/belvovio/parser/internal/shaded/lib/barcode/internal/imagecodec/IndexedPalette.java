/*
 * Describes a color palette: its count, int values and DrawingColor entries, whether it is
 * indexed, and lookups between values, indices and colors.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public interface IndexedPalette {

    int getCount();

    int[] getValues();

    DrawingColor[] getEntries();

    boolean isIndexed();

    int getIndex(int value);

    int indexOfColor(DrawingColor color);

    int getEntryIndex(int index);

    DrawingColor getColor(int value);

}
