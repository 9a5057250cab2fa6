/*
 * Retrieves the listing information for one POP3 message and can also attach its top part. If only
 * a unique ID is known, it is resolved to a message number. A list command then runs for that
 * number, and an empty listing ends with a null result. Otherwise the entry gets its unique ID
 * from the map in the shared state, with a capability command run first if that map is absent.
 * When the lowest flag bit is set, a one-line top command supplies the parsed message.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 POP3 RETRIEVE MESSAGE command
*/
class Pop3RetrieveMessageCommand extends Pop3Command
{
	/**
     * Message unique ID
     */
    private String uid;

    /**
     * Message number, -1 while unknown
     */
    private int messageNumber = -1;

	/**
     * Retrieve flags
     */
    private int flags = 1;


	/**
     * Default flag value
     */
    private final int defaultFlag = 0x01;

    public Pop3RetrieveMessageCommand(IConnection connection, int messageNumber, int flags)
        {
            super(StringDecoder.decode(new byte[]{}), connection);
            this.messageNumber = messageNumber;
            this.flags = flags;
        }

        public Pop3RetrieveMessageCommand(EmailClient pop3Email, int msgno, int flags)
		{
			super(StringDecoder.decode(new byte[]{}), pop3Email);
            this.messageNumber = msgno;
            this.flags = flags;
		}

		/**
		 * The ID-based constructors leave messageNumber at -1, and execute treats that value as
		 * the sign that the ID still has to be resolved.
		 */
		public Pop3RetrieveMessageCommand(IConnection connection, String uid, int flags)
		{
            super(StringDecoder.decode(new byte[]{}), connection);
            this.uid = uid;
            this.flags = flags;
		}

	    public Pop3RetrieveMessageCommand(EmailClient pop3Email, String uid, int flags)
		{
			super(StringDecoder.decode(new byte[]{}), pop3Email);
            this.uid = uid;
            this.flags = flags;
		}

        @Override
        void execute()
        {
            Pop3StateHolder stateHolder = this.getState();
            String uidText = this.uid;
            if (uidText == null)
            {
                uidText = "";
            }
            // a non-blank unique ID is resolved to its message number when none is known yet
            if (!"".equals(StringHelper.trim(uidText)) && this.messageNumber == -1)
            {
                ResultIndexTask resultIndexTask = new ResultIndexTask(this, this.uid);
                resultIndexTask.run();
                this.messageNumber = TypeHelper.unbox(resultIndexTask.getResult(), int.class).intValue();
                // A negative resolved index stops execution with an exception before any list
                // command is sent.
                if (this.messageNumber < 0)
                {
                    throw new AsposeArgumentException("Wrong unique identifier");
                }
            }

            Pop3ListCommand pop3ListCommand = new Pop3ListCommand(this, this.messageNumber);
            pop3ListCommand.run();
            // When the listing has no entries, the result is null and the unique-ID and top steps
            // are skipped.
            if (pop3ListCommand.getMessageInfos().size() == 0)
            {
                this.setResult((Object) null);
                return;
            }

            Pop3MessageInfo results = pop3ListCommand.getMessageInfos().get_Item(0);
            if (stateHolder.getUniqueIds() == null)
            {
                Pop3CapaCommand capaCommand = new Pop3CapaCommand(this);
                capaCommand.run();
            }

            // The ID map is keyed by message number. It is read only after the capability command,
            // so the lookup sees whatever map that command left in the state.
            results.setUniqueId(stateHolder.getUniqueIds().get(this.messageNumber));
            // Only bit 0x01 is tested. With flags 3 the top part is fetched; with flags 2 it is
            // not; the field's initial value of 1 fetches it.
            if ((this.flags & this.defaultFlag) != 0)
            {
                // The top command is given the message number and a fixed line count of 1.
                Pop3TopCommand pop3TopCommand = new Pop3TopCommand(this, StringHelper.format(StringDecoder.decode(new byte[]{}),
                        new Object[]{Integer.valueOf(this.messageNumber), Integer.valueOf(1)}));
                pop3TopCommand.run();
                results.setMessage(pop3TopCommand.getMessage());
            }

            this.setResult(results);
        }
}
