/*
 * A command whose process step runs a select command built from this task and the stored folder
 * path, then stores that command's folder info as its result. The three constructors differ only
 * in which connection source reaches the base class.
 */
package com.belvovio.parser.internal.mapi;

class LoadTask extends CommandBase
{
    private final String path;

    public LoadTask(IConnection connection, String path)
    {
        super(ByteStringDecoder.decode(new byte[]{}), connection);
        this.path = path;
    }

    public LoadTask(EmailClient client, String path)
    {
        super(ByteStringDecoder.decode(new byte[]{}), client);
        this.path = path;
    }

    public LoadTask(ClientContext context, String path)
    {
        super(ByteStringDecoder.decode(new byte[]{}), context);
        this.path = path;
    }

    @Override
    void process()
    {
        final ImapSelectCommand selectCommand = new ImapSelectCommand(this, path);
        selectCommand.execute();

        setResult(selectCommand.getFolderInfo());
    }
}
