/*
 * A named list type for MapiCalendarTimeZoneInfo rules, adding no members.
 */
package com.aspose.email;

public final class MapiCalendarTimeZoneInfoCollection extends com.belvovio.parser.internal.c.a.e.s.collections.generic.i<MapiCalendarTimeZoneInfo> {
}
