/*
 * Exports the messages in a PersonalStorage to mbox form, walking folders depth-first from the
 * root. One entry point writes into a single caller-supplied MboxStorageWriter. The other builds a
 * directory tree under a base path, with one mbox writer per folder. In both paths, each message
 * is extracted as a MapiMessage, passed through the optional acceptance callback, converted to a
 * MailMessage and written.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.n.d;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.i.n.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * A class that presents converting methods for mailboxes
 * 
 *  
 */
public class MailboxConverter
{
	/**
	 * Null arguments are rejected before any file-system work starts.
	 */
	public static void convertPersonalStorageToMbox(PersonalStorage personalStorage, String storagePath, MessageAcceptanceCallback acceptanceCallback)
	{
		if (personalStorage == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		if (storagePath == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		exportFolderToPath(personalStorage, personalStorage.getRootFolder(), storagePath, acceptanceCallback);
	}

	/**
	 * The writer is used but not disposed here, so it stays open for the caller.
	 */
	public static void convertPersonalStorageToMbox(PersonalStorage personalStorage, MboxStorageWriter mboxStorageWriter, MessageAcceptanceCallback
			acceptanceCallback)
	{
		if (personalStorage == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		if (mboxStorageWriter == null)
		{
			throw new e(zbno.a(new byte[]{}));
		}
		exportFolder(personalStorage, personalStorage.getRootFolder(), mboxStorageWriter, acceptanceCallback);
	}

	/**
	 * A folder's own messages are written before its subfolders', so the single output holds
	 * folders in pre-order.
	 */
	private static void exportFolder(PersonalStorage personalStorage, FolderInfo folderInfo,
			MboxStorageWriter mboxStorageWriter, MessageAcceptanceCallback acceptanceCallback)
	{
		exportMessages(personalStorage, folderInfo, mboxStorageWriter, acceptanceCallback);
		for (Iterator it = folderInfo.getSubFolders().iterator(); it.hasNext(); )		
		{
			FolderInfo subFolder = (FolderInfo) it.next();
			exportFolder(personalStorage, subFolder, mboxStorageWriter, acceptanceCallback);
		}
	}

	private static void exportFolderToPath(PersonalStorage personalStorage, FolderInfo folderInfo, 
			String storagePath, MessageAcceptanceCallback acceptanceCallback)
	{
		if (!d.b(storagePath))
		{
			d.lN(storagePath);
		}
		String folderName = i.a(storagePath, r.a(folderInfo.getDisplayName()) ? zbno.a(new byte[]{}) : folderInfo.getDisplayName());
		// A display name such as ../x whose canonical path leaves storagePath is rejected before a
		// writer is created for it.
		checkInsideFolder(storagePath, folderName);
		// Subfolders recurse with this derived path as their base, so nesting on disk follows
		// nesting in the storage.
		String folderPath = r.a(new String[]{folderName, zbno.a(new byte[]{})});
		MboxrdStorageWriter mboxStorageWriter = new MboxrdStorageWriter(f.lO(folderName), false);
		// The finally block disposes the writer even if a message fails. This happens before
		// subfolders are visited, so only one folder's writer is open at a time.
		try
		{
			exportMessages(personalStorage, folderInfo, mboxStorageWriter, acceptanceCallback);
		}
		finally
		{
			if (mboxStorageWriter != null)
			{
				mboxStorageWriter.dispose();
			}
		}
		for (Iterator it = folderInfo.getSubFolders().iterator(); it.hasNext(); )		
		{
			FolderInfo subFolder = (FolderInfo) it.next();
			exportFolderToPath(personalStorage, subFolder, folderPath, acceptanceCallback);
		}
	}

	private static void checkInsideFolder(String basePath, String path)
	{
		try
		{
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a base of /a/mail from accepting /a/mailbox/x.
			// Canonical paths have already resolved the .. segments.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.startsWith(prefix))
			{
				throw new IllegalArgumentException("Folder name leads outside the storage path: " + path);
			}
		}
		catch (IOException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static void exportMessages(PersonalStorage personalStorage, FolderInfo folderInfo,
			MboxStorageWriter mboxStorageWriter, MessageAcceptanceCallback acceptanceCallback)
	{
		for (Iterator it = folderInfo.getContents().iterator(); it.hasNext(); )
		{
			MessageInfo messageInfo = (MessageInfo) it.next();
			MapiMessage message = personalStorage.extractMessage(messageInfo);
			// A null callback accepts every message; otherwise only the messages for which it
			// returns true are converted and written.
			if (acceptanceCallback == null || acceptanceCallback.invoke(message))
			{
				MailMessage converted = MessageConverterRegistry.getInstance().forMessageClass(message.getMessageClass()).convert(message);
				mboxStorageWriter.writeMessage(converted);
			}
		}
	}
}
