/*
 * Exposes an already parsed message as a read-only mail message. Address, subject, date, headers
 * and similar values are read straight from the inherited MIME entity. Every overridden setter
 * here throws InvalidOperationException instead of changing state. Body, charset, notification and
 * HTML flags come from inherited fields. The attachment and linked-resource collections are
 * created lazily but refuse access once the message is disposed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;

import java.util.Date;

final class ReadOnlyMailMessage extends MailMessage
{
	public ReadOnlyMailMessage()
	{		
	}

	@Override
	public final MailAddress getFrom()
	{
		return mimeEntity.getFrom();
	}

	@Override
	public final void setFrom(MailAddress value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final MailAddress getSender()
	{
		return mimeEntity.getSender();
	}

	@Override
	public final void setSender(MailAddress value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final MailAddressCollection getReplyToList()
	{
		return mimeEntity.getReplyToList();		
	}

	@Override
	public final void setReplyToList(MailAddressCollection value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final MailAddressCollection getTo()
	{
		return mimeEntity.getTo();
	}

	@Override
	public final MailAddressCollection getBcc()
	{
		return mimeEntity.getBcc();
	}

	@Override
	public final MailAddressCollection getCC()
	{
		return mimeEntity.getCC();
	}

	@Override
	public final MailPriority getPriority()
	{
		return mimeEntity.getPriority();
	}

	@Override
	public final void setPriority(MailPriority value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final int getDeliveryNotificationOptions()
	{
		return deliveryNotificationOptions;
	}

	@Override
	public final void setDeliveryNotificationOptions(int value)
	{			
		throw new InvalidOperationException();
	}

	@Override
	public final String getSubject()
	{
		// A missing subject is reported as an empty string, never null.
		return mimeEntity.getSubject() == null ? StringHelper.EMPTY : mimeEntity.getSubject();
	}

	@Override
	public final void setSubject(String value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final Date getDate()
	{
		// The java.util.Date form is derived from getDate2, so both views of the date agree.
		return DateTime.toJava(getDate2());
	}

	@Override
	DateTime getDate2()
	{
		return mimeEntity.getDate();
	}

	@Override
	public final String getMessageId()
	{
		return mimeEntity.getMessageId() == null ? StringHelper.EMPTY : mimeEntity.getMessageId();
	}

	@Override
	public final void setMessageId(String value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final TextEncoding getSubjectCharset()
	{
		return mimeEntity.getSubjectCharset();
	}

	@Override
	public final void setMimeEntityBody(TextEncoding value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final HeaderCollection getHeaders()
	{
		return mimeEntity.getHeaders();
	}

	@Override
	public final String getHtmlBody()
	{
		return htmlBody == null ? StringHelper.EMPTY : htmlBody;
	}

	@Override
	public final void setHtmlBody(String value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final String getBody()
	{
		// Prefers the plain text body. Failing that, text is derived from the HTML body together
		// with the MIME body, and with neither the result is empty. For example, an empty textBody
		// with htmlBody set takes the HTML path.
		if (!StringHelper.isNullOrEmpty(textBody))
		{
			return textBody;
		}
		else if (!StringHelper.isNullOrEmpty(htmlBody))
		{
			return TextCodec.compressTextWith(htmlBody, getMimeBody());
		}
		else
		{
			return StringHelper.EMPTY;
		}
	}

	@Override
	public final void setBody(String value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final TextEncoding getBodyCharset()
	{
		return bodyEncoding;
	}

	@Override
	public final void setBodyCharset(TextEncoding value)
	{
		throw new InvalidOperationException();
	}

	@Override
	public final boolean isBodyHtml()
	{
		return bodyIsHtml;
	}

	@Override
	public final boolean isReadOnly()
	{
		return true;
	}

	@Override
	public final AttachmentCollection getAttachments()
	{
		// Disposal is checked before lazy creation, so a disposed message throws rather than
		// getting a fresh empty collection.
		if (disposed)
		{
			throw new ObjectDisposedException(ObjectHelper.getType(this).getFullName());
		}

		if (attachments == null)
		{
			attachments = new AttachmentCollection();
		}

		return attachments;
	}
	@Override
	public final LinkedResourceCollection getLinkedResources()
	{
		if (disposed)
		{
			throw new ObjectDisposedException(ObjectHelper.getType(this).getFullName());
		}

		if (linkedResources == null)
		{
			linkedResources = new LinkedResourceCollection();
		}

		return linkedResources;
	}

	@Override
	public final AlternateViewCollection getAlternateViews()
	{
		// Unlike attachments and linked resources, there is no disposal check or lazy creation
		// here; the inherited field is returned as it stands, null included.
		return alternateViews;
	}
}
