package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

public class ImapMailboxInfo
{
		/**
		 * Tracks the 'all' mail folder
		 */
	private ImapFolderInfo allMessages;
		/**
		 * Tracks the 'Archive' mail folder
		 */
	private ImapFolderInfo archivedMessages;
		/**
		 * Tracks the 'draft' mail folder
		 */
	private ImapFolderInfo draftMessages;
		/**
		 * Tracks the 'flagged' mail folder
		 */
	private ImapFolderInfo flaggedMessages;
		/**
		 * Tracks the 'junk' mail folder
		 */
	private ImapFolderInfo junkMessages;
		/**
		 * Tracks the 'sent' mail folder
		 */
	private ImapFolderInfo sentMessages;
		/**
		 * Tracks the 'trash' mail folder
		 */
	private ImapFolderInfo trash;
		/**
		 * Tracks the 'important' mail folder
		 */
	private ImapFolderInfo important;
		/**
		 * Tracks the Inbox mail folder
		 */
	private ImapFolderInfo inbox;
	
		/**
		 * Creates and initializes ImapMailboxInfo instance
		 * @param allMessages All mail folder
		 * @param archivedMessages Archive folder
		 * @param draftMessages Drafts folder
		 * @param flaggedMessages Flagged messages
		 * @param junkMessages Junk folder
		 * @param sentMessages Sent mail folder
		 * @param trash Deleted mail folder
		 * @param important Important mail
		 * @param inbox Inbox folder
		 */
	ImapMailboxInfo(ImapFolderInfo allMessages, ImapFolderInfo archivedMessages, ImapFolderInfo draftMessages, ImapFolderInfo flaggedMessages, ImapFolderInfo junkMessages, ImapFolderInfo sentMessages, ImapFolderInfo trash, ImapFolderInfo important, ImapFolderInfo inbox)
	{
		this.setAllMessages(allMessages);
		this.setArchivedMessages(archivedMessages);
		this.setDraftMessages(draftMessages);
		this.setFlaggedMessages(flaggedMessages);
		this.setJunkMessages(junkMessages);
		this.setSentMessages(sentMessages);
		this.setTrash(trash);
		this.setImportant(important);
		this.setInbox(inbox);
	}	
		/**
		 * Tracks the 'all' mail folder.
		 * @return Returns the AllMessages.
		 */
	public final ImapFolderInfo getAllMessages()
	{
		return allMessages;
	}
	final void setAllMessages(ImapFolderInfo value)
	{
		allMessages = value;
	}
		/**
		 * Tracks the 'Archive' mail folder.
		 * @return Returns the ArchivedMessages.
		 */
	public final ImapFolderInfo getArchivedMessages()
	{
		return archivedMessages;
	}
	final void setArchivedMessages(ImapFolderInfo value)
	{
		archivedMessages = value;
	}
		/**
		 * Tracks the 'draft' mail folder.
		 * @return Returns the DraftMessages.
		 */
	public final ImapFolderInfo getDraftMessages()
	{
		return draftMessages;
	}
	final void setDraftMessages(ImapFolderInfo value)
	{
		draftMessages = value;
	}
		/**
		 * Tracks the 'flagged' mail folder.
		 * @return Returns the FlaggedMessages.
		 */
	public final ImapFolderInfo getFlaggedMessages()
	{
		return flaggedMessages;
	}
	final void setFlaggedMessages(ImapFolderInfo value)
	{
		flaggedMessages = value;
	}
		/**
		 * Tracks the 'junk' mail folder.
		 * @return Returns the JunkMessages.
		 */
	public final ImapFolderInfo getJunkMessages()
	{
		return junkMessages;
	}
	final void setJunkMessages(ImapFolderInfo value)
	{
		junkMessages = value;
	}
		/**
		 * Tracks the 'sent' mail folder.
		 * @return Returns the SentMessages.
		 */
	public final ImapFolderInfo getSentMessages()
	{
		return sentMessages;
	}
	final void setSentMessages(ImapFolderInfo value)
	{
		sentMessages = value;
	}
		/**
		 * Tracks the 'trash' mail folder.
		 * @return Returns the Trash.
		 */
	public final ImapFolderInfo getTrash()
	{
		return trash;
	}
	final void setTrash(ImapFolderInfo value)
	{
		trash = value;
	}
		/**
		 * Tracks the 'important' mail folder.
		 * @return Returns the Important.
		 */
	public final ImapFolderInfo getImportant()
	{
		return important;
	}
	final void setImportant(ImapFolderInfo value)
	{
		important = value;
	}
		/**
		 * Tracks the 'inbox' mail folder.
		 * @return Returns the Inbox.
		 */
	public final ImapFolderInfo getInbox()
	{
		return inbox;
	}
	final void setInbox(ImapFolderInfo value)
	{
		inbox = value;
	}
	
		/**
		 * Converts this mailbox info to an array of its non-null folders.
		 * @return Array of ImapFolderInfo values.
		 */
	public final ImapFolderInfo[] toArray()
	{
		i<ImapFolderInfo> list = new i<ImapFolderInfo>();
		if (this.getAllMessages() != null)
		{
			list.addItem(this.getAllMessages());
		}
		if (this.getArchivedMessages() != null)
		{
			list.addItem(this.getArchivedMessages());
		}
		if (this.getDraftMessages() != null)
		{
			list.addItem(this.getDraftMessages());
		}
		if (this.getFlaggedMessages() != null)
		{
			list.addItem(this.getFlaggedMessages());
		}
		if (this.getJunkMessages() != null)
		{
			list.addItem(this.getJunkMessages());
		}
		if (this.getSentMessages() != null)
		{
			list.addItem(this.getSentMessages());
		}
		if (this.getTrash() != null)
		{
			list.addItem(this.getTrash());
		}
		if (this.getImportant() != null)
		{
			list.addItem(this.getImportant());
		}
		if (this.getInbox() != null)
		{
			list.addItem(this.getInbox());
		}
		return (ImapFolderInfo[])list.toArray(new ImapFolderInfo[0]);
	}
}
