package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/// IMAP command that reads the quota roots of a mailbox.
class ImapQuotaRootCommand extends ImapCommand {

    /// Gets the collection of mailbox [ImapQuotaRoot]
    final List<ImapQuotaRoot> quotaRoots = new List<ImapQuotaRoot>();

    /// Initializes a new instance of the [ImapQuotaRootCommand] class.
    /// param context The context.
    /// param mailboxName The mailbox name.
    public ImapQuotaRootCommand(ClientContext context, String mailboxName) {
        super(zbno.a(new byte[]{}), context, mailboxName);
    }

    /// Parses the command response.
    @Override
    public void parseResponse() {
        super.parseResponse();
        this.quotaRoots.clear();
        Dictionary<String, List<ImapQuota>> mailboxQuotas = new Dictionary<String, List<ImapQuota>>();
        for (ResponseItem item : this.getItems()) {
            if (item.getPosition() == 1) {
                ImapQuotaRoot quotaRoot = this.parseQuotaRoot(item.getPath());
                if (quotaRoot != null) {
                    mailboxQuotas.addItem(quotaRoot.getQuotaRootName(), new List<ImapQuota>());
                } else {
                    ImapQuota quota = ImapQuotaListCommand.parseQuota(item.getPath());
                    mailboxQuotas.get_Item(quota.getQuotaRootName()).addItem(quota);
                }
            } else if (item.getPosition() == 2 && item.getLength() != 1) {
                throw new ImapException(item.getPath());
            }
        }

        for (KeyValuePair<String, List<ImapQuota>> quotas : mailboxQuotas) {
            ImapQuotaRoot quotaRoot = new ImapQuotaRoot(this.getContext(), quotas.getKey(), quotas.getValue());
            if (quotaRoot != null) {
                this.quotaRoots.addItem(quotaRoot);
            }
        }
    }

    /// Gets the collection of mailbox [ImapQuotaRoot]
    /// return Array of  IMAP Quota Root.
    public final ImapQuotaRoot[] getQuotaRoots() {
        return this.quotaRoots.toArray(new ImapQuotaRoot[]{});
    }

    /// Parse [ImapQuotaRoot]. Return null if line was not parsed to mailbox name
    protected ImapQuotaRoot parseQuotaRoot(String path) {
        if (path == null) {
            path = "";
        }

        String[] parts = StringHelper.split(StringHelper.trim(path), ' ');
        if (parts.length != 4 || !"*".equals(StringHelper.trim(parts[0])) || !zbno.a(new byte[]{}).equals(StringHelper.toUpperInvariant(StringHelper.trim(parts[1])))) {
            return null;
        }

        String mailBox = StringHelper.trim(parts[2]);
        String quotaRootName = StringHelper.trim(parts[3]);
        return new ImapQuotaRoot(mailBox, quotaRootName);
    }
}
