/*
 * Keeps at most one entry per record type in a sorted list keyed by that type, and reads, writes
 * and sizes a run of such entries. The reader first reads every header. Headers flagged as long
 * become record objects that are given their size at once. Short headers become fixed-size entries
 * unless their type is already present. After the last header, the reader reads data for each
 * entry that is an hp, in ascending key order. The writer works the same way: first each entry's
 * own output, then the hp data, both in key order, so the reader and writer must stay in step.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Table of entries keyed by their record type.
 */
public class jb implements IGenericEnumerable<ge> {

    /**
     * Keys are record types. Their ascending order sets the order for iteration, for writing and
     * for the long-record data pass.
     */
    private final SortedList<Integer, ge> w9 = new SortedList<>();

    /**
     * Returns the entry stored under the given key, or null if there is none.
     */
    public final ge w9(int key) {
        // tryGetValue fills slot 0 of the one-element array only on success, so a miss returns
        // null instead of throwing.
        ge[] tempVar = {null};
        boolean isSuccess = w9.tryGetValue(Integer.valueOf(key), tempVar);
        return ((isSuccess == false) ? null : tempVar[0]);
    }

    /**
     * Stores under the key given, which may differ from value.mp(). The ky(ge) and w9(ge) methods
     * key by mp() instead.
     */
    public final void w9(int key, ge value) {
        w9.set_Item(key, value);
    }

    public final int w9() {
        return w9.size();
    }

    /**
     * Keys the entry by its mp() value without first checking for an existing key, unlike ky(ge).
     */
    public final void w9(ge entry) {
        w9.addItem(Integer.valueOf(entry.mp()), entry);
    }

    /**
     * Adds the entry, or replaces the one stored under the same key.
     */
    public final void ky(ge entry) {
        // The check comes first, so an existing key is overwritten through set_Item instead of
        // being added a second time.
        if (w9.containsKey(entry.mp()) == false) {

            w9(entry);
        } else {
            w9.set_Item(entry.mp(), entry);
        }
    }

    public final void ky() {
        w9.clear();
    }

    public final boolean ky(int key) {
        return w9.containsKey(key);
    }

    /**
     * Yields only the stored values, in ascending key order.
     */
    @Override
    public final IGenericEnumerator<ge> iterator() {
        return w9.getValues().iterator();
    }

    public final void ut(int key) {
        w9.removeItemByKey(key);
    }

    /**
     * Reads the given number of record headers; long records read their data afterwards.
     */
    final void w9(com.belvovio.parser.internal.c.a.s.internal.q3.w9 reader, int length, int count) {
        // Set once any header has the long flag. It enables the second pass that reads record data
        // after all headers.
        boolean hasLongRecords = false;
        for (int i = 0; i < count; i++) {
            // The 16-bit header holds the type in bits 0 to 13, a container flag in bit 14 and a
            // long flag in bit 15. For example, 0x80C0 gives type 192 with the long flag set, so a
            // ph is created.
            int recordTypeAndContainer = reader.j3() & 0xffff;
            int recordType = recordTypeAndContainer & 0x3fff; // clear 15th and 16th bit
            boolean isContainer = (recordTypeAndContainer & 0x4000) != 0;
            boolean isLong = (recordTypeAndContainer & 0x8000) != 0;
            // Read before any record data. Long records get it narrowed to int for their
            // constructor, and short ones keep it as a long.
            long recordSize = reader.gm();
            if (isLong) {
                hasLongRecords = true;

                int recordSize2 = (int) recordSize;
                ge record;
                switch (recordType) {
                    case 192:
                        record = new ph(recordType, recordSize2);
                        break;
                    case 197:
                        record = new la(recordType, recordSize2);
                        break;
                    case 325:
                    case 326:
                    case 337:
                    case 338:
                    case 341:
                    case 342:
                    case 343:
                    case 407:
                    case 463:
                    case 899:
                    case 928:
                    case 1284:
                    case 1288:
                    case 1359:
                    case 1423:
                    case 1487:
                    case 1551:
                        record = new xp(recordType, recordSize2);
                        break;
                    case 896:
                        record = new v3(recordType, recordSize2);
                        break;
                    case 937:
                        record = new ju(recordType, recordSize2);
                        break;
                    // Any long type not listed falls back to a plain hp.
                    default:
                        record = new hp(recordType, recordSize2);
                        break;
                }
                // Long records are added without the duplicate check that short records get below.
                w9(record);
            } else {
                // A short header whose type is already present is skipped, so the first occurrence
                // wins. Its size field has still been consumed from the stream.
                if (w9.containsKey(recordType) == false) {
                    ge item;
                    switch (recordType) {
                        case 127:
                            item = new wz(recordSize);
                            break;
                        case 133:
                            item = new qx(recordSize);
                            break;
                        case 191:
                            item = new rx(recordSize);
                            break;
                        case 195:
                            item = new yz(recordSize);
                            break;
                        case 196:
                            item = new yj(recordSize);
                            break;
                        case 255:
                            item = new a9(recordSize);
                            break;
                        case 319:
                            item = new ej(recordSize);
                            break;
                        case 383:
                            item = new pz(recordSize);
                            break;
                        case 385:
                            item = new x7(recordSize);
                            break;
                        case 447:
                            item = new b3(recordSize);
                            break;
                        case 511:
                            item = new li(recordSize);
                            break;
                        case 575:
                            item = new gx(recordSize);
                            break;
                        case 703:
                            item = new lf(recordSize);
                            break;
                        case 767:
                            item = new cf(recordSize);
                            break;
                        case 831:
                            item = new o4(recordSize);
                            break;
                        case 927:
                            item = new aa(recordSize);
                            break;
                        case 959:
                            item = new sz(recordSize);
                            break;
                        // Unlisted short types become kt, which also receives the type and the
                        // container flag; the listed types are given only the size.
                        default:
                            item = new kt(recordType, isContainer, recordSize);
                            break;
                    }
                    w9(item);
                }
            }
        }

        // Runs only after all count headers are read. The stream must therefore hold each long
        // record's data after the whole header block, ordered by ascending type rather than by
        // header order.
        if (hasLongRecords) {
            hp atom;
            Iterator<KeyValuePair<Integer, ge>> enumerator = w9.iterator();
            try {
                while (enumerator.hasNext()) {
                    // The helper yields the entry as an hp or null, so entries of other classes
                    // are skipped.
                    atom = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator.next().getValue(), hp.class);
                    if (atom != null) {
                        atom.w9(reader);
                    }
                }
            } finally {
                // Disposes the iterator only when it implements IDisposable. The other loops in
                // this class end the same way.
                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }

    /**
     * Writes all entries, then the data of long records; returns the number of bytes written.
     */
    final int w9(com.belvovio.parser.internal.c.a.s.internal.q3.ky writer) {
        // Both positions are narrowed to int before subtracting. The difference counts the bytes
        // emitted by both passes.
        int start = (int) writer.w9().getPosition();
        Iterator<KeyValuePair<Integer, ge>> enumerator = w9.iterator();
        try {
            while (enumerator.hasNext()) {
                enumerator.next().getValue().w9(writer);
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        // The second pass mirrors the reader: hp data goes after every entry's own output, again
        // in key order.
        hp atom;
        Iterator<KeyValuePair<Integer, ge>> enumerator2 = w9.iterator();
        try {
            while (enumerator2.hasNext()) {
                atom = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator2.next().getValue(), hp.class);
                if (atom != null) {
                    atom.ky(writer);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator2, IDisposable.class)) {
                ((IDisposable) enumerator2).dispose();
            }
        }

        int end = (int) writer.w9().getPosition();
        return end - start;
    }

    /**
     * Sum of the sizes of all entries.
     */
    int ut() {
        // Adds each entry's w9() value, so an empty table gives 0.
        int size = 0;
        Iterator<KeyValuePair<Integer, ge>> enumerator = w9.iterator();
        try {
            while (enumerator.hasNext()) {
                size += enumerator.next().getValue().w9();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        return size;
    }
}
