package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/**
 * Combined result from multiple append operations. Contains information about successfully appended, failed and unhandled messages.
 */
public class AppendMessagesResult {

	private final a_2<MailMessage, String> succeeded = new a_2<MailMessage, String>();
	private final a_2<MailMessage, RuntimeException> failed = new a_2<MailMessage, RuntimeException>();
	private final i<MailMessage> notHandledItems = new i<MailMessage>();

	/**
	 * Gets succeeded MailMessage with specified MessageId.
	 * 
	 * @return Succeeded MailMessage.
	 */
	public final a_2<MailMessage, String> getSucceeded()
	{
		return this.succeeded;
	}

	/**
	 * Gets messages that were failed to append with specified errors.
	 * 
	 * @return Failed MailMessage.
	 */
	public final a_2<MailMessage, RuntimeException> getFailed()
	{
		return this.failed;
	}

	/**
	 * Gets not handled MailMessage.
	 * 
	 * @return Not handled MailMessage.
	 */
	public final List<MailMessage> getNotHandled()
	{
		return i.toJava(this.getNotHandledItems());
	}

	i<MailMessage> getNotHandledItems()
	{
		return this.notHandledItems;
	}

	/**
	 * Merges another AppendMessagesResult into current.
	 * 
	 * @param result Another AppendMessagesResult to merge.
	 */
	final void mergeFrom(AppendMessagesResult result)
	{
		if (result == null)
		{
			return;
		}

		for (h<MailMessage, String> e : result.getSucceeded()) {
			this.getSucceeded().addItem(e.getKey(), e.getValue());
		}

		for (h<MailMessage, RuntimeException> entry : result.getFailed()) {
			this.getFailed().addItem(entry.getKey(), entry.getValue());
		}

		this.getNotHandledItems().addRange(result.getNotHandledItems());
	}
}
