/*
 * Abstract container whose whole payload is one signed 32-bit index, read and written as a single
 * Int32, so getSize is fixed at 4. Subclasses set the header type and pass the parent on to the
 * base.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public abstract class IndexedRecord2 extends ContainerBase {
    private int index;

	public final int getIndex() {
		return index;
	}
	
	public final void setIndex(int value) {
		index = value;
	}
    @Override
    public void write(StreamWriter2 writer) {
        writer.writeInt32(getIndex());
    }

    @Override
    public int getSize() {
		return 4;
	}
    protected IndexedRecord2(ObjectContainer parent) {
        super(parent);
    }

	@Override
	protected void read(StreamReader2 reader) {
		setIndex(reader.readInt32());
	}
}
