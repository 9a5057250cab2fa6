/*
 * Walks a personal storage depth first and yields each message as an EmailMessageItem carrying its
 * entry id, folder path, size and metadata. A stack of FolderFrame entries, each a folder with its
 * own message and subfolder enumerators, is created on the first hasNext. hasNext drains the top
 * folder's messages, then pushes its next subfolder, and pops and disposes exhausted frames. next
 * reads only from the top frame, so hasNext must be called before each next. reset empties the
 * stack so the next hasNext starts again from the root, and dispose also drops the storage.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.internal.mapi.FolderInfo;
import com.belvovio.parser.internal.mapi.MapiProperty;
import com.belvovio.parser.internal.mapi.MessageInfo;
import com.belvovio.parser.internal.mapi.PersonalStorage;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class StorageItemEnumerator implements IGenericEnumerator {
    private PersonalStorage storage;
    /**
     * A null stack means the walk has not started; an empty one means it has finished.
     */
    private Stack<FolderFrame> folderStack;
    private final ContainerStreamProvider container;

    public StorageItemEnumerator(PersonalStorage storage, ContainerStreamProvider container) {
        if (storage == null) {
            throw new IllegalArgumentException("storage");
        }

        this.storage = storage;
        this.container = container;
        this.folderStack = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            dispose(false);
        } finally {
            super.finalize();
        }
    }

    public final ContainerItem nextItem() {
        if (folderStack == null || folderStack.size() == 0) {
            // Before the first hasNext, or after the walk ends, there is no frame to read, so null
            // is returned.
            return null;
        }

        MessageInfo messageInfo = folderStack.peek().getMessageEnumerator().next();
        return messageInfo == null ? null
                : new EmailMessageItem(container, messageInfo.getEntryIdString(), currentFolderPath(),
                getMessageSize(messageInfo), buildMetadata(messageInfo));
    }

    @Override
    public final void dispose() {
        dispose(true);
        GC.suppressFinalize(this);
    }

    @Override
    public final boolean hasNext() {
        if (folderStack == null) {
            // Lazy start: the root frame is pushed on the first call, or on the first call after
            // reset.
            folderStack = new Stack<FolderFrame>();
            folderStack.push(new FolderFrame(storage.getRootFolder()));

        }

        if (folderStack.size() == 0) {
            return false;
        }

        // Example: root holds message m1 and subfolder A, which holds a1. The first call returns
        // true for m1, the next pushes A and recurses to true for a1, and the last pops A, then
        // root, and returns false.
        if (folderStack.peek().getMessageEnumerator().hasNext()) {
            return true;
        }

        if (folderStack.peek().getFolderEnumerator().hasNext()) {
            FolderInfo folder = folderStack.peek().getFolderEnumerator().next();
            folderStack.push(new FolderFrame(folder));
            // Each push or pop recurses once, so one call's Java stack depth grows with the number
            // of frames it passes, such as a run of empty folders.
            return hasNext();
        }

        // Popping disposes the frame; the emptied but non-null stack keeps later calls returning
        // false until reset.
        folderStack.pop().dispose();
        return hasNext();
    }

    @Override
    public final void reset() {
        clearStack();
    }

    private void dispose(boolean disposing) {
        if (disposing) {
            clearStack();
            storage = null;
        }
    }

    private void clearStack() {
        if (folderStack != null) {
            while (folderStack.size() > 0) {
                folderStack.pop().dispose();
            }

            folderStack = null;
        }
    }

    private IGenericEnumerable<MetadataItem> buildMetadata(MessageInfo messageInfo) {
        List<MetadataItem> metadata = new List<MetadataItem>();
        // 0x30080040: last modification time (PT_SYSTIME)
        MapiProperty property = messageInfo.getProperties().get_Item(805830720L);
        if (property != null) {
            // The date is added only when the property exists, converted to UTC text; the other
            // three entries are always added, whatever their values.
            metadata.addItem(
                    new MetadataItem("date",
                            DateTime.fromJava(property.getDateTime()).toUniversalTime().toString()));
        }

        metadata.addItem(new MetadataItem("email-sender", messageInfo.getSenderRepresentativeName()));
        metadata.addItem(new MetadataItem("email-to", messageInfo.getDisplayTo()));
        metadata.addItem(new MetadataItem("subject", messageInfo.getSubject()));
        return metadata;
    }

    private long getMessageSize(MessageInfo messageInfo) {
        // 0x0E080003: message size (PT_LONG)
        MapiProperty property = messageInfo.getProperties().get_Item(235405315L);
        // A missing size property reads as 0.
        return property != null ? property.getLong() : (long) 0;
    }

    private String currentFolderPath() {
        // The top frame is the folder nextItem just read from, so the path matches the message.
        return folderStack == null || folderStack.size() == 0 ? StringExtensions.Empty
                : folderStack.peek().getFolder().retrieveFullPath();
    }

    /**
     * A per-folder cursor: both enumerators are taken at construction, so a frame walks its
     * folder's messages and subfolders once.
     */
    private static final class FolderFrame implements IDisposable {
        private IEnumerator<MessageInfo> messageEnumerator;
        private IEnumerator<FolderInfo> folderEnumerator;
        private FolderInfo folder;

        public FolderFrame(FolderInfo folderInfo) {
            if (folderInfo == null) {
                throw new IllegalArgumentException("folderInfo");
            }

            setFolder(folderInfo);
            messageEnumerator = folderInfo.enumerateMessages().iterator();
            folderEnumerator = folderInfo.enumerateFolders().iterator();
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                dispose(false);
            } finally {
                super.finalize();
            }
        }

        public final FolderInfo getFolder() {
            return folder;
        }

        private void setFolder(FolderInfo value) {
            folder = value;
        }

        public final IEnumerator<MessageInfo> getMessageEnumerator() {
            return messageEnumerator;
        }

        public final IEnumerator<FolderInfo> getFolderEnumerator() {
            return folderEnumerator;
        }

        @Override
        public final void dispose() {
            GC.suppressFinalize(this);
            dispose(true);
        }

        private void dispose(boolean disposing) {
            if (!disposing) {
                messageEnumerator = null;
                folderEnumerator = null;
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns null instead of throwing when no message remains.
        return nextItem();
    }
}
