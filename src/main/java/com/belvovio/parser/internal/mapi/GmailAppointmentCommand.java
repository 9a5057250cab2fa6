/*
 * Configures an appointment request whose URI is formatted from the calendar id and part of the
 * appointment's unique id, keeping the appointment as the pending payload.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailAppointmentCommand extends AppointmentRequest2 {
    public GmailAppointmentCommand(IBaseGmailClient client, String calendarId, Appointment appointment) {
        super(client);
        // Only the segment before the first '@' goes into the URI, so a unique id of "abc@host"
        // yields "abc".
        this.requestUri = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{calendarId, StringHelper.split(appointment.getUniqueId(), '@')[0]});
        this.httpMethod = ByteStringDecoder.decode(new byte[]{});
        this.pendingAppointment = appointment;
    }
}
