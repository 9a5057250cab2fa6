/*
 * A record of type 1002 with no payload: reading consumes nothing, writing emits nothing, and its
 * size is 0.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class EmptyRecord extends AtomRecord {
	public EmptyRecord() {
		getHeader().setType(1002);
	}

	@Override
	protected void read(StreamReader2 reader) {
	}

	@Override
	public void write(StreamWriter2 writer) {
	}

	@Override
	public int getSize() {
		return 0;
	}
}
