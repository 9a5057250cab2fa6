package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/**
 * Message converter for contact messages.
 */
class ContactMessageConverter extends AbstractNode
{
	/**
	 * Converts common message properties and properties from the specific MAPI
	 * message item.
	 * @param message The MAPI message to convert.
	 * @return The result MailMessage.
	 */
	@Override
	MailMessage convert(MapiMessage message)
	{
		ArgumentGuard.checkNotNull(message, ByteStringDecoder.decode(new byte[]{}));
		MailMessage mailMessage = super.convert(message);

		MapiContact item = (MapiContact)message.toMapiMessageItem();
		if (item != null)
		{
			MemoryStream stream = new MemoryStream();
			try
			{
				item.save(stream, 0);
				stream.seek(0L, 0);
				// The saved contact is attached as an alternate view built from its text.
				AlternateView view = AlternateView.fromString(TextEncoding.getDefault().getString(stream.toArray()), TextEncoding.getDefault(),
						ByteStringDecoder.decode(new byte[]{}));
				mailMessage.getAlternateViews().addItem(view);
				stream.close();
			} finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		
		return mailMessage;
	}

	/**
	 * Returns a new converter instance.
	 * @return Instance.
	 */
	@Override
	AbstractNode createInstance()
	{
		return new ContactMessageConverter();
	}
}
