/*
 * Wraps a name, a text and an integer mode into a command. When it executes, it builds a
 * FormattedCommand from these values with itself as the client context, runs it and takes that
 * command's response as its own.
 */
package com.belvovio.parser.internal.mapi;

class CommandSender extends CommandBase {
    private final String name;
    private final String text;
    private final int mode;

    public CommandSender(IConnection ic, String name, String text, int mode) {
        super(StringDecoder.decode(new byte[]{}), ic);
        this.name = name;
        this.text = text;
        this.mode = mode;
    }

    public CommandSender(EmailClient client, String name, String text, int mode) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.name = name;
        this.text = text;
        this.mode = mode;
    }

    @Override
    void execute() {
        // Passing this makes the nested command run through this sender's context; its response is
        // copied back only after run returns.
        FormattedCommand formatted = new FormattedCommand(this, this.name, this.text, this.mode);
        formatted.run();
        this.setResponse(formatted.getResponse());
    }
}
