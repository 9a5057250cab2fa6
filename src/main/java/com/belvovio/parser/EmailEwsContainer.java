package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.mapi.MailEngineException;
import com.belvovio.parser.internal.mapi.EWSClient;
import com.belvovio.parser.internal.mapi.ExchangeFolderInfo;
import com.belvovio.parser.internal.mapi.ExchangeMessageInfo;
import com.belvovio.parser.internal.mapi.IEWSClient;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.EmailEwsConnection;

import java.util.Iterator;

final class EmailEwsContainer extends ContainerBase<EmailEwsConnection>
{
	private IEWSClient ewsClient;

	public EmailEwsContainer(EmailEwsConnection connection, ParserContext parserContext)
	{
		super(connection, parserContext);
	}

	@Override
	public Stream openItemStream(ContainerItem item)
	{
		MemoryStream stream = new MemoryStream();
		// The message is written straight into the memory stream, and the position is rewound so
		// the caller reads from the first byte.
		ewsClient.saveMessage(item.getName(), DocumentStreamReader.asOutputStream(stream));
		stream.setPosition(0);
		return stream;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		if (disposing)
		{
			if (ewsClient != null)
			{
				ewsClient.dispose();
				ewsClient = null;
			}
		}
	}

	@Override
	protected IGenericList<ContainerItem> loadContainerItems()
	{
		try
		{
			// The client is created here and kept in a field, because openItemStream and dispose
			// use it after listing; items are only readable once this method has run.
			ewsClient = EWSClient.getEWSClient(getConnection().getMailboxUri(), getConnection().getUserName(), getConnection().getPassword(), getConnection().getDomain());

			List<ContainerItem> items = new List<ContainerItem>();
			// Only subfolders of the root are walked, so messages stored directly in the root are
			// not listed.
			Iterator iterator = ewsClient.listSubFolders(ewsClient.getMailboxInfo().getRootUri()).iterator();
			while (iterator.hasNext())
			{
				collectFolderMessages(items, (ExchangeFolderInfo) iterator.next());
			}
			return items;
		}
		catch (MailEngineException ex)
		{
			// Any MailEngineException, from connecting or from listing, is reported as a connection
			// failure and its original cause is dropped.
			throw new BelvoVioParserException("Can't connect to the server");
		}
	}

	private void collectFolderMessages(List<ContainerItem> items, ExchangeFolderInfo folderInfo)
	{
		// A hidden folder is skipped together with its whole subtree, since recursion only happens
		// inside this branch.
		if (!folderInfo.getHidden())
		{
			Iterator iterator = ewsClient.listSubFolders(folderInfo).iterator();
			while (iterator.hasNext())
			{
				// Subfolders are collected before this folder's own messages, so deeper messages
				// come first in the list.
				collectFolderMessages(items, (ExchangeFolderInfo) iterator.next());
			}
			for (ExchangeMessageInfo messageInfo : ewsClient.listMessages(folderInfo.getUri()))
			{
				// keep only entries of message info type 1
				if (messageInfo.getMessageInfoType() == 1)
				{
					List<MetadataItem> metadataItems = new List<MetadataItem>();
					metadataItems.addItem(new MetadataItem("email-to", EmailAddresses.formatAddresses(messageInfo.getTo())));
					metadataItems.addItem(new MetadataItem("email-sender", EmailAddresses.getLowerAddress(messageInfo.getFrom())));
					metadataItems.addItem(new MetadataItem("subject", messageInfo.getSubject()));
					metadataItems.addItem(new MetadataItem("date", messageInfo.getDate().toString()));
					// The unique URI becomes the item name, which openItemStream later hands to
					// saveMessage.
					items.addItem(new EmailMessageItem(this, messageInfo.getUniqueUri(), messageInfo.getSize(), metadataItems));
				}
			}
		}
	}
}
