/*
 * Command wrapper holding a folder name; when the base class calls performCommand, it runs an
 * ImapFolderCommand with this wrapper as its context and that name.
 */
package com.belvovio.parser.internal.mapi;

class ImapFolderOperation extends CommandBase {
    private final String folderName;

    public ImapFolderOperation(EmailClient client, String folderName) {
        super(ByteStringDecoder.decode(new byte[]{}), client);
        this.folderName = folderName;
    }

    public ImapFolderOperation(IConnection connection, String folderName) {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
        this.folderName = folderName;
    }

    @Override
    void performCommand() {
        new ImapFolderCommand(this, this.folderName).run();
    }
}
