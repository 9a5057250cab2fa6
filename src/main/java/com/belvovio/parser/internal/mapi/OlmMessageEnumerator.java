/*
 * Walks the messages of one folder in an OLM archive as a one-pass iterator. hasNext does the
 * work: it moves to the next message entry table, builds an OlmMessageInfo for each entry and
 * resolves the message's attachment keys to archive entries. When a query was given, hasNext also
 * skips messages until one matches the filter node built from the query's XML. next only returns
 * what hasNext prepared, so hasNext must run before each next. Failures go to the archive's error
 * handler when one is set and are rethrown otherwise, and a limit caps how many entries are
 * consumed.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class OlmMessageEnumerator implements IGenericEnumerable<OlmMessageInfo>, IGenericEnumerator {

    private final OlmArchiveReader archive;
    private OlmFolder folder;
    /**
     * Position of the next entry in messageList; it is reset to 0 whenever a new table is loaded.
     */
    private int index = 0;
    private MessageEntryTable messageList;
    private byte[] messageData;
    private OlmArchiveEntry messageInfoSource;
    private OlmMessageInfo current;
    private int startIndex = 0;
    /**
     * -1 means no cap; otherwise advance returns false once returnedCount exceeds the cap.
     */
    private int limit = -1;
    /**
     * Counts every entry consumed, including entries that failed to build and, with a filter,
     * entries that did not match it.
     */
    private int returnedCount = 0;
    private ConfigXmlNode filter;
    private MailQuery query = null;

    /**
     * Sets a cap of 50 when CachedValueHolder.extractData returns 1, or when it returns 0 while
     * LicenseState.getState() is 0. The public constructors then assign the folder and their other
     * settings.
     */
    private OlmMessageEnumerator(OlmArchiveReader archive) {
        this.archive = archive;
        byte[][] holder = new byte[1][];
        int state;
        if ((state = CachedValueHolder.extractData(this.archive.getArchiveInfo(), holder)) == 1 || state == 0 && LicenseState.getState() == 0) {
            this.limit = 50;
        }
        byte[] data = holder[0];

    }

    public OlmMessageEnumerator(OlmArchiveReader archive, OlmFolder folder) {
        this(archive);
        this.folder = folder;
    }

    /**
     * The caller's limit applies only when the shared constructor set no cap, so a cap of 50 is
     * kept even if a larger limit or -1 is passed.
     */
    public OlmMessageEnumerator(OlmArchiveReader archive, OlmFolder folder, int startIndex, int limit) {
        this(archive);
        this.folder = folder;
        this.startIndex = startIndex;
        if (this.limit == -1) {
            this.limit = limit;
        }

    }

    /**
     * With a query, its XML is written inside a wrapping element and reloaded as a document, and
     * the node chosen by the formatted XPath becomes the filter for hasNext. A null query leaves
     * filter null, so every message passes.
     */
    public OlmMessageEnumerator(OlmArchiveReader archive, OlmFolder folder, MailQuery query) {
        this(archive);
        this.folder = folder;
        this.query = query;
        if (query != null) {
            String xpath = StringHelper.format(StringDecoder.decode(new byte[0]), new Object[]{ProtocolTokens.token7, ProtocolTokens.token8});
            ConfigXmlDocument document = new ConfigXmlDocument();
            MemoryStream stream = new MemoryStream();

            try {
                XmlWriter writer = XmlWriter.create(stream);
                writer.writeStartElement(ProtocolTokens.token7);
                query.writeXml(writer);
                writer.writeEndElement();
                writer.flush();
                // The stream is rewound after flushing so that document.load reads the writer's
                // output from its first byte.
                stream.seek(0L, 0);
                document.load(stream);
                writer.close();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }

            }

            this.filter = document.selectSingleNode(xpath);
        }

    }

    @Override
    public final void dispose() {
    }

    /**
     * Without a filter it advances once; with one, it keeps advancing until the current message
     * matches or the entries run out. Every call moves forward, so calling it twice without next
     * skips a message.
     */
    @Override
    public final boolean hasNext() {
        if (this.filter == null) {
            return this.advance();
        } else {
            do {
                if (!this.advance()) {
                    return false;
                }
            } while (!this.current.matches(this.filter));

            return true;
        }
    }

    /**
     * Loops while the loaded table still has an entry at index or loadMessageList finds another
     * non-empty table. A failing entry is reported and skipped when a handler exists, yet still
     * counts toward the limit. With a limit of 50, the 50th consumed entry returns true and the
     * 51st returns false, although index has already moved past it.
     */
    private boolean advance() {
        while (this.messageList != null && this.messageList.getEntries().size() > this.index || this.loadMessageList()) {
            try {
                this.current = new OlmMessageInfo(this.messageInfoSource, this.index, this.messageList, this.messageData);
            } catch (RuntimeException ex) {
                if (this.archive.getErrorHandler() == null) {
                    throw ex;
                }

                this.archive.getErrorHandler().handle(this.archive.createError(1, ex), this.messageList.getPath());
                ++this.index;
                ++this.returnedCount;
                continue;
            }

            if (this.current.hasAttachments()) {
                // The loop runs over a copy of the keys because the value of each found key is
                // replaced in the same map during the loop. Keys with no archive entry keep their
                // original value.
                for (String key : new List<>(this.current.getAttachments().getKeys())) {
                    OlmArchiveEntry entry = this.archive.findEntry(key);
                    if (entry != null) {
                        this.current.getAttachments().set_Item(key, entry);
                    }
                }
            }

            ++this.index;
            ++this.returnedCount;
            if (this.limit == -1) {
                return true;
            } else {
                return this.returnedCount <= this.limit;
            }
        }

        return false;
    }

    /**
     * Steps the archive through the folder's message entries, and reads and parses each
     * OlmArchiveEntry into a MessageEntryTable. An error carried in the read result goes to the
     * handler. A null result or a parse failure is rethrown when there is no handler and reported
     * otherwise. Empty tables are passed over, and the method returns true for the first table
     * that has at least one entry.
     */
    private boolean loadMessageList() {
        // index is reset first so that advance starts at entry 0 of whichever table gets loaded.
        this.index = 0;
        while(this.archive.advanceToMessage(this.folder, this.startIndex)) {
            EntryReadResult result = null;
            if (TypeHelper.isInstanceOf(this.archive.getCurrentEntry(), OlmArchiveEntry.class)) {
                this.messageInfoSource = (OlmArchiveEntry) this.archive.getCurrentEntry();
                result = this.archive.readEntryAt(this.messageInfoSource.getLocation(), 1);
            }

            if (result != null && result.error != null) {
                this.archive.getErrorHandler().handle(result.error, result.getPath());
            } else {
                try {
                    if (result == null) {
                        throw new InvalidOperationException();
                    }

                    this.messageData = result.getData();
                    this.messageList = (new MessageEntryTableParser(this.messageData)).parse();
                    if (this.messageList != null && this.messageList.getEntries().size() > 0) {
                        return true;
                    }
                } catch (RuntimeException ex) {
                    if (this.archive.getErrorHandler() == null) {
                        throw ex;
                    }

                    this.archive.getErrorHandler().handle(this.archive.createError(1, ex), result == null ? null : result.getPath());
                }
            }
        }

        return false;
    }

    /**
     * The enumerator cannot be restarted, and iterator returns this same object, so each instance
     * allows only one pass.
     */
    @Override
    public final void reset() {
        throw new NotImplementedException();
    }

    public final OlmMessageInfo getCurrent() {
        return this.current;
    }

    @Override
    public final IGenericEnumerator<OlmMessageInfo> iterator() {
        return this;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does not advance; it returns whatever the last hasNext left in current, which is null before
     * the first hasNext.
     */
    @Override
    public Object next() {
        return getCurrent();
    }
}
