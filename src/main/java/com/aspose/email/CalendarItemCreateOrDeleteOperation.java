package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 *Specifies how a calendar item create or delete operation is sent to attendees.
 **/
public final class CalendarItemCreateOrDeleteOperation extends j {

	/**
	 *Not specified.
	 **/
	public static final int NotSpecified = 0;
	/**
	 *Do not send any response.
	 **/
	public static final int SendToNone = 1;
	/**
	 *Send a response only to all the attendees.
	 **/
	public static final int SendOnlyToAll = 2;
	/**
	 *Send a response to all the attendees and save a copy.
	 **/
	public static final int SendToAllAndSaveCopy = 3;

	static {
		register(new e(CalendarItemCreateOrDeleteOperation.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), NotSpecified);
				addConstant(StringDecoder.decode(new byte[]{}), SendToNone);
				addConstant(StringDecoder.decode(new byte[]{}), SendOnlyToAll);
				addConstant(StringDecoder.decode(new byte[]{}), SendToAllAndSaveCopy);
			}
		});
	}

	private CalendarItemCreateOrDeleteOperation() {
	}
}
