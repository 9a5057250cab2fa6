/*
 * IMAP command that sends its tag, its name and a quoted argument on one line. When it completes,
 * it clears the session's selected folder if that folder's name matches the one given to this
 * command.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ImapSelectCommand2 extends ImapCommand
{
    /**
     * Set only by the client-and-folder constructor. The other constructor leaves it null, which
     * onCompleted treats as an empty name.
     */
    private volatile String folderName;
    
    public ImapSelectCommand2(ClientContext client, String folderName)
    {
        // The encoded name becomes the command argument, while the raw name is kept for the
        // comparison in onCompleted.
        super(StringDecoder.decode(new byte[]{}), client, ImapFolderNameEncoder.encode(folderName));
        this.folderName = folderName;
    }

    public ImapSelectCommand2(String name, ClientContext client, String parameters)
    {
        super(name, client, parameters);
    }

    @Override
    public void execute()
    {
        CommandBuilder builder = new CommandBuilder();
        builder.append(this.getTag());
        builder.append(' ');
        builder.append(this.getName());
        builder.append(' ');
        builder.append('"');
        builder.append(this.getArguments());
        builder.append('"');
        // With tag A1 and name N the line is: A1 N "argument" followed by lineEnding. The command
        // is marked sent only after send returns.
        builder.append(this.lineEnding);

        this.getConnection().send(builder.build());
        this.setSent(true);
    }

    @Override
    public void onCompleted()
    {
        super.onCompleted();

        if (this.getSession().getSelectedFolder() != null)
        {
            // Both names default to empty when null and are normalised before the comparison;
            // getDefaultCodePage supplies the comparison argument.
            if (StringHelper.areEqual(
                StringHelper.normalize(TypeHelper.valueOrDefault(this.getSession().getSelectedFolder().getName(), "")),
                StringHelper.normalize(TypeHelper.valueOrDefault(folderName, "")), CodePageHelper2.getDefaultCodePage()))
            {
                this.getSession().setSelectedFolder((ImapFolderInfo)null);
            }
        }
    }
}
