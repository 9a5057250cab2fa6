package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.util.BoolConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.internal.web.QueryStringCollection;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.EnumExtensions;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving a list of calendars for authenticated user.
 */
class ListCalendarsRequest extends BinaryGmailRequest {

    /**
     * Gets the calendars.
     *
     * @return The calendars.
     */
    private final ArrayList calendars = new ArrayList();

    public final ExtendedCalendar[] getCalendars() {
        return TypeHelper.cast(calendars.toArray(TypeHelper.typeOf(ExtendedCalendar.class)),
            ExtendedCalendar[].class);
    }

    private final int maxPageSize = 10000;
    private String continuationToken;
    private String pageLink;
    private boolean includeDetails;

    /**
     * Sets the include details.
     *
     * @param value Whether details are requested.
     */
    public final void setIncludeDetails(boolean value) {
        this.includeDetails = value;
    }

    private int role = 0;

    /**
     * Sets the role.
     *
     * @param value The access role; 0 means no role filter.
     */
    public final void setRole(int value) {
        this.role = value;
    }

    /**
     * Initializes a new instance of the {@link ListCalendarsRequest} class.
     *
     * @param client The client.
     */
    public ListCalendarsRequest(IBaseGmailClient client) {
        super(client);
        requestUrl = StringDecoder.decode(new byte[]{});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Add query params to baseUrl
     *
     * @param qs The query string collection.
     */
    @Override
    protected void addQueryParams(QueryStringCollection qs) {
        qs.add(StringDecoder.decode(new byte[]{}), IntConverter.toString(maxPageSize));
        if (role != 0) {
            qs.add(StringDecoder.decode(new byte[]{}),
                EnumExtensions.toString(AccessRole.class, role));
        }

        if (continuationToken != null) {
            qs.add(StringDecoder.decode(new byte[]{}), continuationToken);
        }

        if (includeDetails) {
            qs.add(StringDecoder.decode(new byte[]{}),
                BoolConverter.toString(includeDetails));
        }
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final ExtendedCalendar[][] out$calendars = new ExtendedCalendar[][] { null };
        final String[] out$continuation_token = new String[] { continuationToken };
        final String[] out$link = new String[] { pageLink };
        new CalendarReader().read(stream, out$calendars, out$continuation_token, out$link);
        // assign values to properties
        ExtendedCalendar[] calendarArray = out$calendars[0];
        continuationToken = out$continuation_token[0];
        pageLink = out$link[0];
        // process
        calendars.addRange(Array.boxing(calendarArray));
        if (continuationToken != null) {
            requestNextPage();
        }
    }
}
