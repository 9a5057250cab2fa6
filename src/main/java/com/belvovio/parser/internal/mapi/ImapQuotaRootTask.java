package com.belvovio.parser.internal.mapi;

/// IMAP Quota Task
class ImapQuotaRootTask extends CommandBase {
    /// The mailbox name.
    private final String mailboxName;

    /// Initializes a new instance of a ImapQuotaRootTask.
    /// param connection The connection.
    /// param mailboxName The mailbox name.
    public ImapQuotaRootTask(IConnection connection, String mailboxName) {
        super(zbno.a(new byte[]{}), connection);
        this.mailboxName = mailboxName;
    }

    /// Initializes a new instance of a ImapQuotaRootTask.
    /// param client The client.
    /// param mailboxName The mailbox name.
    public ImapQuotaRootTask(EmailClient client, String mailboxName) {
        super(zbno.a(new byte[]{}), client);
        this.mailboxName = mailboxName;
    }

    /// Services the command.
    @Override
    void execute() {
        ImapQuotaRootCommand command = new ImapQuotaRootCommand(this, this.mailboxName);
        command.getPageResources();
        this.setResult(command.getQuotaRoots());
    }
}
