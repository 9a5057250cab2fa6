package com.belvovio.parser.internal.mapi;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the email engine's IMAP client: talks to the server through Jakarta Mail (Angus). It
 * connects on first use. Security option 256 (auto) uses implicit TLS on port 993, otherwise STARTTLS
 * when the server offers it.
 */
public final class ImapClient {
    private String host;
    private int port;
    private String username;
    private String password;
    private int securityOptions;
    private Store store;
    private Folder folder;

    public void setHost(String value) {
        host = value;
    }

    public void setPort(int value) {
        port = value;
    }

    public void setUsername(String value) {
        username = value;
    }

    public void setPassword(String value) {
        password = value;
    }

    public void setSecurityOptions(int value) {
        securityOptions = value;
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
            return message == null ? null : new MailMessage(new MimeMessage((MimeMessage) message));
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    public void dispose() {
        try {
            closeFolder();
            if (store != null) {
                store.close();
                store = null;
            }
        } catch (MessagingException e) {
            throw new MailEngineException(e.getMessage(), e);
        }
    }

    private Store getStore() throws MessagingException {
        if (store == null) {
            boolean implicitTls = securityOptions == 256 && port == 993;
            Properties properties = new Properties();
            properties.setProperty("mail.imap.starttls.enable", "true");
            Store connected = Session.getInstance(properties).getStore(implicitTls ? "imaps" : "imap");
            connected.connect(host, port, username, password);
            store = connected;
        }

        return store;
    }

    private void closeFolder() throws MessagingException {
        if (folder != null && folder.isOpen()) {
            folder.close(false);
        }

        folder = null;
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
