package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/// IMAP command that reads mailbox quotas.
class ImapQuotaListCommand extends ImapCommand {
    /// Get mailbox quota.
    protected List<ImapQuota> quotas = new List<ImapQuota>();

    /// Initializes a new instance of the ImapQuotaListCommand class.
    /// param context The parent context.
    /// param mailboxName The name of the mailbox.
    public ImapQuotaListCommand(ClientContext context, String mailboxName) {
        super(zbno.a(new byte[]{}), context, mailboxName);
    }

    /// Initializes a new instance of the ImapQuotaListCommand class.
    /// param mailboxName The name of the mailbox.
    /// param context The parent context.
    public ImapQuotaListCommand(String mailboxName, ClientContext context) {
        super(mailboxName, context);
    }

    /// Get collection of mailbox quotas.
    /// return Array of IMAP Quota.
    public final ImapQuota[] getQuotas() {
        return quotas.toArray(new ImapQuota[]{});
    }

    /// Parse command response.
    @Override
    public void parseResponse() {
        super.parseResponse();
        quotas.clear();
        for (ResponseItem item : getItems()) {
            if (item.getPosition() == 1) {
                ImapQuota q = parseQuota(item.getPath());
                if (q != null) {
                    quotas.addItem(q);
                }
            }
        }
    }

    /// Parse Quota. Return null if line was not parsed to Quota
    static ImapQuota parseQuota(String path) {
        if (path == null) {
            path = "";
        }

        path = StringHelper.trim(path);
        int i = StringHelper.indexOf(path, '(');
        if (i == -1) {
            return null;
        }

        String[] parts = StringHelper.split(StringHelper.substring(path, 0, i - 1), ' ');
        if (parts.length != 3 || !"*".equals(StringHelper.trim(parts[0])) || !zbno.a(new byte[]{}).equals(StringHelper.toUpperInvariant(StringHelper.trim(parts[1])))) {
            return null;
        }

        String mailboxName = StringHelper.trim(parts[2]);

        String parameters = StringHelper.substring(path, i);
        parameters = StringHelper.replace(parameters, "(", "");
        parameters = StringHelper.replace(parameters, ")", "");

        parts = StringHelper.split(parameters, ' ');
        if (parts.length != 3) {
            return null;
        }

        String quotaRootName = StringHelper.trim(parts[0]);
        int usage = ValueConverter.stringToInt32(parts[1]);
        int limit = ValueConverter.stringToInt32(parts[2]);
        return new ImapQuota(mailboxName, quotaRootName, usage, limit);
    }
}
