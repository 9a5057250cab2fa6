/*
 * Builds a table made of a header, one fixed-size record per subtable, and the subtable bodies
 * that follow the records. The builder keeps subtable builders in a dictionary keyed by
 * SubtableKey. getLength, isValid and write each walk its values in the dictionary's iteration
 * order, so records and bodies are laid out in that same order. reset drops the dictionary, after
 * which getLength reports 0 and isValid reports false. Each walk disposes its iterator in a
 * finally block when the iterator is IDisposable, so it is released even on an early return or
 * exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.glyphtables;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.data.ReadableData;
import com.belvovio.parser.internal.c.a.s.internal.data.WritableData;
import com.belvovio.parser.internal.c.a.s.internal.tables.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.tables.SubtableContainer;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class LookupTable extends SubtableContainer {
    private LookupTable(TableContext lu, ReadableData data) {
        super(lu, data);
    }

    public static class LookupTableBuilder extends SubtableContainer.Builder {
        /**
         * Written by write as the first header short.
         */
        private int count = 0;

        private Dictionary<SubtableKey, LookupSubtable.Builder> entries;

        public static LookupTableBuilder create(TableContext lu, WritableData data) {
            return new LookupTableBuilder(lu, data);
        }

        protected LookupTableBuilder(TableContext lu, WritableData data) {
            super(lu, data);
        }


        @Override
        protected void reset() {
            entries = null;
            super.markDirty(false);
        }

        public final int getCount() {
            return count;
        }

        /**
         * Size of the header, the subtable records and the subtables; negative when a subtable
         * reports a size that is not positive.
         */
        @Override
        public int getLength() {
            if ((entries == null) || (entries.size() == 0)) {
                return 0;
            } else {
                boolean invalid = false;
                // Four header bytes plus an 8-byte record per subtable; with two subtables this
                // starts at 4 + 16 = 20 before any subtable sizes are added.
                int size = 4 + entries.size() * 8;
                Iterator iterator = entries.getValues().iterator();

                try {
                    while (iterator.hasNext()) {
                        var entry = (LookupSubtable.Builder) iterator.next();
                        var subSize = entry.getLength();
                        // Each subtable adds whatever MathHelper.encodedLength returns for its
                        // size, and any size of zero or less marks the whole result invalid.
                        size += MathHelper.encodedLength(subSize);
                        invalid |= subSize <= 0;
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }

                // A negative result keeps the magnitude of the total while signalling that at
                // least one subtable did not report a positive size.
                return invalid ? -size : size;
            }
        }

        @Override
        public boolean isValid() {
            // With no dictionary the builder is invalid, but an empty dictionary is valid, since
            // the loop then finds no failing subtable.
            if (entries == null) {
                return false;
            } else {
                Iterator iterator = entries.getValues().iterator();

                try {
                    while (true) {
                        if (iterator.hasNext()) {
                            var entry = (LookupSubtable.Builder) iterator.next();
                            // Stops at the first invalid subtable; the finally block still
                            // disposes the iterator.
                            if (entry.isValid()) {
                                continue;
                            }

                            return false;
                        }

                        return true;
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }

        /**
         * Writes two header shorts, an 8-byte record per subtable and then the subtables themselves.
         */
        @Override
        public int write(WritableData data) {
            // entries must be non-null here, since it is read without a check; ix becomes the sum
            // of the values returned by the two header writes and serves as the offset of the
            // first record.
            int ix = data.writeShortBigEndian(0, getCount()) + data.writeShortBigEndian(2, entries.size());
            // Bodies start right after all the records, so if the header writes return 4 in total
            // and there are two subtables, the first body goes at offset 4 + 16 = 20.
            int i = ix + entries.size() * 8;

            Iterator iterator = entries.getValues().iterator();

            try {
                while (iterator.hasNext()) {
                    var entry = (LookupSubtable.Builder) iterator.next();
                    ix += data.writeShortBigEndian(ix, entry.getType());
                    ix += data.writeShortBigEndian(ix, entry.getFormat());
                    // The recorded offset is measured from the start of data, matching the
                    // position where the body is written through tail(i).
                    ix += data.writeIntBigEndian(ix, (long) i);
                    // Advances i by the value the subtable's write returns, so the next body
                    // begins right after this one.
                    i += entry.write((WritableData) data.tail(i));
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // Returns the end offset of the last body, measured from the start of data.
            return i;
        }

        @Override
        protected FontTable createLookup(ReadableData data) {
            return new LookupTable(getContext(), data);
        }
    }
}
