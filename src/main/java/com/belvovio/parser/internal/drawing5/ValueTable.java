/*
 * Holds tables of key and value pairs, each tagged with a type code. The tables are either
 * unpacked from a static packed array into a dictionary keyed by type code, or built one record at
 * a time with addEntry. In the packed array, each table is a header word followed by its pairs,
 * and buildTable walks them back to back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.records2.ValueRecord;

class ValueTable {
    private int typeCode;
    /**
     * Pairs are kept in insertion order, and getKey and getValue index into this list.
     */
    private List<LongPair> entries = new List<>();

    ValueTable() {
    }

    ValueTable(int offset) {
        this();
        load(offset);
    }

    final void addEntry(ValueRecord record) {
        if (record == null) {
            return;
        }
        LongPair entry = new LongPair();
        // The key is masked to unsigned 32 bits; a key of -1 is stored as 4294967295. A null
        // record is ignored.
        entry.first = record.getKey() & 0xFFFFFFFFL;
        entry.second = record.getValue();
        entries.addItem(entry.copy());
    }

    final long getKey(int index) {
        return entries.get_Item(index).first;
    }

    final long getValue(int index) {
        return entries.get_Item(index).second;
    }

    // Header word: low 16 bits hold the type code, the bits above hold the number of key/value pairs that follow
    private void load(int offset) {
        // The offset must point at a header word. The method reads the header and then 2 * count
        // further words; pair j sits at offset + 1 + 2j and offset + 2 + 2j.
        LongPair entry;

        // The low 16 bits of the header give the type code, in the range 0 to 65535.
        typeCode = (int) (((packedData[(int) (offset + 0)] & 0xFFFFFFFFL) & 0xFFFF) & 0xFFFFFFFFL & 0xFFFF);
        // Bits 16 to 31 give the pair count.
        int count = (int) ((packedData[(int) (offset + 0)] & 0xFFFFFFFFL) >> 16);
        for (int j = 0; j < count; j++) {
            entry = new LongPair();
            entry.first = packedData[(int) (offset + 1 + (j * 2))];
            entry.second = packedData[(int) (offset + 2 + (j * 2))];
            entries.addItem(entry.copy());
        }
    }

    /**
     * Fills the dictionary only when it is empty, so repeated calls do not add the tables twice.
     * An empty packed array leaves it empty.
     */
    static void buildTable(Dictionary<Integer, ValueTable> dictionary) {
        if (dictionary.size() > 0) {
            return;
        }
        int length = packedData.length;
        if (length == 0) {
            return;
        }
        // Each step skips the header and its pairs. For example, a header with count 3 in its
        // upper bits moves i on by 1 + 3 * 2 = 7 words to the next header.
        for (int i = 0; i < length; i += (int) (1L + (((((packedData[(int) (i + 0)] & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) * 2L) & 0xFFFFFFFFL))) {
            ValueTable table = new ValueTable(i);
            dictionary.addItem(table.getTypeCode(), table);
        }
    }

    final int getTypeCode() {
        return typeCode;
    }

    final int getEntryCount() {
        return entries.size();
    }

    /**
     * Back-to-back tables in the layout read by load and buildTable: each header word is followed
     * by its key and value words.
     */
    private static final long[] packedData = new long[]{
            262145L, 325L, 34805960L, 344L, 3L, 383L, 131074L, 470L, 1L, 720898L, 325L,
            44991688L, 326L, 44992048L, 327L, 3600L, 337L, 44991536L, 339L, 10800L, 340L, 10800L, 341L, 44991104L, 342L,
            60132064L, 343L, 44990744L, 344L, 2L, 383L, 131074L, 393219L, 325L, 38643040L, 326L, 38642968L, 337L,
            38642992L, 343L, 38642864L, 344L, 2L, 383L, 131074L, 524308L, 324L, 0L, 325L, 60132272L, 326L, 60132296L,
            383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 524320L, 324L, 0L, 325L,
            61130904L, 344L, 0L, 383L, 65536L, 447L, 1048576L, 511L, 1048592L, 831L, 524296L, 959L, 262148L, 655398L,
            325L, 61132384L, 326L, 61132488L, 341L, 61132544L, 342L, 61132512L, 344L, 0L, 383L, 65536L, 447L, 1048576L,
            511L, 1048592L, 831L, 524296L, 959L, 262148L, 655427L, 325L, 45048600L, 327L, 16200L, 328L, 5400L, 337L,
            45048776L, 338L, 45048800L, 341L, 45048704L, 342L, 45048728L, 343L, 45048752L, 344L, 2L, 470L, 1L, 589899L,
            127L, 8388736L, 325L, 60132120L, 342L, 60132168L, 344L, 3L, 383L, 1179650L, 447L, 1048576L, 470L, 1L, 511L,
            524288L, 831L, 1048592L, 721002L, 325L, 58372528L, 326L, 58372552L, 327L, 1350L, 328L, 25920L, 337L,
            58372736L, 341L, 58372632L, 342L, 58372680L, 343L, 58372576L, 344L, 2L, 345L, 58372704L, 383L, 1048576L,
            786568L, 127L, 262148L, 255L, 1140868096L, 325L, 61290880L, 326L, 61290904L, 327L, 10800L, 337L, 61290976L,
            338L, 61291032L, 341L, 61290952L, 342L, 61290928L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786570L, 127L,
            262148L, 255L, 1140868096L, 325L, 61290672L, 326L, 61290720L, 327L, 10800L, 337L, 61290800L, 338L,
            61290824L, 341L, 61290848L, 342L, 61290752L, 344L, 2L, 383L, 262148L, 831L, 524296L, 786584L, 127L, 262148L,
            255L, 1145062464L, 325L, 61290312L, 326L, 61290160L, 327L, 9931L, 337L, 61290624L, 338L, 61290648L, 341L,
            61290592L, 342L, 61290568L, 344L, 2L, 383L, 262148L, 831L, 524296L, 852126L, 127L, 262148L, 255L,
            1145062464L, 325L, 61291104L, 326L, 61291136L, 327L, 1404L, 328L, 10800L, 337L, 61291208L, 338L, 61291232L,
            341L, 61291184L, 342L, 61291160L, 344L, 2L, 383L, 262148L, 831L, 524296L, 262346L, 325L, 34731720L, 344L,
            3L, 383L, 131074L, 470L, 1L
    };
}
