/*
 * Looks up the unique ID of one POP3 message by its message number, reading it from the ID map
 * kept in the shared POP3 state. If that map has not been loaded yet, a capability command runs
 * first.
 */
package com.belvovio.parser.internal.mapi;

/**
 POP3 GETUNIQUEID command

**/
class Pop3GetUniqueIdCommand extends Pop3Command
{
    private final int messageNumber;

    public Pop3GetUniqueIdCommand(IConnection connection, int messageNumber)
        {
            super(StringDecoder.decode(new byte[]{}), connection);
            this.messageNumber = messageNumber;
        }

        public Pop3GetUniqueIdCommand(EmailClient emailClient, int messageNumber)
        {
            super(StringDecoder.decode(new byte[]{}), emailClient);
            this.messageNumber = messageNumber;
        }

        @Override
        void execute()
        {
            Pop3StateHolder stateHolder = this.getState();
            // The map is fetched from the state again after the capability command instead of
            // being kept in a local variable. If it is still null after that, the result is null
            // rather than an exception.
            if (stateHolder.getUniqueIds() == null)
            {
                Pop3CapaCommand capaCommand = new Pop3CapaCommand(this);
                capaCommand.run();
            }

            this.setResult(stateHolder.getUniqueIds() == null ? null : stateHolder.getUniqueIds().get(this.messageNumber));
        }
}
