/*
 * Sends a calendar serialized as text and reads back the calendar in the response. The
 * two-argument constructor sets the decoded resource and suffix and keeps the calendar to send in
 * pendingCalendar. buildPayload encodes it with the default encoding, and parseBody reads the
 * response into calendar, which getCalendar returns.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class CalendarRequest extends BinaryGmailRequest {
    protected Calendar calendar;
    protected Calendar pendingCalendar;

    CalendarRequest(IBaseGmailClient client) {
        super(client);
    }

    public CalendarRequest(IBaseGmailClient client, Calendar calendar) {
        super(client);
        this.resource = DecoderStrategy.decode(
                new byte[] {});
        this.suffix = DecoderStrategy.decode(
                new byte[] {});
        this.pendingCalendar = calendar;
    }

    @Override
    protected byte[] buildPayload() {
        String value = new CalendarWriter().serialize(pendingCalendar);
        return TextEncoding.getDefault().getBytes(value);
    }

    @Override
    protected void parseBody(StreamReader sr, TextBuilder2 sb) {
        // The reader fills element 0 of the one-element array, and copying it back stores the
        // parsed calendar.
        Calendar[] arr = new Calendar[]{calendar};
        new CalendarReader().read(sr, arr);
        calendar = arr[0];
    }

    public final Calendar getCalendar() {
        return calendar;
    }
}
