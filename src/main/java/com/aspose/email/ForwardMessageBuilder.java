/*
 * Builds a forwarding message from a MailMessage or a MapiMessage. The new message gets a subject
 * formatted from the original's, the configured sender if one is set, and whatever
 * applyAdditionMode copies over. When the addition mode is 2, each original attachment not already
 * present is also copied in.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** <p>Implements generation of a forward message structure for <b>MailMessage</b> and <b>MapiMessage</b> types.</p> <p>Depending on the addition mode, the attachments of the original message are copied to the result message.</p>*/
public class ForwardMessageBuilder extends ResponseMessageBuilder
{
	@Override
	public MailMessage buildResponse(MailMessage msg)
	{
		Guard.notNull(msg, StringDecoder.decode(new byte[] {}));

		MailMessage message = new MailMessage(false);
		String format = StringDecoder.decode(new byte[] {});
		String subject = r.a(format, new Object[]{ msg.getSubject() });

		message.setSubject(subject);
		if (getSender() != null)
			message.setFrom(getSender());

		this.applyAdditionMode(msg, message);

		// Attachments are matched by content id, so ones that applyAdditionMode already added are
		// not duplicated.
		if (this.getAdditionMode() == 2)
		{
			for (Attachment attachment : msg.getAttachments())
			{
				if (!message.getAttachments().containsContentId(attachment.getContentId()))
					message.getAttachments().addItem(attachment.copy());
			}
		}

		return message;
	}

	@Override
	public MapiMessage buildResponse(MapiMessage msg)
	{
		Guard.notNull(msg, StringDecoder.decode(new byte[] {}));

		boolean unicode = msg.isStoreUnicodeOk();
		MapiMessage message = new MapiMessage(
			r.a,
			r.a,
			r.a,
			r.a,
			unicode ? 1 : 0,
			false);
		String format = StringDecoder.decode(new byte[] {});
		String subject = r.a(format, new Object[]{ msg.getSubject() });

		message.setSubject(subject);
		// Stores the original subject, or an empty string when it is null, encoded by the new
		// message's encoding. The tag 7340062 (0x0070001E) gains 1 for a unicode store, so it ends
		// in 0x001F instead.
		message.setProperty(new MapiProperty(
			7340062L + (message.isStoreUnicodeOk() ? (0x0001001F - 0x0001001E) : 0),
			message.getEncoding().c(msg.getSubject() == null ? "" : msg.getSubject())));
		if (getSender() != null)
		{
			message.setSenderEmailAddress(getSender().getAddress());
			message.setSenderName(getSender().getDisplayName());
		}

		this.applyAdditionMode(msg, message);

		if (this.getAdditionMode() == 2)
		{
			MapiAttachment attachment;
			for (MapiAttachment anAttachments : msg.getAttachments())
			{
				attachment = anAttachments;

				String fileName = attachment.getLongFileName();
				// Name used for the duplicate check: the long name, then the short name, then a
				// decoded pattern filled with the 1-based position, so a third unnamed attachment
				// uses 3.
				if (fileName == null)
					fileName = attachment.getFileName();
				if (fileName == null)
					fileName = r.a(StringDecoder.decode(new byte[] {}),
						new Object[]{ b.sp(msg.getAttachments().indexOfItem(attachment) + 1) });

				if (!message.getAttachments().containsFileName(fileName))
					message.getAttachments().addItem(attachment.copy());
			}
		}

		return message;
	}
}
