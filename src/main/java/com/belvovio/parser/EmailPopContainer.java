/*
 * Lists the messages in a POP3 mailbox as container items and returns each message's content on
 * request. loadContainerItems connects a Pop3Client using the connection's host, credentials and
 * port, then builds one item per message. Each item is named by the message's sequence number as
 * text and carries recipients, lowercased sender, subject and date as metadata. openItemStream
 * parses that name back into a number to fetch the message, so loadContainerItems must run before
 * it and dispose must not have run yet.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.mapi.MailEngineException;
import com.belvovio.parser.internal.mapi.Pop3Client;
import com.belvovio.parser.internal.mapi.Pop3MessageInfo;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.options.EmailPopConnection;

final class EmailPopContainer extends ContainerBase<EmailPopConnection>
{
	/**
	 * Set in loadContainerItems and cleared by dispose; openItemStream reads it between those two
	 * calls.
	 */
	private Pop3Client pop3Client;

	public EmailPopContainer(EmailPopConnection connection, ParserContext info)
	{
		super(connection, info);
	}

	@Override
	public Stream openItemStream(ContainerItem item)
	{
		Stream result = new MemoryStream();
		// The name was written by loadContainerItems with the current culture, so parsing it with
		// the same culture gives back the message number.
		pop3Client.fetchMessage(Int32Extensions.parse(item.getName(), CultureInfo.getCurrentCulture())).save(DocumentStreamReader.asOutputStream(result));
		// Rewinds so the caller reads the saved message from its first byte.
		result.setPosition(0);
		return result;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (disposing && pop3Client != null)
		{
			pop3Client.dispose();
			pop3Client = null;
		}
	}

	@Override
	protected IGenericList<ContainerItem> loadContainerItems()
	{
		try
		{
			pop3Client = new Pop3Client();
			pop3Client.setHost(getConnection().getHost());
			pop3Client.setUsername(getConnection().getUserName());
			pop3Client.setPassword(getConnection().getPassword());
			pop3Client.setPort(getConnection().getPort());
			pop3Client.setSecurityOptions(256);
			IGenericList<ContainerItem> items = new List<ContainerItem>();
			// POP3 numbers messages from 1, so the loop runs from 1 to the message count
			// inclusive; an empty mailbox gives an empty list.
			for (int i = 1; i <= pop3Client.getMessageCount(); i++)
			{
				Pop3MessageInfo messageInfo = pop3Client.getMessageInfo(i);
				List<MetadataItem> metadata = new List<MetadataItem>();

				metadata.addItem(new MetadataItem("email-to", EmailAddresses.formatAddresses(messageInfo.getTo())));
				metadata.addItem(new MetadataItem("email-sender", EmailAddresses.getLowerAddress(messageInfo.getFrom())));
				metadata.addItem(new MetadataItem("subject", messageInfo.getSubject()));
				metadata.addItem(new MetadataItem("date", messageInfo.getDate().toString()));
				String name = Int32Extensions.toString(messageInfo.getSequenceNumber(), CultureInfo.getCurrentCulture());
				items.addItem(new EmailMessageItem(this, name, messageInfo.getSize(), metadata));
			}

			return items;
		}
		catch (MailEngineException e)
		{
			// Any mail engine failure while connecting or listing messages is raised as a parser
			// exception.
			throw new BelvoVioParserException("Can't connect to the server");
		}
	}
}
