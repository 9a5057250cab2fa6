/*
 * Converts between the mapi DateTime and TimeSpan types and the javax.xml.datatype calendar and
 * duration types, and unwraps JAXB-wrapped response entries into ResponseMessageType. Every method
 * is static and keeps no state, and each call that builds an XML value gets a new DatatypeFactory.
 * A DatatypeConfigurationException from building a calendar, or any exception from building a
 * duration, is rethrown as IllegalArgumentException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ApplyConversationActionResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.DeleteAttachmentResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.GetEventsResponseType;
import com.belvovio.parser.internal.mapi.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

class DateConversion {

    public static XMLGregorianCalendar toXmlCalendar(DateTime dateTime) {
        try {
            // Fields are copied one to one with a zero-minute offset, so a DateTime at 10:30
            // becomes 10:30Z and is not shifted by the local zone.
            XMLGregorianCalendar xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(
                    dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(),
                    dateTime.getHour(), dateTime.getMinute(),
                    dateTime.getSecond(),
                    dateTime.getMillisecond(),
                    0
            );
            // A kind of 0 sets the offset to DatatypeConstants.FIELD_UNDEFINED, so the value is
            // written with no zone suffix at all.
            if (dateTime.getKind() == 0)
                xmlCalendar.setTimezone(Integer.MIN_VALUE);
            return xmlCalendar;
        } catch (DatatypeConfigurationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unlike toXmlCalendar, this path goes through java.util.Date, so the result carries the JVM
     * default time zone's offset rather than UTC or no zone.
     */
    public static XMLGregorianCalendar toXmlCalendarFromDateTime(DateTime dateTime) {
        return toXmlCalendarFromJava(DateTime.toJava(dateTime));
    }

    /// Convert Java Date to XMLGregorianCalendar
    private static XMLGregorianCalendar toXmlCalendarFromJava(Date date) {
        // A new GregorianCalendar uses the default time zone; setTime keeps the instant, and the
        // XML calendar takes its offset from that zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);
        XMLGregorianCalendar xmlGregorianCalendar = null;
        try {
            xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCalendar);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalArgumentException(e);
        }
        return xmlGregorianCalendar;
    }

    public static DateTime toDateTime(XMLGregorianCalendar calendar) {
        // Fields are copied only down to whole seconds; fractional seconds and the zone offset are
        // dropped.
        return new DateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay(),
                calendar.getHour(), calendar.getMinute(), calendar.getSecond());
    }

    public static Duration toXmlDuration(TimeSpan interval, boolean invert) {
        try {
            boolean sig;
            // The sign is kept apart from the fields: it is positive only when the total
            // milliseconds exceed zero, and invert flips it.
            if (invert)
                sig = !(interval.getTotalMilliseconds() > 0);
            else
                sig = interval.getTotalMilliseconds() > 0;
            // Each component is made absolute because newDuration takes the sign separately; a
            // span of -1 day -2 hours gives sig false with magnitudes 1 and 2, i.e. -P1DT2H, or
            // P1DT2H when invert is set. Milliseconds are not passed.
            return DatatypeFactory.newInstance().newDuration(sig, 0, 0, interval.getDays() < 0 ? -interval.getDays() :
                            interval.getDays(),
                    interval.getHours() < 0 ? -interval.getHours() : interval.getHours(),
                    interval.getMinutes() < 0 ? -interval.getMinutes() : interval.getMinutes(),

                    interval.getSeconds() < 0 ? -interval.getSeconds() : interval.getSeconds()
            );
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ResponseMessageType getResponseMessage(GetEventsResponseType response, int index) {
        // Each list entry is a JAXBElement; getValue unwraps it, and the cast fails unless the
        // entry at index holds a ResponseMessageType.
        return (ResponseMessageType) ((JAXBElement) response.getResponseMessages().
                getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(index)).getValue();
    }

    public static ResponseMessageType getResponseMessage(DeleteAttachmentResponseType response, int index) {
        // Same unwrapping as the GetEvents overload, for a DeleteAttachment response.
        return (ResponseMessageType) ((JAXBElement) response.getResponseMessages().
                getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(index)).getValue();
    }

    public static ResponseMessageType getResponseMessage(ApplyConversationActionResponseType response, int index) {
        // Same unwrapping again, for an ApplyConversationAction response.
        return (ResponseMessageType) ((JAXBElement) response.getResponseMessages().
                getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(index)).getValue();
    }
}
