/*
 * Atom record of type 0xF00B, created with 3 as its second header argument, that wraps an
 * ObjectTable of ValueRecord entries. loadEntries refills the table from fixed presets chosen by
 * two selector arguments and stores the entry count in the header instance. readBody reads the
 * table using the header's instance and length. writeBody re-stamps the instance from the current
 * count before writing, which keeps the header and the table in step. getBodySize reports the
 * table's own size.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RecordTable extends AtomRecord {

    private final ObjectTable table = new ObjectTable();

    public RecordTable() {
        super(0xF00B, (byte) 3);
    }

    public final void loadEntries(int xyz, int docuhtml) {
        // The table is cleared before any preset is chosen. A pair with no preset, such as xyz 0
        // with docuhtml 1, or any xyz above 2, leaves the table empty and sets the instance to 0.
        table.clear();

        // Within every preset, the entries are added in ascending order of their first argument.
        switch (xyz) {
            case 0x0: {
                switch (docuhtml) {
                    case 0: {
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x100010L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x80008L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }
                }
                break;
            }

            case 0x1: {
                switch (docuhtml) {
                    case 0: {
                        // This eight-entry preset is the same as the one for xyz 2 with docuhtml
                        // 0.
                        table.add(new ValueRecord(0x181, false, 0x8000000L));
                        table.add(new ValueRecord(0x183, false, 0x8000005L));
                        table.add(new ValueRecord(0x193, false, 0x8B9F8EL));
                        table.add(new ValueRecord(0x194, false, 0x68BDDEL));
                        table.add(new ValueRecord(0x1BF, false, 0x120012L));
                        table.add(new ValueRecord(0x1FF, false, 0x80000L));
                        table.add(new ValueRecord(0x304, false, 0x9L));
                        table.add(new ValueRecord(0x33F, false, 0x10001L));
                        break;
                    }

                    case 1: {
                        // Presets 1 to 5 under xyz 1 differ only in the value of the 0x80 entry,
                        // and preset 1 alone adds an 0x87 entry, giving nine entries instead of
                        // eight.
                        table.add(new ValueRecord(0x7F, false, 0x50001L));
                        table.add(new ValueRecord(0x80, false, 0x9732B0L));
                        table.add(new ValueRecord(0x87, false, 0x1L));
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x110001L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x90001L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }

                    case 2: {
                        table.add(new ValueRecord(0x7F, false, 0x50001L));
                        table.add(new ValueRecord(0x80, false, 0x973778L));
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x110001L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x90001L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }

                    case 3: {
                        table.add(new ValueRecord(0x7F, false, 0x50001L));
                        table.add(new ValueRecord(0x80, false, 0x973EDCL));
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x110001L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x90001L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }

                    case 4: {
                        table.add(new ValueRecord(0x7F, false, 0x50001L));
                        table.add(new ValueRecord(0x80, false, 0x97415CL));
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x110001L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x90001L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }

                    case 5: {
                        table.add(new ValueRecord(0x7F, false, 0x50001L));
                        table.add(new ValueRecord(0x80, false, 0x974CBCL));
                        table.add(new ValueRecord(0x181, false, 0x8000004L));
                        table.add(new ValueRecord(0x183, false, 0x8000000L));
                        table.add(new ValueRecord(0x1BF, false, 0x110001L));
                        table.add(new ValueRecord(0x1C0, false, 0x8000001L));
                        table.add(new ValueRecord(0x1FF, false, 0x90001L));
                        table.add(new ValueRecord(0x201, false, 0x8000002L));
                        break;
                    }
                }
                break;
            }

            case 0x2: {
                switch (docuhtml) {
                    case 0: {
                        table.add(new ValueRecord(0x181, false, 0x8000000L));
                        table.add(new ValueRecord(0x183, false, 0x8000005L));
                        table.add(new ValueRecord(0x193, false, 0x8B9F8EL));
                        table.add(new ValueRecord(0x194, false, 0x68BDDEL));
                        table.add(new ValueRecord(0x1BF, false, 0x120012L));
                        table.add(new ValueRecord(0x1FF, false, 0x80000L));
                        table.add(new ValueRecord(0x304, false, 0x9L));
                        table.add(new ValueRecord(0x33F, false, 0x10001L));
                        break;
                    }

                    case 1: {
                        // The two presets under xyz 2 with docuhtml 1 and 2 differ only in the
                        // 0x80 value and in the 0x301 value, which is 0x402 for one and 0x403 for
                        // the other.
                        table.add(new ValueRecord(0x7F, false, 0x40000L));
                        table.add(new ValueRecord(0x80, false, 0x97D0F4L));
                        table.add(new ValueRecord(0x1BF, false, 0x10001L));
                        table.add(new ValueRecord(0x1FF, false, 0x10001L));
                        table.add(new ValueRecord(0x301, false, 0x402L));
                        break;
                    }

                    case 2: {
                        table.add(new ValueRecord(0x7F, false, 0x40000L));
                        table.add(new ValueRecord(0x80, false, 0x97D46CL));
                        table.add(new ValueRecord(0x1BF, false, 0x10001L));
                        table.add(new ValueRecord(0x1FF, false, 0x10001L));
                        table.add(new ValueRecord(0x301, false, 0x403L));
                        break;
                    }
                }
                break;
            }
        }

        // The count is narrowed to short for the header instance, so the nine-entry preset stores
        // 9.
        getRecordHeader().setInstance((short) table.getCount());
    }

    public final ObjectTable getTable() {
        return table;
    }

    @Override
    protected void readBody(StreamReader2 steRd) {
        // Cleared first so that entries from a preset or an earlier read are not mixed with the
        // ones read now.
        table.clear();
        table.read(steRd, getRecordHeader().getInstance(), getRecordHeader().getLength());
    }

    @Override
    public void writeBody(StreamWriter2 writer) {
        // The instance is refreshed here so it matches any entries added or removed after loading
        // or reading.
        getRecordHeader().setInstance((short) table.getCount());
        table.write(writer);
    }

    @Override
    public int getBodySize() {
        // Covers only the table bytes; the record header is not included.
        return table.getSize();
    }
}
