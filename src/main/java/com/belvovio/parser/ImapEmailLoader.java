/*
 * Reads the messages of every folder on an IMAP server and turns each one into a container item
 * with recipient, sender, subject and date metadata. It can also fetch one item's message into an
 * in-memory stream. loadContainerItems creates and configures the shared client, so it must run
 * before openItemStream, which reuses that client. dispose releases the client.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.mapi.MailEngineException;
import com.belvovio.parser.internal.mapi.ImapClient;
import com.belvovio.parser.internal.mapi.ImapFolderInfo;
import com.belvovio.parser.internal.mapi.ImapMessageInfo;
import com.belvovio.parser.internal.mapi.MailMessage;
import com.belvovio.parser.options.EmailImapConnection;

import java.util.Iterator;

/**
 * IMAP email loader class.
 */
final class ImapEmailLoader extends ContainerBase<EmailImapConnection> {
    /**
     * Set in loadContainerItems and used by openItemStream and addFolderMessages; it is null
     * before loading and after disposal.
     */
    private ImapClient imapClient;

    public ImapEmailLoader(EmailImapConnection connection, ParserContext context) {
        super(connection, context);
    }

    @Override
    public Stream openItemStream(ContainerItem item) {
        Stream stream = new MemoryStream();
        // The item's folder is selected first, so the fetch by the item's name runs against the
        // folder where the message was listed.
        imapClient.selectFolder(item.getDirectory());
        MailMessage message = imapClient.fetchMessage(item.getName());
        // If the server returns no message, the caller gets null and the empty memory stream is
        // dropped.
        if (message == null) {
            return null;
        }
        // save message to the stream
        message.save(DocumentStreamReader.asOutputStream(stream));
        // Saving leaves the position at the end of the written data, so the stream is rewound to
        // let callers read the message from its start.
        stream.setPosition(0);
        return stream;
    }
    
    @Override
    protected void dispose(boolean disposing)
	{
		if (disposing)
		{
			// Setting the field to null after disposal means a second dispose call skips the
			// client.
			if (imapClient != null)
			{
				imapClient.dispose();
                imapClient = null;
			}
		}
	}

    @Override
    protected IGenericList<ContainerItem> loadContainerItems() {
        try {
            // initialize IMAP client
            imapClient = new ImapClient();
            imapClient.setHost(getConnection().getHost());
            imapClient.setUsername(getConnection().getUserName());
            imapClient.setPassword(getConnection().getPassword());
            imapClient.setPort(getConnection().getPort());
            imapClient.setSecurityOptions(256);
            
            List<ContainerItem> items = new List<ContainerItem>();

			// list all folders and add their messages to email loader
			Iterator iterator = imapClient.listFolders().iterator();
			while (iterator.hasNext()) {
				addFolderMessages(items, (ImapFolderInfo) iterator.next());
			}
			
			return items;
        } catch (MailEngineException e) {
            // Any mail engine failure while connecting or listing is reported as the same
            // connection error.
            throw new BelvoVioParserException("Can't connect to the server");
        }
    }
    
    private void addFolderMessages(List<ContainerItem> items, ImapFolderInfo fldInfo) {
        // Selecting the folder first makes listMessages return this folder's messages. Its name is
        // stored on each item so openItemStream can select it again.
        imapClient.selectFolder(fldInfo.getName());
	    // load folder messages and iterate them
        for (ImapMessageInfo msgInfo : imapClient.listMessages(true)) {
            List<MetadataItem> metaData = new List<MetadataItem>();
            metaData.addItem(new MetadataItem("email-to", EmailAddresses.formatAddresses(msgInfo.getTo())));
            metaData.addItem(new MetadataItem("email-sender", EmailAddresses.getLowerAddress(msgInfo.getFrom())));
            metaData.addItem(new MetadataItem("subject", msgInfo.getSubject()));
            metaData.addItem(new MetadataItem("date", msgInfo.getDate().toString()));
            items.addItem(new EmailMessageItem(this, msgInfo.getUniqueId(), fldInfo.getName(), 
            		msgInfo.getSize(), metaData));
        }
    }
}
