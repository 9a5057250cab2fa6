package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.pff.PSTException;
import com.pff.PSTFolder;
import com.pff.PSTMessage;
import com.pff.PSTObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the email engine's storage folder: a java-libpst folder, its messages and its
 * subfolders.
 */
public final class FolderInfo {
    private final PSTFolder folder;
    private final FolderInfo parent;

    FolderInfo(PSTFolder folder, FolderInfo parent) {
        this.folder = folder;
        this.parent = parent;
    }

    /** The names of the folders from the root down to this one, each after a backslash; the root's path is empty. */
    public String retrieveFullPath() {
        return parent == null ? "" : parent.retrieveFullPath() + "\\" + folder.getDisplayName();
    }

    public IEnumerable<MessageInfo> enumerateMessages() {
        return () -> new MessageEnumerator();
    }

    public IEnumerable<FolderInfo> enumerateFolders() {
        return () -> new FolderEnumerator();
    }

    /** Reads the folder's items one at a time; next gives null past the last one. */
    private final class MessageEnumerator implements IEnumerator<MessageInfo> {
        private MessageInfo current;
        private boolean read;

        MessageEnumerator() {
            reset();
        }

        @Override
        public boolean hasNext() {
            if (!read) {
                current = readNext();
                read = true;
            }

            return current != null;
        }

        @Override
        public MessageInfo next() {
            hasNext();
            read = false;
            return current;
        }

        @Override
        public void reset() {
            try {
                if (folder.getContentCount() > 0) {
                    folder.moveChildCursorTo(0);
                }
            } catch (IOException | PSTException e) {
                throw new MailEngineException(e.getMessage(), e);
            }

            read = false;
        }

        private MessageInfo readNext() {
            try {
                if (folder.getContentCount() == 0) {
                    return null;
                }

                PSTObject item;
                while ((item = folder.getNextChild()) != null && !(item instanceof PSTMessage)) {
                }

                return item == null ? null : new MessageInfo((PSTMessage) item);
            } catch (IOException | PSTException e) {
                throw new MailEngineException(e.getMessage(), e);
            }
        }
    }

    private final class FolderEnumerator implements IEnumerator<FolderInfo> {
        private final List<FolderInfo> folders = new ArrayList<FolderInfo>();
        private int index;

        FolderEnumerator() {
            try {
                if (folder.hasSubfolders()) {
                    for (PSTFolder subfolder : folder.getSubFolders()) {
                        folders.add(new FolderInfo(subfolder, FolderInfo.this));
                    }
                }
            } catch (IOException | PSTException e) {
                throw new MailEngineException(e.getMessage(), e);
            }
        }

        @Override
        public boolean hasNext() {
            return index < folders.size();
        }

        @Override
        public FolderInfo next() {
            return hasNext() ? folders.get(index++) : null;
        }

        @Override
        public void reset() {
            index = 0;
        }
    }
}
