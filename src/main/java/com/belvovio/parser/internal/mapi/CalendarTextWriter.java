/*
 * Serializes calendar objects into JSON-style text in a TextBuilder2. Each write method gives
 * writeBlock an opening token, a closing token and an Action whose body writes the members at the
 * indent that writeBlock passes in. Objects nest by calling one write method from another's body:
 * writeExtendedCalendar calls writePairs, which calls writeReminder for each pair. The boolean
 * named isFirst is false where nothing precedes the element at its level and true otherwise.
 * formatCalendar and formatExtendedCalendar start a fresh builder at indent 0 and return its text.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.mail.mapi.system.Action;
import com.belvovio.parser.internal.core.mail.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.KeyValuePair;

class CalendarTextWriter extends JsonWriterHelper {
    /**
     * Always passes true for the flag, since writeExtendedCalendar calls this only after it has
     * written at least the kind property.
     */
    public final void writePairs(final TextBuilder2 text, final int indent, String nodeName, final KeyValuePair<Integer, Integer>[] pairs) {
        writePairsBody(text, indent, true /* isFirst */, nodeName, pairs);
    }

    public final void writePairsBody(final TextBuilder2 text, final int indent, boolean isFirst, String nodeName, final KeyValuePair<Integer, Integer>[] pairs) {
        // A null or empty nodeName gives a bare [ for an unnamed array; otherwise the opener is
        // formatted from nodeName, so the same method writes both keyed and unnamed lists.
        writeBlock(text, indent, isFirst,
                StringHelper.isNullOrEmpty(nodeName)
                        ? "["
                        : StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{nodeName}), "]", new Action() {
                    public void writeBody(Integer newIndent) {
                        // itemIndex++ > 0 is false only for the first pair, so three pairs get the
                        // flag false, true, true, and only items after the first are marked as
                        // having a predecessor.
                        int itemIndex = 0;
                        for (KeyValuePair<Integer, Integer> pair : pairs) {
                            // Each pair becomes an unnamed object: the key is the reminder method,
                            // written as its ReminderMethods name, and the value is the interval.
                            writeReminder(text, newIndent, itemIndex++ > 0, null /* nodeName */, pair.getKey(), pair.getValue());
                        }
                    }

                    @Override
                    public void invoke(Object o) {
                        writeBody((Integer) o);
                    }
                });
    }

    public final void writeReminder(final TextBuilder2 text, final int indent, boolean isFirst, String nodeName, final int method, final int interval) {
        writeBlock(text, indent, isFirst,
                StringHelper.isNullOrEmpty(nodeName)
                        ? "{"
                        : StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{nodeName}), "}", new Action() {
                    public void writeBody(Integer newIndent) {
                        // The first property is written with the flag false because nothing
                        // precedes it in the block; every following property uses the overload
                        // without the flag.
                        writeProperty(text, newIndent, false, StringDecoder.decode(new byte[]{}),
                        EnumExtensions.toString(ReminderMethods.class, method));
                        writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                        interval);
                    }

                    @Override
                    public void invoke(Object o) {
                        writeBody((Integer) o);
                    }
                });
    }

    public final void writeExtendedCalendar(final TextBuilder2 text, final int indent, boolean isFirst, String nodeName, final ExtendedCalendar calendar) {
        writeBlock(text, indent, isFirst,
                StringHelper.isNullOrEmpty(nodeName)
                        ? "{"
                        : StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{nodeName}), "}", new Action() {
                    public void writeBody(Integer newIndent) {
                        // The kind constant is always written first, so every extended calendar
                        // object has at least one member, which is why writePairs can assume a
                        // predecessor.
                        writeProperty(text, newIndent, false, StringDecoder.decode(new byte[]{}),
                        ExtendedCalendar.EXTENDED_CALENDAR_KIND);
                        // String members are skipped when null or empty, so an absent value and an
                        // empty value produce the same output.
                        if (!StringHelper.isNullOrEmpty(calendar.getId())) {
                            writeProperty(text, newIndent, "", calendar.getId());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getSummaryOverride())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getSummaryOverride());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getColorId())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getColorId());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getBackgroundColor())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getBackgroundColor());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getForegroundColor())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getForegroundColor());
                        }
                        // Boolean members are written only when true, so false and unset look
                        // alike in the output.
                        if (calendar.getHidden()) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getHidden());
                        }
                        if (calendar.getSelected()) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getSelected());
                        }
                        // The reminder list is skipped when it is null or has length 0, so no
                        // empty array is written.
                        if (calendar.getDefaultReminders() != null && calendar.getDefaultReminders().length > 0) {
                            writePairs(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getDefaultReminders());
                        }
                        if (calendar.getPrimary()) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getPrimary());
                        }
                    }

                    @Override
                    public void invoke(Object o) {
                        writeBody((Integer) o);
                    }
                });
    }

    public final void writeCalendar(final TextBuilder2 text, final int indent, boolean isFirst, String nodeName, final Calendar calendar) {
        writeBlock(text, indent, isFirst,
                StringHelper.isNullOrEmpty(nodeName)
                        ? "{"
                        : StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{nodeName}), "}", new Action() {
                    public void writeBody(Integer newIndent) {
                        // As in writeExtendedCalendar, the kind constant always comes first, and
                        // each remaining string member is omitted when null or empty.
                        writeProperty(text, newIndent, false, StringDecoder.decode(new byte[]{}),
                        Calendar.CALENDAR_KIND);
                        if (!StringHelper.isNullOrEmpty(calendar.getId())) {
                            writeProperty(text, newIndent, "", calendar.getId());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getSummary())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getSummary());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getDescription())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getDescription());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getLocation())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getLocation());
                        }
                        if (!StringHelper.isNullOrEmpty(calendar.getTimeZone())) {
                            writeProperty(text, newIndent, StringDecoder.decode(new byte[]{}),
                            calendar.getTimeZone());
                        }
                    }

                    @Override
                    public void invoke(Object o) {
                        writeBody((Integer) o);
                    }
                });
    }

    public final String formatExtendedCalendar(final ExtendedCalendar obj) {
        final TextBuilder2 text = new TextBuilder2();
        // This is the top-level call: indent 0, flag false because nothing precedes it, and no
        // name, so the result is a bare {...} object.
        writeExtendedCalendar(text, 0, false, null, obj);
        return text.toString();
    }

    public final String formatCalendar(final Calendar obj) {
        final TextBuilder2 text = new TextBuilder2();
        writeCalendar(text, 0, false, null, obj);
        return text.toString();
    }
}
