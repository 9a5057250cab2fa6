package com.belvovio.parser.internal.mapi;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the email engine's IMAP client: talks to the server through Jakarta Mail (Angus), with
 * implicit TLS on port 993 (see MailServerClient).
 */
public final class ImapClient extends MailServerClient {
    public ImapClient() {
        super("imap", 993);
    }

    /** Lists the folders at the top of the mailbox. */
    public List<ImapFolderInfo> listFolders() {
        try {
            List<ImapFolderInfo> folders = new ArrayList<ImapFolderInfo>();
            for (Folder child : getStore().getDefaultFolder().list()) {
                folders.add(new ImapFolderInfo(child.getFullName()));
            }

            return folders;
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public void selectFolder(String folderName) {
        try {
            closeFolder();
            folder = getStore().getFolder(folderName);
            folder.open(Folder.READ_ONLY);
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    /** Lists the messages of the selected folder, and of its subfolders when retrieveRecursively is true. */
    public List<ImapMessageInfo> listMessages(boolean retrieveRecursively) {
        try {
            List<ImapMessageInfo> messages = new ArrayList<ImapMessageInfo>();
            addMessages(folder, messages, retrieveRecursively);
            return messages;
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    /** Returns the message of the unique id in the selected folder, or null when there is none. */
    public MailMessage fetchMessage(String uniqueId) {
        try {
            Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uniqueId));
            return message == null ? null : new MailMessage((MimeMessage) message);
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    private static void addMessages(Folder source, List<ImapMessageInfo> messages, boolean recursive) throws MessagingException {
        if ((source.getType() & Folder.HOLDS_MESSAGES) != 0) {
            boolean opened = !source.isOpen();
            if (opened) {
                source.open(Folder.READ_ONLY);
            }

            Message[] items = source.getMessages();
            FetchProfile profile = new FetchProfile();
            profile.add(FetchProfile.Item.ENVELOPE);
            profile.add(FetchProfile.Item.SIZE);
            profile.add(UIDFolder.FetchProfileItem.UID);
            source.fetch(items, profile);
            for (Message item : items) {
                messages.add(new ImapMessageInfo(((UIDFolder) source).getUID(item), item));
            }

            if (opened) {
                source.close(false);
            }
        }

        if (recursive && (source.getType() & Folder.HOLDS_FOLDERS) != 0) {
            for (Folder child : source.list()) {
                addMessages(child, messages, true);
            }
        }
    }
}
