/*
 * Keeps a list of integer ids and maps each id to a fixed-size record. Reading keeps the first int
 * after the header and discards the second. Writing emits a header, a fixed short, the id and -1
 * for each id.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DataWriter;
import com.belvovio.parser.internal.chart.render.internal.InputReader;
import com.belvovio.parser.internal.chart.render.internal.IntList;

final class IdList extends RecordBase
{
    private IntList ids;
    
    IdList() {
        super();
        this.ids = new IntList();
    }
    
    final int get(final int index) {
        return this.ids.get(index);
    }
    
    final void add(final int id) {
        this.ids.add(id);
    }
    
    @Override
    protected final void readEntry(final String s, final DataWriter dataWriter) throws Exception {
        dataWriter.skipHeader();
        this.ids.add(dataWriter.readInt());
        dataWriter.readInt();
    }
    
    @Override
    protected final int getCount() {
        return this.ids.getCount();
    }
    
    /**
     * writeRecords emits one short and two ints per id after the header, which is 2 + 4 + 4 = 10
     * bytes at their standard widths.
     */
    @Override
    protected final int getRecordSize() {
        return 10;
    }
    
    @Override
    protected final void writeRecords(final InputReader inputReader) throws Exception {
        for (int i = 0; i < this.ids.getCount(); ++i) {
            this.writeRecordHeader("", inputReader);
            inputReader.writeShort((short)256);
            inputReader.writeInt(this.ids.get(i));
            inputReader.writeInt(-1);
        }
    }
}
