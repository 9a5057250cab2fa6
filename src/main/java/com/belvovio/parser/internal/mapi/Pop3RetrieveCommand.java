/*
 * Sends a retrieve command for one message index and copies the message lines from the reply into
 * a stream. writeRequest builds and sends the command line. readResponse checks the first reply
 * line, writes the remaining lines to the caller's stream or to a new memory stream, and rewinds
 * that stream for reading.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class Pop3RetrieveCommand extends ServiceRequest {
    /**
     * Destination passed to the constructor; a null one is replaced by a MemoryStream when the
     * reply is read.
     */
    private volatile Stream content;

    public Pop3RetrieveCommand(ClientContext context, int messageIndex, Stream destination) {
        super(ByteStringDecoder.decode(new byte[0]), false, context, IntConverter.formatInt(messageIndex));
        this.content = destination;
    }

    @Override
    public void writeRequest() {
        try {
            CommandBuilder command = new CommandBuilder();
            command.append(getCommandName());
            command.append(' ');
            command.append(getArguments());
            command.append(lineEnd);
            getTransport().send(command.toBytes());
        } finally {
            // Marked completed even if sending throws.
            setCompleted(true);
        }
    }

    @Override
    public void readResponse() {
        // The first line is the status line and must pass isUnicode; otherwise a Pop3Exception is
        // thrown, with the line's text appended in the second case.
        if (getResponses() == null || getResponses().length < 1) {
            throw new Pop3Exception("The server returned an invalid response to the RETR command.");
        } else if (!getResponses()[0].isUnicode()) {
            throw new Pop3Exception(StringHelper.concat(new String[]{"The server returned an invalid response to the RETR command.", getResponses()[0].getText()}));
        } else {
            if (this.content == null) {
                this.content = new MemoryStream();
            }
            for (int index = 1; index < getResponses().length; index++) {
                ResponseLine line = getResponses()[index];
                this.content.write(line.getBytes(), 0, line.getBytes().length);
                if (index + 1 < getResponses().length) {
                    this.content.write(new byte[0], 0, 2);
                }
            }
            // Rewinds so a reader starts at the first message byte.
            this.content.seek(0, 0);
        }
    }
}
