/*
 * Creates a web-service mail client from a URL, credentials, a proxy and request options, and
 * sends item creation to a per-type method. The constructor checks the URL and stores the options.
 * It then sets a notification check interval and an event filter for each well-known folder.
 * createItem(item) forwards to createItem(folderUri, item) with no folder, so each type's
 * default-folder rule applies.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.components.vendor.mapi.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.belvovio.parser.internal.components.vendor.mapi.system.ICredentials;
import com.belvovio.parser.internal.components.vendor.mapi.system.WebProxy;
import com.belvovio.parser.internal.components.vendor.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.components.vendor.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.vendor.mapi.system.exceptions.NotSupportedException;

class ExchangeWebServiceClient extends EwsClientBase implements IEWSClient
{
	public ExchangeWebServiceClient(String url, ICredentials credentials, WebProxy proxy, boolean acceptGzipEncoding, String userAgent, ServerVersionInfo requestServerVersion, ValueHolder cookieContainer)
	{
		super(url, credentials, proxy);
		// These checks run after the base constructor has already been given url; a null url
		// raises ArgumentNullException and an empty one raises ArgumentException.
		if (url == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
		}

		if (url.length() == 0)
		{
			throw new ArgumentException(StringDecoder.decode(new byte[]{}));
		}

		this.cookieContainer = cookieContainer;
		this.acceptGzipEncoding = acceptGzipEncoding;
		this.userAgent = userAgent;
		this.requestServerVersion = requestServerVersion;

		setNotificationsCheckInterval(30000);

		// Default event filters per folder; the inbox uses a wider filter than the others
		setRootFolderEventFilter(55);
		setOutboxFolderEventFilter(55);
		setSentItemsFolderEventFilter(55);
		setDeletedItemsFolderEventFilter(55);
		setCalendarFolderEventFilter(55);
		setContactsFolderEventFilter(55);
		setDraftsFolderEventFilter(55);
		setJournalFolderEventFilter(55);
		setNotesFolderEventFilter(55);
		setTasksFolderEventFilter(55);
		setInboxFolderEventFilter(119);
	}

	@Override
	public String createItem(MapiMessageItemBase item)
	{
		return this.createItem(null, item);
	}

	@Override
	public String createItem(String folderUri, MapiMessageItemBase item)
	{
		// A null item is rejected with an argument-null exception before any type test.
		if (item == null)
		{
			throw new AsposeArgumentNullException(StringDecoder.decode(new byte[]{}));
		}
		// The type tests run in a fixed order and the first match wins; contacts and calendar
		// items get folderUri exactly as passed, even when it is null or empty.
		if (TypeHelper.isInstanceOf(item, MapiContact.class))
		{
			return this.createContact(folderUri, (MapiContact)item);
		}
		if (TypeHelper.isInstanceOf(item, MapiNote.class))
		{
			// When no folder is given, notes, tasks and plain messages fall back to the notes,
			// tasks and inbox URIs from getMailboxInfo().
			if (StringHelper.isNullOrEmpty(folderUri))
			{
				folderUri = this.getMailboxInfo().getNotesUri();
			}
			return this.createNote(folderUri, (MapiNote)item);
		}
		if (TypeHelper.isInstanceOf(item, MapiTask.class))
		{
			if (StringHelper.isNullOrEmpty(folderUri))
			{
				folderUri = this.getMailboxInfo().getTasksUri();
			}
			return this.createTask(folderUri, (MapiTask)item);
		}
		if (TypeHelper.isInstanceOf(item, MapiCalendar.class))
		{
			return this.createAppointment((MapiCalendar)item, folderUri, false);
		}
		if (TypeHelper.isInstanceOf(item, MapiMessage.class))
		{
			if (StringHelper.isNullOrEmpty(folderUri))
			{
				folderUri = this.getMailboxInfo().getInboxUri();
			}
			return this.appendMessage(folderUri, (MapiMessage)item, false);
		}

		// An item that matches none of the five types ends here with NotSupportedException.
		throw new NotSupportedException(StringDecoder.decode(new byte[]{}));
	}
}
