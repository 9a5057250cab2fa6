/*
 * Sends an extended calendar as serialized text and reads back the one in the response. A single
 * header can be added, depending on flag. The constructor stores the calendar and the flag.
 * writeHeaders, buildPayload and parseBody then work from those fields, and getExtCalendar returns
 * what parseBody read.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.http.DateParser;
import com.belvovio.parser.internal.c.a.e.internal.util.BooleanFormatter;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class ExtendedCalendarRequest extends BinaryGmailRequest {
    protected ExtendedCalendar extCalendar;
    protected ExtendedCalendar pendingExtCalendar;
    /**
     * Only true adds the extra header; false leaves the request without it.
     */
    protected boolean flag;

    ExtendedCalendarRequest(IBaseGmailClient client) {
        super(client);
    }

    public ExtendedCalendarRequest(IBaseGmailClient client, ExtendedCalendar calendar, boolean flag) {
        super(client);
        this.resource = (DecoderStrategy.decode(
                new byte[] {}));
        this.suffix = (DecoderStrategy.decode(
                new byte[] {}));
        this.pendingExtCalendar = calendar;
        this.flag = flag;
    }

    @Override
    protected void writeHeaders(DateParser headers) {
        // Because the header is written only inside this branch, its formatted value is always the
        // true form.
        if (flag) {
            headers.addHeader(DecoderStrategy.decode(
                    new byte[] {}), BooleanFormatter.format(flag));
        }
    }

    @Override
    protected byte[] buildPayload() {
        // The same CalendarWriter used for plain calendars serializes the extended calendar here.
        String value = new CalendarWriter().serialize(pendingExtCalendar);
        return TextEncoding.getDefault().getBytes(value);
    }

    @Override
    protected void parseBody(StreamReader sr, TextBuilder2 sb) {
        // The one-element array lets CalendarReader replace the value. Copying index 0 back is
        // what stores it.
        ExtendedCalendar[] calendar = new ExtendedCalendar[] { extCalendar };
        new CalendarReader().read(sr, calendar);
        extCalendar = calendar[0];
    }

    public final ExtendedCalendar getExtCalendar() {
        return extCalendar;
    }
}
