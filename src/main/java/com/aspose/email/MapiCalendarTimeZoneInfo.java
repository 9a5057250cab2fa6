/*
 * Holds one time zone rule: a base bias, standard and daylight biases, a year, flags and two
 * transition rules. It reads two binary forms, a compact struct via fromBytes and a versioned rule
 * via readFrom, and writes them with toStructBytes and toBytes. toComponent turns the rule into a
 * calendar time zone component with daylight and standard sub-rules. isInDaylightTime decides
 * which bias MapiCalendarTimeZone's conversions apply.
 */
package com.aspose.email;

public final class MapiCalendarTimeZoneInfo {
    /**
     * Bias values are minutes: MapiCalendarTimeZone derives them by dividing milliseconds by
     * 60000, and toComponent multiplies by -60000 to get back to signed milliseconds.
     */
    private int bias;
    private int standardBias;
    private int daylightBias;
    private int year;
    /**
     * A null transition rule is accepted by toBytes but not by toComponent, isInDaylightTime or
     * toStructBytes, which call methods on both rules.
     */
    private MapiCalendarTimeZoneRule standardDate;
    private MapiCalendarTimeZoneRule daylightDate;
    private int timeZoneFlags;

    public final int getTimeZoneFlags() {
        return timeZoneFlags;
    }

    public final void setTimeZoneFlags(int value) {
        this.timeZoneFlags = value;
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int value) {
        this.year = value;
    }

    public final int getBias() {
        return bias;
    }

    public final void setBias(int value) {
        this.bias = value;
    }

    public final int getStandardBias() {
        return standardBias;
    }

    public final void setStandardBias(int value) {
        this.standardBias = value;
    }

    public final int getDaylightBias() {
        return daylightBias;
    }

    public final void setDaylightBias(int value) {
        this.daylightBias = value;
    }

    public final MapiCalendarTimeZoneRule getStandardDate() {
        return standardDate;
    }

    public final void setStandardDate(MapiCalendarTimeZoneRule value) {
        this.standardDate = value;
    }

    public final MapiCalendarTimeZoneRule getDaylightDate() {
        return daylightDate;
    }

    public final void setDaylightDate(MapiCalendarTimeZoneRule value) {
        this.daylightDate = value;
    }

    /**
     * Parses the fixed struct form that toStructBytes produces: three biases, then each transition
     * rule preceded by a field that is read and dropped, which is where toStructBytes puts each
     * rule's year. Null input and arrays under 48 bytes throw before any reading.
     */
    static MapiCalendarTimeZoneInfo fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        }

        if (bytes.length < 48) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        }

        MapiCalendarTimeZoneInfo tz = new MapiCalendarTimeZoneInfo();
        com.belvovio.parser.internal.c.a.e.i.n.b reader = new com.belvovio.parser.internal.c.a.e.i.n.b(new com.belvovio.parser.internal.c.a.e.s.io.d(bytes));
        try {
            tz.bias = reader.h();
            tz.standardBias = reader.h();
            tz.daylightBias = reader.h();
            reader.k(); // reserved
            tz.standardDate = MapiCalendarTimeZoneRule.read(reader);
            reader.k(); // reserved
            tz.daylightDate = MapiCalendarTimeZoneRule.read(reader);
        } finally {
            if (reader != null)
                reader.dispose();
        }
        return tz;
    }

    /**
     * Reads one rule from a shared reader and leaves it positioned after that rule, so
     * MapiCalendarTimeZone.fromBytes can call this repeatedly. At least 66 bytes must remain: the
     * 4 leading bytes skipped here plus the 62-byte rule size that toBytes records.
     */
    static MapiCalendarTimeZoneInfo readFrom(com.belvovio.parser.internal.c.a.e.i.n.b reader) {
        if (reader == null) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        }

        if ((reader.a().getLength() - reader.a().getPosition()) < 66) {
            throw new com.belvovio.parser.internal.c.a.e.s.exceptions.d(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        }

        MapiCalendarTimeZoneInfo tz = new MapiCalendarTimeZoneInfo();
        reader.b(4); // RgbCbBlock
        tz.timeZoneFlags = reader.k() & 0xFFFF;
        tz.year = reader.k();
        reader.b(14); // reserved
        tz.bias = reader.h();
        tz.standardBias = reader.h();
        tz.daylightBias = reader.h();

        tz.standardDate = MapiCalendarTimeZoneRule.read(reader);
        tz.daylightDate = MapiCalendarTimeZoneRule.read(reader);

        return tz;
    }

    /**
     * Builds two sub-rules with swapped offsets. The standard rule's first offset uses bias +
     * daylightBias and its second uses bias + standardBias; the daylight rule reverses them. With
     * bias 300 and daylightBias -60, -60000 × 240 gives -14,400,000 ms, that is -4 hours. Each
     * sub-rule also gets a display name formatted from its transition date.
     */
    final TimeZoneComponent toComponent() {
        ComponentBuilder builder = new ComponentBuilder();

        DisplayNameProperty standardName = new DisplayNameProperty(standardDate.toDateTime().toString(com.aspose.email.ByteStringDecoder.decode(new byte[] {})));
        builder.add(standardName);

        TimeZoneNameProperty standardOffsetName = new TimeZoneNameProperty(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        builder.add(standardOffsetName);

        OffsetProperty standardOffset = new OffsetProperty(new Int32Value(-60000 * (bias + daylightBias)));
        builder.add(standardOffset);

        SecondaryOffsetProperty standardOffsetTo = new SecondaryOffsetProperty(new Int32Value(-60000 * (bias + standardBias)));
        builder.add(standardOffsetTo);

        builder.add(standardDate.describe());

        StandardTimeRule standard = new StandardTimeRule(builder);

        builder = new ComponentBuilder();

        DisplayNameProperty daylightName = new DisplayNameProperty(daylightDate.toDateTime().toString(com.aspose.email.ByteStringDecoder.decode(new byte[] {})));
        builder.add(daylightName);

        TimeZoneNameProperty daylightOffsetName = new TimeZoneNameProperty(com.aspose.email.ByteStringDecoder.decode(new byte[] {}));
        builder.add(daylightOffsetName);

        OffsetProperty daylightOffset = new OffsetProperty(new Int32Value(-60000 * (bias + standardBias)));
        builder.add(daylightOffset);

        SecondaryOffsetProperty daylightOffsetTo = new SecondaryOffsetProperty(new Int32Value(-60000 * (bias + daylightBias)));
        builder.add(daylightOffsetTo);

        builder.add(daylightDate.describe());

        DaylightTimeRule daylight = new DaylightTimeRule(builder);

        ComponentList list = new ComponentList();
        list.add(daylight);
        list.add(standard);

        return new TimeZoneComponent(list);
    }

    /**
     * Computes this year's standard and daylight transition times, then checks whether date lies
     * on the same side of both or between them. The first case returns the negation of flag, a
     * comparison of the two transition times, and the second returns flag itself. Which side
     * counts as daylight therefore depends on the order of the transitions within the year.
     */
    final boolean isInDaylightTime(com.belvovio.parser.internal.c.a.e.s.g date) {
        com.belvovio.parser.internal.c.a.e.s.g standardTime = getStandardDate().computeDate(date.getYear()).bAZ();
        com.belvovio.parser.internal.c.a.e.s.g daylightTime = getDaylightDate().computeDate(date.getYear()).bAZ();

        boolean flag = com.belvovio.parser.internal.c.a.e.s.g.c(standardTime, daylightTime);
        boolean daylightDateIsLessThanDate = com.belvovio.parser.internal.c.a.e.s.g.b(date, daylightTime);
        boolean standardDateIsLessThanDate = com.belvovio.parser.internal.c.a.e.s.g.b(date, standardTime);

        if ((daylightDateIsLessThanDate && standardDateIsLessThanDate) || !daylightDateIsLessThanDate && !standardDateIsLessThanDate) {
            return !flag;
        }
        return flag;
    }

    /**
     * Writes the versioned rule form that readFrom parses: version bytes, the fixed 62 size,
     * flags, year, 14 reserved zero bytes, three biases and the two transition rules. A missing
     * rule is written as 16 zero bytes so the record keeps its size.
     */
    final byte[] toBytes() {
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try {
            com.belvovio.parser.internal.c.a.e.i.n.c writer = new com.belvovio.parser.internal.c.a.e.i.n.c(stream);
            writer.a((byte) 0x02); // Major version
            writer.a((byte) 0x01); // Minor version
            writer.a(62); // Rule size
            writer.a(getTimeZoneFlags());
            writer.a(getYear());
            writer.a(new byte[14]); // Reserved
            writer.b(getBias());
            writer.b(getStandardBias());
            writer.b(getDaylightBias());
            writer.a(getStandardDate() != null ? getStandardDate().toBytes() : new byte[16]);
            writer.a(getDaylightDate() != null ? getDaylightDate().toBytes() : new byte[16]);

            writer.c();
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Writes the struct form that fromBytes parses into a preallocated 48-byte array and returns
     * that array. Unlike toBytes, it requires both transition rules, because it calls their
     * getYear and toBytes directly.
     */
    final byte[] toStructBytes() {
        byte[] bytes = new byte[48];
        com.belvovio.parser.internal.c.a.e.s.io.d stream = new com.belvovio.parser.internal.c.a.e.s.io.d(bytes);
        try {
            com.belvovio.parser.internal.c.a.e.i.n.c writer = new com.belvovio.parser.internal.c.a.e.i.n.c(stream);
            try {
                writer.b(getBias());
                writer.b(getStandardBias());
                writer.b(getDaylightBias());

                // StandardDate
                writer.a(getStandardDate().getYear());
                writer.a(getStandardDate().toBytes());

                // DaylightDate
                writer.a(getDaylightDate().getYear());
                writer.a(getDaylightDate().toBytes());
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }

        return bytes;
    }
}
