/*
 * Configures an access-rule request for one user: the URI is formatted from the user and the
 * rule's id, and the rule is kept as the pending payload.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailAclRuleCommand extends AccessRuleRequest {
    public GmailAclRuleCommand(IBaseGmailClient client, String user, AccessControlRule rule) {
        super(client);
        this.requestUri = StringHelper.format(ByteStringDecoder.decode(new byte[]{}), new Object[]{user, rule.getId()});
        this.httpMethod = ByteStringDecoder.decode(new byte[]{});
        this.pendingRule = rule;
    }
}
