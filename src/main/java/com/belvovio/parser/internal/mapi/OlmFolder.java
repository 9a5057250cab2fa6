package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.core.mail.mapi.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a mail folder in OLM file.
 */
public class OlmFolder {

    private static final String rootPrefix;
    private static final String rootName;
    private static final String rootSuffix;

    static {
        rootPrefix = com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{});
        rootName = com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{});
        rootSuffix = com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{});
    }

    private final String name;
    private final String fullPath;
    private String path;
    private int level;
    private final List<OlmFolder> subFolders = new List<OlmFolder>();
    private int messageCount = 0;
    private OlmFileReader reader;

    OlmFolder(String fullPath, OlmFileReader reader) {
        this.fullPath = fullPath;
        this.reader = reader;

        final String[] parts = StringHelper.split(this.fullPath, new char[]{}, (short) 1);

        name = parts[parts.length - 1];

        path = this.fullPath;

        // Strip the root part from the display path and compute the hierarchy level
        if (StringHelper.startsWith(this.fullPath, rootPrefix) && !rootName.equals(name)) {
            if (StringHelper.startsWith(this.fullPath, StringHelper.concat(new String[]{rootPrefix, rootName, "/"}))) {
                level = parts.length - 3;
                path = StringHelper.replace(this.fullPath, StringHelper.concat(new String[]{rootPrefix, rootName, "/"}), StringHelper.EMPTY);
            } else {
                level = parts.length - 2;
                path = StringHelper.replace(this.fullPath, rootPrefix, StringHelper.EMPTY);
            }
        }

        if (StringHelper.startsWith(getFullPath(), rootSuffix) && !rootName.equals(name)) {
            if (StringHelper.contains(this.fullPath, StringHelper.concat(new String[]{rootName, "/"}))) {
                level = parts.length - 2;
                path = StringHelper.replace(this.fullPath, StringHelper.concat(new String[]{rootName, "/"}), StringHelper.EMPTY);
            } else {
                level = parts.length - 1;
            }
        }

        path = StringHelper.replace(path, "/", "\\");
    }

    /// <summary>
    /// Gets the name of the folder.
    /// </summary>
    public final String getName() {
        return name;
    }

    /**
     * Gets the child folders.
     */
    public final java.util.List<OlmFolder> getSubFolders() {
        return List.toJava(getSubFolderList());
    }

    List<OlmFolder> getSubFolderList() {
        return subFolders;
    }

    /// <summary>
    /// Gets a value indicating whether this folder has children messages.
    /// </summary>
    public final boolean hasMessages() {
        return messageCount > 0;
    }

    /**
     * Gets the number of children messages.
     */
    public final int getMessageCount() {
        return messageCount;
    }

    /**
     * Gets the full path to the folder (e.g. "Personal Folders\Inbox").
     */
    public final String getPath() {
        return path;
    }

    /**
     * Gets the full name of the folder.
     */
    final String getFullPath() {
        return fullPath;
    }

    /**
     * Gets the hierarchy level of the folder.
     */
    final int getLevel() {
        return level;
    }

    final void addMessageCount(int count) {
        messageCount += count;
    }

    /**
     * Gets a subfolder with the name provided.
     *
     * @param subfolderName The name of the subfolder to retrieve.
     * @param ignoreCase    false to perform a case-sensitive comparison; otherwise, true.
     */
    public final OlmFolder getSubFolder(String subfolderName, final boolean ignoreCase) {
        for (OlmFolder item : subFolders) {
            if (StringHelper.equals(item.getName(), subfolderName, ignoreCase ? (short) 5 : (short) 4)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Enumerates the messages contained in this folder as MapiMessage objects.
     */
    public final IGenericEnumerable<MapiMessage> enumerateMapiMessages() {
        return new OlmMapiMessageEnumerator(reader, this);
    }

    /**
     * Enumerates the messages contained in this folder.
     */
    public final IGenericEnumerable<OlmMessageInfo> enumerateMessages() {
        return new OlmMessageEnumerator(reader, this);
    }

    /**
     * Enumerates the messages contained in this folder, starting from the specified index.
     *
     * @param startIndex The zero-based starting index.
     * @param count      Number of specified contained messages
     */
    public final IGenericEnumerable<OlmMessageInfo> enumerateMessages(int startIndex, int count) {
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException(com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{}), com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{}));
        }
        if (messageCount <= startIndex) {
            throw new ArgumentOutOfRangeException(com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{}), com.belvovio.parser.internal.mapi.StringDecoder.decode(new byte[]{}));
        }

        return new OlmMessageEnumerator(reader, this, startIndex, count);
    }

    /**
     * Enumerates the messages contained in this folder that match the specified query.
     *
     * @param query The query.
     */
    public final IGenericEnumerable<OlmMessageInfo> enumerateMessages(MailQuery query) {
        return new OlmMessageEnumerator(reader, this, query);
    }

    /**
     * Returns a <see cref="T:System.String" /> that represents this instance.
     */
    @Override
    public String toString() {
        return getName();
    }

}
