package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.web.QueryStringCollection;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.ArrayList;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving a list of access rules.
 */
class ListAccessRulesRequest extends BinaryGmailRequest {

    /**
     * Gets the rules.
     *
     * @return The rules.
     */
    private final ArrayList rules = new ArrayList();

    public final AccessControlRule[] getRules() {
        return TypeHelper.cast(rules.toArray(TypeHelper.typeOf(AccessControlRule.class)), AccessControlRule[].class);
    }

    private final int pageSize = 10000;
    private String continuationToken;
    private String pageLink;

    /**
     * Initializes a new instance of the {@link ListAccessRulesRequest} class.
     *
     * @param client The client.
     * @param calendarId The calendar id.
     */
    public ListAccessRulesRequest(IBaseGmailClient client, String calendarId) {
        super(client);
        requestUrl = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{calendarId});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Add query params to baseUrl
     *
     * @param httpQs The httpqs.
     */
    @Override
    protected void addQueryParams(QueryStringCollection httpQs) {
        httpQs.add(StringDecoder.decode(new byte[]{}), IntConverter.toString(pageSize));
        if (continuationToken != null) {
            httpQs.add(StringDecoder.decode(new byte[]{}), continuationToken);
        }
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final AccessControlRule[][] out$rules = new AccessControlRule[][] { null };
        final String[] out$continuation_token = new String[] { continuationToken };
        final String[] out$link = new String[] { pageLink };
        new AccessRuleReader().read(stream, out$rules, out$continuation_token, out$link);
        // assign values to properties
        AccessControlRule[] ruleArray = out$rules[0];
        continuationToken = out$continuation_token[0];
        pageLink = out$link[0];
        // process
        rules.addRange(Array.boxing(ruleArray));
        if (continuationToken != null) {
            requestNextPage();
        }
    }
}
