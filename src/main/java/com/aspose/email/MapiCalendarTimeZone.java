/*
 * Represents a time zone as a key name plus a list of rules. The key-name constructor derives one
 * rule from the zone that TimeSourceFactory finds. fromBytes and toBytes handle the binary form,
 * and applyToCalendar adds an equivalent component to a calendar. toUtc and toLocalTime shift
 * times using only the first rule, and return their input unchanged when there are no rules.
 */
package com.aspose.email;

import java.util.Iterator;

public final class MapiCalendarTimeZone {
    private String keyName;
    /**
     * Begins empty. The conversions and applyToCalendar use only item 0, while toBytes writes
     * every rule.
     */
    private MapiCalendarTimeZoneInfoCollection timeZoneRules = new MapiCalendarTimeZoneInfoCollection();

    public MapiCalendarTimeZone() {
    }

    public MapiCalendarTimeZone(TimeSourceFactory timeZone) {
        throw new com.belvovio.parser.internal.c.a.e.s.exceptions.J();
    }

    public MapiCalendarTimeZone(String keyName) {

        this(keyName, new java.util.Date());
    }

    public MapiCalendarTimeZone(String keyName, java.util.Date startDate) {
        this.keyName = keyName;

        // An unknown key name leaves the object with its key name set but no rules, so toUtc and
        // toLocalTime later return their input unchanged.
        TimeZoneEntry t = TimeSourceFactory.findTimeZone(keyName);

        if (t == null)
            return;

        TimeZoneComponent tz = EventReader.createTimeZone(t, com.belvovio.parser.internal.c.a.e.s.g.f(startDate));

        UtcOffsetCalculator rule = new UtcOffsetCalculator(tz);
        int bias = rule.getOffset() / 60000; // to minutes

        StandardTimeRule std = tz == null ? null : (StandardTimeRule) tz.getComponents().getComponent(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        DaylightTimeRule dst = tz == null ? null : (DaylightTimeRule) tz.getComponents().getComponent(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));

        MapiCalendarTimeZoneInfo info = new MapiCalendarTimeZoneInfo();
        info.setTimeZoneFlags(MapiCalendarTimeZoneFlags.TZRULE_FLAG_EFFECTIVE_TZREG);
        info.setYear(1601);
        // Bias takes the opposite sign of the computed offset: an offset of -5 hours is
        // -18,000,000 ms, so bias is -300 and 300 is stored.
        info.setBias(-bias);
        // Standard bias is the computed offset minus the standard rule's target offset, both in
        // minutes. For example, -300 and -300 give 0, and a missing standard rule also gives 0.
        info.setStandardBias(std == null ? 0 : bias - (int) std.getOffsetTo().getOffset().getMilliseconds() / 60000);
        // Daylight bias is the daylight rule's source offset minus its target offset, in minutes.
        // Going from -5 hours to -4 hours gives (-18,000,000 - -14,400,000) / 60000 = -60.
        info.setDaylightBias(dst == null ? 0 : (int) (dst.getOffsetFrom().getOffset().getMilliseconds() - dst.getOffsetTo().getOffset().getMilliseconds()) / 60000);
        info.setStandardDate(com.aspose.email.MapiMessage.toTimeZoneRule(std));
        info.setDaylightDate(com.aspose.email.MapiMessage.toTimeZoneRule(dst));

        getTimeZoneRules().addItem(info);
    }

    public final String getKeyName() {
        return keyName;
    }

    public final void setKeyName(String value) {
        this.keyName = value;
    }

    public final MapiCalendarTimeZoneInfoCollection getTimeZoneRules() {
        return timeZoneRules;
    }

    public final void setTimeZoneRules(MapiCalendarTimeZoneInfoCollection value) {
        this.timeZoneRules = value;
    }

    /**
     * Builds a zone with no key name and exactly one rule, parsed from the struct form; that
     * parser throws on null input or on fewer than 48 bytes.
     */
    static MapiCalendarTimeZone fromRuleBytes(byte[] bytes) {
        MapiCalendarTimeZone timeZone = new MapiCalendarTimeZone();
        timeZone.timeZoneRules.addItem(MapiCalendarTimeZoneInfo.fromBytes(bytes));
        return timeZone;
    }

    static MapiCalendarTimeZone fromBytes(byte[] bytes) {
        // Null input, or input of 8 bytes or fewer, yields null rather than an empty zone.
        if (bytes == null || bytes.length <= 8) {
            return null;
        }

        MapiCalendarTimeZone timeZone = new MapiCalendarTimeZone();
        com.belvovio.parser.internal.c.a.e.i.n.b reader = new com.belvovio.parser.internal.c.a.e.i.n.b(new com.belvovio.parser.internal.c.a.e.s.io.d(bytes));
        try {
            // Skip the version bytes
            reader.b(2);
            // Adding 4 turns the stored header size into an end offset; the rule count is then
            // read from two bytes before it. For a stored value of 26, rulesEndIndex is 30 and the
            // count is read at position 28.
            int rulesEndIndex = (reader.k() & 0xFFFF) + 4;
            // Read the key name
            reader.b(2);
            int keyNameLength = reader.k() & 0xFFFF;
            // The stored length counts characters, so it is doubled to get the byte count; toBytes
            // writes String.length() to match.
            timeZone.keyName = com.belvovio.parser.internal.c.a.e.i.ae.l.t().a(reader.b(keyNameLength * 2));
            timeZone.keyName = (com.belvovio.parser.internal.c.a.e.i.b.r.a(timeZone.keyName)) ? com.aspose.email.ByteStringDecoder.decode(new byte[] {}) : timeZone.keyName; // Fall back to a default name when empty

            // Read the number of rules available
            reader.a().setPosition(rulesEndIndex - 2);
            // Masking keeps the count non-negative, so the loop runs zero times for 0. Each
            // readFrom call throws if fewer than 66 bytes remain.
            int ruleCount = reader.k() & 0xFFFF;
            while (ruleCount > 0) {
                // Read in the rules...
                timeZone.timeZoneRules.addItem(MapiCalendarTimeZoneInfo.readFrom(reader));
                --ruleCount;
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }

        return timeZone;
    }

    /**
     * Adds this zone to the calendar at most once. It returns early when there are no rules or
     * when an existing time zone component's id matches keyName; otherwise it appends a component
     * built from the first rule only.
     */
    final void applyToCalendar(CalendarComponent calendar) {
        if (timeZoneRules == null || timeZoneRules.size() < 1)
            return;

        // Figure out if we already have this time zone defined
        ComponentList timeZones = calendar.findComponents(ComponentKey.TIME_ZONE);
        if (timeZones != null && timeZones.size() > 0) {
            Iterator iterator = timeZones.iterator();
            while (iterator.hasNext()) {
                TimeZoneComponent timeZone = com.belvovio.parser.internal.c.a.e.i.ht.b.a((ComponentKey) iterator.next(), TimeZoneComponent.class);
                if (timeZone != null && com.belvovio.parser.internal.c.a.e.i.b.r.h(timeZone.getTimeZoneId().getValue(), keyName, (short) 5)) {
                    return; // time zone is found.
                }
            }
        }

        // Not found, so add a new time zone component
        MapiCalendarTimeZoneInfo mapiTimeZone = timeZoneRules.get_Item(0);
        TimeZoneComponent timeZone = mapiTimeZone.toComponent();
        String keyName = com.belvovio.parser.internal.c.a.e.i.b.r.a(this.keyName) ? com.aspose.email.ByteStringDecoder.decode(new byte[] {}) : this.keyName;
        timeZone.getProperties().add(new TimeZoneIdProperty(keyName));
        calendar.getComponents().add(timeZone);
    }

    /**
     * Writes the layout that fromBytes reads: version bytes, header size, a reserved field, the
     * key name length in characters, the key name bytes, the rule count, and then each rule's
     * toBytes output in list order.
     */
    final byte[] toBytes() {
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try {
            com.belvovio.parser.internal.c.a.e.i.n.c writer = new com.belvovio.parser.internal.c.a.e.i.n.c(stream);
            writer.a((byte) 0x02); // Major version
            writer.a((byte) 0x01); // Minor version
            byte[] keyNameBytes = com.belvovio.parser.internal.c.a.e.i.ae.l.t().c(this.getKeyName());
            writer.a(keyNameBytes.length + 6); // 6 bytes to include length of key name
            writer.a(2); // Reserved
            writer.a(this.getKeyName().length()); // Size of key name
            writer.a(keyNameBytes); // Key name bytes
            writer.a(this.getTimeZoneRules().size()); // Number of rules

            for (MapiCalendarTimeZoneInfo rule : this.getTimeZoneRules()) {
                writer.a(rule.toBytes());
            }

            writer.c();
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Uses only the first rule. In daylight time it shifts by the negated sum of bias and daylight
     * bias; in the other matched case it shifts by the negated sum of bias and standard bias, the
     * reverse of toLocalTime's shifts. Otherwise local is returned as is.
     */
    final com.belvovio.parser.internal.c.a.e.s.g toUtc(com.belvovio.parser.internal.c.a.e.s.g local) {
        if (timeZoneRules == null || timeZoneRules.size() < 1) {
            return local;
        }

        MapiCalendarTimeZoneInfo tz = timeZoneRules.get_Item(0);
        com.belvovio.parser.internal.c.a.e.s.g ret = local.bAY().bAZ();

        com.belvovio.parser.internal.c.a.e.s.g adjusted = new com.belvovio.parser.internal.c.a.e.s.g(ret.bAN(), 2L);
        if (tz.isInDaylightTime(adjusted.bAZ())) {
            ret = adjusted.bV(-(tz.getBias() + tz.getDaylightBias()));
        } else if (com.belvovio.parser.internal.c.a.e.s.g.i(local, com.belvovio.parser.internal.c.a.e.s.g.dRf))
        {
            ret = adjusted.bV(-(tz.getBias() + tz.getStandardBias()));
        } else {
            ret = local;
        }

        return ret;
    }

    /**
     * Returns value untouched when bAK() is 1 or when there are no rules. Otherwise it shifts by
     * the first rule's bias plus its daylight or standard bias, and writes each step back into
     * value through F before returning it.
     */
    final com.belvovio.parser.internal.c.a.e.s.g toLocalTime(com.belvovio.parser.internal.c.a.e.s.g value) {
        if (value.bAK() == 1L
                || timeZoneRules == null || timeZoneRules.size() < 1) {
            return value;
        }

        MapiCalendarTimeZoneInfo tz = timeZoneRules.get_Item(0);
        com.belvovio.parser.internal.c.a.e.s.g compareTime = value.bAZ();
        if (tz.isInDaylightTime(compareTime)) {
            value.bV(tz.getBias() + tz.getDaylightBias()).F(value);
        } else if (com.belvovio.parser.internal.c.a.e.s.g.i(value, com.belvovio.parser.internal.c.a.e.s.g.dRf)) {
            value.bV(tz.getBias() + tz.getStandardBias()).F(value);
        }
        com.belvovio.parser.internal.c.a.e.s.g.a(value.bAZ(), 1L).F(value);

        return value;
    }
}
