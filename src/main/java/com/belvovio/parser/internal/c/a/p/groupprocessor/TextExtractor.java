package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.TextAbsorber;
import com.belvovio.parser.internal.c.a.p.TextExtractionOptions;
import com.belvovio.parser.internal.c.a.p.groupprocessor.cmap.ToUnicodeReader;
import com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces.IPdfTypeExtractor;
import com.belvovio.parser.internal.c.a.p.groupprocessor.internal.EncodingManager;
import com.belvovio.parser.internal.c.a.p.groupprocessor.internal.PdfDocElementsInBytes;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Assertions;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.licensing.VentureLicense;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfstreams.PdfStreamData;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.threading.Callback;
import com.belvovio.parser.internal.c.a.p.internal.threading.CultureManager;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6n;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l8t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Text extractor for PDF documents with a fast route and a fallback to TextAbsorber
 */
@SuppressWarnings("unchecked")
public final class TextExtractor extends TextExtractorBase implements IPdfTypeExtractor {

    /**
     * Initial object capacity
     */
    private static final int initialObjectCapacity = 2014;

    /**
     * Default page capacity
     */
    private static final int initialPageCapacity = 256;
    /**
     * Byte ranges of objects by object key
     */
    private final Dictionary<ObjectKey, ByteRange> objectOffsets;
    /**
     * Pages by page number
     */
    public final Dictionary<Integer, PageEntry> _numberedPages;
    /**
     * Total page count in opened document
     */
    private int pageCount;
    /**
     * Buffer for all content of document
     */
    private PdfArrayInBuffer buffer;
    /**
     * Path to document
     */
    private String documentPath;
    /**
     * Null means no password; the fallback then uses the overloads without one.
     */
    private String password;
    /**
     * When set, the fallback reopens from this stream in preference to documentPath.
     */
    private Stream documentStream;
    /**
     * Version of pdf document
     */
    private String version;
    /**
     * Raw bytes of document
     */
    private byte[] documentBytes;
    /**
     * Info from document
     */
    private Dictionary<String, String> documentInfo;
    /**
     * Root object in document
     */
    private ObjectKey currentKey = new ObjectKey();
    /**
     * Trailer offset in document
     */
    private Long[] trailerOffset = new Long[1];
    /**
     * Version from document header
     */
    private String defaultVersion;
    /**
     * Flag to search trailer in document from start or end
     */
    private boolean searchFromStart;

    /**
     * Flag denoting if fast extraction was used
     */
    private boolean fastExtractionUsed = false;

    /**
     * Indicates document to read
     */
    private Document document;

    /**
     * Alternative text extractor
     */
    private TextAbsorber textAbsorber;

    /**
     * Cached font maps
     */
    private ObjectMap fontMap;

    /**
     * License
     */
    private VentureLicense license;

    /**
     * Font subtypes
     */
    private static final AttributeNames FONT_SUBTYPES = new AttributeNames("Type0", "Type1", "MMType1", "Type3", "TrueType");

    /**
     * Both values are initial capacities, not limits.
     */
    public TextExtractor() {
        objectOffsets = new Dictionary<>(initialObjectCapacity);
        _numberedPages = new Dictionary<>(initialPageCapacity);
    }

    /**
     * Reads content of file into memory
     *
     * @param documentPath            Path to file
     * @param bufferSize              Size of buffer for reading
     * @param allowAsyncInitialization Flag indicatong if asynchronous initialization procedures are allowed for some static initialization tasks
     */
    void loadDocument(String documentPath, int bufferSize, boolean allowAsyncInitialization) {
        //Assigning path
        this.documentPath = documentPath;
        // The dispatched task only touches EncodingManager.getStandard() ahead of use; its result
        // is discarded and nothing waits for it.
        if (allowAsyncInitialization) {
            TaskDispatcher.dispatch(new Callback() {
                @Override
                public void invoke(Object state) {
                    // Initialization of encoding manager
                    EncodingManager.getStandard().size();
                }
            });

        }
        //Setting invariant culture
        CultureManager.getInstance().setCulture(Culture.invariant());
        //Setting first offset
        long firstOffset = 0;

        // Single-element arrays act as out parameters: the header read fills the version, the
        // first offset handed to PdfArrayInBuffer, and the direction of the trailer search.
        String[] version = new String[]{defaultVersion};
        long[] firstOffsetRef = new long[]{0};
        boolean[] searchFromStartRef = new boolean[]{searchFromStart};
        PdfSyntaxUtil.readDocumentHeader(documentPath, version, firstOffsetRef, searchFromStartRef);
        defaultVersion = version[0];
        firstOffset = firstOffsetRef[0];
        searchFromStart = searchFromStartRef[0];

        //Reading document into buffer (open mode, read access, shared read)
        FileStream ms = new FileStream(documentPath, 3, 1, 1, bufferSize);
        // The buffer shares objectOffsets with this class, and indexObjects fills it before any
        // lookup by key.
        buffer = new PdfArrayInBuffer(ms, bufferSize, objectOffsets, firstOffset);

        //Searching for and indexing all objects
        indexObjects();

        // Collecting all pages with fonts from the document
        int nr = 1;
        ObjectMap collectedFonts = new ObjectMap();
        ObjectKey[] currentKeyRef = new ObjectKey[]{currentKey};
        int[] nrRef = new int[]{nr};
        ObjectMap[] collectedFontsRef = new ObjectMap[]{collectedFonts};
        // Needs the index from indexObjects, since the root, the catalog and the page tree root
        // are all looked up in objectOffsets. Also fills trailerOffset, which readInfoDictionary
        // reads later.
        ByteRange eTree1 = findPagesObject(currentKeyRef, trailerOffset);
        collectPages(eTree1, nrRef, collectedFontsRef);
        // Copies the root key back into the field; readVersion, readMetadata and
        // readInfoDictionary find the catalog through it.
        currentKeyRef[0].cloneTo(currentKey);
        nr = nrRef[0];
        collectedFonts = collectedFontsRef[0];

        // Kept because getPageCount falls back to it when no Document is open, and this route
        // opens none.
        pageCount = this._numberedPages.size();

        // Collecting content (PdfContentParser object) & fonts per each page
        for (int i = 1; i <= this._numberedPages.size(); i++) {
            // Pages are keyed 1..n by collectPages, so each is visited exactly once.
            loadPageContent(this._numberedPages.get_Item(i));
        }

        fastExtractionUsed = true;
    }

    /**
     * Reads content of file into memory
     *
     * @param pdfDocumentPath          Path to file
     * @param bufferSize               Size of buffer for reading
     * @param allowAsyncInitialization Flag indicatong if asynchronous initialization procedures are allowed for some static initialization tasks
     */
    public void initialize(String pdfDocumentPath, int bufferSize, boolean allowAsyncInitialization) {
        documentPath = pdfDocumentPath;
        if (allowAsyncInitialization) {
            TaskDispatcher.dispatch(new Callback() {
                @Override
                public void invoke(Object state) {
                    // Initialization of encoding manager
                    EncodingManager.getStandard().size();
                }
            });

        }
        //Setting invariant culture
        CultureManager.getInstance().setCulture(Culture.invariant());
        document = new Document(documentPath);
        InternalHelper.applyLicense(document, license);
        // One font map for the whole document is shared by all pages on this route; when pages
        // reuse a resource name, the first font met wins.
        fontMap = buildFontMap(document);
        // Only marks the fast route as chosen; extractAllText and extractPageText still fall back
        // when it throws or finds no text.
        fastExtractionUsed = true;
    }

    /**
     * Reads content of file into memory
     *
     * @param pdfDocumentStream        Stream shared for read operations
     * @param bufferSize               Size of buffer for reading
     * @param allowAsyncInitialization Flag indicatong if asynchronous initialization procedures are allowed for some static initialization tasks
     */
    public void initialize(Stream pdfDocumentStream, int bufferSize, boolean allowAsyncInitialization) {
        // Kept so the fallback reopens from this stream rather than from documentPath.
        documentStream = pdfDocumentStream;
        if (allowAsyncInitialization) {
            TaskDispatcher.dispatch(new Callback() {
                @Override
                public void invoke(Object state) {
                    // Initialization of encoding manager
                    EncodingManager.getStandard().size();
                }
            });
        }
        //Setting invariant culture
        CultureManager.getInstance().setCulture(Culture.invariant());
        document = new Document(documentStream);
        InternalHelper.applyLicense(document, license);
        fontMap = buildFontMap(document);
        fastExtractionUsed = true;
    }

    /**
     * Reads content of file into memory
     *
     * @param pdfDocumentPath          Path to file
     * @param password                 Password
     * @param bufferSize               Size of buffer for reading
     * @param allowAsyncInitialization Flag indicatong if asynchronous initialization procedures are allowed for some static initialization tasks
     */
    public void initialize(String pdfDocumentPath, String password, int bufferSize, boolean allowAsyncInitialization) {
        documentPath = pdfDocumentPath;
        // Kept so the fallback opens the document with the same password.
        this.password = password;
        if (allowAsyncInitialization) {
            TaskDispatcher.dispatch(new Callback() {
                @Override
                public void invoke(Object state) {
                    // Initialization of encoding manager
                    EncodingManager.getStandard().size();
                }
            });
        }
        //Setting invariant culture
        CultureManager.getInstance().setCulture(Culture.invariant());
        document = new Document(documentPath, password);
        InternalHelper.applyLicense(document, license);
        fontMap = buildFontMap(document);
        fastExtractionUsed = true;
    }

    /**
     * Reads content of file into memory
     *
     * @param pdfDocumentStream        Stream shared for read operations
     * @param password                 Password
     * @param bufferSize               Size of buffer for reading
     * @param allowAsyncInitialization Flag indicatong if asynchronous initialization procedures are allowed for some static initialization tasks
     */
    public void initialize(Stream pdfDocumentStream, String password, int bufferSize, boolean allowAsyncInitialization) {
        documentStream = pdfDocumentStream;
        this.password = password;
        if (allowAsyncInitialization) {
            TaskDispatcher.dispatch(new Callback() {
                @Override
                public void invoke(Object state) {
                    // Initialization of encoding manager
                    EncodingManager.getStandard().size();
                }
            });

        }
        //Setting invariant culture
        CultureManager.getInstance().setCulture(Culture.invariant());
        document = new Document(documentStream, password);
        InternalHelper.applyLicense(document, license);
        fontMap = buildFontMap(document);
        fastExtractionUsed = true;
    }

    /**
     * Initializes alternative text extractor
     *
     * @param pdfDocumentPath Path to file
     */
    public void initializeAlternative(String pdfDocumentPath) {
        // Cleared first, so every later extraction goes straight to the TextAbsorber route.
        fastExtractionUsed = false;
        // An open Document is reused; a new one is opened only after extractAllText or dispose has
        // cleared it.
        if (document == null)
            document = new Document(pdfDocumentPath);
        InternalHelper.applyLicense(document, license);
        // A new absorber on every call, so its accumulated text starts empty; extractPageText
        // relies on this to return only the visited page.
        textAbsorber = new TextAbsorber(new TextExtractionOptions(1));
    }

    /**
     * Initializes alternative text extractor
     *
     * @param pdfDocumentStream Stream shared for read operations
     */
    public void initializeAlternative(Stream pdfDocumentStream) {
        fastExtractionUsed = false;
        if (document == null)
            document = new Document(pdfDocumentStream);
        InternalHelper.applyLicense(document, license);
        textAbsorber = new TextAbsorber(new TextExtractionOptions(1));
    }

    /**
     * Initializes alternative text extractor
     *
     * @param pdfDocumentPath Path to file
     * @param password        Password
     */
    public void initializeAlternative(String pdfDocumentPath, String password) {
        fastExtractionUsed = false;
        if (document == null)
            document = new Document(pdfDocumentPath, password);
        InternalHelper.applyLicense(document, license);
        textAbsorber = new TextAbsorber(new TextExtractionOptions(1));
    }

    /**
     * Initializes alternative text extractor
     *
     * @param pdfDocumentStream Stream shared for read operations
     * @param password          Password
     */
    public void initializeAlternative(Stream pdfDocumentStream, String password) {
        fastExtractionUsed = false;
        if (document == null)
            document = new Document(pdfDocumentStream, password);
        InternalHelper.applyLicense(document, license);
        textAbsorber = new TextAbsorber(new TextExtractionOptions(1));
    }

    /**
     * Searches for all objects in document and adds them to objectOffsets dictionary.
     */
    private void indexObjects() {
        //Starting to offset 0
        long fo = 0;
        //Running until no further object is found
        while (true) {
            //Getting object start
            ObjectKey objectKey = new ObjectKey();
            ObjectKey[] objectKeyRef = new ObjectKey[]{objectKey};
            // The key found is written through objectKeyRef and copied back.
            long objStart = buffer.findNextObject(fo, objectKeyRef);
            objectKeyRef[0].cloneTo(objectKey);
            //If none found exiting
            if (objStart == -1) break;
            //Sifting to end of "obj"
            long offset = objStart + PdfDocElementsInBytes.ObjLength;
            //Searching for end of object
            long objEnd = buffer.findNextEndobject(offset);
            //If end not found exiting
            if (objEnd == -1) break;
            //Sifting offset to start searching for next objects
            fo = objEnd + PdfDocElementsInBytes.EndobjLength;
            //Adding to objectOffsets
            ByteRange range = new ByteRange(objStart, objEnd);
            // The range runs from the object's start to the start of its end marker, and the scan
            // resumes after that marker. set_Item replaces an earlier range for the same key, so
            // the last definition in the file wins.
            try {
                objectOffsets.set_Item(objectKey.getKey(), range);
            } catch (ArgumentException ex) {
                // Objects with an invalid key are skipped
            }
        }
    }

    /**
     * Finds the pages object in document.
     *
     * @param currentKeyRef Array holding the key of the root object
     * @param trailerOffset Array receiving the trailer offset
     *
     * @return Returns the range of pages object
     */
    private ByteRange findPagesObject(ObjectKey[] currentKeyRef, Long[] trailerOffset) {
        //Searching for occurence of "trailer" in buffer
        if (this.searchFromStart)
            trailerOffset[0] = this.buffer.indexOf(0L, (byte) 2);
        else
            trailerOffset[0] = this.buffer.lastIndexOf((byte) 2);

        //Searching for "trailer" dic "/root" occurence
        long rootOffset = this.buffer.indexOf(trailerOffset[0] + PdfDocElementsInBytes.TrailerLength, (byte) 3);

        //Extracting "currentKey" value
        this.buffer.extractObjectKeyOnTheRightSide(rootOffset + PdfDocElementsInBytes.RootLength, currentKeyRef);

        //Getting "currentKey" object range
        ByteRange catalogRange = this.objectOffsets.get_Item(currentKeyRef[0].getKey());

        //Searching for "catalogRange" "/pages" occurence start offset
        long pagesOffset = this.buffer.indexOf(catalogRange.start, catalogRange.end, (byte) 5);

        //Searching for pages object "key" value
        ObjectKey pagesKey = new ObjectKey();
        // Same out-parameter pattern as for the root key; the pages key is copied back before the
        // lookup.
        ObjectKey[] currentKeyPagesRef = new ObjectKey[]{pagesKey};
        this.buffer.extractObjectKeyOnTheRightSide(pagesOffset + PdfDocElementsInBytes.PagesLength, currentKeyPagesRef);
        currentKeyPagesRef[0].cloneTo(pagesKey);
        // The returned range is the page tree root handed to collectPages.
        return this.objectOffsets.get_Item(pagesKey.getKey());
    }

    /**
     * Recursive procedure that descends into each branch of "pages" graph and stops on leafs to collect all relevant "page range" objects in position "num" of "_numberedPages".
     *
     * @param node        The current branch
     * @param nrRef       Array of The current leaf number. Equals to size of "_numberedPages"
     * @param fntsRef     Array of resource sets starting from the root to "current branch" inclusively
     */
    private void collectPages(ByteRange node, int[] nrRef, ObjectMap[] fntsRef) {
        // A node whose range contains the kids marker is a branch; otherwise it is a leaf page.
        long kidsOffset = this.buffer.indexOf(node.start, node.end, (byte) 4);

        ObjectMap fontMap;
        if (kidsOffset != -1) {
            PdfFilterParser rsRoot = null;
            String[] fntKeys = null;

            // Starts empty so that, when the branch has no resources, the cleanup loop below runs
            // zero times and never touches the null fntKeys.
            fontMap = new ObjectMap();
            long resOffset = this.buffer.indexOf(node.start, node.end, (byte) 12);

            if (resOffset != -1) {
                ByteRange resourceRange = new ByteRange(resOffset, node.end);
                rsRoot = new PdfFilterParser();
                this.buildProperties(resourceRange, rsRoot);
                fontMap = rsRoot.toObjectMap(this.objectOffsets);
                fntKeys = fontMap.getKeyArray();
                PdfFontEncodingInfo[] fontMapVal = fontMap.getValueArray();
                // Fonts of this branch are added to the shared inherited map before descending, so
                // every leaf below sees them.
                for (int i = 0; i < fontMap.size(); i++) {
                    fntsRef[0].addItem(fntKeys[i], fontMapVal[i]);
                }
            }

            long offset = kidsOffset + PdfDocElementsInBytes.KidsLength;
            while (true) {
                // Digits start a kid reference; the returned offset is just past it, so the next
                // reference is found on a later iteration.
                if (PdfSyntaxUtil.isNumericStart(this.buffer.get_Item(offset))) {
                    ObjectKey kidKey = new ObjectKey();
                    ObjectKey[] currentKeyRef = new ObjectKey[]{kidKey};
                    offset = this.buffer.extractObjectKeyOnTheRightSide(offset, currentKeyRef);
                    currentKeyRef[0].cloneTo(kidKey);
                    this.collectPages(objectOffsets.get_Item(kidKey.getKey()), nrRef, fntsRef);
                } else if (TypeHelper.castToInt32(this.buffer.get_Item(offset), 6) == ']') {
                    for (int i = 0; i < fontMap.size(); i++) {
                        fntsRef[0].removeItemByKey(fntKeys[i]);
                    }
                    return;
                } else {
                    // Whitespace and other bytes between references are stepped over.
                    offset += 1;
                }
            }
        } else {
            // A deep copy is stored because the shared map keeps changing as branches are entered
            // and left.
            PageEntry pageEntry = new PageEntry(node, fntsRef[0].deepCopy());
            // Pages are numbered in tree order from the value passed in, which is 1 from
            // loadDocument, so _numberedPages keys run 1..n without gaps.
            this._numberedPages.addItem(nrRef[0]++, pageEntry);
        }
    }

    /**
     * Loads all relevant resources of the concrete page
     */
    private void loadPageContent(PageEntry entry) {
        ByteRange range = entry.range;
        // The page is read as having one content reference, whose key follows the contents marker.
        long contentsOffset = this.buffer.indexOf(range.start, range.end, (byte) 6);

        ObjectKey contentKey = new ObjectKey();
        ObjectKey[] currentKeyRef = new ObjectKey[]{contentKey};
        this.buffer.extractObjectKeyOnTheRightSide(contentsOffset + PdfDocElementsInBytes.ContentsLength, currentKeyRef);
        currentKeyRef[0].cloneTo(contentKey);
        // fontsLoaded is set only when resources were found, so a page without them is scanned
        // again on the next call.
        if (!entry.fontsLoaded) {
            long offset = this.buffer.indexOf(range.start, range.end, (byte) 12);
            if (offset != -1) {
                ByteRange rsRange = new ByteRange(offset, range.end);
                PdfFilterParser objectMapRoot = new PdfFilterParser();
                this.buildProperties(rsRange, objectMapRoot);
                ObjectMap fonts = objectMapRoot.toObjectMap(this.objectOffsets);
                // Encodings/CMaps [fntName: PdfFontEncodingInfo]
                String[] fntKeys = fonts.getKeyArray();
                PdfFontEncodingInfo[] fontVals = fonts.getValueArray();
                for (int i = 0; i < fonts.size(); i++) {
                    // Names already inherited from ancestors keep their inherited entry; only new
                    // names are added.
                    if (!entry.fonts.containsKey(fntKeys[i]))
                        entry.fonts.addItem(fntKeys[i], fontVals[i]);
                }
                entry.fontsLoaded = true;
            }
        }
        ByteRange contentRange = this.objectOffsets.get_Item(contentKey.getKey());
        // The bytes cover the whole indirect object as indexed, from its start to the start of its
        // end marker.
        byte[] bytes = this.buffer.subBytes(contentRange.start, contentRange.end);
        // The content parser of the page; its text is extracted lazily
        entry.contentParser = new PdfContentParser(bytes, entry.fonts, false);
    }

    /**
     * Stores "key: value" pairs contained in specified fragment of document into "parentNode"
     *
     * @param range      Fragment to analyse
     * @param parentNode Root filter tree node to store data into
     *
     * @return Returns the offset at which parsing stopped
     */
    public long buildProperties(ByteRange range, PdfFilterParser parentNode) {
        return this.buildProperties(range, parentNode, false);
    }

    /**
     * Finds the closing parenthesis of a literal string whose content starts at keyOffset,
     * counting unescaped nested parentheses.
     *
     * @param keyOffset Offset of the first byte after the opening parenthesis
     *
     * @return Returns the offset of the matching closing parenthesis
     */
    private long findLiteralStringEnd(long keyOffset) {
        int nested = 1;
        // nested starts at 1 for the opening parenthesis already consumed. Because of
        // short-circuiting, nested is decremented only on a ')' whose preceding byte is not a
        // backslash, and the loop stops when that brings it to 0. Example: for content a(b)c) the
        // inner '(' raises nested to 2, the first ')' lowers it to 1, and the offset of the second
        // ')' is returned.
        while (TypeHelper.castToInt32(buffer.get_Item(keyOffset), 6) != ')' ||
                TypeHelper.castToInt32(buffer.get_Item(keyOffset - 1), 6) == '\\' ||
                --nested != 0
                ) {
            // An unescaped '(' opens a nested pair that needs one more unescaped ')' before the
            // string ends.
            if (TypeHelper.castToInt32(buffer.get_Item(keyOffset), 6) == '(' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset - 1), 6) != '\\')
                nested++;
            keyOffset++;
        }
        return keyOffset;
    }

    /**
     * Stores "key: value" pairs contained in specified fragment of document into "parentNode"
     *
     * @param range            Fragment to analyse
     * @param parentNode       Root filter tree node to store data into
     * @param extractJustValue When true, only the value of the current property is stored
     *
     * @return Returns the offset at which parsing stopped
     */
    public long buildProperties(ByteRange range, PdfFilterParser parentNode, boolean extractJustValue) {
        long keyOffset = range.start;
        long fragEnd = range.end;

        // Bytes that start no recognised token, such as whitespace, digits outside a property or a
        // single '>', are skipped by the increment at the end of the loop.
        while (keyOffset < fragEnd) {
            byte ch = buffer.get_Item(keyOffset);

            // Start of a nested dictionary: its content is parsed into the same node
            if (TypeHelper.castToInt32(ch, 6) == '<' && TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == '<') {
                // The nested dictionary is parsed into the same node, and this call returns with
                // its result, so the rest of the range is left to the caller. The recursive call
                // drops extractJustValue, so when a referenced object is a dictionary its entries
                // become children of the node.
                return this.buildProperties(new ByteRange(keyOffset + 2L, fragEnd), parentNode);
            } else if (TypeHelper.castToInt32(ch, 6) == '>' && TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == '>') {
                // Returns the offset of the second '>'; callers continue one byte later, either
                // directly or through the loop's increment.
                return keyOffset + 1;
            } else if (TypeHelper.castToInt32(ch, 6) == '/') {
                // The property is found. Fills the parentNode as a root "name" element
                PdfFilterParser subTRoot;
                long posEnd;
                long posStart = keyOffset;
                long[] longPositionRef = new long[]{keyOffset + 1};
                buffer.endParameterFinderInMemory(longPositionRef);
                // buff holds the name with its leading '/', from posStart up to the offset found
                // by endParameterFinderInMemory.
                byte[] buff = this.buffer.subBytes(posStart, longPositionRef[0]);
                //Fig out whether we are adding property into current object (and are interested in its value) or not

                if (extractJustValue) {
                    // extractJustValue is only passed for a node whose name is already set, as in
                    // the reference branch below.
                    Assertions.check(parentNode.keyBytes != null);

                    //What we get is the value of current object property name
                    parentNode.valueBytes = buff;
                    // Returns right after the name; the rest of the referenced object is not
                    // parsed.
                    keyOffset = longPositionRef[0];
                    return keyOffset;
                } else {
                    //Create a subtree root
                    subTRoot = new PdfFilterParser();
                    subTRoot.keyBytes = buff;
                    //Add this property in filter tree
                    parentNode.addChild(subTRoot);
                    //Stop at position just after the property name
                    keyOffset = longPositionRef[0];
                    // Whitespace between the name and its value is skipped, so propValChar is the
                    // first byte of the value.
                    buffer.forwardSpaceEaterInMemory(longPositionRef);
                    keyOffset = longPositionRef[0];
                    byte propValChar = buffer.get_Item(keyOffset);
                    if (PdfSyntaxUtil.isNumericStart(propValChar)) {
                        posStart = keyOffset;
                        long offsetMin1 = 0L;
                        ObjectKey valueKey = new ObjectKey();
                        ObjectKey[] currentKeyRef = new ObjectKey[]{valueKey};
                        long[] offsetMin1Ref = new long[]{offsetMin1};
                        boolean res1 = this.buffer.tryToExtractObjectKeyOnTheRightSideInMemory(posStart, currentKeyRef, offsetMin1Ref);
                        currentKeyRef[0].cloneTo(valueKey);
                        offsetMin1 = offsetMin1Ref[0];
                        // An "n g R" reference: the whole referenced object is kept in
                        // objectBytes, while only its first name, or the entries of a dictionary,
                        // are stored on subTRoot.
                        if (res1) {
                            //Change keyOffset
                            keyOffset = offsetMin1;
                            // The referenced key must have been indexed by indexObjects.
                            ByteRange valueRange = objectOffsets.get_Item(valueKey.getKey());
                            //Extracting str buff
                            subTRoot.objectBytes = buffer.subBytes(valueRange.start, valueRange.end);
                            this.buildProperties(valueRange, subTRoot, true);
                        } else {
                            // e.g. { /X 2 }
                            posStart = keyOffset;
                            // Not a reference, so the token up to the next delimiter is stored as
                            // a plain number.
                            longPositionRef[0] = keyOffset;
                            buffer.endParameterFinderInMemory(longPositionRef);
                            keyOffset = longPositionRef[0];
                            posEnd = keyOffset;
                            subTRoot.valueBytes = buffer.subBytes(posStart, posEnd);
                            // endParameterFinderInMemory leaves the offset on the byte that ends
                            // the token. Stepping back one lets the increment at the end of the
                            // loop land on that byte again, so a following '/' or '>>' is not
                            // skipped.
                            keyOffset--;
                        }
                    } else if (TypeHelper.castToInt32(propValChar, 6) == '<' && TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == '<') {
                        // keyOffset becomes the offset of the second '>' of the nested
                        // dictionary's close, and the increment at the end of the loop moves past
                        // it.
                        keyOffset = this.buildProperties(new ByteRange(keyOffset + 2L, fragEnd), subTRoot);
                    } else if (TypeHelper.castToInt32(propValChar, 6) == '/') {
                        posStart = keyOffset;
                        longPositionRef[0] = ++keyOffset;
                        buffer.endParameterFinderInMemory(longPositionRef);
                        keyOffset = longPositionRef[0];
                        posEnd = keyOffset;
                        subTRoot.valueBytes = buffer.subBytes(posStart, posEnd);
                        // Same step back as for plain numbers, so the delimiter after the name is
                        // read by the next iteration.
                        keyOffset--;
                    } else if (TypeHelper.castToInt32(propValChar, 6) == '[') {
                        posStart = keyOffset;
                        while (TypeHelper.castToInt32(buffer.get_Item(++keyOffset), 6) != ']')
                            ;
                        // The stored bytes run from '[' to the first ']' inclusive; keyOffset
                        // stays on that ']' and the loop's increment moves past it.
                        subTRoot.valueBytes = buffer.subBytes(posStart, keyOffset + 1);
                    } else if (TypeHelper.castToInt32(propValChar, 6) == '-' ||
                            TypeHelper.castToInt32(propValChar, 6) == '+' ||
                            TypeHelper.castToInt32(propValChar, 6) == '.') { // Negative normally means that after follows a number
                        posStart = keyOffset;
                        longPositionRef[0] = keyOffset;
                        buffer.endParameterFinderInMemory(longPositionRef);
                        keyOffset = longPositionRef[0];
                        posEnd = keyOffset;
                        subTRoot.valueBytes = buffer.subBytes(posStart, posEnd);
                        // Same step back as for plain numbers.
                        keyOffset--;
                    } else if (TypeHelper.castToInt32(propValChar, 6) == 'f' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'a' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'l' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 's' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 4), 6) == 'e') {
                        // keyOffset stays on the first letter; the remaining letters match no
                        // branch and are stepped over one byte at a time.
                        subTRoot.valueBytes = PdfDocElementsInBytes.getFalse();
                    } else if (TypeHelper.castToInt32(propValChar, 6) == 't' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'r' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'u' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 'e') {
                        subTRoot.valueBytes = PdfDocElementsInBytes.getTrue();
                    } else if (TypeHelper.castToInt32(propValChar, 6) == '(') {
                        // posStart is the first byte inside the parentheses; the stored bytes
                        // exclude both parentheses, and keyOffset ends on the closing ')'.
                        posStart = ++keyOffset;

                        keyOffset = findLiteralStringEnd(keyOffset);

                        subTRoot.valueBytes = buffer.subBytes(posStart, keyOffset);
                    } else if (TypeHelper.castToInt32(propValChar, 6) == 'n' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'u' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'l' &&
                            TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 'l') {
                        subTRoot.valueBytes = PdfDocElementsInBytes.getNull();
                    } else {
                        // A value whose first byte matches none of the forms above reaches this
                        // assertion.
                        Assertions.fail("We should never be here.");
                    }
                }
            } else if (TypeHelper.castToInt32(ch, 6) == '[') {
                // A value met outside a property, for example the body of an object reached
                // through a reference, is stored on parentNode itself.
                long posStart = keyOffset;
                while (TypeHelper.castToInt32(buffer.get_Item(++keyOffset), 6) != ']') ;
                parentNode.valueBytes = buffer.subBytes(posStart, keyOffset + 1);
            } else if (TypeHelper.castToInt32(ch, 6) == '-' ||
                    TypeHelper.castToInt32(ch, 6) == '+' ||
                    TypeHelper.castToInt32(ch, 6) == '.') // dot (.) can be when number start is "omitted", as in .60
            {

                long posStart = keyOffset;
                long[] longPositionRef = new long[]{keyOffset};
                buffer.endParameterFinderInMemory(longPositionRef);
                keyOffset = longPositionRef[0];
                long posEnd = keyOffset;
                byte[] buff = buffer.subBytes(posStart, posEnd);
                parentNode.valueBytes = buff;
                // Same step back as in the property branches, so the delimiter after the number is
                // read by the next iteration.
                keyOffset--;
            } else if (TypeHelper.castToInt32(ch, 6) == 'f' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'a' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'l' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 's' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 4), 6) == 'e') {
                // As with property values, the rest of the word is stepped over by the loop.
                parentNode.valueBytes = PdfDocElementsInBytes.getFalse();
            } else if (TypeHelper.castToInt32(ch, 6) == 't' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'r' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'u' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 'e') {
                parentNode.valueBytes = PdfDocElementsInBytes.getTrue();
            } else if (TypeHelper.castToInt32(ch, 6) == '(') {
                long posStart = ++keyOffset;
                keyOffset = findLiteralStringEnd(keyOffset);

                parentNode.valueBytes = buffer.subBytes(posStart, keyOffset);
            } else if (TypeHelper.castToInt32(ch, 6) == 'n' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 1), 6) == 'u' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 2), 6) == 'l' &&
                    TypeHelper.castToInt32(buffer.get_Item(keyOffset + 3), 6) == 'l') {
                parentNode.valueBytes = PdfDocElementsInBytes.getNull();
            }

            keyOffset++;
        }

        return keyOffset;
    }

    /**
     * Finds the version of the document
     *
     * @return Returns version of the document
     */
    private String readVersion() {
        // Needs buffer, objectOffsets and currentKey, which only loadDocument fills.
        ByteRange catalogRange = this.objectOffsets.get_Item(this.currentKey.getKey());
        long vOffset = this.buffer.indexOf(catalogRange.start, catalogRange.end, (byte) 17);
        if (vOffset != -1) {
            long posStart = vOffset + PdfDocElementsInBytes.VersionLength;
            // Skips to the '/' that starts the version name; the result runs to the next
            // delimiter, without the slash.
            while (TypeHelper.castToInt32(this.buffer.get_Item(posStart), 6) != '/')
                posStart++;
            posStart++;
            long posEnd = posStart;
            while (!PdfSyntaxUtil.isDelimiter(this.buffer.get_Item(posEnd))) {
                posEnd++;
            }

            return this.buffer.subString(posStart, posEnd);
        } else {
            // Falls back to the version from the header when the catalog has none.
            return this.defaultVersion;
        }
    }

    /**
     * Reads raw XMP metadata
     *
     * @return Returns raw XMP metadata
     */
    private byte[] readMetadata() {
        ByteRange catalogRange = this.objectOffsets.get_Item(this.currentKey.getKey());
        long metaOffset = this.buffer.indexOf(catalogRange.start, catalogRange.end, (byte) 20);
        if (metaOffset != -1) {
            long posStart = metaOffset + PdfDocElementsInBytes.MetadataLength;
            ObjectKey metadataKey = new ObjectKey();
            ObjectKey[] currentKeyRef = new ObjectKey[]{metadataKey};
            this.buffer.extractObjectKeyOnTheRightSide(posStart, currentKeyRef);
            currentKeyRef[0].cloneTo(metadataKey);
            ByteRange range = this.objectOffsets.get_Item(metadataKey.getKey());
            // The bytes run from just after the stream keyword to the last end marker inside the
            // metadata object.
            long str = this.buffer.indexOf(range.start, range.end, (byte) 7);
            posStart = str + PdfDocElementsInBytes.StreamLength;
            long posEnd = this.buffer.lastIndexOf(range.end, (byte) 8);
            return this.buffer.subBytes(posStart, posEnd);
        } else {
            // Null when the catalog has no metadata entry.
            return null;
        }
    }

    /**
     * Automatic document information recognition mechanism: scans the trailer and then the root object for "Info" keyword occurence.
     * Method works only with basic dictionary structures i.e "key: value" pairs.
     */
    private Dictionary<String, String> readInfoDictionary() {
        // trailerOffset[0] stays null until findPagesObject has run.
        if (this.trailerOffset[0] != null) {
            // The search runs from the trailer to the end of the buffer, not only within the
            // trailer dictionary.
            long offset = this.buffer.indexOf(this.trailerOffset[0], (byte) 19);
            if (offset != -1) {
                long infoOffset = offset + PdfDocElementsInBytes.InfoLength;
                return parseDictionaryAt(infoOffset);
            }
        }
        // Falls back to the catalog when there is no trailer offset or no match after it.
        ByteRange catalogRange = this.objectOffsets.get_Item(this.currentKey.getKey());
        long offset = this.buffer.indexOf(catalogRange.start, catalogRange.end, (byte) 19);
        if (offset != -1) {
            long infoOffset = offset + PdfDocElementsInBytes.InfoLength;
            return parseDictionaryAt(infoOffset);
        } else {
            return null;
        }
    }

    private Dictionary<String, String> parseDictionaryAt(long infoOffset) {
        ByteRange infoRange = null;
        // Skipping space
        while (PdfSyntaxUtil.isWhitespace(this.buffer.get_Item(infoOffset))) {
            infoOffset++;
        }

        // An indirect reference; when it cannot be read, infoRange stays null and the method
        // returns null.
        if (PdfSyntaxUtil.isNumericStart(this.buffer.get_Item(infoOffset))) {
            ObjectKey infoKey = new ObjectKey();
            long num1 = 0;
            ObjectKey[] currentKeyRef = new ObjectKey[]{infoKey};
            long[] num1Ref = new long[]{num1};
            boolean res = this.buffer.tryToExtractObjectKeyOnTheRightSideInMemory(infoOffset, currentKeyRef, num1Ref);
            currentKeyRef[0].cloneTo(infoKey);
            num1 = num1Ref[0];

            if (res) {
                infoRange = this.objectOffsets.get_Item(infoKey.getKey());
            }
        } else if (TypeHelper.castToInt32(this.buffer.get_Item(infoOffset), 6) == '<' && TypeHelper.castToInt32(this.buffer.get_Item(infoOffset + 1), 6) == '<') {
            // start counts open dictionaries, with the one at infoOffset as the first. Example: <<
            // /A << /B 1 >> >> goes 1, 2, 1, 0, and the range ends on the first '>' of the outer
            // close.
            int start = 1;
            long posStart = infoOffset;
            long posEnd = infoOffset + 2;
            while (true) {
                //Check if it is not the start of another dictionary
                if (TypeHelper.castToInt32(this.buffer.get_Item(posEnd), 6) == '<' && TypeHelper.castToInt32(this.buffer.get_Item(posEnd + 1), 6) == '<') {
                    start++;
                    // Skips the second '<' so it is not read as the start of another pair.
                    posEnd++;
                }
                //Check if it ends here
                else if (TypeHelper.castToInt32(this.buffer.get_Item(posEnd), 6) == '>' && TypeHelper.castToInt32(this.buffer.get_Item(posEnd + 1), 6) == '>') {
                    start--;

                    if (start == 0) {
                        //We have found the end of dictionary, set infoRange as the dictionary range
                        infoRange = new ByteRange(posStart, posEnd);
                        break;
                    }

                    // Skips the second '>' of an inner close.
                    posEnd++;
                }

                posEnd++;
            }
        }

        if (infoRange == null) {
            return null;
        }

        PdfFilterParser root = new PdfFilterParser();

        // The range starts at '<<' or at the object start, so buildProperties reaches the
        // dictionary and each entry becomes a child of root.
        this.buildProperties(infoRange, root);

        Dictionary<String, String> info = new Dictionary<String, String>();
        Iterator iterator = root.children.iterator();
        while (iterator.hasNext()) {
            PdfFilterParser child = (PdfFilterParser) iterator.next();
            // Keys keep their leading '/', as buildProperties stores names with it.
            info.addItem(EncodingHelper.getEncoding().decode(child.keyBytes), EncodingHelper.getEncoding().decode(child.valueBytes));
        }

        return info;
    }

    private String[] extractAllTextAlternative() {
        List<String> pageStringList = new ArrayList<String>();
        for (int i = 1; i <= document.getPages().size(); i++) {
            Page page = document.getPages().get_Item(i);
            textAbsorber.visit(page);
            // The absorber is shared across pages; each page's text is sliced from the end of
            // getText(), taking the offset recorded for this page as its length.
            int segmentIndex = (Integer) InternalHelper.getTextOffsets(textAbsorber).get_Item(i - 1);
            int length = segmentIndex;
            String pageText = StringExtensions.substring(textAbsorber.getText(), textAbsorber.getText().length() - segmentIndex, length);
            pageStringList.add(pageText);
        }
        return pageStringList.toArray(new String[0]);
    }

    ObjectMap buildFontMap(Document sameDoc) {
        ObjectMap fontMap = new ObjectMap();
        for (Page page : sameDoc.getPages()) {
            PdfDictionary2 fontsDict = page.getEnginePage().getPageHolder().getResources().getFontDictionary();
            if (fontsDict == null) {
                continue;
            }

            Iterator iterator = fontsDict.iterator();
            while (iterator.hasNext()) {
                KeyValuePair fontDictKvp = (KeyValuePair) iterator.next();
                // The first font met under a resource name wins; the same name on later pages is
                // not read again.
                if (fontMap.containsKey(fontDictKvp.getKey())) {
                    continue;
                }
                PdfFontEncodingInfo encodingInfo = new PdfFontEncodingInfo();
                // Each font entry is taken as an indirect reference to a font dictionary.
                PdfDictionary2 fontDict = (PdfDictionary2) TypeHelper.castTo(fontDictKvp.getValue(), PdfIndirectObject.class).getResolvedValue();
                String subTypeStr = fontDict.getItem("Subtype").toString();

                // Type0 maps to 1, Type1 and MMType1 to 2, Type3 to 3, TrueType to 4; any other
                // subtype ends building the map with an exception.
                switch (FONT_SUBTYPES.indexOf(subTypeStr)) {
                    case 0:
                        encodingInfo.fontType = 1;
                        break;
                    case 1:
                    case 2:
                        encodingInfo.fontType = 2;
                        break;
                    case 3:
                        encodingInfo.fontType = 3;
                        break;
                    case 4:
                        encodingInfo.fontType = 4;
                        break;
                    default:
                        throw new l6n(StringExtensions.format("{0} - unexpected type!", new Object[]{subTypeStr}));
                }

                PdfObject2 encoding = fontDict.getItem("Encoding");
                if (encoding != null) {
                    // A name encoding is kept as its text; an indirect encoding dictionary
                    // supplies BaseEncoding and Differences.
                    if (encoding.isString()) {
                        encodingInfo.encodingName = encoding.toString();
                    } else if (encoding.isIndirect()) {
                        PdfDictionary2 encodingDict = (PdfDictionary2) encoding.toIndirectObject().getResolvedValue();
                        if (encodingDict.containsName("BaseEncoding")) {
                            encodingInfo.encodingName = encodingDict.getItem("BaseEncoding").toString();
                        }

                        if (encodingDict.containsName("Differences")) {
                            Stream diffStream = encodingDict.getItem("Differences").toStream();
                            // The whole Differences content is read into one buffer sized by its
                            // length.
                            byte[] diffBuffer = new byte[(int) diffStream.getLength()];
                            diffStream.read(diffBuffer, 0, (int) diffStream.getLength());
                            encodingInfo.setDifferences(new PdfByteScanner(diffBuffer, null));
                        }
                    } else {
                        throw new l6n(StringExtensions.format("{0} - unexpected type!", new Object[]{l8t.lI(encoding)}));
                    }
                }

                PdfObject2 dedicatedCMapStream = fontDict.getItem("ToUnicode");
                if (dedicatedCMapStream != null) {
                    PdfLazyStream toUnicodeStream = TypeHelper.castTo(dedicatedCMapStream.toIndirectObject().getResolvedValue(), PdfLazyStream.class);
                    Stream dedicatedCMap = toUnicodeStream.getRawAccessor().openStream();
                    byte[] dedicatedCMapBuffer = new byte[(int) dedicatedCMap.getLength()];
                    dedicatedCMap.read(dedicatedCMapBuffer, 0, (int) dedicatedCMap.getLength());
                    encodingInfo.toUnicode = new ToUnicodeReader(dedicatedCMapBuffer, true);
                }

                fontMap.addItem(fontDictKvp.getKey(), encodingInfo);
            }
        }

        return fontMap;
    }

    @Override
    public String[] extractAllText() {
        String[] extractedText;

        try {
            // An empty result across all pages counts as failure, like any runtime exception, and
            // the throw below leads into the catch block and the TextAbsorber route.
            if (fastExtractionUsed) {
                extractedText = this.extractAllTextInternal();
                TextBuilder2 emptyTextBuilder = new TextBuilder2();
                for (String s : extractedText)
                    emptyTextBuilder.append(s);

                if (!PdfSyntaxUtil.hasText(emptyTextBuilder.toString()))
                    throw new l6n();
            } else {
                throw new l6n();
            }
        } catch (RuntimeException exception) {
            // Reopening prefers the stream over the path and passes the password only when one was
            // given.
            if (documentStream != null) {
                if (password != null)
                    initializeAlternative(documentStream, password);
                else
                    initializeAlternative(documentStream);
            } else {
                if (password != null)
                    initializeAlternative(documentPath, password);
                else
                    initializeAlternative(documentPath);
            }

            extractedText = extractAllTextAlternative();
        }
        // Runs after both routes: the Document is disposed and cleared, so getPageCount then
        // returns pageCount, and a later extraction opens it again through initializeAlternative.
        this.document.dispose();
        this.document = null;
        return extractedText;
    }

    public String[] extractAllTextInternal() {
        String[] resultTexts = new String[document.getPages().size()];

        for (int i = 1; i <= document.getPages().size(); i++) {
            PdfObject2 content = document.getPages().get_Item(i).getEnginePage().getPageHolder().getPageObject();
            byte[] contentBuffer;
            // Page content is either one stream or an array of indirect streams.
            if (content.isStream()) {
                PdfStreamData rawContentStream = content.getStream().getRawAccessor();
                contentBuffer = new byte[(int) rawContentStream.openStream().getLength()];
                rawContentStream.openStream().read(contentBuffer, 0, (int) rawContentStream.openStream().getLength());
            } else if (content.isArray()) {
                // Array parts are joined in order; parts of 100, 200 and 50 bytes give a 350-byte
                // buffer. 16384 is only the initial capacity.
                MemoryStream memoryContentStream = new MemoryStream(16384);
                for (Object singleContentObject : TypeHelper.castTo(content, PdfArray3.class)) {
                    PdfLazyStream contentElement = TypeHelper.castTo(TypeHelper.castTo(singleContentObject, PdfIndirectObject.class).getResolvedValue(), PdfLazyStream.class);
                    byte[] contentElementBuffer = new byte[(int) contentElement.getRawAccessor().openStream().getLength()];
                    contentElement.getRawAccessor().openStream().read(contentElementBuffer, 0, (int) contentElement.getRawAccessor().openStream().getLength());
                    memoryContentStream.write(contentElementBuffer, 0, contentElementBuffer.length);
                }
                contentBuffer = new byte[(int) memoryContentStream.getLength()];
                // Rewinds after writing so the read starts at the first byte.
                memoryContentStream.seek(0L, 0);
                memoryContentStream.read(contentBuffer, 0, (int) memoryContentStream.getLength());
            } else {
                throw new l6n(StringExtensions.format("{0} - unexpected type!", new Object[]{l8t.lI(content)}));
            }

            // All pages share the fontMap built by initialize.
            resultTexts[i - 1] = new PdfContentParser(contentBuffer, fontMap, true).extractText();
        }

        return resultTexts;
    }

    /**
     * Extracts and returns all the text contained in the document
     *
     * @return Returns array of strings, where 1 position in array is 1 page
     */
    String[] getAllPagesText() {
        //Iterating through all the pages
        for (int i = 0; i < this._numberedPages.size(); i++) {
            //If not text on page, computing text using contentparser
            if (_numberedPages.get_Item(i + 1).text == null)
                _numberedPages.get_Item(i + 1).text = _numberedPages.get_Item(i + 1).contentParser.extractText();
        }
        String[] result = new String[_numberedPages.size()];
        // Cached texts are returned with leading and trailing newline, carriage return, space,
        // form feed and tab removed.
        for (int i = 0; i < _numberedPages.size(); i++)
            result[i] = StringExtensions.trim(this._numberedPages.get_Item(i + 1).text, '\n', '\r', ' ', '\f', '\t');
        //Returning the result
        return result;
    }

    /**
     * Extracts and returns the text of one page using fast route of the class
     *
     * @param pageNumber page number to extract
     * @return Returns string of text contained on this page
     */
    String readPageText(int pageNumber) {

        // pageNumber is 1-based and needs the Document opened by initialize.
        PdfObject2 pageObject = this.document.getPages().get_Item(pageNumber).getEnginePage().getPageHolder().getPageObject();
        byte[] pageBuffer;
        if (pageObject.isStream()) {
            PdfStreamData pageStream = pageObject.getStream().getRawAccessor();
            pageBuffer = new byte[(int) pageStream.openStream().getLength()];
            pageStream.openStream().read(pageBuffer, 0, (int) pageStream.openStream().getLength());
        } else if (pageObject.isArray()) {
            MemoryStream memoryPageStream = new MemoryStream(16384);
            for (Object item : TypeHelper.castTo(pageObject, PdfArray3.class)) {
                PdfLazyStream itemStream = TypeHelper.castTo(TypeHelper.castTo(item, PdfIndirectObject.class).getResolvedValue(), PdfLazyStream.class);
                byte[] itemBuffer = new byte[(int) itemStream.getRawAccessor().openStream().getLength()];
                itemStream.getRawAccessor().openStream().read(itemBuffer, 0, (int) itemStream.getRawAccessor().openStream().getLength());
                memoryPageStream.write(itemBuffer, 0, itemBuffer.length);
            }
            pageBuffer = new byte[(int) memoryPageStream.getLength()];
            memoryPageStream.seek(0L, 0);
            memoryPageStream.read(pageBuffer, 0, (int) memoryPageStream.getLength());
        } else {
            throw new l6n(StringExtensions.format("{0} - unexpected type!", new Object[]{l8t.lI(pageObject)}));
        }
        // Computing text using content parser
        return new PdfContentParser(pageBuffer, this.fontMap, true).extractText();
    }

    /**
     * Extracts and returns the text of one indexed page
     *
     * @param pageNumber page number to extract
     * @return Returns trimmed text of the page
     */
    String getNumberedPageText(int pageNumber) {
        // Uses the index built by loadDocument; pageNumber is 1-based, and the text is computed
        // once and cached.
        PageEntry currentPage = this._numberedPages.get_Item(pageNumber);
        if (currentPage.text == null)
            currentPage.text = currentPage.contentParser.extractText();
        //Returning the result
        return StringExtensions.trim(currentPage.text, '\n', '\r', ' ', '\f', '\t');
    }

    /**
     * Extracts and returns all the text contained on page
     *
     * @param pageNumber page number to extract
     * @return Returns string of text contained on this page
     */
    @Override
    public String extractPageText(int pageNumber) {
        String result = StringExtensions.Empty;

        try {
            if (fastExtractionUsed) {
                result = readPageText(pageNumber);

                if (!PdfSyntaxUtil.hasText(result))
                    throw new l6n();
            } else {
                throw new l6n();
            }
        } catch (RuntimeException exception) {
            if (documentStream != null) {
                if (password != null)
                    initializeAlternative(documentStream, password);
                else
                    initializeAlternative(documentStream);
            } else {
                if (password != null)
                    initializeAlternative(documentPath, password);
                else
                    initializeAlternative(documentPath);
            }
            // The absorber was just recreated by initializeAlternative, so getText holds this page
            // only. Unlike extractAllText, the Document stays open.
            textAbsorber.visit(document.getPages().get_Item(pageNumber));
            result = textAbsorber.getText();
        }
        return result;
    }

    @Override
    public int getPageCount() {
        // pageCount is only set by loadDocument.
        if (document != null)
            return document.getPages().size();
        else
            return this.pageCount;
    }

    /**
     * Disposes file from memory
     */
    @Override
    public void close() {
        this.dispose();
    }

    /**
     * Disposes file from memory
     */
    @Override
    @Deprecated
    public void dispose() {
        // The buffer is released even without a Document; the Document and absorber are cleared
        // only when a Document exists.
        if (buffer != null) buffer.dispose();
        if (document == null)
            return;
        document.dispose();
        document = null;
        textAbsorber = null;
    }

    @Override
    public String getVersion() {
        // Cached after the first read; while readVersion returns null, it is read again on each
        // call.
        if (this.version == null)
            this.version = this.readVersion();
        return this.version;
    }

    /**
     * Gets number of objects found in file
     *
     * @return Returns number of objects found in file
     */
    int getObjectCount() {
        // Counts distinct keys, so a key defined twice counts once.
        return this.objectOffsets.size();
    }

    @Override
    public boolean isFastExtractionUsed() {
        return fastExtractionUsed;
    }

    @Override
    public final void setVentureLicense(VentureLicense license) {
        this.license = license;
    }

    @Override
    public final VentureLicense getVentureLicense() {
        return license;
    }
}
