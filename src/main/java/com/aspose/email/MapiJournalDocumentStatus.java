package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Enum of Journal document status flags.
*/
public final class MapiJournalDocumentStatus extends j {
	/** 
	 No file action.
	*/
	public static final int None = 0;
	/** 
	 File action is "Print".
	*/
	public static final int Printed = 0x0001;
	/** 
	 File action is "Save".
	*/
	public static final int Saved = 0x0002;
	/** 
	 File action is "Route".
	*/
	public static final int Routed = 0x0004;
	/** 
	 File action is "Post".
	*/
	public static final int Posted = 0x0008;

	static {
		j.register(new j.c(MapiJournalDocumentStatus.class, Integer.class) {

			{
				addConstant(zbno.a(new byte[]{}), (long) None);
				addConstant(zbno.a(
						new byte[]{}), (long) Printed);
				addConstant(zbno.a(
						new byte[]{}), (long) Saved);
				addConstant(zbno.a(
						new byte[]{}), (long) Routed);
				addConstant(zbno.a(
						new byte[]{}), (long) Posted);
			}
		});
	}

	private MapiJournalDocumentStatus() {
	}
}
