/*
 * Turns a DateTime into a TimeOfDay offset from a java.util TimeZone, passing the ticks to
 * getOffset, which reads its argument as milliseconds since the epoch; a null zone throws.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;

import java.util.TimeZone;

@RuntimeTypeMarker
public final class TimeZoneOffsets {
	public static TimeOfDay toOffset(TimeZone timeZone, DateTime dateTime) {
		if (timeZone == null) {
			throw new NullReferenceException2();
		}
		// A date of kind 1 gets a zero offset.
		return TimeOfDay.ofOffset(dateTime.getKind() == 1L ? 0 : timeZone.getOffset(dateTime.getTicks()));
	}
}
