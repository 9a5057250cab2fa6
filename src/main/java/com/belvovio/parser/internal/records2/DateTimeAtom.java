/*
 * Stores one date-time value as an 8-byte record of type 12011. It converts between the stored
 * long and DateTime ticks through the MiscUtils swap helpers, and a newly built atom starts at the
 * current time.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime;

public class DateTimeAtom extends AtomRecord {
	
	public DateTimeAtom()
	{
		super();
		getHeader().setType(12011);
		DateTime.getNow().cloneTo(dateTime);
	}

	@Override
	protected void read(StreamReader2 dataStream) {
		// A RuntimeException while reading or converting the value resets the date to tick 0
		// instead of failing the parse.
		try {
			MiscUtils.fromSwappedLong(dataStream.readInt64()).cloneTo(dateTime);
		} catch (RuntimeException ex) {
			MiscUtils.ignoreException(ex);
			DateTime.fromTicks(0L).cloneTo(dateTime);		
		}
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt64(MiscUtils.toSwappedLong(dateTime.getTicks()));
	}	
		
	@Override
	public int getSize() {
		return Long.BYTES;
	}
	
	private DateTime dateTime = new DateTime();	
}
