/*
 * Carries the sender address, recipient collection and requested mail-tip flags for a mail-tips
 * request. The constructor sets each value through its setter, so null checks apply at
 * construction as well.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

public final class GetMailTipsOptions
{
	private MailAddress sendingAs;

	private MailAddressCollection recipients;

	private int mailTipsRequested;

	public GetMailTipsOptions(MailAddress sendingAs,
		MailAddressCollection recipients, int mailTipsRequested)
	{
		// This collection is replaced at once by setRecipients below, which throws e when given
		// null.
		this.recipients = new MailAddressCollection();
		// Runs first, so a null sendingAs throws e before recipients are checked.
		setSendingAs(sendingAs);
		setRecipients(recipients);
		setMailTipsRequested(mailTipsRequested);
	}

	public final MailAddress getSendingAs()
	{
		return sendingAs;
	}

	public final void setSendingAs(MailAddress value)
	{
		if (value == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		sendingAs = value;
	}

	public final MailAddressCollection getRecipients()
	{
		return recipients;
	}

	public final void setRecipients(MailAddressCollection value)
	{
		// Null is rejected with e, so recipients cannot be cleared after construction.
		if (value == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		recipients = value;
	}

	public final int getMailTipsRequested()
	{
		return mailTipsRequested;
	}

	public final void setMailTipsRequested(int value)
	{
		// Stored as given, with no range or flag check.
		mailTipsRequested = value;
	}
}
