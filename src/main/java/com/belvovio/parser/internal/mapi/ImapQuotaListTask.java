package com.belvovio.parser.internal.mapi;

/// IMAP Quota Task
class ImapQuotaListTask extends CommandBase {
    /// The mailbox name.
    private final String mailboxName;

    /// Initializes a new instance of a ImapQuotaListTask.
    /// param connection The connection.
    /// param mailboxName The mailbox name.
    public ImapQuotaListTask(IConnection connection, String mailboxName) {
        super(zbno.a(new byte[]{}), connection);
        this.mailboxName = mailboxName;
    }

    /// Initializes a new instance of a ImapQuotaListTask.
    /// param client The client.
    /// param mailboxName The mailbox name.
    public ImapQuotaListTask(EmailClient client, String mailboxName) {
        super(zbno.a(new byte[]{}), client);
        this.mailboxName = mailboxName;
    }

    /// Services the command.
    @Override
    void execute() {
        ImapQuotaListCommand command = new ImapQuotaListCommand(this, mailboxName);
        command.getPageResources();
        setResult(command.getQuotas());
    }
}
