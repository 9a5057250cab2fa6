/*
 * Runs a folder-listing request as a CommandBase operation: run wraps the stored names in a
 * ListFoldersCommand, executes it on this operation's context and stores that command's result as
 * the operation result.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;

class FolderListOperation extends CommandBase
{
    private final IGenericEnumerable<String> names;

    public FolderListOperation(IConnection connection, IGenericEnumerable<String> names)
    {
        super(StringDecoder.decode(new byte[] {}), connection);
        this.names = names;
    }

    public FolderListOperation(EmailClient client, IGenericEnumerable<String> names)
    {
        super(StringDecoder.decode(new byte[] {}), client);
        this.names = names;
    }

    @Override
    void run()
    {
        // The operation itself is passed as the command's context.
        final ListFoldersCommand command = new ListFoldersCommand(this, names);
        command.execute();
        setOperationResult(command.getResult());
    }
}
