package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

public final class HeaderType
{
	private final W guid = new W();

	private HeaderType(W guid)
	{
		guid.n(this.guid);
	}

	@Override
	public boolean equals(Object obj)
	{
		HeaderType object;
		object = com.belvovio.parser.internal.c.a.e.i.ht.b.a(obj, HeaderType.class);
		if (object == null)
			return false;
		return W.a(guid, object.guid);
	}

	@Override
	public int hashCode()
	{
		return guid.hashCode();
	}

	@Override
	public String toString()
	{
		String[] value = new String[] { null };
		boolean result = namesByType.tryGetValue(this, value);
		String str = value[0];
		// Types without a registered name are described by their guid
		return result ? str
				: com.belvovio.parser.internal.c.a.e.i.b.r.a(
						new Object[] { zbno.a(new byte[] {}), guid, "]" });
	}

	private static final a_2<HeaderType, String> namesByType;

	private static final HeaderType inReplyTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType xMailer = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType xConfirmReadingTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType references = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType to = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType subject = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType replyTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType sender = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType returnPath = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType received = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType newsgroups = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType mimeVersion = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType messageId = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType followupTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType from = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType date = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType contentTransferEncoding = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType contentType = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType comments = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType cc = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType bcc = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType approvedBy = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType apparentlyTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType importance = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType sensitivity = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType dispositionNotificationTo = new HeaderType(new W(zbno.a(new byte[] {})));

	private static final HeaderType returnReceiptTo = new HeaderType(new W(zbno.a(new byte[] {})));

	/**
	 * Gets a value that specifies the email addresses contained in the ApparentlyTo
	 * property of the MailMessage.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getApparentlyTo()
	{
		return apparentlyTo;
	}

	/**
	 * Gets the email addresses contained in the ApprovedBy property of the
	 * MailMessage.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getApprovedBy()
	{
		return approvedBy;
	}

	/**
	 * Gets the email addresses contained in the Bcc property of the MailMessage.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getBcc()
	{
		return bcc;
	}

	/**
	 * Gets the email addresses contained in the Cc property of the MailMessage.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getCC()
	{
		return cc;
	}

	public static HeaderType getDispositionNotificationTo()
	{
		return dispositionNotificationTo;
	}

	public static HeaderType getReturnReceiptTo()
	{
		return returnReceiptTo;
	}

	/**
	 * Gets the comments for the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getComments()
	{
		return comments;
	}

	/**
	 * Gets the type of content for this message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getContentType()
	{
		return contentType;
	}

	/**
	 * Gets the encoding type used to transmit the message body.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getContentTransferEncoding()
	{
		return contentTransferEncoding;
	}

	/**
	 * Gets the date and time the message was sent.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getDate()
	{
		return date;
	}

	/**
	 * Gets the email addresses from which the MailMessage is being sent.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getFrom()
	{
		return from;
	}

	/**
	 * Gets the list of article identifiers that a message should be followed up to.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getFollowupTo()
	{
		return followupTo;
	}

	/**
	 * Gets a value that specifies the message ID identifiers that are message IDs.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getInReplyTo()
	{
		return inReplyTo;
	}

	/**
	 * Gets the unique message identifier.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getMessageID()
	{
		return messageId;
	}

	/**
	 * Gets the version of MIME used to construct the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getMIMEVersion()
	{
		return mimeVersion;
	}

	/**
	 * Gets the list of newsgroups that the message should be posted to.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getNewsgroups()
	{
		return newsgroups;
	}

	/**
	 * Gets the date and time the message was received by a server.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getReceived()
	{
		return received;
	}

	/**
	 * Gets the email return path.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getReturnPath()
	{
		return returnPath;
	}

	/**
	 * Gets the originating address of the email.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getSender()
	{
		return sender;
	}

	/**
	 * Gets the email addresses contained in the ReplyTo property of the MailMessage.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getReplyTo()
	{
		return replyTo;
	}

	/**
	 * Gets the subject line of the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getSubject()
	{
		return subject;
	}

	/**
	 * Gets the email addresses of the recipients for the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getTo()
	{
		return to;
	}

	/**
	 * Gets a value that specifies the message IDs that message was replied
	 * to.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getReferences()
	{
		return references;
	}

	/**
	 * Gets a value that shows the type of e-mail client sending the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getXMailer()
	{
		return xMailer;
	}

	/**
	 * Gets a value that specifies an email address that receives a confirmation
	 * message when the recipient reads the email.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getXConfirmReadingTo()
	{
		return xConfirmReadingTo;
	}

	/**
	 * Gets the importance of the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getImportance()
	{
		return importance;
	}

	/**
	 * Gets the sensitivity of the message.
	 * 
	 * @return 
	 * <p>
	 * Read-only <see cref="com.aspose.email.HeaderType">HeaderType</see> object.
	 * </p>
	 */
	public static HeaderType getSensitivity()
	{
		return sensitivity;
	}

	public static String toString(HeaderType headerType)
	{
		return headerType.toString();
	}


	static
	{
		namesByType = new a_2<HeaderType, String>();
		namesByType.addItem(xMailer, zbno.a(new byte[] {}));
		namesByType.addItem(apparentlyTo, zbno.a(new byte[] {}));
		namesByType.addItem(approvedBy, zbno.a(new byte[] {}));
		namesByType.addItem(bcc, zbno.a(new byte[] {}));
		namesByType.addItem(cc, "CC");
		namesByType.addItem(comments, zbno.a(new byte[] {}));
		namesByType.addItem(contentTransferEncoding, zbno.a(new byte[] {}));
		namesByType.addItem(contentType, zbno.a(new byte[] {}));
		namesByType.addItem(date, zbno.a(new byte[] {}));
		namesByType.addItem(followupTo, zbno.a(new byte[] {}));
		namesByType.addItem(from, zbno.a(new byte[] {}));
		namesByType.addItem(inReplyTo, zbno.a(new byte[] {}));
		namesByType.addItem(messageId, zbno.a(new byte[] {}));
		namesByType.addItem(mimeVersion, zbno.a(new byte[] {}));
		namesByType.addItem(newsgroups, zbno.a(new byte[] {}));
		namesByType.addItem(received, zbno.a(new byte[] {}));
		namesByType.addItem(references, zbno.a(new byte[] {}));
		namesByType.addItem(replyTo, zbno.a(new byte[] {}));
		namesByType.addItem(returnPath, zbno.a(new byte[] {}));
		namesByType.addItem(sender, zbno.a(new byte[] {}));
		namesByType.addItem(subject, zbno.a(new byte[] {}));
		namesByType.addItem(to, "To");
		namesByType.addItem(xConfirmReadingTo, zbno.a(new byte[] {}));
		namesByType.addItem(importance, zbno.a(new byte[] {}));
		namesByType.addItem(sensitivity, zbno.a(new byte[] {}));
	}
}
