/*
 * Writes a Calendar as a brace-delimited block of named properties into a TextBuilder2, using
 * writeBlock and writeProperty inherited from JsonWriterHelper. appendCalendarFields chooses the
 * block header. An anonymous Action then receives the indent from writeBlock and writes the fields
 * in a fixed order: kind, id, summary, description, location, time zone. toText is the entry
 * point; it uses a fresh builder, indent 0 and no header name.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.thirdparty.email.mapi.system.Action;

class CalendarTextWriter2
        extends JsonWriterHelper {

    /**
     * When obj is null or empty the block opens with a plain "{". Otherwise obj is formatted into
     * a decoded header pattern. The flag an is passed through to writeBlock untouched.
     */
    public final void appendCalendarFields(com.belvovio.parser.internal.encoding.TextBuilder2 builder, int indent, boolean an, final String obj, final Calendar calendar) {
        writeBlock(builder, indent, an,
                (StringHelper.isNullOrEmpty(obj) ? "{" : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{obj})), "}",
                new Action() {
                    public void writeFields(Integer i) {
                        // The calendar kind is always written. Each later field is written only
                        // when non-null and non-empty, so an empty summary produces no entry at
                        // all.
                        writeProperty(builder, i, false, StringDecoder.decode(new byte[]{}), Calendar.CALENDAR_KIND);
                        if (!StringHelper.isNullOrEmpty(calendar.getId()))
                            writeProperty(builder, i, "", calendar.getId());

                        if (!StringHelper.isNullOrEmpty(calendar.getSummary()))
                            writeProperty(builder, i, StringDecoder.decode(new byte[]{}), calendar.getSummary());

                        if (!StringHelper.isNullOrEmpty(calendar.getDescription()))
                            writeProperty(builder, i, StringDecoder.decode(new byte[]{}), calendar.getDescription());

                        if (!StringHelper.isNullOrEmpty(calendar.getLocation()))
                            writeProperty(builder, i, StringDecoder.decode(new byte[]{}), calendar.getLocation());

                        if (!StringHelper.isNullOrEmpty(calendar.getTimeZone()))
                            writeProperty(builder, i, StringDecoder.decode(new byte[]{}), calendar.getTimeZone());

                    }

                    @Override
                    public void invoke(Object p) {
                        writeFields(((Integer) p));
                    }
                });
    }

    public final String toText(Calendar calendar) {
        com.belvovio.parser.internal.encoding.TextBuilder2 builder = new com.belvovio.parser.internal.encoding.TextBuilder2();
        // Starts at indent 0 with a null header name, which selects the plain "{" opening.
        appendCalendarFields(builder, 0, false, null, calendar);
        return builder.toString();
    }
}
