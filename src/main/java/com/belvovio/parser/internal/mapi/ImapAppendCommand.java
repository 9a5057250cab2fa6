/*
 * Sends an IMAP append of a message stream to a folder as a state machine driven by the command
 * framework. onBeforeExecute moves the state from 0 to 1 and resets the completion event; send in
 * state 1 sends the command line. The next onBeforeExecute waits for completion, checks the
 * response stored by onAfterExecute and moves to state 2, where send writes the content. A last
 * onBeforeExecute sets Integer.MAX_VALUE, which isDone treats as finished. The state is shared
 * across threads through a lock and a volatile field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class ImapAppendCommand extends ImapCommand
{
    private final Stream content;

    private final String folderName;

    private final ImapMessageFlags flags;

    /**
     * Stays MinValue when no date was given, and getCommandText uses that to choose the format
     * without a date.
     */
    private final DateTime internalDate = DateTime.MinValue.Clone();

    /**
     * State of the command.
     */
    private volatile int state = 0;

    /**
     * State synchronization object.
     */
    private final Object stateLock = new Object();

    public ImapAppendCommand(ClientContext clientContext, String folderName, ImapMessageFlags flags, DateTime internalDate, Stream content)
    {
        super(StringDecoder.decode(new byte[] {}), clientContext);

        this.content = content;
        this.folderName = folderName;
        this.flags = flags;

        if (DateTime.op_Inequality(internalDate, DateTime.MinValue))
        {
            // A date of kind 0 is re-tagged as kind 2 before conversion, and the result is written
            // back into the argument object.
            if (internalDate.getKind() == 0L)
            {
                DateTime.specifyKind(internalDate.Clone(), 2L).CloneTo(internalDate);
            }

            // The field is final, so the universal-time value is copied into the existing instance
            // instead of being assigned.
            internalDate.toUniversalTime().CloneTo(this.internalDate);
        }
    }

    /**
     * Gets the state of the command.
     */
    private int getState()
    {
        synchronized (stateLock)
        {
            return state;
        }
    }

    /**
     * Sets the state of the command.
     */
    private void setState(int state)
    {
        synchronized (stateLock)
        {
            this.state = state;
        }
    }

    @Override
    public String getCommandText()
    {
        String command;

        if (DateTime.op_Equality(internalDate, DateTime.MinValue))
        {
            // The literal passed at the end is the byte length of the content, so it must match
            // what send later writes in state 2.
            command = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { ImapFolderNameEncoder.encode(folderName), flags.toImapString(), Long.valueOf(content.getLength()) });
        }
        else
        {
            final String format = StringDecoder.decode(new byte[] {});
            final DateTime internalDate = this.internalDate;
            final String toStringVar = internalDate.toString(format, CultureInfo2.getCulture());
            final ImapMessageFlags flags = this.flags;
            final String folderName = this.folderName;

            command = StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { ImapFolderNameEncoder.encode(folderName), flags.toImapString(), toStringVar, Long.valueOf(content.getLength()) });
        }

        return command;
    }

    @Override
    public boolean isDone()
    {
        // Errors, timeouts and cancellation end the command in any state, and a normal run ends
        // only after state 2 has moved on to Integer.MAX_VALUE.
        boolean isDone = isTimedOut() || isCanceled() || getErrorInfo() != null || getState() == Integer.MAX_VALUE;

        return isDone;
    }

    /**
     * @throws ImapException
     */
    @Override
    public void onBeforeExecute()
    {
        switch (getState())
        {
            case 0:
                completionEvent.reset();
                setState(1);
                break;
            case 1:
                // Blocks until the server answers the command line, then requires status 0 before
                // any content is sent.
                completionEvent.waitOne();

                if (getResponse().getStatus() != 0)
                {
                    throw new ImapException("The server returned an invalid response.");
                }

                setState(2);
                break;
            case 2:
                setState(Integer.MAX_VALUE);
                break;
        }
    }

    @Override
    public void send()
    {
        try
        {
            switch (getState())
            {
                case 1:
                    super.send();
                    break;
                case 2:
                    // Rewinds the content so that the whole stream is sent, even if it has been
                    // read before; the CRLF then ends the command.
                    content.seek(0L, 0);

                    getWriter().copyFrom(content);
                    getWriter().write(crlf);
                    getWriter().flush();
                    break;
            }
        }
        catch (RuntimeException e)
        {
            // Runtime failures from either state are wrapped, so callers only see ImapException.
            throw new ImapException("An error has arisen while command is sent.", e);
        }
    }

    private volatile ImapResponse response;

    /**
     * Null until onAfterExecute has run, and onBeforeExecute in state 1 depends on it being set by
     * then.
     */
    public final ImapResponse getResponse()
    {
        return response;
    }

    @Override
    public void onAfterExecute()
    {
        // A null or empty response list is rejected before any index is read.
        if (getResponses() == null || getResponses().length == 0)
        {
            throw new ImapException("Empty response was received");
        }

        ResponseItem beginResponse = getResponses()[0];
        // The first label is stripped of '*', spaces, tabs and line breaks, then compared against
        // a prefix using comparison mode 3; a match throws.
        if (StringHelper.startsWith(
                StringHelper.trim(beginResponse.getLabel(), '*', ' ', '\t', '\r', '\n'),
                StringDecoder.decode(new byte[] {}), (short)3))
        {
            throw new ImapException(beginResponse.getLength(), beginResponse.getLabel());
        }

        ResponseItem lastResp = getResponses()[getResponses().length - 1];

        // Throws when the last item has a nonzero position and a length other than 1.
        if (lastResp.getPosition() != 0 && lastResp.getLength() != 1)
        {
            throw new ImapException(lastResp.getLength(), lastResp.getPath());
        }

        // Only the last response item is kept as the command's result.
        response = new ImapResponse(super.getResponses()[super.getResponses().length - 1]);
    }
}
