/*
 * Command that runs one text command by wrapping it in an ItemRequest. The three constructors
 * differ only in how the connection, client or context reaches the base class.
 */
package com.belvovio.parser.internal.mapi;

class ExecuteRequest extends CommandBase {
    private final String command;
    
    public ExecuteRequest(IConnection connection, String command) {
        super(DecoderStrategy.decode(new byte[] {}), connection);
        this.command = command;
    }

    public ExecuteRequest(EmailClient jmapClient, String command) {
        super(DecoderStrategy.decode(new byte[] {}), jmapClient);
        this.command = command;
    }

    public ExecuteRequest(ClientContext context, String command) {
        super(DecoderStrategy.decode(new byte[] {}), context);
        this.command = command;
    }

    @Override
    void execute() {   
        // Passes this request itself as the ClientContext, so the inner command runs in the same
        // context as this one.
        new ItemRequest(this, command).run();
    }
}
