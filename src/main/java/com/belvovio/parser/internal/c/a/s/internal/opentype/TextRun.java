/*
 * Turns a text string into an ordered list of glyph runs, one per character. Each run pairs the
 * glyph index that the font's mapping gives for that character with the offset at the same
 * position. Callers walk the runs with getFirstIndex, isInRange and advance, which follow the
 * direction fixed at construction, and track progress through index, cursor and done.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class TextRun {
    private final List<ObjectCursor> runs = new List<ObjectCursor>();
    private boolean done;
    private final String text;
    private int index;
    private boolean ready;
    private int cursor;
    private RunCache cache;
    private TrueTypeFont font;
    private final boolean reversed;

    public TextRun(TextSource source, TrueTypeFont font, boolean reversed) {

        this.text = source.getText();
        this.reversed = reversed;

        for (int idx = 0; idx < source.getText().length(); idx++) {
            // The font parameter is used here because the font field is only assigned later, in
            // initialize. The offsets list must have at least as many items as the text has
            // characters.
            runs.addItem(new ObjectCursor(font.getGlyphMapping().getGlyphIndex(source.getText().charAt(idx)), source.getOffsets().get_Item(idx)));
        }

        initialize(font);
    }

    private void initialize(final TrueTypeFont font) {
        this.font = font;

        ready = false;
        setDone(false);
        setIndex(0);
        setCursor(0);

        // For a reversed run the list is reversed once, here. A reversed walk from getFirstIndex
        // therefore visits the runs in the source text's character order.
        if (isReversed()) {
            runs.reverse();
        }
    }

    public final List<ObjectCursor> getRuns() {
        return runs;
    }

    public final ObjectCursor getRun(int index) {
        return runs.get_Item(index);
    }

    public final int getRunCount() {
        return runs.size();
    }

    public final boolean isDone() {
        return done;
    }

    public final void setDone(boolean done) {
        this.done = done;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getCursor() {
        return cursor;
    }

    public final void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public final TrueTypeFont getFont() {
        return font;
    }

    public final RunCache getCache() {
        return cache;
    }

    public final void setCache(RunCache value) {
        cache = value;
    }

    /**
     * The index is passed in a one-element array so the caller's counter is changed in place: +1
     * forward, -1 when reversed.
     */
    public final void advance(int[] index) {
        if (isReversed()) {
            index[0]--;
        } else {
            index[0]++;
        }
    }

    public final int getFirstIndex() {
        return isReversed() ? getRunCount() - 1 : 0;
    }

    /**
     * Each direction checks only the bound it moves toward. With 3 runs reversed, the walk goes 2,
     * 1, 0 and stops at -1.
     */
    public final boolean isInRange(int index) {
        return isReversed() ? index >= 0 : index < getRunCount();
    }

    public final boolean isReversed() {
        return reversed;
    }

    @Override
    public String toString() {
        TextBuilder text = new TextBuilder();

        final Iterator<ObjectCursor> iterator = this.runs.iterator();
        try {
            while (iterator.hasNext()) {
                final ObjectCursor r = iterator.next();
                // Each run's source is followed by a space, so the result ends with a trailing
                // space and is empty when there are no runs.
                text.append(r.getSource()).append(" ");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return text.toString();
    }
}
