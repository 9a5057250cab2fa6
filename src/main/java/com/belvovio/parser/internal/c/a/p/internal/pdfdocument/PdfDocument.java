/*
 * Opens a PDF from a path or a caller's stream and builds its trailer chain. It checks that
 * "%PDF-" appears in the first 1024 bytes, reads the version header and, for large files marked
 * "Linearized", a linearization dictionary. It then finds the cross-reference section through
 * "startxref", or through the last "trailer" keyword, and follows each trailer's Prev entry.
 * Trailers are kept in read order, and index 0 backs the catalog, info, ID, encryption and page
 * lookups. While a catalog is read, the reader state's enabled flag is switched off and then
 * restored; dispose releases the reader and closes the stream only when the document owns it.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfdocument;

import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPdfFileFormatException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.catalog.PdfCatalog;
import com.belvovio.parser.internal.c.a.p.internal.catalog.PdfCatalogBase;
import com.belvovio.parser.internal.c.a.p.internal.catalog.PdfCatalogEditor;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.common.VersionFormatter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.memory.IDocument;
import com.belvovio.parser.internal.c.a.p.internal.memory.IMemoryLimit;
import com.belvovio.parser.internal.c.a.p.internal.memory.MemoryStatistics;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfHeader;
import com.belvovio.parser.internal.c.a.p.internal.objects.ObjectResolver;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfContext;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfWrapper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.XRefTable;
import com.belvovio.parser.internal.c.a.p.internal.imageenc.StreamSearch;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.DocumentAccess;
import com.belvovio.parser.internal.c.a.p.internal.structure.PdfLinearization;
import com.belvovio.parser.internal.c.a.p.internal.structure.PdfPageTree;
import com.belvovio.parser.internal.c.a.p.internal.structure.PdfPages;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.xref.CrossReferenceTable;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfResources;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to structure and content of a PDF document file.
 */
public final class PdfDocument implements IDocument, IPdfDocumentCore, IDocumentOptions {
    /**
     * Caught exceptions are logged here at INFO level, whether they are then swallowed or
     * rethrown.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(PdfDocument.class.getName());
    /**
     * Comes from deserializing a "PDF-1.1" placeholder name at offset 0, or is built from the
     * version number when a new document is created.
     */
    private IPdfHeader version;
    /**
     * Stored from the constructor and returned by getPassword; authenticate uses its own argument
     * instead.
     */
    private String password = StringHelper.EMPTY;
    private PdfResources xrefTable;
    private PdfStreamReader reader;
    /**
     * Only initialize sets this; when it is null, getTrailer falls back to the dictionary of the
     * first entry in trailers.
     */
    private PdfDictionary2 trailer;
    /**
     * Filled by readTrailer in read order, starting at the section found near the end of the file
     * and then following Prev, so index 0 is the section every lookup consults.
     */
    private GenericList<PdfWrapper> trailers;
    private DocumentAccess catalog;
    private PdfPageTree pages;
    /**
     * A cache for getSize, which overwrites it on every call.
     */
    private double length = 0;
    private PdfLinearization linearization;
    /**
     * Set to true only when a linearization dictionary's length parameter equals the reader
     * length.
     */
    private boolean modified;
    private Stream stream;
    private PdfContext context;
    /**
     * Decides whether checkHeader failures and dispose close the stream; it is assigned first in
     * the main constructor so that checkHeader can see it.
     */
    private boolean closeStream = false;

    /**
     * Initializes the object.
     *
     * @param documentPath the local PDF document's file.
     * @param password     the password to open the PDF document's file.
     */
    public PdfDocument(String documentPath, String password) {
        // The path constructors open the file themselves; this one passes true, so dispose closes
        // the file stream.
        this(new FileStream2(documentPath, 3, 1), password, true);
    }

    /**
     * Initializes the object with stream decision on closing it by object's disposal.
     *
     * @param documentPath the local PDF document's file.
     * @param password     the password to open the PDF document's file.
     * @param closeStream  flag to close stream
     */
    public PdfDocument(String documentPath, String password, boolean closeStream) {
        // Same as the two-argument path constructor, except that the caller chooses whether
        // dispose closes the opened file stream.
        this(new FileStream2(documentPath, 3, 1), password, closeStream);
    }

    /**
     * Initializes the object.
     *
     * @param documentPath the local PDF document's file.
     */
    public PdfDocument(String documentPath) {
        // Goes through openFile, which retries with other FileStream2 arguments when the first
        // open fails on an existing file.
        this(openFile(documentPath), StringHelper.EMPTY, true);
    }

    /**
     * Tries FileStream2 with (3, 3) first; the retry with (3, 1) happens only when the failure is
     * FileNotFoundException2 and the path exists on disk, otherwise the failure is wrapped in
     * PdfEncryptionException.
     */
    private static FileStream2 openFile(String path) {
        FileStream2 result = null;
        try {
            result = new FileStream2(path, 3, 3);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            // A file that truly does not exist, or any other kind of failure, is not retried.
            if (!(e instanceof FileNotFoundException2) || !new File(path).exists()) {
                throw new PdfEncryptionException(e);
            }
            // fall back to opening the existing file with the other access mode
            result = new FileStream2(path, 3, 1);
        }
        return result;
    }

    /**
     * Initializes the object.
     *
     * @param inputStream the stream of local PDF document file.
     */
    @SuppressWarnings("WeakerAccess")
    public PdfDocument(Stream inputStream) {
        // A caller-supplied stream stays owned by the caller: closeStream is false, so dispose
        // leaves it open.
        this(inputStream, StringHelper.EMPTY, false);
    }

    /**
     * Builds an empty document skeleton: a fresh trailer dictionary, a catalog entry tagged with
     * the formatted version, and a trailer entry appended to trailers so that index-0 lookups
     * work; factory caches are then cleared.
     */
    private void initialize(int versionIndex) {
        this.trailer = PdfObjectFactory.createTrailer((FontMetrics2) this);
        PdfObjectFactory.createCatalogEntry(this, VersionFormatter.format(versionIndex));
        // Must run after the trailer is created, because the entry wraps this.trailer.
        trailers.addItem(PdfObjectFactory.createTrailerEntry(this, this.trailer));
        PdfObjectFactory.clearCaches(this);
    }

    /**
     * Initializes the object from PDF document stream creating a new one.
     *
     * @param inputStream the stream to read data from.
     * @param versionNo   the PDF version number index.
     */
    public PdfDocument(Stream inputStream, int versionNo) {
        // This constructor skips checkHeader and readCrossReferences entirely, and
        // this.closeStream keeps its default of false, so dispose will not close the stream.
        this.stream = inputStream;
        this.context = PdfObjectFactory.createContext();

        this.reader = PdfObjectFactory.createDocumentFrom(inputStream, true);
        this.xrefTable = PdfObjectFactory.createResources(this, reader);
        this.trailers = new GenericList<PdfWrapper>();
        // The version header is the text "PDF-" followed by the formatter's rendering of
        // versionNo.
        this.version = PdfObjectFactory.createName(
                StringHelper.format("PDF-{0}", new Object[] { VersionFormatter.format(versionNo) }));
        initialize(versionNo);
    }

    /**
     * The linearization probe runs only when the file is longer than 4096 bytes and the first 1024
     * characters contain "Linearized". It then reads the object that follows the version header.
     * The result is accepted only if its length parameter equals the reader length; for example,
     * 81920 on an 81920-byte file is accepted, while any other value leaves linearization null.
     * Cross references are read in every case.
     */
    private void readLinearizedHeader(String password, boolean closeStream, TextBuilder2 builder,
                                      PdfSerializer serializer) {
        // Read linearization header, if document was optimized for web view
        if (this.reader.getLength() > 4096 && StringHelper.contains(builder.toString(), "Linearized")) {
            try {
                // The reader is still positioned just after the version header deserialized in the
                // constructor, so this reads the first object of the body.
                PdfObject linearizedObject = PdfObjectFactory.createDocumentObject((FontMetrics2) this);
                PdfObject2[] objects = new PdfObject2[] { linearizedObject };
                serializer.deserialize(this.reader, objects);
                PdfObject2 object = objects[0];
                PdfObject2 dict = ObjectResolver.dereference(object);
                if (dict.isDictionary() && dict.getDictionary().containsKey("Linearized")) {
                    PdfLinearization linearization = PdfObjectFactory.createLinearization(object.getReference());

                    // A length that does not match the actual file length means the dictionary no
                    // longer describes the file, so it is ignored.
                    if (linearization.getParams().getInteger().getValue() == this.reader.getLength()) {
                        this.setModified(true);
                        this.setLinearization(linearization);
                    }
                }
            } catch (RuntimeException e) {
                EngineDictReader.logError(e);
            }
        }
        readCrossReferences();
        // When the stream and the reader compare equal, the shared position is rewound to the
        // start after the cross-reference scan.
        if (this.stream.equals(this.reader)) {
            this.stream.seek(0, 0);
        }
    }

    private void setLinearization(PdfLinearization linearization) {
        this.linearization = linearization;
    }


    /**
     * Initializes the object.
     *
     * @param inputStream the stream of local PDF document file.
     * @param password    a password to access the PDF file or empty string.
     * @param closeStream whether the stream is closed on disposal.
     */

    public PdfDocument(Stream inputStream, String password,
                       boolean closeStream) {
        this.closeStream = closeStream;
        this.password = password;
        this.stream = inputStream;
        this.context = PdfObjectFactory.createContext();

        // The reader and the cross-reference resources are created before checkHeader, because the
        // header check reads through this.reader.
        this.reader = PdfObjectFactory.createDocumentFrom(inputStream, closeStream);
        this.xrefTable = PdfObjectFactory.createResources(this, reader);
        this.trailers = new GenericList<PdfWrapper>();

        // Rejects non-PDF input with InvalidPdfFileFormatException before any parsing starts.
        checkHeader();
        this.reader.seek(0, 0);
        // The first 1024 characters are captured only for the "Linearized" substring test in
        // readLinearizedHeader.
        char[] chars = new char[1024];
        this.reader.read(chars, 0, chars.length);
        TextBuilder2 builder = new TextBuilder2(1024);
        builder.append(chars);

        // Rewinds so that the serializer parses the version header from offset 0.
        this.reader.seek(0, 0);

        PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
        // The placeholder is deserialized in place, and objects[0] then holds the header actually
        // read.
        IPdfHeader header = PdfObjectFactory.createName("PDF-1.1");
        PdfObject2[] objects = new PdfObject2[] { header };
        try {
            serializer.deserialize(this.reader, objects);
            this.version = TypeHelper.cast(objects[0], IPdfHeader.class);
            readLinearizedHeader(password, closeStream, builder, serializer);

        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            stream.close();
            throw e;
        }
    }

    /**
     * Returns true only when the root reference resolves through the cross-reference table, its
     * object loads, and its dictionary has a "Pages" value. If the first lookup fails, the whole
     * document is scanned once before a second lookup. An entry that is still null, or any other
     * runtime error, yields false.
     */
    private boolean hasPageTree(PdfObject2 rootObject) {
        if (rootObject == null) {
            return false;
        }
        PdfObject reference = rootObject.getReference();
        PdfObjectReference entry;
        boolean hasPageTree = true;
        try {
            entry = this.getXrefResources().getEntry(reference.getObjectNumber(), reference.getGeneration());
            if (entry == null) {
                TypeHelper.cast(this.getXrefResources(), CrossReferenceTable.class).scanDocument();
                entry = this.getXrefResources().getEntry(reference.getObjectNumber(), reference.getGeneration());
            }
            // An entry in state 1 is switched to state 0 before the object is fetched.
            if (entry.getState() == 1) {
                entry.setState(0);
            }
            PdfObject2 objectOrNull = this.getXrefResources().getObject(reference.getObjectNumber(),
                    reference.getGeneration());
            if (objectOrNull == null) hasPageTree = false;
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            hasPageTree = false;
        }
        return hasPageTree && rootObject.getDictionary() != null && rootObject.getDictionary().getValue("Pages") != null;
    }

    /**
     * Looks for the "%PDF-" bytes at any offset in the first read block, not only at offset 0.
     * With 1024 bytes read and a 5-byte marker, start offsets 0 through 1018 are tested. A read of
     * 5 bytes or fewer never matches and is rejected.
     */
    private void checkHeader() {
        this.reader.seek(0, 0);
        int MAX_LEN = 1024;
        byte buf[] = new byte[MAX_LEN];
        // we read up to 1024 bytes, if fewer are available, that's
        // OK
        long read = this.reader.read(buf, 0, buf.length);
        byte[] hdr = EncodingHelper2.getAscii().getBytes("%PDF-");
        boolean found = false;
        for (int i = 0; i < read - hdr.length; i++) {
            found = true;
            for (int j = 0; j < hdr.length; j++) {
                if ((buf[i + j] & 0xFF) != (hdr[j] & 0xFF)) {
                    found = false;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        if (!found) {
            // The stream is closed here only when the document owns it, and then the format
            // exception is raised.
            if (closeStream) {
                stream.close();
            }
            throw new InvalidPdfFileFormatException("Incorrect file header");
        }
    }

    /**
     * Tests, without moving the stream, whether str occurs as a whitespace-delimited token at the
     * current position. The byte before the position, if there is one, must be whitespace. Leading
     * whitespace is then skipped, the bytes must match exactly, and the next byte must be
     * whitespace or a value of zero or less. The finally block always restores the starting
     * position.
     */
    static boolean matchesAt(Stream stream,
                             String str) {
        byte[] buf = new byte[str.length()];
        long oldPos = stream.getPosition();
        try {
            if (oldPos > 0) {
                // must be preceded by whitespace
                stream.seek(-1, 1);
                int ch = stream.readByte();
                if (!CharHelper.isWhitespace((char) ch)) {
                    return false;
                }
            }
            EngineDictReader.skipWhitespace(stream);
            int read = stream.read(buf, 0, buf.length);
            if (read < buf.length) {
                return false;
            }
            for (int i = 0; i < buf.length; i++) {
                // Each character is truncated to a byte before comparison, so only single-byte
                // text matches meaningfully.
                if ((buf[i] & 0xFF) != ((byte) str.charAt(i) & 0xFF)) {
                    return false;
                }
            }
            read = stream.readByte();
            if (read > 0 && !CharHelper.isWhitespace((char) read)) {
                return false;
            }
            return true;
        } finally {
            stream.setPosition(oldPos);
        }
    }

    /**
     * Searches the stream backward from the current position for the given text.
     *
     * @param s          another stream to search for text in
     * @param searchText the text to search for
     * @return true if found
     */
    static boolean searchBackward(Stream s,
                                  String searchText) {
        // Scans windows of up to 64 KiB that end at the current position, checking candidates from
        // the highest start offset downward. On a hit, the stream is left at the start of the
        // match. After a miss, the position moves forward by the text length so the next window
        // overlaps the previous one and catches a match split across the boundary. It returns
        // false once a window starting at offset 0 has been scanned.
        if (s.getLength() < searchText.length()) {
            return false;
        }
        byte[] buf = new byte[65536];
        while (true) {
            s.seek(-MathHelper.min(buf.length, s.getPosition()), 1);
            int read = s.read(buf, 0, buf.length);
            // After reading, the stream is moved back to the window start, so that seek(i, 1)
            // lands exactly on a match.
            s.seek(-read, 1);
            for (int i = read - searchText.length() - 1; i >= 0; i--) {
                boolean found = true;
                for (int j = 0; j < searchText.length(); j++) {
                    if ((char) (buf[i + j] & 0xFF) != searchText.charAt(j)) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    s.seek(i, 1);
                    return true;
                }
            }
            if (s.getPosition() == 0) {
                return false;
            }
            s.seek(searchText.length(), 1);
        }
    }

    /**
     * Finds the newest cross-reference section, reads the chain of trailers, and validates it. The
     * search starts five bytes before the end and records the last "trailer" and "startxref"
     * matches, where -1 means none. It then walks backward byte by byte, taking the first
     * startxref keyword met from the end or falling back to the offset of the last trailer
     * keyword. Encryption keys are shared between trailers, and at least one trailer must lead to
     * a page tree.
     */
    private void readCrossReferences() {
        checkHeader();
        boolean done = false;
        long separateTrailerOff = -1;
        String startxref = "startxref";
        reader.seek(-"%%EOF".length(), 2);
        separateTrailerOff = StreamSearch.findLastMatch(reader, new String[] { "trailer" }, -1);
        long startxrefOff = StreamSearch.findLastMatch(reader, new String[] { "startxref" }, -1);
        if (startxrefOff != -1) {
            // Check for a variation 'startref' that may be encountered on
            // corrupted PDF files.
            while (true) {
                byte ch = this.reader.readByte();
                if (ch == 's') {
                    this.reader.seek(-1, 1);
                    if (this.reader.matches("startref")) {
                        startxref = "startref";
                        break;
                    } else if (this.reader.matches("startxref")) {
                        startxref = "startxref";
                        break;
                    }
                } else if (ch == 't') {
                    this.reader.seek(-1, 1);
                    if (this.reader.matches("trailer")) {
                        // While walking backward, every "trailer" keyword seen replaces the
                        // earlier offset, so the one nearest the file start wins if no startxref
                        // keyword is met first.
                        separateTrailerOff = this.reader.getPosition();
                    }
                    // Move the reader out of current position
                    this.reader.seek(1, 1);
                }
                // The walk stops at position 1 or at length - 1; reaching either bound without a
                // startxref keyword requires a trailer offset.
                if (this.reader.getPosition() != this.reader.getLength() - 1 && this.reader.getPosition() != 1) {
                    this.reader.seek(-2, 1);
                    continue;
                }
                if (separateTrailerOff == -1) {
                    throw new InvalidPdfFileFormatException("Startxref not found");
                }
                done = true;
                break;
            }
        } else {
            if (separateTrailerOff == -1) {
                throw new InvalidPdfFileFormatException("Startxref not found");
            }
            done = true;
            this.reader.seek(1, 0);
        }
        // A placeholder object that the serializer replaces with the number following the keyword.
        PdfObject2 next = PdfObjectFactory.createColorSpaceFor(10);
        if (!done) {
            reader.seek(startxref.length(), 1);
            PdfObject2[] nextObjects = new PdfObject2[] { next };
            PdfDefaultSerializer.INSTANCE.deserialize(reader, nextObjects);
            next = nextObjects[0];
        }
        long offset;
        if (done) {
            offset = separateTrailerOff;
        } else {
            // The startxref value is used only if it lies between 0 and the current position; for
            // example, 1234 read at position 5000 is used, but 9000 falls back to 5000.
            if (((GlyphEntry) next).toLong() >= 0 && ((GlyphEntry) next).toLong() <= reader.getPosition()) {
                offset = ((GlyphEntry) next).toLong();
            } else {
                offset = reader.getPosition();
            }
        }
        reader.seek(offset, 0);
        //
        // "xref" must be preceded by whitespace. Otherwise the header is
        // searched backward from the end and the offset is retried relative to it.
        //
        if (!matchesAt(reader.getBaseStream(), "xref")) {
            reader.seek(0, 2);
            String pdf = "%PDF-";
            searchBackward(reader.getBaseStream(), pdf);
            // Keep reader offset in case backward search fail.
            if (reader.matches(pdf)) {
                long pdfOffset = reader.getPosition();
                reader.seek(offset + pdfOffset, 0);
                if (matchesAt(reader.getBaseStream(), "xref")) {
                    reader.seekTo(pdfOffset);
                }
            }
        }
        GenericList<Long> offsets = new GenericList<Long>();
        PdfWrapper trailer;
        boolean trailerfixed = false;
        while (true) {
            trailer = null;
            try {
                // A parse error after at least one trailer has been read ends the chain. On the
                // very first read the trailer stays null, which leads to "Trailer not found".
                trailer = readTrailer(offset, offsets);
            } catch (RuntimeException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                if (offsets.size() > 0) {
                    break;
                }
            }
            // A section whose offset equals the one just read ends the loop, which stops a Prev
            // entry that points back at the same section.
            if (offsets.size() > 0 && Convert2.toInt64(offsets.get_Item(offsets.size() - 1)) == trailer.getOffset()) {
                break;
            }
            if (trailer == null) {
                throw new InvalidPdfFileFormatException("Trailer not found");
            }
            offsets.addItem(trailer.getOffset());
            GlyphEntry prev = null;
            if (trailer.getDictionary().containsKey("Prev")) {
                prev = ObjectResolver.dereference(trailer.getDictionary().getValue("Prev")).getInteger();
            }
            if (prev != null) {
                offset = prev.toLong();
                continue;
            }
            // Once the oldest section is reached, the first trailer is accepted if its catalog has
            // an encryption object or its Root leads to a page tree. Otherwise trailers, pending
            // objects and cached objects are cleared and the loop runs again from the current
            // offset, with the recorded offsets kept.
            boolean trailerOk = false;
            PdfWrapper begin = this.trailers.get_Item(0);
            // The reader state is disabled while the catalog is read and re-enabled in finally,
            // even if the read throws.
            this.reader.getState().setEnabled(false);
            PdfCatalogBase catalogBase;
            try {
                catalogBase = TypeHelper.cast(begin.getCatalog(), PdfCatalogBase.class);
            } finally {
                this.reader.getState().setEnabled(true);
            }
            if (catalogBase.getEncrypt() != null) {
                trailerOk = true;
            } else if (hasPageTree(begin.getDictionary().getValue("Root"))) {
                trailerOk = true;
            }
            if (!trailerOk) {
                this.trailers.clear();
                this.xrefTable.getPending().clear();
                this.xrefTable.clearObjects();
                trailerfixed = true;
                continue;
            }
            // After a rebuilt pass succeeds, only its first trailer is kept.
            if (trailerfixed) {
                this.trailers.clear();
                this.trailers.addItem(begin);
            }
            break;
        }
        boolean pageTree = false;
        Iterator iterator = this.trailers.iterator();
        while (iterator.hasNext()) {
            PdfWrapper next1 = (PdfWrapper)iterator.next();
            PdfCatalogBase trailerCatalog = null;
            try {
                this.reader.getState().setEnabled(false);
                try {
                    trailerCatalog = TypeHelper.cast(next1.getCatalog(), PdfCatalogBase.class);
                } finally {
                    reader.getState().setEnabled(true);
                }

            } catch (InvalidPasswordException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
            }
            // A section that declares Encrypt but has no encryption object of its own gets the key
            // and encryption object of the first catalog, so every section decrypts with the same
            // key.
            if (trailerCatalog != null && next1.getDictionary().containsKey("Encrypt") && trailerCatalog.getEncrypt() == null) {
                PdfCatalogBase firstCatalog = TypeHelper.cast(this.getPdfCatalog(), PdfCatalogBase.class);
                trailerCatalog.setKey(firstCatalog.getKey());
                ((PdfCatalogEditor) trailerCatalog).setEncrypt(firstCatalog.getEncrypt());
            }
            // A single trailer with a valid page tree is enough for the document to open.
            if (this.hasPageTree(next1.getDictionary().getValue("Root"))) {
                pageTree = true;
            }
        }
        if (!pageTree) {
            throw new PdfEncryptionException("The root object missing or invalid");
        }
        PdfWrapper trailerNext = TypeHelper.cast(this.trailers.get_Item(0), PdfWrapper.class);
        // For an encrypted document, cached objects are dropped except the one numbered by the
        // trailer's parent-dictionary reference, or object 0 when there is no such reference.
        if (TypeHelper.cast(trailerNext.getCatalog(), PdfCatalogBase.class).getEncrypt() != null) {
            if (trailerNext.getDictionary().getParentDictionary().getObjectReference() != null) {
                this.xrefTable.removeObjectsExcept(
                        trailerNext.getDictionary().getParentDictionary().getObjectReference().getObjectNumber());
            } else {
                this.xrefTable.removeObjectsExcept(0);
            }
        }
        this.xrefTable.setDecrypted(true);
    }

    /**
     * Copies the ID entry from the first trailer into t, so that every section read later reports
     * the same document identifier.
     */
    private void propagateId(PdfWrapper t) {
        if (this.trailers.size() > 0) {
            PdfWrapper first = TypeHelper.cast(this.trailers.get_Item(0), PdfWrapper.class);
            if (first.getDictionary().containsKey("ID")) {
                t.getDictionary().put("ID", first.getDictionary().get("ID"));
            }
        }
    }

    /**
     * Creates a trailer object of type id 11 bound to this document and its cross-reference
     * resources, and appends it to trailers before parsing. The offsets of sections already read
     * are handed to the reader state through an object index, and then the trailer is deserialized
     * at trlOffset.
     */
    private PdfWrapper readTrailer(long trlOffset, GenericList<Long> offsets) {
        PdfWrapper trailer = (PdfWrapper) PdfObjectFactory.createObject(11, new Object[] { this, xrefTable });
        propagateId(trailer);
        this.trailers.addItem(trailer);

        this.reader.seek(trlOffset, 0);
        // The reader is reset after the seek so that parsing starts fresh at the section offset.
        this.reader.reset();
        PdfSerializer obj;

        obj = PdfObjectFactory.createSerializer();
        PdfObject2 obj1;
        obj1 = trailer;
        PdfObjectIndex index = PdfObjectFactory.createObjectIndex(5);
        index.setOffsets(offsets);
        this.reader.getState().setIndex(index);
        PdfObject2[] objects = new PdfObject2[] { obj1 };
        obj.deserialize(this.reader, objects);
        return trailer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GenericList<PdfWrapper> getTrailers() {
        return this.trailers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PdfDictionary2 getTrailer() {
        // A document created from a version number returns its own trailer; a parsed document
        // returns the dictionary of the first trailer read.
        if (this.trailer != null) {
            return this.trailer;
        } else {
            return this.trailers.get_Item(0).getDictionary();
        }
    }


    /**
     * Reads an object of the store's current type at the reader's position.
     *
     * @return the object read.
     */
    @Override
    public PdfObject2 readTrailerObject() {

        // Builds an object whose type id comes from the reader's store, with this document as its
        // owner, and deserializes it at the current reader position.
        PdfObject2 obj = PdfObjectFactory.createObject(this.reader.getStore().getTypeId(),
                new Object[] { TypeHelper.cast(this, FontMetrics2.class) });
        PdfObject2[] objects = new PdfObject2[] { obj };
        PdfDefaultSerializer.INSTANCE.deserialize(this.reader, objects);
        return objects[0];
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public int readAt(byte[] data, int offset, int position, int length) {

        // Reads at an absolute file offset and then restores the previous position, so parsing in
        // progress is not disturbed. For example, readAt(buf, 2048, 0, 16) copies 16 bytes from
        // file offset 2048 into buf[0..15].
        long pos = this.reader.getPosition();
        this.reader.seek(offset, 0);
        int read = this.reader.read(data, position, length);
        this.reader.seek(pos, 0);
        return read;
    }

    /**
     * Seeks to given offset and reads trailer object.
     *
     * @param offset the offset value for seek operation.
     * @param origin the seek origin - begin, end or current.
     * @return the trailer object itself.
     */
    @Override
    public PdfObject2 seekAndReadTrailer(long offset, int origin) {
        this.reader.seek(offset, origin);
        PdfObject2 result = this.readTrailerObject();
        return result;
    }

    /**
     * Gets the stream associated with the PDF document.
     *
     * @return The stream associated with the PDF document.
     */
    @Override
    public Stream getStream() {
        return this.stream;
    }

    @Override
    public Stream getReaderStream() {
        return this.reader.getBaseStream();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // Releases the reader and drops the parsed state, so any later call that relies on it
        // fails; the stream is closed only when the document owns it.
        if (this.reader != null) {
            this.reader.release();
        }
        this.version = null;
        this.xrefTable = null;
        this.reader = null;
        this.trailers = null;
        this.catalog = null;
        this.pages = null;
        this.linearization = null;
        if (this.closeStream && (this.stream != null)) {
            this.stream.close();
        }
        this.stream = null;
        this.context = null;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IPdfHeader getVersion() {
        return this.version;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentAccess getCatalog() {
        // Built lazily from the Root reference; while Root is absent it stays null and is tried
        // again on the next call.
        if (this.catalog == null) {
            PdfObject2 obj = this.getTrailer().getValue("Root");
            if (obj != null) {
                this.catalog = PdfObjectFactory.createCatalogAccess(obj.getReference());
            }
        }
        return this.catalog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PdfObject getInfo() {
        // Prefers the Info entry of the current trailer when it is an indirect dictionary.
        // Otherwise it scans the older trailers from index 1 and returns the first Info entry that
        // is an indirect dictionary, or null if none is found.
        PdfObject2 obj = this.getTrailer().getValue("Info");
        if (obj != null && obj.getDictionary() != null && obj.getReference() != null) {
            return obj.getReference();
        } else {
            for (int i = 1; i < this.trailers.size(); i++) {
                PdfObject2 b = trailers.get_Item(i).getDictionary().getValue("Info");
                if (b != null) {
                    if (b.getDictionary() != null && b.getReference() != null) {
                        return b.getReference();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Sets the information about PDF document into its trailer.
     *
     * @param info The info object reference to the information record or
     *             <code>null</code>.
     */
    @Override
    public void setInfo(PdfObject info) {
        // Passing null removes the Info entry rather than storing a null value.
        if (info != null) {
            this.getTrailer().set("Info", info);
        } else {
            this.getTrailer().remove("Info");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PdfArray3 getId() {
        PdfObject2 obj = this.getTrailer().getValue("ID");
        if (obj != null) {
            return obj.getArray();
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PdfDictionary2 getEncrypt() {
        PdfObject2 obj = this.getTrailer().getValue("Encrypt");
        if (obj != null) {
            return obj.getDictionary();
        } else {
            return null;
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public PdfPages getPages() {
        // Resolved once from the catalog's page root "Pages" entry and then cached; this requires
        // a catalog to be present.
        if (this.pages == null) {
            PdfObject2 obj = this.getCatalog().getPageRoot().getDictionary().getValue("Pages");
            this.pages = PdfObjectFactory.createPageTree(obj.getReference());
        }
        return this.pages;
    }

    /**
     * Calculates the value from the catalog entry if present, otherwise from the header.
     *
     * @return The calculated value.
     */
    @Override
    public final double getSize() {
        // Recomputed on every call: a catalog length value is parsed with the invariant culture,
        // so "1.7" parses the same in every locale; otherwise the header's own length is used.
        if (this.getCatalog().getLengthInfo() != null) {
            this.length = DoubleParser.parse(this.getCatalog().getLengthInfo().getText(), Culture.getInvariant());
        } else {
            this.length = this.getVersion().getLength();
        }
        return this.length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PdfLinearization getLinearization() {
        return this.linearization;
    }

    /**
     * Not supported.
     *
     * @return never returns; always throws.
     */
    @Override
    public PdfObject getStructure() {
        throw new NotSupportedException2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModified() {
        return this.modified;
    }

    /**
     * Sets the document modification status to specified value.
     *
     * @param value the flag, true or false.
     */
    @Override
    public void setModified(boolean value) {
        this.modified = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasXmp() {
        // Reads the metadata stream from its current position into a buffer sized to its length,
        // decodes it with the platform default charset, and reports whether it contains
        // "pdfaid:part".
        boolean hasXmp = false;
        if (this.getCatalog().getMetadata() != null) {
            Stream mtdt =
                    this.getCatalog().getMetadata().getStream().getStream();
            int length = (int) mtdt.getLength();
            byte[] bytes = new byte[length];
            mtdt.read(bytes, 0, bytes.length);
            String str = new String(bytes);
            hasXmp = StringHelper.contains(str, "pdfaid:part");
        }
        return hasXmp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSignatures() {
        // True only when the AcroForm has a Fields array and a SigFlags key; the SigFlags value
        // itself is not examined.
        boolean hasSignatures = false;
        PdfDictionary2 acro = this.getCatalog().getAcroForm();
        if (acro != null) {
            if (acro.get("Fields").getArray() != null) {
                hasSignatures = acro.containsKey("SigFlags");
            }
        }
        return hasSignatures;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FontMetrics2 getDocument() {
        return this;
    }

    @Override
    public PdfResources getXrefResources() {
        return xrefTable;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public PdfCatalog getPdfCatalog() {

        PdfCatalog catalog;
        // Saves the current enabled flag and restores that same value afterward, so a caller that
        // has already disabled the state, such as authenticate, keeps its own setting.
        boolean enabled = reader.getState().isEnabled();

        try {
            reader.getState().setEnabled(false);
            catalog = trailers.get_Item(0).getCatalog();
        } finally {
            reader.getState().setEnabled(enabled);
        }

        return catalog;
    }

    @Override
    public PdfDictionary2 getParentDictionary() {
        return trailers.get_Item(0).getParentDictionary();
    }

    @Override
    public PdfContext getContext() {
        return context;
    }


    /**
     * Authenticates with the given password.
     *
     * @param password the password used when the catalog cannot be read without it
     * @return catalog of pdf
     */

    public PdfCatalog authenticate(
            String password) {

        // Tries to read the catalog without a password first; only an InvalidPasswordException
        // leads to the password-based read on the first trailer.
        if (trailers.size() == 0) {
            throw new PdfException("No trailers were found");
        }
        XRefTable trailer = TypeHelper.cast(trailers.get_Item(0), XRefTable.class);
        if (trailer == null) {
            throw new PdfException("No trailers were found");
        }
        boolean enabled = reader.getState().isEnabled();

        try {
            reader.getState().setEnabled(false);

            return getPdfCatalog();
        } catch (InvalidPasswordException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);

            return trailer.getCachedStream(password);
        } finally {
            reader.getState().setEnabled(enabled);
        }
    }

    @Override
    public void beginUpdate() {
    }

    @Override
    public void endUpdate() {
    }

    @Override
    public void flush() {
    }

    /**
     * The document stream must implement IMemoryLimit. The difference between used and reserved
     * bytes is converted to MiB; for example, 3145728 used and 1048576 reserved gives 2.0. Only a
     * positive difference is recorded in the shared statistics, together with a count of 1, after
     * which the limit object is released.
     */
    @Override
    public void checkMemoryLimit() {

        IMemoryLimit memoryLimit;
        memoryLimit = TypeHelper.cast(stream, IMemoryLimit.class);
        double sizeDiff = ((double) (memoryLimit.getUsed() - memoryLimit.getReserved()) / (1024 * 1024));

        // here to calculate our current document size and used memory for it
        if (sizeDiff > 0) {
            MemoryStatistics.getInstance().addDelta(sizeDiff);
            MemoryStatistics.getInstance().addCount(1L, true);
            memoryLimit.release();
        }
    }
}
