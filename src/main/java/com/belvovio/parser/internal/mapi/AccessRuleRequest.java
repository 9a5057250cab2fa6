/*
 * Sends one access-control rule as a serialized text body and reads back the rule carried in the
 * response. The three-argument constructor sets the resource and suffix and keeps the rule to send
 * in pendingRule. buildPayload serializes that pending rule, and parseBody fills rule, which
 * getRule returns.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;

class AccessRuleRequest extends BinaryGmailRequest {

    /**
     * Holds the rule parsed from the response. It is passed to the reader and taken back through a
     * one-element array.
     */
    protected AccessControlRule rule;
    protected AccessControlRule pendingRule;

    AccessRuleRequest(IBaseGmailClient client) {
        super(client);
    }

    public AccessRuleRequest(IBaseGmailClient client, String altCenter, AccessControlRule pendingRule) {
        super(client);
        // altCenter is the single argument formatted into the decoded resource pattern.
        this.resource = (StringExtensions.format(DecoderStrategy.decode(new byte[] {}), new Object[] {altCenter}));
        this.suffix = DecoderStrategy.decode(new byte[] {});
        this.pendingRule = pendingRule;
    }

    @Override
    protected byte[] buildPayload() {
        String payloadString = new AccessRuleWriter().serialize(pendingRule);
        // The bytes use the default text encoding, so the receiving side has to read that same
        // encoding.
        return TextEncoding.getDefault().getBytes(payloadString);
    }

    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 sb) {
        // The one-element array lets the reader replace the rule. Copying element 0 back
        // afterwards is what stores the result.
        AccessControlRule[] arrRule = new AccessControlRule[] { rule };
        new AccessRuleReader().read(stream, arrRule);
        rule = arrRule[0];
    }

    public final AccessControlRule getRule() {
        return rule;
    }
}
