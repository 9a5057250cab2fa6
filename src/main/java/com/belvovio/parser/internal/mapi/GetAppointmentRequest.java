package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving an appointment.
 */
class GetAppointmentRequest extends BinaryGmailRequest {

    /**
     * Initializes a new instance of the {@link GetAppointmentRequest} class.
     *
     * @param client The client.
     * @param calendarId The calendar id.
     * @param eventId The event id.
     */
    public GetAppointmentRequest(IBaseGmailClient client, String calendarId, String eventId) {
        super(client);

        requestUrl = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{calendarId, StringHelper.split(eventId, '@')[0]});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final Appointment[] out$appointment = new Appointment[] { appointment };
        new AppointmentReader().read(stream, out$appointment);
        appointment = out$appointment[0];
    }

    /**
     * Gets the appointment.
     *
     * @return The appointment.
     */
    private Appointment appointment;

    public final Appointment getAppointment() {
        return appointment;
    }
}
