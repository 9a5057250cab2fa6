/*
 * Palette record of type 2032 and instance 1 that holds eight 32-bit colour values, with defaults
 * set in the constructor; the body is always exactly eight 4-byte words.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PaletteRecord2 extends AtomRecord {
    private List<Long> colors = new List<Long>();

    public PaletteRecord2() {
        colors.addItem(16777215L);
        colors.addItem(0L);
        colors.addItem(8421504L);
        colors.addItem(0L);
        colors.addItem(14934203L);
        colors.addItem(10040115L);
        colors.addItem(10066176L);
        colors.addItem(52377L);
        getHeader().setInstance((short) 1);
        getHeader().setType((int) 2032);
    }

    @Override
    protected void readFrom(StreamReader2 reader) {
        colors.clear();
        // Reads exactly eight values, whatever the header length says.
        for (int i = 0; i < 8; i++) {
            colors.addItem(reader.readUInt32());
        }
    }

    @Override
    public void writeTo(StreamWriter2 writer) {
        for (int i = 0; i < 8; i++) {
            // intValue keeps the low 32 bits, so a value above 0x7FFFFFFF is written as a negative
            // int with the same bit pattern.
            writer.writeInt32(((int) colors.get_Item(i).intValue()));
        }
    }

    @Override
    public int size() {
        return 32;
    }

    public final List<Long> getColors() {
        return colors;
    }

    /**
     * Null is ignored. Copies whatever the other list holds, but writeTo needs at least eight
     * entries because it always reads indexes 0 through 7.
     */
    public final void copyFrom(PaletteRecord2 value) {
        if (value == null) {
            return;
        }
        colors.clear();
        colors.addRange(value.getColors());
    }
}
