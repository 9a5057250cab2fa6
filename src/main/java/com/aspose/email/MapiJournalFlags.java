package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Enum of Journal flags.
*/
public final class MapiJournalFlags extends j {
	/** 
	 default value.
	*/
	public static final int None = 0;
	/** 
	 The journal entry has attached objects.
	*/
	public static final int HasAttachment = 0x40000000;

	static {
		j.register(new j.c(MapiJournalFlags.class, Integer.class) {

			{
				addConstant(zbno.a(
						new byte[]{}), (long) None);
				addConstant(zbno.a(new byte[]{}), (long) HasAttachment);
			}
		});
	}

	private MapiJournalFlags() {
	}
}
