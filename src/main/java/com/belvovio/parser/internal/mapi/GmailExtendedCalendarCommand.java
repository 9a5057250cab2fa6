/*
 * Configures an extended-calendar request: it sets the URI and method, keeps the extended calendar
 * as the pending payload, and stores the remove argument in the base class's flag field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailExtendedCalendarCommand extends ExtendedCalendarRequest {
    public GmailExtendedCalendarCommand(IBaseGmailClient client, ExtendedCalendar extCalendar, boolean remove) {
        super(client);
        this.requestUri = StringHelper.concat(new String[]{});
        this.httpMethod = ByteStringDecoder.decode(new byte[]{});
        this.pendingExtCalendar = extCalendar;
        this.flag = remove;
    }
}
