/*
 * Configures a calendar request by setting its URI and HTTP method and keeping the given calendar
 * as the pending payload for the base request.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailCalendarCommand extends CalendarRequest {
    public GmailCalendarCommand(IBaseGmailClient client, Calendar calendar) {
        super(client);
        this.requestUri = StringHelper.concat(new String[]{});
        this.httpMethod = ByteStringDecoder.decode(new byte[]{});
        this.pendingCalendar = calendar;
    }
}
