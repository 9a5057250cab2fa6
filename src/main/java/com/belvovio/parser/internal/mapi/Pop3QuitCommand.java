/*
 * Command wrapper, built from either a client or a connection, whose execute step runs a
 * CommandExecutor with this wrapper.
 */
package com.belvovio.parser.internal.mapi;

class Pop3QuitCommand extends Pop3Command {
    public Pop3QuitCommand(EmailClient client) {
        super(ByteStringDecoder.decode(new byte[]{}), client);
    }

    public Pop3QuitCommand(IConnection connection) {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
    }

    @Override
    void execute() {
        new CommandExecutor(this).run();
    }
}
