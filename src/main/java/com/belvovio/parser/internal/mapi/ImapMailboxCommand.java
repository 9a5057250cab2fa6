/*
 * Defines one mailbox command that runs in one of four modes, chosen by the constructor used. Mode
 * 0 takes a start index, mode 1 a single name, mode 2 a prefix and pattern, and mode 3 a
 * collection of names. execute first requires an active connection. In modes 1 to 3, when the
 * options enable the extension, it runs ImapAuthenticateCommand with that mode's arguments;
 * otherwise it and mode 0 fall through to executeDirect, which runs ImapSelectCommand with
 * startIndex. Constructors for modes 1 to 3 leave startIndex at 0.
 */
package com.belvovio.parser.internal.mapi;

class ImapMailboxCommand extends CommandBase {
    /**
     * 0 = start index, 1 = name, 2 = prefix and pattern, 3 = names. Set once by the constructor
     * and read only by execute.
     */
    private final int mode;
    private String name;
    private String prefix;
    private String pattern;
    private Iterable<String> names;
    private int startIndex;

    /**
     * Delegates with start index 0.
     */
    public ImapMailboxCommand(ClientContext context) {
        this(context, 0);
    }

    public ImapMailboxCommand(IConnection iConnection, int startIndex) {
        super(StringDecoder.decode(new byte[]{}), iConnection);
        mode = 0;
        this.startIndex = startIndex;
    }

    public ImapMailboxCommand(EmailClient client, int startIndex) {
        super(StringDecoder.decode(new byte[]{}), client);
        mode = 0;
        this.startIndex = startIndex;
    }

    public ImapMailboxCommand(ClientContext context, int startIndex) {
        super(StringDecoder.decode(new byte[]{}), context);
        mode = 0;
        this.startIndex = startIndex;
    }

    public ImapMailboxCommand(IConnection iConnection, String name) {
        super(StringDecoder.decode(new byte[]{}), iConnection);
        mode = 1;
        this.name = name;
    }

    public ImapMailboxCommand(EmailClient client, String name) {
        super(StringDecoder.decode(new byte[]{}), client);
        mode = 1;
        this.name = name;
    }

    public ImapMailboxCommand(ClientContext context, String name) {
        super(StringDecoder.decode(new byte[]{}), context);
        mode = 1;
        this.name = name;
    }

    public ImapMailboxCommand(IConnection iConnection, String prefix, String pattern) {
        super(StringDecoder.decode(new byte[]{}), iConnection);
        mode = 2;
        this.prefix = prefix;
        this.pattern = pattern;
    }

    public ImapMailboxCommand(EmailClient client, String prefix, String pattern) {
        super(StringDecoder.decode(new byte[]{}), client);
        mode = 2;
        this.prefix = prefix;
        this.pattern = pattern;
    }

    public ImapMailboxCommand(ClientContext context, String prefix, String pattern) {
        super(StringDecoder.decode(new byte[]{}), context);
        mode = 2;
        this.prefix = prefix;
        this.pattern = pattern;
    }

    public ImapMailboxCommand(IConnection iConnection, Iterable<String> names) {
        super(StringDecoder.decode(new byte[]{}), iConnection);
        mode = 3;
        this.names = names;
    }

    public ImapMailboxCommand(EmailClient client, Iterable<String> names) {
        super(StringDecoder.decode(new byte[]{}), client);
        mode = 3;
        this.names = names;
    }

    public ImapMailboxCommand(ClientContext context, Iterable<String> names) {
        super(StringDecoder.decode(new byte[]{}), context);
        mode = 3;
        this.names = names;
    }

    @Override
    void execute() {
        if (getClient().getActiveConnection() == null) {
            throw new AsposeInvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        switch (mode) {
            case 1:
                // The null check avoids unboxing a null Boolean. A null setting takes the direct
                // path.
                if ((getOptions().getUseExtension() != null) && getOptions().getUseExtension()) {
                    new ImapAuthenticateCommand(this, name).run();
                } else {
                    executeDirect();
                }
                break;
            case 2:
                if ((getOptions().getUseExtension() != null) && getOptions().getUseExtension()) {
                    new ImapAuthenticateCommand(this, prefix, pattern).run();
                } else {
                    executeDirect();
                }
                break;
            case 3:
                if ((getOptions().getUseExtension() != null) && getOptions().getUseExtension()) {
                    new ImapAuthenticateCommand(this, names).run();
                } else {
                    executeDirect();
                }
                break;
            default:
                executeDirect();
                break;
        }
    }

    /**
     * Uses startIndex in every mode, so in modes 1 to 3 it passes 0 and ignores the name, prefix,
     * pattern or names.
     */
    public final void executeDirect() {
        new ImapSelectCommand(this, startIndex).run();
    }
}
