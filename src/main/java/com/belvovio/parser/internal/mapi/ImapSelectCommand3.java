/*
 * Command wrapper that, when performed, runs either an inbox-select command or a reset command,
 * chosen by the flag given to whichever of the three constructors built it.
 */
package com.belvovio.parser.internal.mapi;

class ImapSelectCommand3 extends CommandBase {
    private boolean privateselectInbox;

    public ImapSelectCommand3(EmailClient client, boolean selectInbox) {
        super(ByteStringDecoder.decode(new byte[]{}), client);
        this.privateselectInbox = selectInbox;
    }

    public ImapSelectCommand3(IConnection connection, boolean selectInbox) {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
        this.privateselectInbox = selectInbox;
    }

    /**
     * Takes the connection from the settings' client and also stores the settings in the base
     * class.
     */
    public ImapSelectCommand3(MailSettings settings, boolean selectInbox) {
        super(ByteStringDecoder.decode(new byte[]{}), settings.getClient().getConnection());
        super.setSettings(settings);
        this.privateselectInbox = selectInbox;
    }

    /**
     * A true flag runs ImapSelectInboxCommand and a false flag runs ImapResetCommand, each with
     * this wrapper as its context.
     */
    @Override
    void performCommand() {
        (this.privateselectInbox ? new ImapSelectInboxCommand(this) : new ImapResetCommand(this)).run();
    }
}
