/*
 * Reads an archive laid out as a ZIP file, walking its entry headers one at a time and sorting the
 * paths into folders and messages. Construction reads the Zip64 end records to fix the scan range
 * in EntryLayout, and falls back to a local-header scan when they cannot be read. moveNext is the
 * shared cursor: readFolders, countMessages and advanceToMessage each drive it in a loop, and
 * classifyEntry records marker paths that later classifications depend on. With a callback, errors
 * are reported and scanning may resume at the next header signature; without one they are thrown.
 */
package com.belvovio.parser.internal.c.a.e;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.system.BitConverter;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.io.FileStream;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

class OlmReader implements IDisposable {
    /**
     * Path ending that marks the root folder entry; once it is seen, classifyEntry treats later
     * paths beginning with that entry's path as kind 0.
     */
    private static final String rootMarker = StringDecoder.decode(new byte[]{});
    /**
     * Path ending that marks the messages folder entry; later paths under it with one specific
     * ending are kind 1.
     */
    private static final String messagesMarker = StringDecoder.decode(new byte[]{});
    /**
     * Both marker paths are set by classifyEntry as entries are met and cleared when moveNext
     * starts a new pass, so classification depends on scan order.
     */
    private String rootFolderPath = null;
    private String messagesFolderPath = null;
    /**
     * Filled by advanceToMessage with the current folder's kind 0 entries, queried by findEntry,
     * and cleared when moveNext finishes a pass.
     */
    private final EntryIndex entryIndex = new EntryIndex();
    private StreamReader2 zipReader;
    private int entryCount;
    private NameIndexPair currentEntry;
    /**
     * Scratch bytes overwritten by every header read; readZipEntry expects it to hold the 30-byte
     * local header its caller just read.
     */
    private byte[] buffer;
    /**
     * Matches counted by advanceToMessage in the current pass. The value -1 means none yet, and
     * moveNext resets it to -1 at the start and at the end of a pass.
     */
    private int matchCount;
    private ExceptionCallbackList errorHandler;
    private final EntryLayout layout = new EntryLayout();
    private CachedValueHolder archiveInfo;

    public OlmReader(String filePath, TraversalExceptionsCallback callback) {
        initialize(new FileStream(filePath, 3, 1), callback);
    }

    public OlmReader(Stream stream, TraversalExceptionsCallback callback) {
        initialize(stream, callback);
    }

    final CachedValueHolder getArchiveInfo() {
        return this.archiveInfo;
    }

    final NameIndexPair getCurrentEntry() {
        return this.currentEntry;
    }

    final ExceptionCallbackList getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * Reads an indexed entry's data from its local header and then seeks back, so a running
     * traversal is not disturbed. Skip mode true lets a zero-length entry still yield a result.
     * With a handler, a failure returns a result wrapping a type 0 error instead of throwing.
     */
    final ZipEntryData readEntry(OlmEntry entry) {
        long savedPos = zipReader.getBaseStream().getPosition();
        try {
            if (entry == null) {
                throw new InvalidOperationException();
            }
            zipReader.getBaseStream().seek(entry.getOffset(), 0);
            this.buffer = zipReader.readBytes(30);
            ZipEntryData entryData = readZipEntry(true, 0);
            if (entryData == null) {
                throw new InvalidOperationException();
            }
            zipReader.getBaseStream().seek(savedPos, 0);
            return entryData;
        } catch (RuntimeException ex) {
            if (errorHandler == null) {
                throw ex;
            }
            zipReader.getBaseStream().seek(savedPos, 0);
            return new ZipEntryData(0, createError(0, ex));
        }
    }

    final OlmEntry findEntry(String name) {
        return entryIndex.find(name);
    }

    /**
     * Works like readEntry but from a raw offset and with skip mode off. An entry with data length
     * 0 makes readZipEntry return null, which becomes an error tagged with errorType.
     */
    final ZipEntryData readEntryAt(long offset, int errorType) {
        long savedPos = zipReader.getBaseStream().getPosition();
        try {
            zipReader.getBaseStream().seek(offset, 0);
            this.buffer = zipReader.readBytes(30);
            ZipEntryData entryData = readZipEntry(false, errorType);
            if (entryData == null) {
                throw new InvalidOperationException();
            }
            zipReader.getBaseStream().seek(savedPos, 0);
            return entryData;
        } catch (RuntimeException ex) {
            if (errorHandler == null) {
                throw ex;
            }
            zipReader.getBaseStream().seek(savedPos, 0);
            return new ZipEntryData(errorType, createError(errorType, ex));
        }
    }

    /**
     * Reads a count stored as quoted text near the start of an entry's data, found through the
     * local header at offset, and restores the stream position on every path.
     */
    private int readNumericField(long offset) {
        String line;
        long savedPos = zipReader.getBaseStream().getPosition();
        try {
            // Jump to the file name length field of the local header.
            zipReader.getBaseStream().seek(offset - savedPos + 26, 1);
            // The seek above is relative to savedPos, so it reaches offset + 26. After this 2-byte
            // read, skipping name length + 22 lands at offset + 30 + name length + 20, which is
            // past the name and the 20-byte block, at the entry data.
            short fileNameLength = zipReader.readInt16();
            zipReader.getBaseStream().seek(fileNameLength + 22, 1);
            line = TextEncoding.getDefaultEncoding().getString(zipReader.readBytes(100));
            int index = StringHelper.indexOf(line, StringDecoder.decode(new byte[]{}), (short) 4);
            if (index != -1) {
                String result = "";
                boolean flag = false;
                // Collect the characters between the next pair of quotes.
                for (int i = index + 13; i < line.length(); i++) {
                    // Scanning starts 13 characters past the marker. If the characters "42" appear
                    // there, the first quote sets flag, 4 and 2 are appended, and the second quote
                    // triggers the parse, giving 42.
                    if (line.charAt(i) == '\"') {
                        if (!flag) {
                            flag = true;
                        } else {
                            // Restores savedPos before parsing; if parsing throws, the catch falls
                            // through to the restore below, which then moves by 0.
                            zipReader.getBaseStream().seek(savedPos - zipReader.getBaseStream().getPosition(), 1);
                            return IntConverter.parseInt(result);
                        }
                    } else if (flag) {
                        result = StringHelper.concat(new Object[]{result, Character.valueOf(line.charAt(i))});
                    }
                }
            }
        } catch (RuntimeException e) {
        }
        // Reached when the marker or the closing quote is not within the 100 bytes read, or when
        // any runtime error occurred; the count then defaults to 0.
        zipReader.getBaseStream().seek(savedPos - zipReader.getBaseStream().getPosition(), 1);
        return 0;
    }

    /**
     * Builds the folder tree in one pass. A kind 2 entry starts a new current folder and hands the
     * previous one to collectFolders, and kind 1 entries under the current folder's path add to
     * its count. moveNext restarts only when traversal is off, so after an interrupted pass, such
     * as one left by advanceToMessage, resetTraversal must come first.
     */
    final List<OlmFolder> readFolders() {
        List<OlmFolder> folders = new List<OlmFolder>();
        OlmFolder currentFolder = null;
        while (true) {
            boolean hasEntry;
            try {
                hasEntry = moveNext();
            } catch (RuntimeException ex) {
                if (errorHandler == null) {
                    throw ex;
                }
                errorHandler.report(createError(2, ex), null);
                break;
            }
            if (!hasEntry) {
                break;
            }
            if (currentEntry == null) {
                continue;
            }
            if (currentEntry.getKind() == 2) {
                if (currentFolder != null) {
                    collectFolders(folders, currentFolder, 0);
                }
                currentFolder = new OlmFolder(currentEntry.getName(), this);
            }
            if (currentEntry.getKind() == 1 && currentFolder != null && StringHelper.startsWith(currentEntry.getName(), currentFolder.getInternalPath())) {
                String entryName = currentEntry.getName();
                // A name starting with none of the six prefixes counts as 1 message. A name
                // starting with any of them holds a stored count, which readNumericField reads
                // from its data (0 when unreadable).
                currentFolder.updateMessageCount(!StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) ? 1 : readNumericField(((OlmEntry) currentEntry).getOffset()));
            }
        }
        // The last folder is merged only here, since the others are handed over when the next
        // folder entry appears.
        if (currentFolder != null) collectFolders(folders, currentFolder, 0);
        return folders;
    }

    /**
     * Sums message counts by the same rules as readFolders, but tracks only the latest folder path
     * and builds no folders; after a reported error the partial count is returned.
     */
    final int countMessages() {
        int count = 0;
        String currentFolderPath = null;
        while (true) {
            boolean hasEntry;
            try {
                hasEntry = moveNext();
            } catch (RuntimeException ex) {
                if (errorHandler == null) {
                    throw ex;
                }
                ExceptionCallbackList exceptionCallbackList = errorHandler;
                TraversalAsposeException createdError = createError(2, ex);
                exceptionCallbackList.report(createdError, null);
                return count;
            }
            if (!hasEntry) {
                return count;
            }
            if (currentEntry == null) {
                continue;
            }
            if (currentEntry.getKind() == 2) {
                currentFolderPath = currentEntry.getName();
            }
            if (currentEntry.getKind() == 1 && currentFolderPath != null && StringHelper.startsWith(currentEntry.getName(), currentFolderPath)) {
                String entryName = currentEntry.getName();
                count += !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) && !StringHelper.startsWithComparison(entryName, StringDecoder.decode(new byte[]{}), (short) 5) ? 1 : readNumericField(((OlmEntry) currentEntry).getOffset());
            }
        }
    }

    /**
     * Advances to the next message of currentFolder, indexing that folder's kind 0 entries on the
     * way. A kind 1 entry matches when the text after its last "/" equals the folder's internal
     * path; a name with no "/" is compared whole. With limit -1 the first match returns true.
     * Otherwise matchCount starts at -1 and must reach limit, so limit 0 stops at the first match
     * and limit 2 at the third.
     */
    final boolean advanceToMessage(OlmFolder currentFolder, int limit) {
        while (true) {
            boolean hasEntry;
            try {
                hasEntry = moveNext();
            } catch (RuntimeException ex) {
                if (errorHandler == null) {
                    throw ex;
                }
                errorHandler.report(createError(1, ex), null);
                return false;
            }
            if (!hasEntry) {
                return false;
            }
            if (currentEntry.getKind() == 0 && currentFolder != null && StringHelper.contains(currentEntry.getName(), currentFolder.getInternalPath())) {
                entryIndex.add(currentEntry.getName(), (OlmEntry) currentEntry);
            }
            if (currentEntry.getKind() == 1) {
                int pos = StringHelper.lastIndexOf(currentEntry.getName(), "/", (short) 3);
                if (currentFolder != null && StringHelper.areEqual(StringHelper.substring(currentEntry.getName(), pos + 1), currentFolder.getInternalPath())) {
                    // matchCount is not reset between calls within a pass, so once limit is
                    // reached every later match returns at once.
                    if (limit != -1) {
                        ++matchCount;
                        if (matchCount < limit) {
                            continue;
                        }
                    }
                    return true;
                }
            }
        }
    }

    /**
     * The next moveNext then seeks to the scan start and clears the marker paths and the match
     * count.
     */
    final void resetTraversal() {
        layout.setTraversing(false);
    }

    /**
     * Without a callback, a FormatException switches to local-header scanning. The central
     * directory offset is set last in readEndOfCentralDirectory, so it is still 0 here, and scans
     * then run from offset 0 to the end of the stream. Other exceptions propagate.
     */
    private void initialize(Stream stream, TraversalExceptionsCallback callback) {
        zipReader = new StreamReader2(stream);
        if (callback != null) {
            errorHandler = new ExceptionCallbackList(callback);
            try {
                readEndOfCentralDirectory();
            } catch (RuntimeException ex) {
                errorHandler.handle(new TraversalAsposeException(StringDecoder.decode(new byte[]{}), 0, 2, ex));
            }
        } else {
            try {
                readEndOfCentralDirectory();
            } catch (FormatException e) {
                layout.setZip64(true);
            }
        }
        resetTraversal();
        matchCount = -1;
    }

    /**
     * Returns 3 for a marker entry and records its path, 0 for a path under the root marker, 1 for
     * a message, 2 for a path ending in "/" and 4 otherwise. Markers are tested first; an entry
     * met before its marker falls through to the later kinds.
     */
    private int classifyEntry(String entryPath) {
        if (StringHelper.endsWith(entryPath, messagesMarker)) {
            messagesFolderPath = entryPath;
            return 3;
        }
        if (StringHelper.endsWith(entryPath, rootMarker)) {
            rootFolderPath = entryPath;
            return 3;
        }
        if (rootFolderPath != null && StringHelper.startsWith(entryPath, rootFolderPath)) {
            return 0;
        }
        if (messagesFolderPath != null && StringHelper.startsWith(entryPath, messagesFolderPath) && StringHelper.endsWith(entryPath, StringDecoder.decode(new byte[]{}))) {
            return 1;
        }
        if (StringHelper.endsWith(entryPath, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(entryPath, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(entryPath, StringDecoder.decode(new byte[]{})) || StringHelper.endsWith(entryPath, StringDecoder.decode(new byte[]{})))
            return 1;
        else if (StringHelper.endsWith(entryPath, "/"))
            return 2;
        else
            return 4;
    }

    /**
     * Places folder at the depth of its nesting level, starting from the top list at subfolderId
     * 0. At that depth an entry with the same internal path only takes the new count, so nothing
     * is added twice. Above that depth the call descends into every listed folder whose path
     * prefixes folder's path, so a folder with no listed ancestor is placed nowhere.
     */
    private void collectFolders(List<OlmFolder> folderList, OlmFolder folder, int subfolderId) {
        if (folder.getNestingLevel() == subfolderId) {
            boolean found = false;
            for (OlmFolder folderItem : folderList) {
                if (StringHelper.areEqual(folder.getInternalPath(), folderItem.getInternalPath())) {
                    if (folder.getMessageCount() != folderItem.getMessageCount()) {
                        folderItem.updateMessageCount(folder.getMessageCount());
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                folderList.addItem(folder);
            }
            return;
        }
        for (OlmFolder folderItem : folderList) {
            if (StringHelper.startsWith(folder.getInternalPath(), folderItem.getInternalPath())) {
                collectFolders(folderItem.getFolderList(), folder, subfolderId + 1);
            }
        }
    }

    /**
     * Finds the given paths in one scan from the scan start and restores the stream position
     * afterwards. The scan stops once as many entries as paths are found, at the stream end, or at
     * a nonzero scan end. Marker paths are recorded only when they are requested, since
     * classifyEntry runs only for matching paths.
     */
    final EntryIndex findEntries(IGenericList<String> pathList) {
        long position = zipReader.getBaseStream().getPosition();
        EntryIndex listOfFiles = new EntryIndex();
        zipReader.getBaseStream().seek(layout.getScanStart(), 0);
        while (listOfFiles.count() < pathList.size() && zipReader.getBaseStream().getPosition() != zipReader.getBaseStream().getLength() && (layout.getScanEnd() == 0 || zipReader.getBaseStream().getPosition() != layout.getScanEnd())) {
            try {
                buffer = zipReader.readBytes(layout.getHeaderSize());
                int zipSignature = BitConverter.toInt32(buffer, 0);
                if (zipSignature != layout.getHeaderSignature() && errorHandler == null) {
                    throwInvalidData(StringDecoder.decode(new byte[]{}), zipSignature, StringDecoder.decode(new byte[]{}));
                }
                // In local-header mode the entry offset is the header start, 30 bytes back; in
                // central mode it is read from the record below.
                long offset = layout.isZip64() ? zipReader.getBaseStream().getPosition() - 30 : 0;
                int fileNameLength = BitConverter.toInt16(buffer, layout.getNameLengthOffset());
                byte[] pathBytes = zipReader.readBytes(fileNameLength);
                String entryPath = TextEncoding.getDefaultEncoding().getString(pathBytes);
                buffer = zipReader.readBytes(layout.getPostNameSize());
                long size;
                // Local headers are followed by the entry data, which is read past to reach the
                // next header; central headers are contiguous.
                if (layout.isZip64()) {
                    size = BitConverter.toInt64(buffer, 4);
                    readEntryBytes(size);
                } else {
                    size = BitConverter.toInt64(buffer, 12);
                    offset = BitConverter.toInt64(buffer, 20);
                }
                if (pathList.containsItem(entryPath)) {
                    int entryCode = classifyEntry(entryPath);
                    listOfFiles.add(entryPath, new OlmEntry(entryPath, entryCode, offset, size));
                }
            } catch (RuntimeException ex) {
                // With a handler, scanning resumes if searchSignature finds another header
                // signature; otherwise the error is thrown.
                if (errorHandler != null && searchSignature(zipReader.getBaseStream().getPosition(), layout.getHeaderSignature())) {
                    errorHandler.report(createError(0, ex), null);
                } else throw ex;
            }
        }
        zipReader.getBaseStream().seek(position, 0);
        return listOfFiles;
    }

    /**
     * Reads the next header of the pass into currentEntry and returns true, or returns false once
     * the pass is over. At the end of the stream, or at a nonzero scan end, traversal is turned
     * off and entryIndex is emptied. The following call then starts a new pass from the scan
     * start.
     */
    private boolean moveNext() {
        do {
            if (!layout.isTraversing()) {
                zipReader.getBaseStream().seek(layout.getScanStart(), 0);
                rootFolderPath = null;
                messagesFolderPath = null;
                matchCount = -1;
            }
            if (zipReader.getBaseStream().getPosition() == zipReader.getBaseStream().getLength() || layout.getScanEnd() != 0 && zipReader.getBaseStream().getPosition() == layout.getScanEnd()) {
                layout.setTraversing(false);
                entryIndex.clear();
                matchCount = -1;
                return layout.isTraversing();
            }
            try {
                buffer = zipReader.readBytes(layout.getHeaderSize());
                int zipSignature = BitConverter.toInt32(buffer, 0);
                if (zipSignature != layout.getHeaderSignature() && errorHandler == null) {
                    throwInvalidData(StringDecoder.decode(new byte[]{}), zipSignature, StringDecoder.decode(new byte[]{}));
                }
                long offset = layout.isZip64() ? zipReader.getBaseStream().getPosition() - 30 : 0;
                int fileNameLength = BitConverter.toInt16(buffer, layout.getNameLengthOffset());
                byte[] pathBytes = zipReader.readBytes(fileNameLength);
                String entryPath = TextEncoding.getDefaultEncoding().getString(pathBytes);
                buffer = zipReader.readBytes(layout.getPostNameSize());
                long size;
                if (layout.isZip64()) {
                    size = BitConverter.toInt64(buffer, 4);
                    readEntryBytes(size);
                } else {
                    size = BitConverter.toInt64(buffer, 12);
                    offset = BitConverter.toInt64(buffer, 20);
                }
                int entryCode = classifyEntry(entryPath);
                currentEntry = new OlmEntry(entryPath, entryCode, offset, size);
                layout.setTraversing(true);
                break;
            } catch (RuntimeException ex) {
                // With a handler and a found signature, a type 1 error is reported and the loop
                // reads again from the new position; otherwise the error propagates.
                if (errorHandler != null && searchSignature(zipReader.getBaseStream().getPosition(), layout.getHeaderSignature())) {
                    errorHandler.report(createError(1, ex), null);
                } else {
                    throw ex;
                }
            }
        } while (true);
        return layout.isTraversing();
    }

    /**
     * Parses the local header in buffer, reads the name and the 20 bytes after it, and takes the
     * data length from offset 4 of those bytes. With skip off, a length of 0 returns null.
     */
    private ZipEntryData readZipEntry(boolean skip, int entryType) {
        int localHeader = BitConverter.toInt32(buffer, 0);
        // 0x04034b50: local file header signature
        if (localHeader != 67324752 && errorHandler == null) {
            throwInvalidData(StringDecoder.decode(new byte[]{}), localHeader, StringDecoder.decode(new byte[]{}));
        }
        long entryOffset = zipReader.getBaseStream().getPosition() - 30;
        int fileNameLength = BitConverter.toInt16(buffer, 26);
        byte[] pathBytes = zipReader.readBytes(fileNameLength);
        String entryPath = TextEncoding.getDefaultEncoding().getString(pathBytes);
        buffer = zipReader.readBytes(20);
        long dataLength = BitConverter.toInt64(buffer, 4);
        if (!skip && dataLength == 0) {
            return null;
        }
        byte[] emailData = readEntryBytes(dataLength);
        return new ZipEntryData(entryPath, emailData, classifyEntry(entryPath));
    }

    // Reads entry data, never requesting more bytes than remain in the stream.
    private byte[] readEntryBytes(long length) {
        // Negative lengths are rejected. For example, a length of 500 with 200 bytes left reads
        // only 200 bytes.
        if (length < 0) {
            throw new FormatException();
        }
        long remaining = zipReader.getBaseStream().getLength() - zipReader.getBaseStream().getPosition();
        if (remaining < 0) {
            remaining = 0;
        }
        return zipReader.readBytes((int) Math.min(length, remaining));
    }

    /**
     * Always throws; the exception carries titleFmt as its details and the offending integer
     * formatted into its data.
     */
    private void throwInvalidData(String message, int integer, String titleFmt) {
        AsposeInvalidDataException exception = new AsposeInvalidDataException(message);
        exception.setDetails(titleFmt);
        exception.tryAddData(StringDecoder.decode(new byte[]{}), StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(integer)}));
        throw exception;
    }

    // Scans forward for the given signature and positions the stream at the match.
    private boolean searchSignature(long startOffset, int signature) {
        int count = 0;
        long position = startOffset;
        // Matches the signature's bytes as BitConverter lays them out, in chunks of up to 100000
        // bytes, while position tracks the absolute offset of each byte.
        byte[] sigBytes = BitConverter.getBytesInt32(signature);
        do {
            if (zipReader.getBaseStream().getPosition() == zipReader.getBaseStream().getLength()) {
                zipReader.getBaseStream().seek(startOffset, 0);
                return false;
            }
            buffer = zipReader.readBytes(100000);
            for (byte b : buffer) {
                if (b == sigBytes[0]) {
                    count = 0;
                }
                if (b == sigBytes[count]) {
                    count++;
                    if (count == sigBytes.length) {
                        zipReader.getBaseStream().seek(position, 0);
                        return true;
                    }
                }
                position++;
                // Reaching the scan end fails the search. A scan end of 0 never matches, since
                // position grows from startOffset before the comparison.
                if (position == layout.getScanEnd()) {
                    zipReader.getBaseStream().seek(startOffset, 0);
                    return false;
                }
            }
        } while (true);
    }

    /**
     * Reads the last 42 bytes before any trailing newlines as a 20-byte Zip64 locator followed by
     * a 22-byte end of central directory record, so no archive comment may follow that record. The
     * locator gives the Zip64 end record's offset, which also ends a central directory scan. The
     * 56 bytes read there give the entry count at offset 24 and the central directory offset at
     * offset 48. With a handler, each bad signature is reported and switches to local-header
     * scanning, but reading continues.
     */
    private void readEndOfCentralDirectory() {
        skipTrailingNewlines();
        zipReader.getBaseStream().seek(-42, 1);
        buffer = zipReader.readBytes(42);
        int zipSignature = BitConverter.toInt32(buffer, 0);
        // 0x07064b50: Zip64 end of central directory locator
        if (zipSignature != 117853008) {
            if (errorHandler == null) {
                throw new FormatException();
            } else {
                errorHandler.report(createFormatError(), null);
                layout.setZip64(true);
            }
        }

        zipSignature = BitConverter.toInt32(buffer, 20);
        // 0x06054b50: end of central directory record
        if (zipSignature != 101010256) {
            if (errorHandler == null) {
                throw new FormatException();
            } else {
                errorHandler.report(createFormatError(), null);
                layout.setZip64(true);
            }
        }
        layout.setEndRecordOffset(BitConverter.toInt64(buffer, 8));
        zipReader.getBaseStream().seek(layout.getEndRecordOffset(), 0);
        buffer = zipReader.readBytes(56);
        zipSignature = BitConverter.toInt32(buffer, 0);
        // 0x06064b50: Zip64 end of central directory record
        if (zipSignature != 101075792) {
            if (errorHandler == null) {
                throw new FormatException();
            } else {
                errorHandler.report(createFormatError(), null);
                layout.setZip64(true);
            }
        }
        entryCount = BitConverter.toInt32(buffer, 24);
        layout.setCentralDirectoryOffset(BitConverter.toInt64(buffer, 48));
    }

    /**
     * Wraps innerException with a message chosen by errorType and the entry kind getEntryKind maps
     * it to. This class passes 0 for entry reads, 1 during traversal and 2 while listing or
     * counting folders.
     */
    final TraversalAsposeException createError(int errorType, Exception innerException) {
        String message = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getErrorMessage(errorType)});
        return new TraversalAsposeException(message, getEntryKind(errorType), 1, innerException);
    }

    private TraversalAsposeException createFormatError() {
        String message = StringDecoder.decode(new byte[]{});
        return new TraversalAsposeException(message, 0, 3);
    }

    /**
     * Leaves the stream just after the last byte that is not LF (10) or CR (13). For a stream
     * ending in CR LF, the bytes at -1 and -2 are skipped and the byte at -3 stops the loop,
     * leaving the position two bytes before the end.
     */
    private void skipTrailingNewlines() {
        long eofOffset = 0;
        byte character;
        do {
            eofOffset--;
            zipReader.getBaseStream().seek(eofOffset, 2);
            character = zipReader.readByte();
        } while (character == 10 || character == 13);
    }

    /**
     * Maps error type 0 to kind 3, 1 to 2, 2 and 3 to 1, and any other value to 0.
     */
    private int getEntryKind(int errorType) {
        switch (errorType) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    private String getErrorMessage(int errorType) {
        switch (errorType) {
            case 0:
                return StringDecoder.decode(new byte[]{});
            case 1:
                return StringDecoder.decode(new byte[]{});
            case 2:
                return StringDecoder.decode(new byte[]{});
            case 3:
                return StringDecoder.decode(new byte[]{});
            case 4:
                return StringDecoder.decode(new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Afterwards zipReader is null, so any further reading call fails.
     */
    @Override
    public final void dispose() {
        closeStream(true);
    }

    private void closeStream(boolean disposing) {
        if (disposing && zipReader != null) {
            zipReader.close();
        }
        zipReader = null;
    }

    static class EntryIndex {
        private Dictionary<String, OlmEntry> listOfFiles = new Dictionary<String, OlmEntry>();

        public final OlmEntry find(String name) {
            return listOfFiles.containsKey(name) ? listOfFiles.get_Item(name) : null;
        }

        /**
         * A new name is stored and then its count is raised, since the stored entry is the one
         * passed in. Adding the same name with the same offset raises the stored count again,
         * while a different offset replaces the stored entry. For example, adding A at offset 100
         * twice and then at offset 200 leaves the offset-200 entry with its own count.
         */
        public final void add(String name, OlmEntry arg) {
            if (!listOfFiles.containsKey(name)) {
                listOfFiles.addItem(name, arg);
            }
            if (arg.getOffset() == listOfFiles.get_Item(name).getOffset()) {
                listOfFiles.get_Item(name).setCount(listOfFiles.get_Item(name).getCount() + 1);
            } else {
                listOfFiles.set_Item(name, arg);
            }
        }

        public final int count() {
            return listOfFiles.size();
        }

        public final void clear() {
            listOfFiles.clear();
        }
    }
}
