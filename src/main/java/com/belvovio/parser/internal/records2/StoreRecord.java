/*
 * Wraps one OptionalPropertySet as an atom record of type 4009, version 0 and instance 0. Reading,
 * writing and size are handed entirely to that set, so the record body is exactly what the set
 * reads and writes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class StoreRecord extends AtomRecord {

    /**
     * Created once in the constructor and final, so getStore, read, write and getSize all act on
     * the same set.
     */
    private final OptionalPropertySet store;

    public StoreRecord() {
        getHeader().setVersion((byte) 0);
        getHeader().setInstance((short) 0);
        getHeader().setType((int) 4009);

        store = new OptionalPropertySet();
    }

    public final OptionalPropertySet getStore() {
        return this.store;
    }

    @Override
    protected void read(StreamReader2 input) {
        store.read(input);
    }

    @Override
    public void write(StreamWriter2 output) {
        store.write(output);
    }

    @Override
    public int getSize() {
        return store.getSize();
    }
}
