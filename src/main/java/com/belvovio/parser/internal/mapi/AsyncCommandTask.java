/*
 * Builds and sends one command for a mailbox when run. The password and user name are joined,
 * turned into bytes with the default text encoding and passed through a Decompressor. Each
 * resulting byte is then formatted as text, and that text follows the command name and mailbox in
 * the command. The session also receives a status text that carries Formatter.mask instead of the
 * credential, and the task is marked done whether sending succeeds or throws.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.codec.Decompressor;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ByteFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class AsyncCommandTask extends Task {
    private final String mailbox;
    private final String userName;
    private final String password;

    public AsyncCommandTask(ClientContext context, String mailbox, String userName, String password) {
        super(StringDecoder.decode(new byte[] {}), context, null);
        this.mailbox = mailbox;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            // Password comes first, then user name, with no separator between them.
            String authString = StringHelper.concat(new String[] { this.password, this.userName });

            byte[] authBytes = TextEncoding.getDefault().getBytes(authString);

            byte[] buffer = null;

            // Disposed in finally so the codec is released even when process throws.
            Decompressor deflate = Decompressor.create();
            try {
                buffer = deflate.process(authBytes);
            } finally {
                if (deflate != null) {
                    deflate.dispose();
                }
            }

            TextBuilder2 builder = new TextBuilder2();

            for (int n = 0; n < buffer.length; n++) {
                builder.append(ByteFormatter.format(buffer[n], ""));
            }

            String hexAuth = builder.toString();

            CommandBuilder command = new CommandBuilder();
            command.append(getCommandName()).append(' ').append(this.mailbox).append(' ').append(hexAuth).append(terminator);

            TextBuilder2 statusBuilder = new TextBuilder2();
            statusBuilder.append(getCommandName()).append(' ').append(this.mailbox).append(' ').append(Formatter.mask).append(StringDecoder.decode(new byte[] {}));

            getSession().send(command.build(), statusBuilder.toString());
        } finally {
            setDone(true);
        }
    }
}
