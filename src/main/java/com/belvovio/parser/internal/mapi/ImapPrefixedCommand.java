/*
 * Sends one tagged line made of the tag, a space, the command name and the raw arguments.
 */
package com.belvovio.parser.internal.mapi;

class ImapPrefixedCommand extends Task {
    public ImapPrefixedCommand(ClientContext context, String arguments) {
        super(ByteStringDecoder.decode(new byte[]{}), context, arguments);
    }

    @Override
    public void sendCommand() {
        try {
            CommandBuilder cmdBuilder = new CommandBuilder();
            cmdBuilder.append(getTag());
            cmdBuilder.append(' ');
            cmdBuilder.append(getCommandName());
            // No separator is added before the arguments, so the arguments string must carry its
            // own leading space if one is needed.
            cmdBuilder.append(this.arguments);
            getTransport().send(cmdBuilder.build());
        } finally {
            // Runs in finally, so the task is marked completed even when building or sending
            // throws.
            setCompleted(true);
        }
    }
}
