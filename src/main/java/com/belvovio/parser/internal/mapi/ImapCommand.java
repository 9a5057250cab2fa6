/*
 * Sends one tagged IMAP command and checks the responses stored as its result. execute writes the
 * tag, command name, optional command text and crlf through the request's write3. The tag comes
 * lazily from the folder's session. onAfterExecute runs checkResponses with mask 6, which records
 * the last status item and turns error codes into ImapException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Represents an IMAP command.
 */
abstract class ImapCommand extends AsyncOperationBase
{
    private volatile String tag;
    private volatile ResponseItem lastResponse;

    /**
     * Creates a new instance of the class.
     */
    protected ImapCommand(final String commandName, final ClientContext owner)
    {
        this(commandName, owner, null);
    }

    /**
     * Creates a new instance of the class.
     */
    protected ImapCommand(final String commandName, final ClientContext owner, final String commandText)
    {
        super(commandName, owner, commandText);
    }

    /**
     * Gets folder reference.
     */
    public MailSettings getFolder()
    {
        // Assumes the request is a MailSettings and its owner an ImapSettings; otherwise these
        // casts throw ClassCastException.
        return (MailSettings)this.getRequest();
    }

    /**
     * Gets store reference.
     */
    public ImapSettings getStore()
    {
        return (ImapSettings)this.getRequest().getOwner();
    }

    /**
     * Gets command tag.
     */
    public String getTag()
    {
        // A null or empty tag fetches the next one from the session. Later calls reuse it, so
        // repeated executions send the same tag.
        if (StringHelper.isNullOrEmpty(tag))
        {
            tag = this.getFolder().getSession().nextTag();
        }
        return tag;
    }

    /**
     * Gets the last response.
     */
    public ResponseItem getLastResponse()
    {
        return lastResponse;
    }

    /**
     * Gets command responses.
     */
    public ResponseItem[] getResponses()
    {
        return TypeHelper.castAs(super.getResult(), ResponseItem[].class);
    }

    final void setResponses(final ResponseItem[] value)
    {
        this.setResult(value);
    }

    /**
     * Executes command.
     */
    @Override
    public void execute()
    {
        try
        {
            // With tag "A1", command "NOOP" and no text, the bytes are "A1 NOOP" followed by crlf.
            final CommandBuilder builder = new CommandBuilder();
            builder.append(this.getTag());
            builder.appendChar(' ');
            builder.append(this.getCommandName());
            if (!StringHelper.isNullOrEmpty(this.getCommandText()))
            {
                builder.appendChar(' ');
                builder.append(this.getCommandText());
            }
            builder.append(crlf);
            this.getRequest().write3(builder.toBytes());
        }
        catch (final RuntimeException e)
        {
            // Any runtime failure while building or writing is wrapped with its cause.
            throw new ImapException("An error has arisen while command is sent.", e);
        }
        finally
        {
            // Marks the operation aborted whether the write succeeds or fails.
            this.setAborted(true);
        }
    }

    @Override
    public void onAfterExecute()
    {
        // With mask 6, a position-2 item with length 4 fails (4 & 6 = 4), while lengths 1 and 8
        // pass (both & 6 = 0).
        this.checkResponses(6);
    }

    /**
     * Checks responses for errors and stores the last response of type 2.
     * @param errorsMask bits of the response code that are treated as errors
     */
    public void checkResponses(final int errorsMask)
    {
        // A null or empty result array is itself an error.
        if (this.getResponses() == null || this.getResponses().length == 0)
        {
            throw new ImapException("Empty response was received");
        }
        for (final ResponseItem item : this.getResponses())
        {
            switch (item.getPosition())
            {
                case 2:
                {
                    // Each position-2 item overwrites lastResponse before its check, so the last
                    // one wins and it is stored even when an exception follows.
                    this.lastResponse = item;
                    if ((item.getLength() & errorsMask) != 0x0)
                    {
                        throw new ImapException(item.getLength(), item.getPath());
                    }
                    continue;
                }
                case 1:
                {
                    // A position-1 item fails only when its length is exactly 16, regardless of
                    // the mask; other positions are ignored.
                    if (item.getLength() == 16)
                    {
                        throw new ImapException(item.getLength(), item.getPath());
                    }
                    continue;
                }
            }
        }
    }
}
