/*
 * Abstract base for loaders that open a package Document from a stream and then let a subclass
 * read it through parseContent. A subclass calls load, which installs the load handler, may copy
 * the input into memory, opens the Document and runs parseContent, turning failures other than
 * cancellation into DocumentLoadException. createDocument is the other route to a Document, making
 * an empty one with no stream. The static relationshipMap, shared by all instances, turns
 * strict-namespace URIs into transitional ones through mapUri, which records each hit by setting
 * state to 2 so getWasMapped can report it. finish forwards to whichever handler is current.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.OperationCanceledException;
import com.belvovio.parser.internal.c.a.s.internal.packaging.Document;
import com.belvovio.parser.internal.c.a.s.internal.packaging.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.textio.LoadHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

public abstract class DocumentLoader {

    /**
     * Null until load or createDocument assigns it. If parseContent throws, the Document opened
     * just before it stays assigned.
     */
    private Document document;
    /**
     * Only set and read through its accessors; nothing inside this class consults it.
     */
    private boolean resolved;
    /**
     * Starts at 0. mapUri writes 2 on a hit, and setState may write any value, so a later setState
     * can erase the record of a mapping.
     */
    private int state;
    /**
     * The default handler stays in place until load runs, so a finish call made before any load
     * reaches the default rather than a caller's handler.
     */
    private LoadHandler handler = LayoutRecordBase.DEFAULT;

    /**
     * True only while state is exactly 2, as left by a successful mapUri unless setState has since
     * changed it.
     */
    public final boolean getWasMapped() { return state == 2; }

    public final String mapUri(String uri) {
        // One-element array used as the out parameter that tryGetValue fills on a hit.
        String newUri[] = new String[1];
        boolean result = relationshipMap.tryGetValue(uri, newUri);
        if (result) {
            state = 2;
            return newUri[0];
        }
        return uri;
    }

    public final boolean getResolved() { return resolved; }
    public final void setResolved(boolean value) { resolved = value; }

    public final Document getDocument() { return document; }

    /**
     * Called by load only after document has been assigned, so an override can read getDocument;
     * anything it throws is handled by load's catch clauses.
     */
    protected abstract void parseContent();

    /**
     * Gives a subclass a fresh empty Document without reading any stream, replacing any earlier
     * one.
     */
    protected final void createDocument() { this.document = new Document(); }

    /**
     * The handler is replaced before anything else, so it stays installed even when opening or
     * parsing fails. With requiresBuffering set, the Document is opened from an in-memory copy of
     * the rest of the input, and the caller's stream is left read to its end.
     */
    protected final void load(SeekableStream input, boolean requiresBuffering, LoadHandler loadHandler) {
        // Stored first so that a later finish reaches this handler whatever happens below.
        handler = loadHandler;
        if (requiresBuffering) {
            input = copyToBuffer(input);
        }
        try {
            // The opened Document is assigned before parseContent runs, because parseContent reads
            // it through getDocument.
            document = Document.open(input);
            parseContent();
        }
        catch (OperationCanceledException e) {
            // Rethrown as is, so callers see the cancellation itself rather than a
            // DocumentLoadException.
            throw e;
        }
        catch (FormatException e) {
            // A format failure from opening or parsing gets a fixed message, with the original
            // exception kept as the cause.
            throw new DocumentLoadException("Unknown file format.", e);
        }
        catch (RuntimeException e) {
            // Any other runtime failure is wrapped with the original as its cause. Checked
            // exceptions and Errors are not caught here.
            throw new DocumentLoadException("", e);
        }
    }

    /**
     * Delegates to the handler most recently installed by load, or to the default if load has not
     * run.
     */
    protected final void finish() { handler.finish(); }

    /**
     * Copies everything from the stream's current position up to its end into a MemoryStream2 and
     * returns that copy, rewound, in place of the original.
     */
    private SeekableStream copyToBuffer(SeekableStream s) {
        // Input is moved in 4096-byte chunks; the chunk size bounds each read, not the total
        // copied.
        byte[] buf = new byte[4096];
        long capacity = 0L;
        // The remaining length can only be computed on a seekable stream; otherwise the hint stays
        // 0.
        if (s.canSeek()) {
            // Example: length 10000 at position 2000 gives a hint of 8000 bytes.
            capacity = s.getLength() - s.getPosition();
        }
        // The remaining length is only used as an initial capacity hint.
        if (capacity > 32767L || capacity < 0L) {
            capacity = 0L;
        }
        MemoryStream2 buffer = new MemoryStream2((int) capacity);
        for (;; ) {
            // Each read asks for at most buf.length bytes and may return fewer; only the returned
            // count is written.
            int read = s.read(buf, 0, buf.length);
            // A read that returns 0 is taken as the end of input.
            if (read == 0)
                break;
            buffer.write(buf, 0, read);
        }
        // The write loop leaves the copy positioned after its last byte, so it is moved back
        // before being handed to Document.open.
        buffer.seek(0L, 0);
        return buffer;
    }

    /**
     * Raw state value; 2 means a mapUri hit has been recorded.
     */
    public final int getState() { return state; }
    /**
     * Overwrites whatever mapUri recorded; any value other than 2 makes getWasMapped false.
     */
    public final void setState(int value) { state = value; }

    // Maps strict OOXML (purl.oclc.org) URIs to their transitional equivalents.
    public static final SortedDictionary<String, String> relationshipMap = new SortedDictionary<String, String>();
    static {
        // Keys are matched as whole strings, so ".../relationships/slide" and
        // ".../relationships/slideLayout" are separate entries and neither matches the other by
        // prefix. The map is filled once at class load and shared by every loader.
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartColorStyle", "http://schemas.microsoft.com/office/2011/relationships/chartColorStyle");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chart", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");
        // Besides relationship types, the map also translates XML namespace URIs such as this
        // chart one and the DrawingML and PresentationML entries at the end.
        relationshipMap.addItem("http://purl.oclc.org/ooxml/drawingml/chart", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartStyle", "http://schemas.microsoft.com/office/2011/relationships/chartStyle");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartEx", "http://schemas.microsoft.com/office/2014/relationships/chartEx");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramColors", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramData", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramLayout", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramQuickStyle", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tableStyles", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/theme", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/diagramDrawing", "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/legacyDiagramText", "http://schemas.microsoft.com/office/2006/relationships/legacyDiagramText");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vmlDrawing", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/commentAuthors", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/handoutMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/notesMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/notesSlide", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/presProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slideLayout", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slideMaster", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/slide", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tags", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/viewProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/downRev", "http://schemas.microsoft.com/office/2006/relationships/downRev");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/graphicFrameDoc", "http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pictureXml", "http://schemas.microsoft.com/office/2006/relationships/pictureXml");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/shapeXml", "http://schemas.microsoft.com/office/2006/relationships/shapeXml");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/activeXControlBinary", "http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/control", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/control");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/audio", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/audio");
        // Targets do not share one base: some sit under the package relationships namespace,
        // others under Microsoft office URIs. That is why each pair is listed in full rather than
        // derived by swapping a prefix.
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/core-properties", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/custom-properties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/customXml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/origin", "http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/extended-properties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/font", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/font");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/image", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/package", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/metadata/thumbnail", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProject", "http://schemas.microsoft.com/office/2006/relationships/vbaProject");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/vbaProjectSignature", "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/video", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/video");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/connections", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/drawing", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/sheetMetadata", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sheetMetadata");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/usernames", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/styles", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/table", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/volatileDependencies", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/comments", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extendedProperties");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
        // Matches only the bare relationships namespace; longer URIs under it need their own
        // entries.
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/relationships", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // The key and value names do not run parallel here, so this pair cannot be derived from
        // the key's last segment.
        relationshipMap.addItem("http://purl.oclc.org/ooxml/officeDocument/oleObject", "http://schemas.openxmlformats.org/presentationml/2006/ole");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/presentationml/main", "http://schemas.openxmlformats.org/presentationml/2006/main");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/drawingml/main", "http://schemas.openxmlformats.org/drawingml/2006/main");
        relationshipMap.addItem("http://purl.oclc.org/ooxml/drawingml/table", "http://schemas.openxmlformats.org/drawingml/2006/table");
    }

    /**
     * Nested abstract type whose subclasses supply a single int through getValue; nothing in
     * DocumentLoader calls it.
     */
    public static abstract class Options extends DelegateBase {
        public abstract int getValue();
    }
}
