/*
 * Holds the attributes of a timestamp element: an xml:id, a numeric time, a reference string, a
 * parsed date-time and an offset string. Reading resets the defaults, fills fields from the
 * attributes present, then moves the reader past the element. writeTo always passes xml:id to the
 * writer. Each other attribute is written only when it differs from its default: time 0, a null
 * reference, DEFAULT_TIME, or the offset "0".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TimeStamp extends ElementBase {

    /**
     * Marks an unset timeString: reset copies it into the field, and writeTo compares against it
     * to decide whether to write timeString.
     */
    public static final DateTime2 DEFAULT_TIME = DateTime2.MIN_VALUE.copy();

    private String xmlId;
    private long time;
    private String timestampRef;
    /**
     * The field keeps one DateTime2 instance for its whole lifetime. Parsing, reset and
     * setTimeString all write into it through copyTo instead of replacing it.
     */
    private DateTime2 timeString = new DateTime2();
    private String timeOffset;

    public TimeStamp(XmlReader2 reader) {
        // Must come before readAttributes so that attributes absent from the element keep their
        // defaults.
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: // "xml:id"
                        xmlId = value;
                        return true;

                    case 1: // "time"
                        time = XmlConvert.toInt64(value);
                        return true;

                    case 2: // "timestampRef"
                        timestampRef = value;
                        return true;

                    case 3: // "timeString"
                        // 16: date-time style flags
                        DateTime2.parse(value,
                                CultureInfo.getInvariantCulture(),
                                16).copyTo(timeString);
                        return true;

                    case 4: // "timeOffset"
                        timeOffset = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "xml:id",
            "time",
            "timestampRef",
            "timeString",
            "timeOffset");

    public TimeStamp() {
        reset();
    }

    private void reset() {
        time = 0;
        DEFAULT_TIME.copyTo(timeString);
        timeOffset = "0";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("xml:id", xmlId);
        if (time != 0)
            writer.writeMappedAttribute("time", XmlConvert.toString(time));
        if (timestampRef != null)
            writer.writeMappedAttribute("timestampRef", timestampRef);
        if (DateTime2.notEquals(timeString, DEFAULT_TIME))
            writer.writeMappedAttribute("timeString", XmlConvert.toString(timeString.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        if (!"0".equals(timeOffset))
            writer.writeMappedAttribute("timeOffset", timeOffset);

        writer.writeEndElement();
    }

    // Getters/Setters
    public final String getXmlId() {
        return xmlId;
    }

    public final void setXmlId(String value) {
        this.xmlId = value;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long value) {
        this.time = value;
    }

    public final String getTimestampRef() {
        return timestampRef;
    }

    public final void setTimestampRef(String value) {
        this.timestampRef = value;
    }

    /**
     * Returns the held instance itself, so changes made to it change what writeTo emits.
     */
    public final DateTime2 getTimeString() {
        return timeString;
    }

    /**
     * Fills the held instance through value.copyTo rather than storing value itself.
     */
    public final void setTimeString(DateTime2 value) {
        value.copyTo(this.timeString);
    }

    public final String getTimeOffset() {
        return timeOffset;
    }

    public final void setTimeOffset(String value) {
        this.timeOffset = value;
    }
}
