/*
 * Base for classes that read or write one package part. To read, a subclass calls load: it opens
 * the part stream, rewrites mapped namespace URIs, neutralizes comments if asked, runs
 * markup-compatibility processing into a piece table and wraps the result in an XML reader. To
 * write, it calls prepareWriter, writes through getWriter and then calls onFinish, which stores
 * the buffered bytes in the part. load and prepareWriter share the parsingStarted flag, so an
 * instance can do one of them only once. dispose releases the read stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.TextReader2;
import com.belvovio.parser.internal.c.a.s.internal.regexmatch.SchemaSet;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MarkupCompatibility;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.PieceTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SegmentedInputStream;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Base class for parsers of parts content.
 */ 
public abstract class PartParser implements IDisposable {
    private ExtensionHolder relationshipsOwner;
    private PartProvider provider;
    /**
     * Set by load or prepareWriter; a second call to either one throws.
     */
    private boolean parsingStarted = false;
    private OpcPart part;
    private XmlReader2 reader;
    private TransitionalUriWriter writer;
    /**
     * Filled by the writer and copied into the part by onFinish.
     */
    private MemoryStream2 memory;
    /**
     * Replaced when comments are neutralized, and the only resource dispose releases.
     */
    private SeekableStream stream;

    @Override
    public final void dispose() {
        // Still null before load runs, and then dispose does nothing.
        if (stream != null) {
            stream.dispose();
        }
    }

    protected ExtensionHolder getRelationshipsOwner() {
        return relationshipsOwner;
    }

    protected PartProvider getProvider() {
        return provider;
    }

    protected final XmlReader2 getReader() {
        return reader;
    }

    protected final TransitionalUriWriter getWriter() {
        return writer;
    }

    protected OpcPart getPart() {
        return part;
    }

    /**
     * Initializes a new instance of the PartParser class.
     */ 
    protected PartParser(OpcPart referencedPart,
                         ExtensionHolder relationshipsOwner) {
        part = referencedPart;
        this.relationshipsOwner = relationshipsOwner;
    }

    /**
     * Leaves relationshipsOwner null, just as the other constructor leaves provider null.
     */
    protected PartParser(OpcPart referencedPart, PartProvider provider) {
        part = referencedPart;
        this.provider = provider;
    }

    protected abstract void parse(String... arguments);

    protected final void load(SchemaSet sourceSet, SortedList<String, String> namespaces,
                        String logPrefix, boolean useTransitionalLoad,
                        boolean unsafeXmlLoad) {

        // Checked before the flag is set, so a repeated call fails before the part stream is
        // reopened.
        if (parsingStarted) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[] {
                                                                        "Parsing must be started once time per instance of PartParser. ",
                                                                        "One instance of PartParser corresponds to one part." }));
        }

        parsingStarted = true;
        reader = XmlUtils.loadXml(openStream(sourceSet, unsafeXmlLoad), sourceSet,
                                            namespaces, logPrefix, useTransitionalLoad, false);
    }

    private TextReader2 openStream(
            SchemaSet sourceSet, boolean unsafeXmlLoad) {
        boolean skipProcessing = (sourceSet == null) && false;
        // Namespace replacement runs first, so comment neutralizing and markup processing see the
        // rewritten text.
        stream = declareNamespaces(getPart().getInputStream());

        // On success the original stream is disposed and replaced; on failure it is disposed
        // before the exception propagates.
        if (unsafeXmlLoad) {
            try {
                SeekableStream transitionalStream = MarkupCompatibility.neutralizeComments(stream);
                stream.dispose();
                stream = transitionalStream;
            } catch (RuntimeException e) {
                stream.dispose();
                throw e;
            }
        }

        // processMarkup reads through the stream, so the start position is saved here and restored
        // after it runs.
        long streamOriginPosition = stream.getPosition();
        PieceTable pieceTable = MarkupCompatibility.processMarkup(stream, skipProcessing);
        stream.seek(streamOriginPosition, 0);

        // Pairs the rewound stream with the piece table produced by markup processing.
        return new SegmentedInputStream(stream, pieceTable);
    }

    /**
     * Performs some possible activity before writing content to the part.
     */ 
    protected void onStart() {
        // Subclasses that override this should keep the dirty flag set so the part counts as
        // changed.
        part.setDirty(true);
    }

    /**
     * Prepares for writing.
     */ 
    protected void prepareWriter() {
        //Parsing must be started once time per instance of PartParser.
        if (parsingStarted) {
            // Same guard as load, but this path throws PackageException.
            throw new PackageException(
                                             StringExtensions.concat(new String[] {
                                                                                        "Parsing must be started once time per instance of PartParser. ",
                                                                                        "One instance of PartParser corresponds to one part." }));
        }

        parsingStarted = true;
        this.memory = new MemoryStream2();

        // declare settings of XmlWriter
        writer = new TransitionalUriWriter(this.memory,
                                                          AsciiEncoding.getInstance(),
                                                          getPart().getOwner().getState());
        // Output is indented by 4 and formatted (1) only when the owning package is resolved;
        // otherwise formatting is 0.
        writer.setIndentation(4);
        writer.setFormatting(getPart().getOwner().isResolved() ? 1 : 0);
        writer.setNamespaces(true);
    }

    /**
     * Performs some possible activity after writing content to the part.
     */ 
    protected void onFinish() {
        // Works only after prepareWriter, since writer and memory are null until then. The writer
        // is flushed and closed before toArray, so all buffered output is in memory when the bytes
        // are copied into the part.
        writer.writeEndDocument();
        writer.flush();
        writer.close();
        getPart().setBytes(memory.toArray());
    }

    /**
     * Applies the collected replacements to the content of the part
     * when the package was mapped.
     */
    private SeekableStream declareNamespaces(
            SeekableStream stream) {
        // An unmapped package gets its stream back unchanged. Otherwise the whole content is read
        // as text, each key of DocumentLoader.relationshipMap is replaced by its value in map
        // order, and a new in-memory stream is returned.
        if (!part.getOwner().wasMapped()) {
            return stream;
        }

        TextReader2 reader = new LineReader(stream);

        TextBuilder2 modifiedContent = new TextBuilder2(reader.readToEnd()); 

        for (KeyValuePair<String, String> ns : DocumentLoader.relationshipMap) {
            modifiedContent.replace(ns.getKey(), ns.getValue());
        }

        // Encoded back as UTF-8 so characters outside ASCII are kept.
        return new MemoryStream2(AsciiEncoding.getUtf8().getBytes(modifiedContent.toString()));
    }
}
