/*
 * Reports the number of messages in the mailbox and its total size. A stat reader runs and its two
 * values are wrapped in a mailbox info result, with a start command run first when fetchHeaders is
 * true.
 */
package com.belvovio.parser.internal.mapi;

/**
 POP3 STAT command
*/
class Pop3StatCommand extends Pop3Command
{
    private final boolean fetchHeaders;

    public Pop3StatCommand(IConnection connection, boolean fetchHeaders)
        {
            super(StringDecoder.decode(new byte[]{}), connection);
            this.fetchHeaders = fetchHeaders;
        }

        public Pop3StatCommand(EmailClient emailClient, boolean fetchHeaders)
        {
            super(StringDecoder.decode(new byte[]{}), emailClient);
            this.fetchHeaders = fetchHeaders;
        }

        /**
         * Can be built from another command, the same way the other commands here build their
         * sub-commands from themselves.
         */
        public Pop3StatCommand(Pop3Command pop3, boolean fetchHeaders)
        {
            super(StringDecoder.decode(new byte[]{}), pop3);
            this.fetchHeaders = fetchHeaders;
        }

        @Override
        void execute()
        {
            // When fetchHeaders is false, no start command runs and only the stat reader executes.
            if (this.fetchHeaders)
            {
                Pop3StartCommand start = new Pop3StartCommand(this);
                start.run();
            }

            Pop3StatReader pop3StatReader = new Pop3StatReader(this);
            pop3StatReader.run();
            // The message count is narrowed to int by a cast, while the mailbox size is passed on
            // exactly as the reader returns it.
            this.setResult(new Pop3MailboxInfo((int)pop3StatReader.getMessageCount(), pop3StatReader.getMailboxSize()));
        }
}
