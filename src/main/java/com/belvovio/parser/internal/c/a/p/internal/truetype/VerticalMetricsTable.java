/*
 * Reads and writes the vertical metrics table. numberOfVMetrics from vhea gives the count of
 * advance-height and top-side-bearing pairs. The maxp glyph count minus that count gives the
 * trailing side bearings. When dirty, writeTo serializes the pairs and then the bearings in that
 * same order; otherwise it defers to the base table. copyFrom deep-copies another table's data.
 * The public getters call ensureLoaded first, so readFields runs before data is returned.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * vertical metrics table
 */
public class VerticalMetricsTable extends FontTable {

    private List<VerticalMetric> metrics;
    private short[] sideBearings;

    /**
     * The Table tag.
     */
    static final String TAG = "vmtx";

    /**
     * The alternative Table tag.
     */
    static final String ALT_TAG = "vmtx";

    VerticalMetricsTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }

    /**
     * Initializes a new <see cref="VerticalMetricsTable"/>.
     *
     * @param file          The font file.
     * @param offset        The offset into the file.
     * @param length        Length of the table.
     * @param calculatedSum The calculated checksum.
     */
    VerticalMetricsTable(FontFile file, long offset, long length, long calculatedSum) {
        super(file, offset, length, calculatedSum);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Gets the list of metrics.
     */
    public VerticalMetric[] getMetrics() {
        ensureLoaded();
        // A new array is returned, so changing it leaves the list unchanged, though the metric
        // objects are shared.
        return metrics.toArray(new VerticalMetric[]{});
    }

    /**
     * Gets the side bearings.
     */
    public short[] getSideBearings() {
        ensureLoaded();
        // The internal array itself is returned, so writes to it change the table.
        return sideBearings;
    }

    @Override
    void readContent(GlyphReader reader) {
        super.readContent(reader);
    }

    @Override
    void readFields(GlyphReader reader) {
        super.readFields(reader);
        // A table already dirty at read time starts empty instead of reading from the file.
        if (isDirty()) {
            metrics = new ArrayList<VerticalMetric>();
            sideBearings = new short[0];
            return;
        }
        reader.seek(getOffset());
        //read vertical metrics
        int xVMetricsCount = getTables().getVheaTable().getNumberOfVMetrics();
        metrics = new ArrayList<VerticalMetric>();
        for (int i = 0; i < xVMetricsCount; i++) {
            //read advance height
            int advanceHeight = reader.readUInt16();
            //read side Bearing
            short topSideBearing = reader.readInt16();
            metrics.add(new VerticalMetric(advanceHeight, topSideBearing));
        }
        //read top side bearings
        int count = getTables().getMaxpTable().getNumGlyphs() - getTables().getVheaTable().getNumberOfVMetrics();
        if (count >= 0) {
            sideBearings = new short[count];
            for (int i = 0; i < count; i++)
                sideBearings[i] = reader.readInt16();
        } else
            sideBearings = new short[0];
    }

    @Override
    void writeTo(byte[][] result, long[] offsets, long[] lengths) {
        if (isDirty()) {
            MemoryStream2 memory = new MemoryStream2();
            try {
                GlyphWriter writer = new GlyphWriter(memory, true);
                try {
                    for (int i = 0; i < metrics.size(); i++) {
                        // Each record is written as a 16-bit advance height followed by a 16-bit
                        // side bearing.
                        VerticalMetric record = metrics.get(i).copy();
                        writer.write(record.getAdvanceHeight());
                        writer.write(record.getSideBearing());
                    }
                    for (int i = 0; i < sideBearings.length; i++)
                        writer.write(sideBearings[i]);
                    writeStream(writer, memory, result, offsets, lengths);
                } finally {
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (memory != null)
                    memory.dispose();
            }
        } else
            super.writeTo(result, offsets, lengths);
    }

    @Override
    void copyFrom(FontTable table) {
        // A null source leaves this table unchanged.
        if (table == null)
            return;
        // A source of any other table type is rejected.
        VerticalMetricsTable metricsTable = TypeHelper.cast(table, VerticalMetricsTable.class);
        if (metricsTable == null)
            throw new FontFormatException("Incorrect table  passed to copy in 'vmtx' table");
        int count = metricsTable.metrics.size();
        metrics = new ArrayList<VerticalMetric>();
        for (int i = 0; i < count; i++) {
            VerticalMetric metric = metricsTable.metrics.get(i).copy();
            metrics.add(new VerticalMetric(metric.getAdvanceHeight(), metric.getSideBearing()));
        }
        // The bearings are cloned so that the two tables don't share one array.
        sideBearings = (short[]) metricsTable.sideBearings.clone();
    }

    /**
     * A value pair of advance height and top side bearing. equals compares both fields.
     */
    public static class VerticalMetric {

        private int advanceHeight;
        private short sideBearing;

        public int getAdvanceHeight() {
            return advanceHeight;
        }

        public short getSideBearing() {
            return sideBearing;
        }


        VerticalMetric(int advanceHeight, short sideBearing) {
            this.advanceHeight = advanceHeight;
            this.sideBearing = sideBearing;
        }

        private void copyTo(VerticalMetric instance) {
            instance.advanceHeight = this.advanceHeight;
            instance.sideBearing = this.sideBearing;
        }

        /**
         * Builds the copy through the public no-argument constructor, whose fields start at 0.
         */
        public VerticalMetric copy() {
            VerticalMetric instance = new VerticalMetric();
            copyTo(instance);
            return instance;
        }

        private boolean equalsMetric(VerticalMetric value) {
            return value.advanceHeight == advanceHeight && value.sideBearing == sideBearing;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, a null argument fails here before the null check below can
            // return false.
            assert (obj != null);
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof VerticalMetric))
                return false;
            return equalsMetric((VerticalMetric) obj);
        }

        /**
         * Delegates to left.equals, so left must not be null.
         */
        public static boolean areEqual(VerticalMetric left, VerticalMetric right) {
            return left.equals(right);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Returns an independent copy rather than calling Object.clone.
            return copy();
        }

        public VerticalMetric() {
        }
    }
}
