/*
 * Reads name/value property entries out of a byte array once, in the constructor, and maps them
 * onto a new Appointment. MetadataValueReader fills the entry list, and toAppointment then looks
 * entries up by name through the lookup helpers below. Date values are read as millisecond counts
 * and turned into local DateTime values, and method values become small integer codes. The
 * reminder and time-zone steps read further entries from the same list, which is only filled
 * during construction.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.Predicate;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Text appointment parser
 */
class AppointmentParser {
    /**
     * Entries are kept in the order readProperty returns them, and every lookup below runs against
     * this one list.
     */
    private final List<PropertyEntry> entries;

    public AppointmentParser(final byte[] bytes) {
        this.entries = parseLines(bytes);
    }

    /**
     * Parse the stream of bytes to the lines collection
     *
     * @param bytes - byte array
     * @return collection of lines
     */
    private static List<PropertyEntry> parseLines(final byte[] bytes) {
        final List<PropertyEntry> entries = new List<>();
        // These single-element arrays act as in/out arguments, so that MetadataValueReader can
        // move the read position and length forward and each readProperty call continues where the
        // previous one stopped.
        int[] position = new int[]{0};
        int[] length = new int[]{0};

        // If the seek fails, the list stays empty, and every lookup then falls back to its
        // default: an empty string, null, DateTime.MinValue or 0.
        if (MetadataValueReader.seekMetadataValue(bytes, position, length)) {
            PropertyEntry line;
            // Reading ends at the first null, and the entries read before it are kept.
            while ((line = MetadataValueReader.readProperty(bytes, position, length)) != null) {
                entries.addItem(line);
            }
        }

        return entries;
    }

    /**
     * Convert to Appointment object
     *
     * @return appointment
     */
    public final Appointment toAppointment() {
        Appointment appointment = new Appointment();


        appointment.setStartDate(getDate(StringDecoder.decode(new byte[]{})).Clone());
        appointment.setEndDate(getDate(StringDecoder.decode(new byte[]{})).Clone());
        appointment.setDescription(getValue(StringDecoder.decode(new byte[]{})));

        // The HTML description is set only when the value is non-empty, so a missing entry leaves
        // the Appointment's default untouched.
        String description = getValue(StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(description)) {
            appointment.setHtmlDescription(description);
        }

        appointment.setLocation(getValue(""));
        appointment.setSummary(getValue(""));
        appointment.setModifiedDate(getDate(StringDecoder.decode(new byte[]{})).Clone());
        appointment.setMethodType(getMethodType());
        appointment.setUniqueId(getValue(""));
        // The created date skips getDate: parseUtcTicks gives -1 on no match, and that -1 goes
        // straight to LongParser.fromTicks instead of being mapped to MinValue.
        appointment.setCreatedDate(LongParser.fromTicks(parseUtcTicks(getValue(StringDecoder.decode(new byte[]{})))));

        // Both time-zone lookups below share this flag, and each getValue(name, flag) call sets it
        // back to false first. The value tested after them therefore comes only from the end
        // time-zone lookup.
        boolean[] allDayEvent = new boolean[]{false};

        String startTimeZone = getValue("", allDayEvent);
        if (!StringHelper.isNullOrEmpty(startTimeZone)) {
            appointment.setStartTimeZone(startTimeZone);
        }

        String endTimeZone = getValue("", allDayEvent);
        if (!StringHelper.isNullOrEmpty(endTimeZone)) {
            appointment.setEndTimeZone(endTimeZone);
        }

        if (allDayEvent[0]) {
            // The OR sets bit 0x01 and keeps any flags already present.
            appointment.setFlags(appointment.getFlags() | 0x01);
        }

        PropertyEntry recurrence = entries.find(new Predicate() {
            public boolean matches(PropertyEntry property) {
                return StringDecoder.decode(new byte[]{}).equals(property.getName());
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PropertyEntry) obj);
            }
        });

        // The recurrence stays null when the entry is missing or its value is null, so
        // RecurrencePattern is only built from a non-null string.
        appointment.setRecurrence(recurrence != null && recurrence.getValue() != null ?
                RecurrencePattern.to_RecurrencePattern(recurrence.getValue()) :
                null);

        // A reminder is added only when readReminder finds a non-empty alarm-action entry.
        AppointmentReminder reminder = readReminder();
        if (reminder != null) {
            appointment.getReminders().addItem(reminder);
        }

        return appointment;
    }

    /**
     * Builds the reminder from the alarm-action value with action code 1. It switches to code 2
     * and adds one attendee when the attendee entry is non-empty, and returns null when there is
     * no action value.
     */
    private AppointmentReminder readReminder() {
        PropertyEntry alarmAction = entries.find(new Predicate() {
            public boolean matches(PropertyEntry property) {
                return "".equals(property.getName());
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PropertyEntry) obj);
            }
        });

        if (alarmAction == null || StringHelper.isNullOrEmpty(alarmAction.getValue())) {
            return null;
        }

        AppointmentReminder reminder = new AppointmentReminder(new FreebusyQueryMessage(new SourceType(alarmAction.getValue())));

        reminder.setDescription(StringDecoder.decode(new byte[]{}));
        reminder.setAction(1);

        String attendes = getValue("");
        if (!StringHelper.isNullOrEmpty(attendes)) {
            reminder.setAction(2);
            reminder.getAttendees().addItem(new ReminderAttendee(attendes));
        }

        return reminder;

    }

    /**
     * Looks the entry up with StringHelper.equalsIgnoreCase and returns an empty string, never
     * null, when the entry is missing or empty. A value starting with the first prefix yields the
     * text between that prefix and the first colon. A value starting with the second prefix sets
     * the flag and returns another entry's value by exact name, which may be null.
     */
    private String getValue(final String name, boolean[] allDayEvent) {
        allDayEvent[0] = false;
        String decodedValue = StringHelper.EMPTY;
        PropertyEntry property = entries.find(new Predicate() {
            public boolean matches(PropertyEntry property) {
                return StringHelper.equalsIgnoreCase(property.getName(), name);
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PropertyEntry) obj);
            }
        });

        if (property == null || StringHelper.isNullOrEmpty(property.getValue())) {
            return decodedValue;
        }

        if (StringHelper.startsWith(property.getValue(), StringDecoder.decode(new byte[]{}))) {
            int pos = StringHelper.indexOf(property.getValue(), ':');
            // A pos that is not positive leaves the result empty. The length argument is the
            // distance from the end of the prefix to the colon: with a 5-character prefix and a
            // colon at index 12, that is 12 - 5 = 7 characters.
            if (pos > 0) {
                decodedValue = StringHelper.substring(property.getValue(), StringDecoder.decode(new byte[]{}).length(), pos - StringDecoder.decode(new byte[]{}).length());
            }
        } else if (StringHelper.startsWith(property.getValue(), StringDecoder.decode(new byte[]{}))) {
            allDayEvent[0] = true;
            return getValue(StringDecoder.decode(new byte[]{}));
        }

        return decodedValue;
    }

    /**
     * Upper-cases the value of the entry with the exact name and compares it with eight fixed
     * strings in turn, returning codes 1 to 8. A missing entry or no match gives 0.
     */
    private int getMethodType() {
        PropertyEntry property = entries.find(new Predicate() {
            public boolean matches(PropertyEntry property) {
                return StringDecoder.decode(new byte[]{}).equals(property.getName());
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PropertyEntry) obj);
            }
        });

        if (property != null) {

            String action = property.getValue().toUpperCase();
            if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 1;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 2;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 3;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 4;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 5;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 6;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 7;
            } else if (action.equals(StringDecoder.decode(new byte[]{}))) {
                return 8;
            }
        }

        return 0;
    }

    /**
     * Get the value by the name of the property
     *
     * @param name - property name
     * @return string
     */
    private String getValue(final String name) {
        // A null name returns null without scanning the list.
        if (name == null) {
            return null;
        }

        // This is a linear, case-sensitive scan, so the first entry with that name wins. Its value
        // is returned as it is and may be null.
        for (PropertyEntry pair : entries) {
            if (name.equals(pair.getName())) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * Get the DateTime value by the name of the property
     *
     * @param name - property name
     * @return date time
     */
    private DateTime getDate(final String name) {
        PropertyEntry property = entries.find(new Predicate() {
            public boolean matches(PropertyEntry property) {
                return StringHelper.equalsIgnoreCase(property.getName(), name);
            }

            @Override
            public boolean invoke(Object obj) {
                return matches((PropertyEntry) obj);
            }
        });

        // A missing entry or an empty value gives DateTime.MinValue instead of attempting a parse.
        if (property == null || StringHelper.isNullOrEmpty(property.getValue())) {
            return DateTime.MinValue;
        }

        return toDateTime(parseUtcTicks(property.getValue()));
    }

    /**
     * Convert the string to ticks
     *
     * @param strValue - string value
     * @return ticks
     */
    private static long parseUtcTicks(final String strValue) {
        // When the split matches, the trimmed match text is parsed as a long; otherwise the result
        // is -1, which the callers treat as "no date".
        Match match = StringSplitter.split(strValue, StringDecoder.decode(new byte[]{}));
        return match.isSuccess() ? LongParser.parseLong(StringHelper.trim(match.getValue(), new char[]{})) : -1L;
    }

    /**
     * Convert milliseconds since 1970-01-01 to local date time
     *
     * @param ticks - milliseconds since 1970-01-01
     * @return date time
     */
    private static DateTime toDateTime(long ticks) {
        // Negative input, including the -1 from a failed parse, maps to MinValue.
        if (ticks < 0) {
            return DateTime.MinValue;
        }

        DateTime date = new DateTime(1970, 1, 1);
        // Each millisecond becomes 10,000 ticks, so 1,500 ms adds 15,000,000 ticks to the tick
        // value of the 1970-01-01 start date. Inputs above Long.MAX_VALUE / 10000 do not fit in
        // the long product.
        long resultTicks = date.getTicks() + (ticks * 10000);// convert to ticks

        // The sum is built as a DateTime and then converted with toLocalTime, so the caller
        // receives a local time.
        return new DateTime(resultTicks).toLocalTime();
    }
}
