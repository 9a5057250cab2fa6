/*
 * Fetches the headers of one POP3 message by running a top command for a given number of lines.
 * The message is named either by unique ID or by message number. A non-blank ID is first resolved
 * to a number through a result-index task. The number and the line count are then formatted into
 * the top command's argument, and the headers of the message that command parses become this
 * command's result.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 POP3 RETRIEVE HEADERS command
*/
class Pop3RetrieveHeadersCommand extends Pop3Command
{
	/**
     * Message unique ID
     */
    private String uid;

    /**
     * Message number
     */
    private int messageNumber;

	/**
     * Line count
     */
    private final int lineCount;

    public Pop3RetrieveHeadersCommand(IConnection connection, String uid, int lines)
        {
            super(StringDecoder.decode(new byte[]{}), connection);
            this.uid = uid;
            this.lineCount = lines;
        }

    public Pop3RetrieveHeadersCommand(EmailClient emailClient, String uid, int lines)
		{
			super(StringDecoder.decode(new byte[]{}), emailClient);
			this.uid = uid;
            this.lineCount = lines;
		}

        /**
         * The number-based constructors leave uid null, so execute skips the ID lookup and uses
         * messageNumber as given. The ID-based constructors leave messageNumber at 0 until execute
         * resolves it.
         */
        public Pop3RetrieveHeadersCommand(IConnection connection, int messageNumber, int lines)
        {
            super(StringDecoder.decode(new byte[]{}), connection);
            this.messageNumber = messageNumber;
            this.lineCount = lines;
        }

        public Pop3RetrieveHeadersCommand(EmailClient emailClient, int messageNumber, int lines)
        {
            super(StringDecoder.decode(new byte[]{}), emailClient);
            this.messageNumber = messageNumber;
            this.lineCount = lines;
        }

        @Override
        void execute()
        {
            String uidText = this.uid;
            // A null ID is treated as empty, and so is a whitespace-only one after trimming, such
            // as "  ". Either way the lookup is skipped and the stored messageNumber is used
            // unchanged.
            if (uidText == null)
            {
                uidText = "";
            }
            // a non-blank unique ID is resolved to its message number first
            if (!"".equals(StringHelper.trim(uidText)))
            {
                ResultIndexTask resultIndexTask = new ResultIndexTask(this, this.uid);
                resultIndexTask.run();
                this.messageNumber = TypeHelper.unbox(resultIndexTask.getResult(), int.class).intValue();
            }

            // The format receives the message number first and then the line count, so message 3
            // with 10 lines passes 3 and 10 in that order.
            Pop3TopCommand top = new Pop3TopCommand(this, StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[]{Integer.valueOf(this.messageNumber), Integer.valueOf(this.lineCount)}));
            top.run();
            this.setResult(top.getMessage().getHeaders());
        }
}
