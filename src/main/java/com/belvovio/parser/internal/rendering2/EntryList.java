/*
 * Holds ColumnRecord items, builds each one from a DataWriter in createItem, and walks them
 * against a stream. It either reads a fixed-size block of items or writes every item's body and
 * reports the byte count.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;

final class EntryList extends RecordList<ColumnRecord>
{
    EntryList() {
        super(30);
    }
    
    @Override
    protected final Record createItem(final DataWriter dataWriter) throws Exception {
        return new ColumnRecord(dataWriter);
    }
    
    /**
     * Calls read on items 0 to length / 18 - 1 after seeking to position, so a length of 40 covers
     * 2 items and the 4 leftover bytes are ignored.
     */
    final void writeItems(final DataWriter dataWriter, final int position, final int length) throws Exception {
        dataWriter.getStream().seek(position);
        // Each entry occupies 18 bytes.
        for (int count = length / 18, i = 0; i < count; ++i) {
            this.get(i).read(dataWriter);
        }
    }
    
    /**
     * The byte count is the stream position after all bodies are written minus the position before
     * them.
     */
    final int writeAndCountBytes(final InputReader inputReader) throws Exception {
        final int start = (int)inputReader.getStream().getPosition();
        for (int i = 0; i < this.size(); ++i) {
            this.get(i).writeBody(inputReader);
        }
        return (int)inputReader.getStream().getPosition() - start;
    }
}
