/*
 * Appointment request whose public constructor formats altCenter into the decoded resource
 * pattern, sets the suffix and stores the appointment to send; it overrides nothing.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;

class AppointmentRequest2 extends AppointmentRequest {

    protected AppointmentRequest2(IBaseGmailClient client) {
        super(client);
    }

    public AppointmentRequest2(IBaseGmailClient client, String altCenter, Appointment appointment) {
        super(client);
        this.resource = (StringExtensions.format(DecoderStrategy.decode(new byte[] {}), new Object[] {altCenter}));
        this.suffix = DecoderStrategy.decode(new byte[] {});
        this.appointment = appointment;
    }
}
