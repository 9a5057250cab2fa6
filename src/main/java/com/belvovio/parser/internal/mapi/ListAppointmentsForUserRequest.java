package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Represents a request for retrieving a list of other's calendar events.
 */
class ListAppointmentsForUserRequest extends ListAppointmentsRequest {

    /**
     * Initializes a new instance of the {@link ListAppointmentsForUserRequest} class.
     *
     * @param client The client.
     * @param userName Name of the user.
     * @param calendarId The calendar id.
     */
    public ListAppointmentsForUserRequest(IBaseGmailClient client, String userName, String calendarId) {
        super(client);
        requestUrl = StringHelper.format(
            StringDecoder.decode(new byte[]{}),
            new Object[]{userName, StringHelper.split(calendarId, '@')[0]});
        httpMethod = StringDecoder.decode(new byte[]{});
    }
}
