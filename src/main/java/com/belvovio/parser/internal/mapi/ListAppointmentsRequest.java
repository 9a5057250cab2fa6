package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving a list of calendar events.
 */
class ListAppointmentsRequest extends BinaryGmailRequest {

    /**
     * Gets the appointments.
     *
     * @return The appointments.
     */
    protected Appointment[] appointments;

    public final Appointment[] getAppointments() {
        return appointments;
    }

    protected String continuationToken;
    private String pageLink;

    /**
     * Initializes a new instance of the {@link ListAppointmentsRequest} class.
     *
     * @param client The client.
     */
    ListAppointmentsRequest(IBaseGmailClient client) {
        super(client);
    }

    /**
     * Initializes a new instance of the {@link ListAppointmentsRequest} class.
     *
     * @param client The client.
     * @param calendarId The calendar id.
     */
    public ListAppointmentsRequest(IBaseGmailClient client, String calendarId) {
        super(client);
        requestUrl = StringHelper.format(StringDecoder.decode(new byte[]{}),
            new Object[]{UrlHelper.urlEncode(calendarId)});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final Appointment[][] out$appointments = new Appointment[][] { appointments };
        final String[] out$continuation_token = new String[] { continuationToken };
        final String[] out$link = new String[] { pageLink };
        new AppointmentReader().read(stream, out$appointments, out$continuation_token, out$link);
        // assign values to properties
        appointments = out$appointments[0];
        continuationToken = out$continuation_token[0];
        pageLink = out$link[0];
    }
}
