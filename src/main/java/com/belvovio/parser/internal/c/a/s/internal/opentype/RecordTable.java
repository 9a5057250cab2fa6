/*
 * Holds a metrics table as index/value records followed by extra 16-bit values, loaded lazily
 * through LazyTableData. When the table does not own its source, loadData reads numberOfHMetrics
 * records, then numGlyphs minus that many values. When it does own its source, it starts empty and
 * readTable writes the current records and values back out with a BigEndianWriter. The getters
 * call ensureLoaded, so data is read on first access.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Contains horizontal metrics for all glyphs.
 */
public class RecordTable extends LazyTableData {
    /**
     * The [hMetric] records. Their number is the value of [numberOfHMetrics]
     * from the 'hhea' table.
     */
    private RecordList records;
    /**
     * Values following the [hMetric] records. Their number is the value of
     * [numGlyphs] (from the 'maxp' table) minus the value of
     * [numberOfHMetrics] (from the 'hhea' table).
     */
    private short[] glyphIds;

    @Override
    public void readTable(byte[][] streams, long[] tags, long[] lengths) {
        // The owns-source branch serialises the in-memory data. Otherwise the base readTable does
        // the work.
        if (isOwnsSource()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(stream, true);
                try {
                    // Each record is written as an unsigned 16-bit index and a signed 16-bit
                    // value, four bytes per record, followed by two bytes for each trailing value.
                    for (int i = 0; i < records.getCount(); i++) {
                        Record item = records.getItem(i).copy();
                        writer.writeUInt16(item.getIndex());
                        writer.writeInt16(item.getValue());
                    }
                    for (short value : glyphIds) {
                        writer.writeInt16Value(value);
                    }
                    // writeTable runs only after all data has been written. The finally blocks
                    // dispose the writer before the stream.
                    writeTable(writer, stream, streams, tags, lengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            super.readTable(streams, tags, lengths);
        }
    }

    public RecordTable(FontTables source, TrueTypeFont owner) {
        super(source, owner);
    }

    public RecordTable(ParseNode source, long offset, long tag, long length) {
        super(source, offset, tag, length);
    }

    public final RecordList getRecords() {
        ensureLoaded();
        return records;
    }

    public final short[] getGlyphIds() {
        ensureLoaded();
        return glyphIds;
    }

    @Override
    public void readData(BigEndianReader reader) {
        super.readData(reader);
    }

    /**
     * Extract data from a table that was located using the provided reader.
     */
    @Override
    public void loadData(BigEndianReader reader) {
        super.loadData(reader);
        if (!isOwnsSource()) {
            reader.seek(getLength() & 0xFFFF_FFFFL);
            // numberOfHMetrics is read as unsigned 16 bits, so a stored 0xFFFF gives 65535
            // records.
            int values = getSource().getHhea().getNumberOfHMetrics() & 0xFFFF;
            records = new RecordList(values);
            for (int i = 0; i < values; i++) {
                // The layout matches what readTable writes: an unsigned 16-bit index, then a
                // signed 16-bit value.
                int index = reader.readUnsignedShort();
                short item = reader.readInt16();
                records.add(new Record(index, item));
            }
            // For example, numGlyphs 300 and numberOfHMetrics 250 give 50 trailing values.
            int count = (getSource().getMaxp().getNumGlyphs() & 0xFFFF) - (getSource().getHhea().getNumberOfHMetrics() & 0xFFFF);
            // If numGlyphs is below numberOfHMetrics the count is negative and glyphIds is not
            // assigned. On a first load it then stays null, so getGlyphIds can return null.
            if (count >= 0) {
                glyphIds = new short[count];
                for (int i = 0; i < count; i++) {
                    glyphIds[i] = reader.readFWord();
                }
            }
        } else {
            records = new RecordList();
            glyphIds = new short[0];
        }
    }

    /**
     * Wraps a list of records. add stores a copy, while getItem returns the stored instance
     * itself.
     */
    public static class RecordList {
        private List<Record> items;

        public RecordList(int capacity) {
            items = new List<>(capacity);
        }

        public RecordList() {
            items = new List<>();
        }

        public final int getCount() {
            return items.size();
        }

        public final Record getItem(int index) {
            return items.get_Item(index);
        }

        public final void add(Record value) {
            items.addItem(value.copy());
        }
    }

    /**
     * Index and short value pair whose setters are private. After construction, a record changes
     * only when copyTo from another record writes into it.
     */
    public static class Record extends ObservableBase {
        private int index;
        private short value;

        public final int getIndex() {
            return index;
        }

        private void setIndex(int value) {
            this.index = value;
        }

        public final short getValue() {
            return value;
        }

        private void setValue(short value) {
            this.value = value;
        }

        public Record() {
        }

        public Record(int index, short value) {
            setValue(value);
            setIndex(index);
        }

        public void copyTo(Record record) {
            record.setIndex(getIndex());
            record.setValue(getValue());
        }

        /**
         * copy builds an empty record and fills it through copyTo. clone, Clone and CloneTo all go
         * through these two methods.
         */
        public Record copy() {
            Record record = new Record();
            copyTo(record);
            return record;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matchesRecord(Record other) {
            return (other.getIndex() == getIndex()) && (other.getValue() == getValue());
        }

        @Override
        public boolean equals(Object obj) {
            // Records are equal when both index and value match. null and objects that are not
            // Records are never equal.
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof Record)) {
                return false;
            }

            return matchesRecord(((Record) obj));
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object memberwiseClone) {
            // The argument is cast to Record, so any other type throws ClassCastException.
            copyTo((Record) memberwiseClone);
        }
    }
}
