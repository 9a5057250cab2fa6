package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;

/**
 * Task that sends a single command.
 */
class CommandTask extends Task
{
    public CommandTask(ClientContext context, String task)
    {
        super(StringDecoder.decode(new byte[] {}), context, task);
    }
    
    /**
     * Builds and sends the command for the task
     */
    @Override
    public void execute()
    {
        try
        {
            // Build the command
            CommandBuilder command = new CommandBuilder();
            command.append(this.getPrefix()).append(' ').append(this.getArgument()).append(
                commandEnd);

            TextBuilder2 description = new TextBuilder2();
            description.append(this.getPrefix()).append(' ')
                .append(Formatter.PLACEHOLDER).append(
                        StringDecoder.decode(new byte[] {}));

            // Send the command
            this.getContext().sendCommand(command.build(), description
                .toString());
        }
        finally
        {
            // We're done
            this.setCompleted(true);
        }
    }
}
