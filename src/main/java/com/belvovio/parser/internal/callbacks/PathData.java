/*
 * Position-indexed accessors over int values and DrawingColor entries, with a count, an emptiness
 * flag and indexOf lookup; TargetHolder gets and sets one.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.DrawingColor;

public interface PathData {
    int getCount();

    int[] getValues();

    DrawingColor[] getGlyphs();

    boolean isEmpty();

    int getIndex(int position);

    int indexOf(DrawingColor color);

    int getCodeAt(int position);

    DrawingColor getGlyphAt(int position);
}
