package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving a calendar.
 */
class GetCalendarRequest extends BinaryGmailRequest {

    /**
     * Initializes a new instance of the {@link GetCalendarRequest} class.
     *
     * @param client The client.
     * @param calendarId The calendar id.
     */
    public GetCalendarRequest(IBaseGmailClient client, String calendarId) {
        super(client);
        requestUrl = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{calendarId});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final ExtendedCalendar[] out$calendar = new ExtendedCalendar[] { calendar };
        new CalendarReader().read(stream, out$calendar);
        calendar = out$calendar[0];
    }

    /**
     * Gets the calendar.
     *
     * @return The calendar.
     */
    private ExtendedCalendar calendar;

    public final ExtendedCalendar getCalendar() {
        return calendar;
    }
}
