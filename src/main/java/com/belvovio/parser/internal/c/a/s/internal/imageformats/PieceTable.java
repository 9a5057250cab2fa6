/*
 * Maps positions to character spans through an ordered list of pieces, each pairing a start
 * position with a CharSpan. The table starts with one open-ended, data-less piece at 0.
 * insertBuffer splits a piece and adds a new one, and shiftText trims or drops the pieces a range
 * covers. Both locate pieces with the same binary search.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class PieceTable {

    private List<IndexedValue> pieces = new List<IndexedValue>(16);

    public PieceTable() {
        pieces.addItem(new IndexedValue(0, new CharSpan(0, Integer.MAX_VALUE, null)));
    }

    // Binary search for the last piece whose index is not greater than the position.
    private int findPieceIndex(int position) {
        // s and e begin at 0 and size, and s + e >> 1 parses as the midpoint (s + e) >> 1. For
        // indices 0, 10, 20 and position 15, m=1 moves s to 1, then m=2 moves e to 2, giving 1.
        // With equal indices the later piece is returned.
        int s = 0, e = pieces.size();
        while (e - s > 1) {
            int m = s + e >> 1;
            if (position < pieces.get_Item(m).index) {
                e = m;
            } else {
                s = m;
            }
        }
        return s;
    }

    public final void shiftText(int position, int delta) {
        int sIndex = findPieceIndex(position);
        int start = position;
        int end = position + delta;
        int eIndex = findPieceIndex(position + delta);
        IndexedValue indexed = pieces.get_Item(sIndex);
        // This only happens when position precedes the first piece. The range is cut so it starts
        // there, and the method stops if nothing of the range remains.
        if (start < indexed.index) {
            delta -= indexed.index - start;
            start = indexed.index;
            if (delta < 0) {
                return;
            }
        }
        // A piece starting before the range is kept with its span end clamped to start, and
        // removal begins with the piece after it.
        if (start > indexed.index) {
            if (indexed.value.end > start) {
                indexed.value.end = start;
            }
            sIndex++;
        }
        if (eIndex > sIndex) {
            pieces.removeRange(sIndex, eIndex - sIndex);
        }
        // Example: with pieces at 0, 10 and 20, shiftText(15, 10) clamps and keeps piece 10 and
        // removes nothing. It then moves piece 20 to 25 and raises its span start by 5.
        if (sIndex == pieces.size()) {
            pieces.addItem(new IndexedValue(end, new CharSpan(end, Integer.MAX_VALUE, null)));
        } else {
            indexed = pieces.get_Item(sIndex);
            delta = end - indexed.index;
            if (delta > 0) {
                indexed.index = end;
                indexed.value.start += delta;
            }
        }
    }

    public final void insertChars(char[] buffer, int position) {
        insertBuffer(buffer, 0, buffer.length, position);
    }

    public final void insertBuffer(char[] buffer, int start, int end, int position) {
        int pieceIndex = findPieceIndex(position);
        IndexedValue current = pieces.get_Item(pieceIndex);
        // When position falls inside a piece, that piece is split and the new piece goes between
        // the two halves. If a piece starts exactly at position, the new piece goes before it.
        if (current.index < position) {
            if (position < current.index + current.value.length()) {
                // Split the current piece at the insertion position.
                IndexedValue updated;
                CharSpan span = current.value;
                updated = new IndexedValue(position, new CharSpan(span.start + position - current.index, span.end, span.data));

                current.value.end = current.value.start + position - current.index;
                pieces.insertItem(pieceIndex + 1, updated);
            }
            pieceIndex++;
        }
        pieces.insertItem(pieceIndex, new IndexedValue(position, new CharSpan(start, end, buffer)));
    }

    final CharSpan[] getPieces() {
        CharSpan[] result = new CharSpan[pieces.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pieces.get_Item(i).value;
        }
        return result;
    }
}
