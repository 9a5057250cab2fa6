/*
 * Builds a TableProperties from a stored property record by dispatching each property on its tag
 * id. Counts, flags, range and borders are converted directly. Rows are loaded through the reader
 * context as a list, and cells come from the inherited readFrames. Widths and locked columns are
 * decoded from raw bytes with length checks. Unrecognised tags go to applyProperty.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;
import com.belvovio.parser.internal.c.a.n.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.ids.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;

class TableReader extends ParagraphReaderBase {
    public TableReader(PropertyRecord pr, ReaderContext context, ItemKey key) {

        super(pr, context, key);
    }

    public TableProperties readTable() {
        TableProperties tp = new TableProperties(getRecord().getKey());
        for (Property property : getRecord().getBlock().getProperties()) {
            switch (property.getTag().getId()) {
                case 7511:// count of rows
                    tp.setRowCount(PropertyValueConverter.readInt32(property));
                    break;
                case 7512: // count of columns
                    tp.setColumnCount(PropertyValueConverter.readInt32(property));
                    break;
                case 7518:// fixed layout
                    tp.setFixedLayout(PropertyValueConverter.readBoolean(property));
                    break;
                // In a table record tag 7574 means right-to-left, while in a row record the same
                // id means header row.
                case 7574: // right to left
                    tp.setRightToLeft(PropertyValueConverter.readBoolean(property));
                    break;
                case 7546: // range
                    Variant value = PropertyValueConverter.readTimeValue(property);
                    tp.setRange(value.copy());
                    break;
                case 7230:
                    tp.setTopBorder(BorderFlags.fromProperty(property));
                    break;
                case 7300:
                    tp.setBottomBorder(BorderFlags.fromProperty(property));
                    break;
                case 7200:// rows
                    // Rows are loaded under 393251L, the id RowWriter writes with, and every
                    // element is cast to RowProperties.
                    for (final PropertyValue v : getContext().readList(getKey(), getStorage(), property.getValue(), 393251L)) {
                        tp.getSprms().add((RowProperties) v);
                    }
                    break;
                case 13449:// cells
                    tp.setCells(readFrames(property));
                    break;
                case 7526:// widths: column count in the low bits of the first byte, then one float per column
                {
                    byte[] bytes = PropertyValueConverter.readBytes(property);
                    // An empty byte array leaves the widths unset.
                    if (bytes.length > 0) {
                        int count = ElementCaster.lowBits(bytes[0], 6);
                        // The array needs one header byte plus four bytes per column, e.g. a count
                        // of 3 needs at least 13 bytes and a 12-byte array throws.
                        if (bytes.length - 1 < count * 4) {
                            throw ExceptionFactory.createFileCorruptedExceptionWithMessage("Invalid column widths data found");
                        }
                        float[] widths = new float[count];
                        for (int i = 0; i < count; ++i) {
                            // The floats start right after the header byte, at offsets 1, 5, 9 and
                            // so on.
                            widths[i] = BitConverter2.readFloat(bytes, i * 4 + 1);
                        }

                        tp.setWidths(new ColumnWidths(widths));
                    }
                }
                break;
                case 7549:// locked columns
                {
                    byte[] bits = PropertyValueConverter.readBytes(property);
                    // Fewer than two bytes leaves the lock unset. Otherwise byte 0 is the count
                    // and the rest is the mask, and the LockedColumns constructor may still throw
                    // if the mask is too short for the count or over 32 bytes.
                    if (bits.length >= 2) {
                        byte[] columnLock = new byte[bits.length - 1];
                        Buffers.copyBlock(Buffers.asArrayPointer(bits), 1, Buffers.asArrayPointer(columnLock), 0, bits.length - 1);
                        tp.setColumnLock(new LockedColumns(bits[0], columnLock));
                    }
                }
                break;
                default:
                    applyProperty(tp, property);
            }
        }
        return tp;
    }

    @Override
    public PropertyValue readValue() {

        return readTable();
    }
}
