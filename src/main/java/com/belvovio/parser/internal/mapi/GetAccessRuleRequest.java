package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

/**
 * Represents a request for retrieving an access rule.
 */
class GetAccessRuleRequest extends BinaryGmailRequest {

    /**
     * Initializes a new instance of the {@link GetAccessRuleRequest} class.
     *
     * @param client The client.
     * @param calendarId The calendar id.
     * @param ruleId The rule id.
     */
    public GetAccessRuleRequest(IBaseGmailClient client, String calendarId, String ruleId) {
        super(client);
        requestUrl = StringHelper.format(StringDecoder.decode(new byte[]{}),
                new Object[]{calendarId, ruleId});
        httpMethod = StringDecoder.decode(new byte[]{});
    }

    /**
     * Parse gmail response body from given byte stream.
     *
     * @param stream The stream.
     */
    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 text) {
        final AccessControlRule[] out$rule = new AccessControlRule[] { rule };
        new AccessRuleReader().read(stream, out$rule);
        rule = out$rule[0];
    }

    /**
     * Gets the rule.
     *
     * @return The rule.
     */
    private AccessControlRule rule;

    public final AccessControlRule getRule() {
        return rule;
    }
}
