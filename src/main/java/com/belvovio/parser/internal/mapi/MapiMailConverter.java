/*
 * Fills a MailMessage from a MapiMessage. Common properties are copied first, then a ContentType
 * with a new boundary is added when the looked-up header is absent. Subject, message id and date
 * follow, and sender and recipient are set unless the sender is preserved and From is already set.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.DateTime;

class MapiMailConverter extends AbstractNode
{
	@Override
	AbstractNode createInstance()
	{
		return new MapiMailConverter();
	}

	@Override
	protected void convertMessage(MailMessage message, MapiMessage mapiMessage)
	{
		copyCommonProperties(message, mapiMessage);
		if ((ContentType)message.getHeaders().getValue(StringDecoder.decode(new byte[] {
		})) == null)
		{
			ContentType contentType = new ContentType(
			StringHelper.concat(new String[] {
				StringDecoder.decode(new byte[] {
				}), 
				MultipartEntity.nextBoundary(true), 
				"\""
			}));
			message.getHeaders().setValue(HeaderNames.getName(8), contentType);
		}
		// Subject and message id are copied only when present, so values already on the message
		// stay.
		if (mapiMessage.getSubject() != null)
		{
			message.setSubject(mapiMessage.getSubject());
		}
		if (mapiMessage.getInternetMessageId() != null)
		{
			message.setMessageId(mapiMessage.getInternetMessageId());
		}
		DateTime dateTime = DateTime.MinValue.Clone();
		DateTime[] dates = new DateTime[] {
			dateTime
		};
		// The date travels through a one-element array used as an out parameter and is copied back
		// into dateTime; it is applied only if the property was found.
		boolean tryGetPropertyTime = mapiMessage.tryGetPropertyTime(3735616L, dates);
		dates[0].CloneTo(dateTime);
		if (tryGetPropertyTime)
		{
			message.applyDate(dateTime.Clone());
		}
		if (!isSenderPreserved() || message.getFrom() == null)
		{
			applySender(message, mapiMessage, resolveSender(mapiMessage), true);
			String name = mapiMessage.tryGetPropertyString(4456478L);
			String address = mapiMessage.tryGetPropertyString(7864350L);
			// When the name property exists, To is replaced by a single address, and the name
			// serves as the address if the address property is missing.
			if (name != null)
			{
				message.getTo().clear();
				if (address == null)
				{
					address = name;
				}
				message.getTo().addMailAddress(MailAddress.create(address, name, true));
			}
		}
	}
}
