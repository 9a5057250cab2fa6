/*
 * Reads and writes PDF cross-reference sections, in both the classic text-table form and the
 * binary cross-reference-stream form, and keeps the trailer dictionary next to the collected
 * object references. On reading, readXRefSection places the reader, picks the table path
 * (readTrailer, readXRefTable) or the stream path (loadXRefStream, loadHybridXRef), and these
 * paths pass their parsed references through assignGenerations. The references are then merged
 * into the object table shared with the owning document, missing parent object streams are loaded
 * with loadMissingObjects, and the references are appended to entries. On writing, getSerializer
 * chooses TableSerializer or StreamSerializer from the stream flag, and these turn entries into
 * text with buildXRefText or into stream bytes with buildXRefStream before writing startxref and
 * %%EOF. The reader's or writer's object cache is switched off for these operations and switched
 * back on in finally blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.exceptions.CrossTableNotFoundException;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.p.internal.catalog.PdfCatalog;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.document.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.document.PdfDocumentWithTrailer;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.IndexedItemSet;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfReader;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamWriter;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongFormatter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfResources;
import com.belvovio.parser.internal.c.a.p.internal.imageenc.StreamSearch;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.streams.PdfStreamData;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class which store cross reference table information
 * 
 */
public final class XRefTable extends PdfPrimitive implements PdfTypeChecker, PdfWrapper {

    private static final Logger logger = LoggerFactory.getLogger(XRefTable.class.getName());
    
    /**
     * A negative value means unset; both serializers then write xrefOffset after startxref instead
     * of this value.
     */
    private long xrefStart = -1;
    /**
     * Generation given to the object-0 head of the free list in buildXRefText and buildXRefStream;
     * buildXRefStream shadows the name with a local maximum, so it refers to this field through
     * the class name.
     */
    private static int maxGeneration = 65535;
    /**
     * Decides which serializer getSerializer returns; change it only through setXRefStream so that
     * the trailer's Type entry stays in step.
     */
    private boolean isXRefStream;
    /**
     * Shared with the owning document, so references merged while reading become visible to every
     * user of that table.
     */
    private PdfResources objectTable;
    /**
     * References belonging to this section: read paths append parsed references here, and the
     * writers append the stream's own entry and build their output from this list.
     */
    private GenericList<PdfObjectReference> entries;
    private PdfDictionary2 trailer2;
    private FontMetrics2 document2;
    private PdfReader reader;
    
    private PdfObject xrefStreamObject;// Not null if cross refrence stream exist
    /**
     * When reading, the position just after a subsection header; when writing, the position just
     * after the first subsection header, or the stream's offset in stream mode.
     */
    private long startXrefPosition; 
    /**
     * Start of the section: set from the reader position when reading and from the serializer's
     * reported offset when writing.
     */
    private long xrefOffset;
    /**
     * Catalog built once on first request; both getCatalog overloads fill and return this same
     * field.
     */
    private PdfCatalog parserCache;
    /**
     * -1 lets StreamSerializer take the next free object number for the stream object; any other
     * value is used as that number.
     */
    private int startObjectNumber = -1;
	/**
	 * Set when a table section also points to a cross-reference stream; TableSerializer then
	 * writes a stream section before the table and a second trailer after it.
	 */
	private boolean lenient;

    private void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	private long writeOffset;

    @Override
    public long getWriteOffset() {
        return writeOffset;
    }
    @Override
    public void setWriteOffset(long writeOffset) {
    	this.writeOffset = writeOffset;
    }
    @Override
    public long getXRefStart() {
        return xrefStart;
    }
    @Override
    public void setXRefStart(long xrefStart) {
        this.xrefStart = xrefStart;
    }
    @Override
    public long getXRefOffset() {
        return xrefOffset;
    }
    @Override
    public long getStartXrefPosition() {
    	return startXrefPosition;
    }
    void setStartXrefPosition(long startXrefPosition) {
        this.startXrefPosition = startXrefPosition;
    }
    void setXRefOffset(long xrefOffset) {
        this.xrefOffset = xrefOffset;
    }
    @Override
    public PdfResources getObjectTable() {
        return objectTable;
    }
    void setObjectTable(PdfResources objectTable) {
        this.objectTable = objectTable;
    }
    @Override
    public PdfReader getReader2() {
        return reader;
    }    
    @Override
    public boolean isXRefStreamType() {
        return isXRefStream;
    }

    /**
     * Turning stream mode on adds Type /XRef only when Type is absent; turning it off removes
     * Type. trailer2 must already be set, which is why the constructors assign it first.
     */
    private void setXRefStream(boolean isXRefStream) {
        this.isXRefStream = isXRefStream;
        if (this.isXRefStream && !this.trailer2.containsName("Type")) {
            this.trailer2.addItemByName("Type", PdfObjectFactory.createNameValue("XRef"));
        } else if (!this.isXRefStream) {
            this.trailer2.removeByName("Type");
        }
    }

    /**
     * Constructor for new class 
     */
    public XRefTable(PdfResources objectTable, FontMetrics2 parent)
    {
		super(parent);
		setObjectTable(objectTable);
		// Starts with an empty trailer dictionary from the factory; the factory call's cast is
		// what guarantees a dictionary.
		trailer2 = (PdfDictionary2)PdfObjectFactory.createObject(7, new Object[]{});
		document2 = parent;
		entries = new GenericList<PdfObjectReference>();
	}

    /**
     * Reuses the parent's object table, so the new section merges into the same table as its
     * parent.
     */
    public XRefTable(FontMetrics2 parent) {
    	this(parent.getObjectTable(), parent);
    }

    /**
     * True only when the trailer has an entry under the key XRef itself; a Type entry whose value
     * is XRef does not count.
     */
    private boolean hasXRefType(PdfDictionary2 trailer)
    {
        return trailer.containsName("XRef"); 
    }

    @Override
    public PdfCatalog getCatalog() 
    {
        // Built lazily, so a catalog created before the trailer changes keeps reflecting the
        // trailer it was built from.
        if (parserCache == null) {
            parserCache = PdfObjectFactory.createCatalog(this.document2, this.getTrailerDictionary(), null);
        }
        return parserCache;
    }

	private boolean isLenient() {
		return lenient;
	}

    /**
     * Constructor for document
     * 
     * @param entries
     * @param trailerDictionary
     * @param document
     */
    public XRefTable(GenericCollection<PdfObjectReference> entries, PdfDictionary2 trailerDictionary, PdfDocument document) {
    	super(document);
        this.entries = new GenericList<PdfObjectReference>(entries);
        this.trailer2 = trailerDictionary;
        this.document2 = document;
        this.setObjectTable(document.getObjectTable());
        // Stream mode comes from the given trailer, and setXRefStream may add or remove its Type
        // entry at once.
        this.setXRefStream(hasXRefType(trailerDictionary));
        
        // Lenient mode is decided by the document's own trailer, not by trailerDictionary; the
        // cast throws ClassCastException when the document is not a PdfDocumentWithTrailer.
        if (((PdfDocumentWithTrailer)document).getTrailerDictionary().containsName("")) {
			setLenient(true);
		}
    }

    public XRefTable(GenericCollection<PdfObjectReference> entries, PdfDictionary2 trailer, PdfDocument document, boolean encryptReference) {
    	super(document);
        this.entries = new GenericList<PdfObjectReference>(entries);
        this.trailer2 = trailer;
        this.document2 = document;
        this.setObjectTable(document.getObjectTable());
        // The caller sets stream mode directly, and lenient stays false with this constructor.
        this.setXRefStream(encryptReference);
    }

    /**
     * Load gybrid cross reference table information
     */
    static void loadHybridXRef(XRefTable xrefTable, PdfObject2 xrefObject)
    {
        // An object without stream data leaves the section unchanged.
        final PdfStream stream = xrefObject.getStream();
        if (stream == null)
        {
            return;
        }
        try
        {
            // Saves this entry from the current trailer before the trailer is replaced by the
            // stream's dictionary, so it can be carried over.
            PdfObject2 rootObject = xrefTable.trailer2.getItem("");
            // Switch the tables
            xrefTable.trailer2 = stream.getData().getDictionary();
            // The saved entry is added only when the stream dictionary lacks it, so a value in the
            // stream wins.
            if (!xrefTable.trailer2.containsName("") && rootObject != null)
            {
                xrefTable.trailer2.addItemByName("", rootObject);
            }
            // Reads the whole decoded stream into memory; the length is cast to int, so the stream
            // must fit in an array.
            byte[] bytes = new byte[(int)stream.getData().getStream().getLength()];
            // Rewinds first, because earlier reads may have left the stream positioned away from
            // its start.
            stream.getData().getStream().seek(0L, 0);
            stream.getData().getStream().read(bytes, 0, (int)stream.getData().getStream().getLength());

            GenericList<PdfObjectReference> references = parseXRefStream(bytes, stream.getData().getDictionary());
            GenericList<Integer> streamsWithParent = new GenericList<Integer>();
            // Drops references the table already has and renumbers positions inside parent streams
            // before the merge.
            assignGenerations(references, xrefTable.getObjectTable().getEntries(), streamsWithParent);
            // Merge all references and their latest generation numbers
            xrefTable.getObjectTable().getEntries().addAllFromList(references);

            // Load the parent object streams that are not yet in the object table
            loadMissingObjects(xrefTable, streamsWithParent);

            // Move all object references into this xref document
            xrefTable.entries.addRange(references);
        }
        finally
        {
            // The stream data is disposed even when parsing throws, so the stream cannot be read
            // again after this call.
            if (stream.getData() != null)
            {
                stream.getData().dispose();
            }
        }
    }

    /**
     * Reads the same binary entries as loadHybridXRef but keeps the current trailer, so the stream
     * dictionary's keys are not adopted.
     */
    static void loadXRefStream(XRefTable xref, PdfObject2 io) 
    {
        PdfStream stream = io.getStream();
        if (stream == null) 
        {
            return;
        }
        
        // Fetched once so that the finally block disposes the same data object that was read.
        PdfStreamData data = stream.getData();
        
        try
        {
            // Copies the full stream into a byte array whose size is taken from the stream length.
            byte[] bytes = new byte[(int)data.getStream().getLength()];
            data.getStream().seek(0L, 0);
            data.getStream().read(bytes, 0, (int)data.getStream().getLength());
            GenericList<PdfObjectReference> references = parseXRefStream(bytes, data.getDictionary());
            GenericList<Integer> streamsWithParent = new GenericList<Integer>();
            // assignGenerations takes all of the cross-reference entries already present in the table,
            // collects their ParentStreamNumber values into streamsWithParent and removes them from the collection of references.
            assignGenerations(references, xref.getObjectTable().getEntries(), streamsWithParent);
            // Merge all references and their latest generation numbers
            xref.getObjectTable().getEntries().addAllFromList(references);
            // Load the parent object streams that are not yet in the object table
            loadMissingObjects(xref, streamsWithParent);
            // Move all object references into this xref document
            xref.entries.addRange(references);
        }
        finally
        {
            if (data != null)
            {
                data.dispose();
            }
        }    
    }

    /**
     * Removes from references every entry the table already contains and collects the distinct
     * nonzero parent stream numbers of those removed entries. It then walks the remaining
     * references and gives those inside each collected stream consecutive positions starting at 0,
     * in list order. Example: if remaining references at list positions 3, 5 and 9 have parent
     * stream 12, they get indices 0, 1 and 2. Generation numbers are not changed here.
     */
    private static void assignGenerations(
        GenericList<PdfObjectReference> references, 
        IndexedItemSet table, 
        GenericList<Integer> streamsWithParent)
    {
        GenericList<PdfObjectReference> compressed = new GenericList<PdfObjectReference>();
        for (PdfObjectReference reference: references)
        {
            if (table.contains(reference))
            {
                compressed.addItem(reference);
            }
        }
        // Collected first, so the list is not edited while it is enumerated
        for (PdfObjectReference reference: compressed)
        {
            int parentStreamNumber = reference.getParentStreamNumber();
            // A parent number of 0 means the entry is not inside an object stream, so it is not
            // collected.
            if (parentStreamNumber != 0 && !streamsWithParent.containsItem(parentStreamNumber))
            {
                streamsWithParent.addItem(parentStreamNumber);
            }
            references.removeItem(reference);
        }
        // Renumber the positions inside each parent object stream
        for (Integer streamNumber: streamsWithParent)
        {
            // Each collected stream number starts its own count at 0, independent of the other
            // streams.
            int iStreamNumber = TypeHelper.changeType(streamNumber, int.class).intValue();
            int indexInStream = 0;
            for (int i = 0; i < references.size(); i++)
            {
                PdfObjectReference reference = references.get_Item(i);
                if (reference.getParentStreamNumber() == iStreamNumber)
                {
                    reference.setIndexInStream(indexInStream);
                    indexInStream++;
                }
            }
        }
    }

    /**
     * For each collected stream number with no reference in the table, loads object number n with
     * generation 0 and registers it as a stream reference. A failure is logged at INFO and the
     * loop goes on, so one broken stream does not stop the others from loading.
     */
    private static void loadMissingObjects(XRefTable xref, GenericList<Integer> streamsWithParent)
    {
        for (Integer streamNumber: streamsWithParent)
        {
            if (xref.getObjectTable().getReference(streamNumber) == null)
            {
				try
				{
					PdfObject io = xref.getObjectTable().getObject(streamNumber, 0);
					if (io != null)
					{
						PdfStreamReference streamReference = PdfObjectFactory.createStreamReference(io);
						xref.getObjectTable().addObject(streamReference);
					}
				} catch (Exception exception) {
					logger.log(Level.INFO, "Exception occur", exception);
				}
           }
        }
    }

    /**
     * Decodes the binary rows of a cross-reference stream into references, using the width array
     * to split each row into fields and the Index pairs to number the rows. A malformed width
     * array, a zero total width or a missing width entry gives an empty list instead of an
     * exception.
     */
    public static GenericList<PdfObjectReference> parseXRefStream(byte[] bytes, PdfDictionary2 trailer)
    {
        GenericList<PdfObjectReference> references = new GenericList<PdfObjectReference>();
        PdfArray3 index;
        // Without Index, a single range from object 0 covering Size entries is assumed; when Size
        // is also missing, the range is empty.
        if (trailer.containsName("Index"))
        {
            index = (PdfArray3)trailer.getItemOrNull("Index");
        }
        else
        {
            int size = trailer.containsName("Size") ? trailer.getItemOrNull("Size").getInteger().intValue() : 0;
            index = (PdfArray3)PdfObjectFactory.createObject(6, new Object[]{});
            index.add(PdfObjectFactory.createInteger(0));
            index.add(PdfObjectFactory.createInteger(size));
        }
        // The width array is required; without it nothing is parsed.
        if (!trailer.containsName(""))
        {
            return references;
        }
        PdfArray3 widthRefs = (PdfArray3)trailer.getItemOrNull("");
        int widthTotal = 0;
        // Checks the widths before reading: a negative width, or a total larger than the data,
        // ends parsing with an empty list. Example: widths [1 2 1] total 4, so 20 bytes give 5
        // rows.
        for (int i = 0; i < widthRefs.size(); i++)
        {
            int width = ((GlyphEntry)widthRefs.get(i)).intValue();
            if (width < 0 || (long)widthTotal + width > bytes.length)
            {
                return references;
            }
            widthTotal += width;
        }
        int defaultType = 0;
        // A first width of 0 means rows carry no type field, and such rows count as type 1 (in
        // use) by default.
        if (widthRefs.size() > 0 && ((GlyphEntry)widthRefs.get(0)).intValue() == 0)
        {
            defaultType = 1;
        }
        // Guards the division below; with all widths 0 there are no rows to read.
        if (widthTotal == 0)
        {
            return references;
        }
        // The row count is rounded down, so trailing bytes that do not fill a whole row are
        // ignored.
        long[][] items = new long[bytes.length / widthTotal][];
        // Read all data into array
        long iItems = 0;
        for (int i = 0; i < bytes.length;)
        {
            // At least three slots, so that fields 1 and 2 can be read even when fewer widths are
            // given.
            long[] item = new long[Math.max(3, widthRefs.size())];
            item[0] = defaultType;
            // Stops when all rows are filled, so a short trailing row is never read past the end
            // of the data.
            if (iItems >= items.length)
            {
                break;
            }
            for (int w = 0; w < widthRefs.size(); w++)
            {
                int width = ((GlyphEntry)widthRefs.get(w)).intValue();
                for (int wBytes = 1; wBytes <= width; wBytes++)
                {
                    // Fields are big-endian. Example: width 2 with bytes 0x01 0x2C gives 1 << 8
                    // plus 44, which is 300.
                    item[w] += (long)(bytes[i++] & 0x00FF) << (8 * (width - wBytes));
                }
            }
            items[(int)iItems++] = item;
        }
        // Read index ranges and map to items
        int current = 0;
        // Index is read in pairs of first object number and count; a trailing unpaired value is
        // ignored.
        for (int i = 0; i + 1 < index.size(); i += 2)
        {
            int number = ((GlyphEntry)index.get(i)).intValue();
            int entryCount = ((GlyphEntry)index.get(i + 1)).intValue();
            if (entryCount < 0)
            {
                break;
            }
            // current carries across ranges, so rows are used in order and each range is capped at
            // the rows left. Example: Index [0 3 10 2] maps rows 0 to 2 to objects 0 to 2, and
            // rows 3 and 4 to objects 10 and 11.
            int count = (int)Math.min((long)entryCount + current, (long)items.length);
            for (int j = current; j < count; j++)
            {
                PdfObjectReference item = new PdfObjectReference();
                // Field 0 is the row type. Types 0 and 1 give entry type 1 and 0 respectively, so
                // the stored entry types do not match the row types.
                switch ((int)items[j][0])
                {
                    case 0: // Free entry
                        item.setEntryType(1);
                        item.setNextFree((int)items[j][1]);
                        item.setGeneration((int)items[j][2]);
                        break;
                    case 1: // Uncompressed entry
                        // An in-use row with offset 0 is stored as a free entry without offset or
                        // generation.
                        if (items[j][1] == 0) 
                        {
                        	item.setEntryType(1);
                        	break;
                        }
                        item.setEntryType(0);
                        item.setOffset(items[j][1]);
                        item.setGeneration((int)items[j][2]);
                        break;
                    case 2: // Compressed entry
                        item.setEntryType(0);
                        item.setCompressed(true);
                        item.setParentStreamNumber((int)items[j][1]);
                        item.setIndexInStream((int)items[j][2]);
                        break;
                    // Rows of any other type keep the default fields but are still numbered and
                    // added.
                    default:
                        break;
                }
                // Numbers advance for every row, including object 0 and unknown types, so later
                // rows keep their positions in the range.
                item.setObjectNumber(number++);
                // Object number 0 is not added
                if (item.getObjectNumber() != 0)
                {
                    references.addItem(item);
                }
            }
            current = count;
        }
        return references;
    }

    /**
     * Advances the shared index i[0] through each character it checks, also when it returns false,
     * and reads exactly length characters without a bounds check.
     */
    private static boolean isDigits(char[] bytes, int[] i, int length)
    {
        for (int k = 0; k < length; k++)
        {
            char b = bytes[i[0]++];
            if (b < '0' || b > '9')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the fixed layout of a table entry: 10 digits, a space, 5 digits and a space. The type
     * letter after them is not checked, and the array must hold at least 17 characters.
     */
    private static boolean isXRefEntryLine(char[] bytes)
    {
        int[] i = new int[]{0};
        if (!isDigits(bytes, i, 10 )) return false; // offset
        if (bytes[i[0]++] != ' ') return false;
        if (!isDigits(bytes, i, 5)) return false; // generation
        if (bytes[i[0]++] != ' ') return false;
        return true;
    }

    /**
     * Reads subsections (first object number, count, then fixed-width entries) until the trailer
     * keyword or the end of input, also taking well-formed entries that follow a subsection beyond
     * its declared count. The collected references are merged into the object table as in the
     * stream paths, and the trailer keyword is consumed at the end.
     */
    static void readXRefTable(PdfReader reader, XRefTable xref)
    {
        long lastOffset = 0;
        // Each entry is read as 18 characters, and the line ending after it is skipped as
        // whitespace.
        final int xrefRecordLength = 18;
        char[] bytes = new char[xrefRecordLength];        
        reader.skipWhiteSpace();
        reader.readBytes(new byte["".length()], 0, "".length());
        reader.skipWhiteSpace();
        GenericList<PdfObjectReference> references = new GenericList<PdfObjectReference>();
        boolean finished = false;
        while (!finished && !reader.matches("trailer") && reader.getPosition() != reader.getLength())
        {
            // Kept to detect an iteration that consumed nothing, which is handled at the end of
            // the loop.
            long offset = reader.getPosition();
            PdfObject2 firstObject = PdfObjectFactory.createColorSpaceFor(10);
            PdfObject2 countObject = PdfObjectFactory.createColorSpaceFor(10);
            PdfObject2[] firstObjectHolder =  new PdfObject2[]{firstObject};
            // Each holder array lets deserialize replace the placeholder with the parsed number
            // object.
            PdfDefaultSerializer.INSTANCE.deserialize(reader, firstObjectHolder);
            firstObject = firstObjectHolder[0];
            PdfObject2[] countObjectHolder =  new PdfObject2[]{countObject};
            PdfDefaultSerializer.INSTANCE.deserialize(reader, countObjectHolder);
            countObject = countObjectHolder[0];
            reader.skipWhiteSpace();
            int count = ((GlyphEntry)countObject).intValue();
            int start2 = ((GlyphEntry)firstObject).intValue();
            // Updated for every subsection, so after the loop it holds the position after the last
            // subsection header.
            xref.setStartXrefPosition(reader.getPosition());
            for (int i = 0; i < count; i++)
            {
            	long currentOffset2 = reader.getPosition();
                reader.readChars(bytes, 0, xrefRecordLength);
                reader.skipWhiteSpace();
                PdfObjectReference reference = new PdfObjectReference();
                try
                {
                    // Entry i of a subsection starting at start2 gets object number start2 + i.
                    reference.parse(bytes, start2 + i);
                }
                catch (RuntimeException ex)
                {
                    logger.log(Level.INFO, "Exception occur", ex);
                    reader.seek(currentOffset2, 0);
                    if (lastOffset != 0)
                    {
                        finished = true;
                    }
                    lastOffset = currentOffset2;
                    break;
                }
                // Object 0 is left out of the collected references.
                if (reference.getObjectNumber() != 0)
                {
                    references.addItem(reference);
                }                    
            }            
            reader.skipWhiteSpace();
            // Looks at the next 18 bytes to decide whether entries continue past the declared
            // count.
            char[] line = StringHelper.toCharArray(reader.readBytes(xrefRecordLength));
            if (isXRefEntryLine(line))
            {                
                // Extra entries are numbered from count upward, and the number advances only after
                // an entry with a nonzero object number.
                int i = count;
                // Entries that follow the announced count
                while (true)
                {
                    long currentOffset2 = reader.getPosition();
                    reader.skipWhiteSpace();
                    PdfObjectReference reference = new PdfObjectReference();
                    try
                    {
                        reference.parse(line, i);
                    }
                    catch (RuntimeException ex)
                    {
                    	logger.log(Level.INFO, "Exception occur", ex);
                        reader.seek(currentOffset2, 0);
                        break;
                    }
                    references.addItem(reference);                    
                    reader.seek(xrefRecordLength, 1);
                    reader.skipWhiteSpace();
                    line = StringHelper.toCharArray(reader.readBytes(xrefRecordLength));
                    // The first record that does not look like an entry ends the extra entries.
                    if (!isXRefEntryLine(line)) { break; }
	                if (reference.getObjectNumber() == 0) {
	                    continue;
	                }
	                i++;
                }
            }
            // When nothing was consumed in this iteration, a line is skipped so the loop cannot
            // repeat at the same position forever.
            if (reader.getPosition() == offset)
            {
                reader.skipLine();
            }
        }
        // Merge all references and their latest generation numbers
        GenericList<Integer> streamsWithParent = new GenericList<Integer>();
        // Only references not already in the table are merged, so entries known from earlier
        // sections keep their values.
        assignGenerations(references, xref.getObjectTable().getEntries(), streamsWithParent);
        xref.getObjectTable().getEntries().addAllFromList(references);
        loadMissingObjects(xref, streamsWithParent);
        // Move all object references into this xref document
        xref.entries.addRange(references);
        reader.readBytes(new byte["trailer".length()], 0, "trailer".length());
    }

    /**
     * Builds the text of a classic table: one entry per object number, sorted, grouped into runs
     * of consecutive numbers with a "first count" header each. The length of the first header,
     * before its line ending, is returned through xrefOffset[0].
     */
    static String buildXRefText(GenericList<PdfObjectReference> references, long writeOffset, int[] xrefOffset)
    {
        StringBuilder textBuilder = new StringBuilder();
        PdfObjectReference free = new PdfObjectReference();        
        free.setEntryType(1);
        free.setObjectNumber(0);
        free.setOffset(0L);
        free.setGeneration(maxGeneration);
        // The object-0 free entry is appended to the caller's list itself.
        references.addItem(free);
        // Keep one reference per object number
        Dictionary2<Integer, PdfObjectReference> usedReferences = new Dictionary2<Integer, PdfObjectReference>();
        for (int i = 0; i < references.size(); i++)
        {
            int objectNumber = references.get_Item(i).getObjectNumber();
            if (usedReferences.containsKey(objectNumber))
            {
                if (usedReferences.get_Item(objectNumber).getGeneration() < references.get_Item(i).getGeneration())
                {
                    usedReferences.set_Item(objectNumber, references.get_Item(i));
                }
                else if (usedReferences.get_Item(Integer.valueOf(objectNumber)).getGeneration() == references.get_Item(i).getGeneration() &&
                		usedReferences.get_Item(Integer.valueOf(objectNumber)).getOffset() == 0 && references.get_Item(i).getOffset() != 0)
                {
                	usedReferences.set_Item(objectNumber, references.get_Item(i));
                }
            }
            else
            {
                usedReferences.set_Item(objectNumber, references.get_Item(i));
            }
        }
        // Sort object numbers and store entries in contiguous sections
        GenericList<PdfObjectReference> usedList = new GenericList<PdfObjectReference>();
        for (DictionaryEntry2<Integer, PdfObjectReference> item: usedReferences) 
        {
            usedList.addItem(item.getValue());
        }

        usedList.sort(new PdfObjectReference.NumberComparer());

        GenericList<GenericList<PdfObjectReference>> parts = new GenericList<GenericList<PdfObjectReference>>();
        int iPart = 0;
        parts.addItem(new GenericList<PdfObjectReference>());        
        int firstFree = 0;
        for (int i = 0; i < usedList.size(); i++)
        {
            GenericList<PdfObjectReference> part = parts.get_Item(iPart);
            PdfObjectReference reference = usedList.get_Item(i);
            part.addItem(reference);            
            // Free entries are chained within a run: each one's offset becomes the previous free
            // object number in that run, or 0 for the first. Example: free objects 0, 3 and 4 in
            // one run get offsets 0, 0 and 3.
            if (reference.getEntryType() == 1)
            {
                reference.setOffset((long)firstFree);
                firstFree = reference.getObjectNumber();
            }
            // A gap in numbering starts a new run and resets the free chain. Example: objects 0,
            // 1, 2, 7, 8 give the headers "0 3" and "7 2".
            if (i + 1 < usedList.size() && reference.getObjectNumber() + 1 != usedList.get_Item(i + 1).getObjectNumber())
            {
                firstFree = 0;
                iPart++;
                parts.addItem(new GenericList<PdfObjectReference>());
            }
        }
        // Write parts as contiguous sections
        boolean isFirstPart = true;
        xrefOffset[0] = 0;
        for (GenericList<PdfObjectReference> part: parts)
        {
            textBuilder.append(IntParser.format(part.get_Item(0).getObjectNumber())).append(" ").append(part.size());
            if (isFirstPart)
            {
                // Length up to the end of the first header, e.g. 3 for "0 3"; writeTable adds it
                // to the writer position to get startXrefPosition.
                xrefOffset[0] = textBuilder.length();
                isFirstPart = false;
            }
            textBuilder.append("\r\n");
            for (PdfObjectReference reference: part)
            {
                // Object 0 is written as a free-list head; every other object is written as an
                // entry shifted by writeOffset.
                if (reference.getObjectNumber() > 0)
                {
                    textBuilder.append(reference.toEntryString(writeOffset));
                }
                else
                {
                    textBuilder.append(reference.toFreeEntryString());
                }
            }
        }
        // Only the local list loses the free entry; the list the caller passed in still holds it.
        usedList.removeItem(free);
        return textBuilder.toString();
    }

    /**
     * Builds the binary stream data for a cross-reference stream: each row is a type byte followed
     * by offset and generation fields just wide enough for the largest values, the Index pairs
     * describe runs of consecutive object numbers, and the trailer keys are copied into the stream
     * dictionary. The caller's list gets the object-0 free entry and has its offsets shifted in
     * place.
     */
    static PdfStreamData buildXRefStream(GenericList<PdfObjectReference> objectTable, PdfDictionary2 trailer, long writeOffset) {
        long maxOffset = 0;
        long maxGeneration = 0;
        PdfObjectReference free = new PdfObjectReference();
        free.setEntryType(1);
        free.setObjectNumber(0);
        free.setOffset(0L);
        free.setGeneration(XRefTable.maxGeneration);
        objectTable.addItem(free);
        for (PdfObjectReference entry: objectTable)
        {
            if (entry.getGeneration() > maxGeneration)
            {
                maxGeneration = entry.getGeneration();
            }
            // Offsets of real objects are shifted by writeOffset in place, so calling this twice
            // on the same list shifts them twice.
            if (writeOffset > 0 && entry.getObjectNumber() > 0)
            {
            	entry.setOffset(entry.getOffset() + writeOffset);
            }
            if (entry.getOffset() > maxOffset)
            {
                maxOffset = entry.getOffset();
            }
        }
        objectTable.sort(new PdfObjectReference.NumberComparer());
        // Size is one more than the highest object number, read after sorting.
        int size = objectTable.get_Item(objectTable.size() - 1).getObjectNumber() + 1;
        PdfDictionary2 stmTrailer = trailer;
        PdfArray3 index = (PdfArray3)PdfObjectFactory.createObject(6, new Object[]{});
        PdfArray3 widths = (PdfArray3)PdfObjectFactory.createObject(6, new Object[]{});
        int genWidth1 = 1;
        // Smallest byte count w such that value >> 8w is 0. Example: generation 65535 needs 2
        // bytes and offset 70000 needs 3; the free entry's generation keeps the generation width
        // at 2 or more.
        while (maxGeneration >> (8 * genWidth1) > 0)
        {
            genWidth1++;
        }
        int offWidth2 = 1;
        while (maxOffset >> (8 * offWidth2) > 0)
        {
            offWidth2++;
        }
        widths.add(PdfObjectFactory.createInteger(1));
        widths.add(PdfObjectFactory.createInteger(offWidth2));
        widths.add(PdfObjectFactory.createInteger(genWidth1));
        int next = 1;
        int startId = objectTable.get_Item(0).getObjectNumber();
        // Emits an Index pair whenever numbering breaks. Example: objects 0, 1, 2, 5, 6 give [0 3
        // 5 2].
        for (int y = 1; y < objectTable.size(); y++)
        {
            PdfObjectReference temp = objectTable.get_Item(y - 1);
            PdfObjectReference reference = objectTable.get_Item(y);
            if (temp.getObjectNumber() != reference.getObjectNumber() - 1)
            {
                index.add(PdfObjectFactory.createInteger(startId));
                index.add(PdfObjectFactory.createInteger(next));
                next = 1;
                startId = reference.getObjectNumber();
            }
            else
            {
                next++;
            }
        }
        index.add(PdfObjectFactory.createInteger(startId));
        index.add(PdfObjectFactory.createInteger(next));
        // The buffer holds one row of 1 + offset width + generation width bytes per reference, and
        // toBytes must return exactly one such row.
        byte[] bytes = new byte[(genWidth1 + offWidth2 + 1) * objectTable.size()];
        int offset = 0;
        for (PdfObjectReference reference: objectTable)
        {
            byte[] bytes2 = reference.toBytes(genWidth1, offWidth2);
            for (byte aBytes2: bytes2)
            {
                bytes[offset++] = aBytes2;
            }
        }
        PdfDictionary2 newXrefDictionary = (PdfDictionary2)PdfObjectFactory.createObject(7, new Object[]{});
        for (String innerDictionaryKey: trailer.getKeys())
        {
            // Keys that are rebuilt here (widths, Index, Size) and the stream filter keys are not
            // copied; every other trailer key goes into the stream dictionary.
            if (!"".equals(innerDictionaryKey) && !"Index".equals(innerDictionaryKey) && !"Size".equals(innerDictionaryKey) && !"DecodeParms".equals(innerDictionaryKey) && !"Filter".equals(innerDictionaryKey))
            {
                newXrefDictionary.addItemByName(innerDictionaryKey, trailer.getItemOrNull(innerDictionaryKey));
            }
        }
        newXrefDictionary.addItemByName("", widths);
        newXrefDictionary.addItemByName("Index", index);
        newXrefDictionary.addItemByName("Size", PdfObjectFactory.createInteger(size));
        return PdfObjectFactory.createStreamData(
            CompressionOptionsFactory.create(0), 
            newXrefDictionary, 
            CompressorFactory.create(0).compress(bytes, newXrefDictionary));

    }

    /**
     * Linear scan that does not stop at the first match; the result is true when any element
     * equals l.
     */
    private static boolean containsOffset(GenericList<Long> offsets, long l)
    {
        boolean result = false;
        for (long offset: offsets)
        {
            if (offset == l)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Searches backwards for a cross reference table or stream.
     * 
     * @param reader
     * @param lastStartXRef
     * @param originalStart
     * @param startOffset
     * @param usedStartXrefs
     * @return true if one was found; the reader is then placed at it
     */
    private static boolean searchBackForXRef(PdfReader reader, long lastStartXRef, long originalStart, long startOffset, GenericList<Long> usedStartXrefs )
    {
        PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
        long beginByte = reader.getPosition();
        boolean found = false;
        for (long i = originalStart; i > startOffset; i--)
        {
            reader.seek(i, 0);
            byte b = reader.readByte();
        	if ((b & 0xff) == 's' && reader.matches("startxref"))
            {
                // Skips the keyword and one separator byte before reading the offset number.
                reader.seek(reader.getPosition() + "startxref".length() + 1L, 0);
            	PdfObject2 xrefOffsetObj = PdfObjectFactory.createColorSpaceFor(10);
                PdfObject2[] xrefOffsetObjHolder =  new PdfObject2[]{xrefOffsetObj};
                serializer.deserialize(reader, xrefOffsetObjHolder);
                long xrefOffset = xrefOffsetObjHolder[0].getInteger().toLong();
                // The offset must be inside the file, must differ from lastStartXRef and must not
                // be in the used list.
                if (xrefOffset > reader.getLength() || xrefOffset == lastStartXRef || containsOffset(usedStartXrefs, xrefOffset) || xrefOffset >= reader.getLength() || xrefOffset < 0)
                {
                    // Skipping is enough because the next iteration seeks to its own byte.
                    continue;
                }
                reader.seek(xrefOffset, 0);
            	if (reader.matches(""))
            	{
                    beginByte = xrefOffset;
                    found = true;
                    break;
                }
            }
            if ((b & 0xff) == 'x' && reader.matches(""))
            {
                if (containsOffset(usedStartXrefs, reader.getPosition()))
                {
                	continue;
                }
                // Check for startxref before xref
                reader.seek(reader.getPosition() - 5L, 0);
            	if (!reader.matches("startxref"))
                {
                	beginByte = i;
                    found = true;
                    break;
                }
            }
            // A /XRef name means a stream section; the walk below moves backward to the "number
            // generation obj" header of the object that holds it.
            if ((b & 0xff) == '/' && reader.matches(StringHelper.concat(new String[]{"/", "XRef"})))
            {
                PdfIndirectObject indirect = new PdfIndirectObject();
                // Walk back to the header of the object holding /Type /XRef
                int number = 0;
                int generation = 0;
                boolean xrefFound = false;
                boolean endOfDocument = false;
                // The inner walk ends only when a header is found or a found header's position is
                // already used.
                while (!found && !endOfDocument)
                {
                    reader.seek(-1L, 1);
                    reader.skipWhiteSpaceBackward();
                    reader.skipEolBackward();
                    if (GeometryHelper.isWhitespace(reader.peekByte()))
                    {
                        long skipedOffset = reader.getPosition();
                        reader.skipWhiteSpace();
                        int[] numberHolder = new int[]{number};
                        int[] generationHolder = new int[]{generation};
                        xrefFound = indirect.readHeader(reader, true, numberHolder, generationHolder);
                        number = numberHolder[0];
                        generation = generationHolder[0];
                        if (xrefFound)
                        {
                            if (containsOffset(usedStartXrefs, reader.getPosition()))
                            {
                                endOfDocument = true;
                                continue;
                            }
                            beginByte = reader.getPosition();
                            found = true;
                            continue;
                        }
                        reader.seek(skipedOffset, 0);
                    }
                }
                // After a /XRef mark the outer scan stops whether or not a header was found.
                break;
            }
        }
        // The reader is left at the found position, or back at the starting position when nothing
        // was found.
        reader.seek(beginByte, 0);
        return found;
    }

    /**
     * Searches the marks found from the end of the file for a cross reference table or stream.
     * 
     * @param reader
     * @param lastStartXRef
     * @param originalStart
     * @param startOffset
     * @param usedStartXrefs
     * @return true if one was found; the reader is then placed at it
     */
    private static boolean searchForwardForXRef(PdfReader reader, long lastStartXRef, long originalStart, long startOffset, GenericList<Long> usedStartXrefs) 
    {
        PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
        long beginByte = reader.getPosition();
        boolean found = false;
        long i = reader.getLength();
        while (i > startOffset)
        {
        	i = StreamSearch.findLastMatch(reader, new String[]{}, i);
        	if (i == -1)
        	{
        		break;
        	}
        	reader.seek(i, 0);
            byte b = reader.readByte();
            if ((b & 0xff) == 's' && reader.matches("startxref"))
            {
            	reader.seek(reader.getPosition() + "startxref".length() + 1L, 0);
            	PdfObject2 xrefOffsetObj = PdfObjectFactory.createColorSpaceFor(10);
                PdfObject2[] xrefOffsetObjHolder =  new PdfObject2[]{xrefOffsetObj};
                serializer.deserialize(reader, xrefOffsetObjHolder);
                // Read the same way as in the backward search: the keyword and one separator byte
                // are skipped first.
                long xrefOffset = xrefOffsetObjHolder[0].getInteger().toLong();
                if (xrefOffset > reader.getLength() || xrefOffset == lastStartXRef || containsOffset(usedStartXrefs, xrefOffset) || xrefOffset >= reader.getLength() || xrefOffset < 0)
                {
                    continue;
                }
            	reader.seek(xrefOffset, 0);
            	if (reader.matches(""))
            	{
                    beginByte = xrefOffset;
                    found = true;
                    break;
                }
            }
            if ((b & 0xff) == 'x' && reader.matches(""))
            {
                if (containsOffset(usedStartXrefs, reader.getPosition()))
                {
                	continue;
                }
                // Check for startxref before xref
                reader.seek(reader.getPosition() - 5L, 0);
            	if (!reader.matches("startxref"))
                {
                	beginByte = i;
                    found = true;
                    break;                
				}
            }
            // Positions that are not a /XRef name go on to the next match.
            if ((b & 0xff) != '/' || !reader.matches(StringHelper.concat(new String[]{"/", "XRef"})))
            {
                continue;
            }
            PdfIndirectObject indirect = new PdfIndirectObject();
            // Walk back to the header of the object holding /Type /XRef
            int number = 0;
            int generation = 0;
            boolean xrefFound = false;
            boolean endOfDocument = false;
            while (!found && !endOfDocument)
            {
                reader.seek(-1L, 1);
                reader.skipWhiteSpaceBackward();
                reader.skipEolBackward();
                if (GeometryHelper.isWhitespace(reader.peekByte()))
                {
                    long skipedOffset = reader.getPosition();
                    reader.skipWhiteSpace();
                    int[] numberHolder = new int[]{number};
                    int[] generationHolder = new int[]{generation};
                    xrefFound = indirect.readHeader(reader, true, numberHolder, generationHolder);
                    number = numberHolder[0];
                    generation = generationHolder[0];
                    if (xrefFound)
                    {
                        if (containsOffset(usedStartXrefs, reader.getPosition()))
                        {
                            endOfDocument = true;
                            continue;
                        }
                        beginByte = reader.getPosition();
                        found = true;
                        continue;
                    }
                    reader.seek(skipedOffset, 0);
                }
            }
            // As in the backward search, reaching a /XRef mark ends the scan.
            break;
        }
        // The reader ends at the found position or at its starting position.
        reader.seek(beginByte, 0);
        return found;
    }

    /**
     * Reads the table with readXRefTable, then the trailer dictionary that follows it, and finally
     * switches the section to table mode, which removes Type from trailer2.
     */
    private static void readTrailer(PdfReader reader, XRefTable xref)
    {
        PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
        readXRefTable(reader, xref);
        PdfObject2 trailerIO = xref.trailer2;
        PdfObject2 trailerObj = null;
        // Saves this entry of the current trailer so it can be restored into the newly read
        // trailer below.
        trailerObj = xref.trailer2.getItem("");
        // At the end of input no trailer dictionary follows, and the existing trailer is used.
        if (reader.getPosition() != reader.getLength())
        {
        	// Skips byte by byte to the start of the trailer dictionary.
        	while (!reader.matches("<<"))
            {
                reader.seek(1L, 1);
            }
            PdfObject2[] trailerIOHolder =  new PdfObject2[]{trailerIO};
            serializer.deserialize(reader, trailerIOHolder);
            trailerIO = trailerIOHolder[0];
        }
        PdfDictionary2 trailer = trailerIO.getDictionary();
        // The saved entry is put back only when the new trailer lacks it.
        if (!trailer.containsName("") && trailerObj != null)
        {            
            trailer.addItemByName("", trailerObj);
        }
        else if (!trailerIO.getDictionary().containsName("") && trailerObj != null)
        {   
            PdfObject2 rootDict = trailer.getItemOrNull("");
            PdfArray3 array = rootDict.getArray();
            String type = StringHelper.EMPTY;
            if (array.size() > 0)
            {
                type = array.get(0).getBoolean().getName6();
            }
            if (GeometryHelper.isXRefType(type))
            {
                trailer.setItemByName("", trailerObj);
            }
        }
        
        xref.setXRefStream(false);
    }

    /**
     * Scans a window from 300 bytes before the current position (not below 1) to 250 bytes after
     * it (capped near the file end), and returns the first position where the section keyword
     * starts without being the tail of startxref. When no such position is found, end is returned
     * unchanged.
     */
    private static long findStartXref(PdfReader reader, long end)
    {
        final int noFound = 250;
        final int additionalNoFound = 300;
        
        long start = reader.getPosition() - additionalNoFound > 1 ? reader.getPosition() - additionalNoFound : 1;
        long limit = reader.getPosition() + noFound > reader.getLength() - "".length() ? reader.getLength() - "".length() : reader.getPosition() + noFound;
        for (long i = start; i < limit; i++)        
        {
            reader.seek(i, 0);
            byte c = reader.readByte();
            if (Convert2.toByte(Character.valueOf('S')) == c && reader.matches("startxref"))
            {            
                break;
            }
            if (Convert2.toByte(Character.valueOf('x')) == c && reader.matches(""))
            {
                // Steps back so the reader sits where a surrounding startxref would begin.
                reader.seek(-("startxref".length() - "".length()), 1);
                if (!reader.matches("startxref"))
                {                
                	return i;                
                }
            }
        }    
        return end;
    }

    /**
     * Reads one cross-reference section starting at the reader's position into xrefObject, which
     * must be an XRefTable. It tries a classic table first; if that yields no entries, or its
     * trailer points to a stream, it reads a cross-reference stream. When the stream cannot be
     * parsed, it falls back to searching, to header parsing or to a trailer near the start
     * position before giving up with CrossTableNotFoundException.
     */
    static void readXRefSection(PdfReader reader, PdfObject2 xrefObject)
    {
        try
        {    	
            // The starting position; it is passed to the searches as lastStartXRef and used as the
            // last-resort trailer position.
            long endOfFile = reader.getPosition();        
            // Disabled while the reader jumps around, and re-enabled in the finally block.
            reader.getCache().setEnabled(false);
            reader.skipWhiteSpace();
            XRefTable xref = (XRefTable)xrefObject;
            xref.setWriteOffset(0L);
            xref.setXRefOffset(reader.getPosition());
            xref.setStartXrefPosition(reader.getPosition());
            PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
            // Find out whether we are reading an xref table or an xref stream
            long offset = reader.getPosition();
            GenericList<Long> usedStartXrefs = null;
            // The first cache index supplies positions of sections already read, so they are not
            // read twice; the index is then removed. A failure to get them is logged and leaves
            // the list null.
            if (reader.getCache().size() > 0)
            {
                PdfObjectIndex index = reader.getCache().get(0);
                try
                {
                    usedStartXrefs = index.getObjectIds();
                } 
                catch (Exception ex)
                {
                	logger.log(Level.INFO, "Exception occur", ex);
                }
                reader.getCache().removeLast();
            }
            boolean tryXRefStream = true;
            boolean lenient = false;
            long revert = -1;
            // When the reader is not at the keyword, a nearby window is searched for it.
            if (!reader.matches(""))
            {
                offset = findStartXref(reader, offset);
                reader.seek(offset, 0);
            }
            // The table path is taken only when the keyword is here and this position has not been
            // read before.
            if (reader.matches("") && (usedStartXrefs == null || !usedStartXrefs.containsItem(reader.getPosition())))
            {
                readTrailer(reader, xref);
                // A table that yielded entries needs no stream attempt, unless its trailer points
                // to a stream below.
                if (xref.getObjectTable().getEntries().size() > 0)
                { 
                    tryXRefStream = false;
                }
                // A trailer pointing to a stream makes this a hybrid file: the current position is
                // saved so reading can go on after the table, and the stream is read in lenient
                // mode.
                if (xref.getTrailerDictionary().getItem("") != null)
                {
                	revert = reader.getPosition();
                	long xrefStreamPosition = xref.getTrailerDictionary().getItem("").getInteger().intValue();
                	tryXRefStream = true;
                	lenient = true;
                	reader.seek(xrefStreamPosition, 0);
                }
            }
            if (tryXRefStream)
            {
            	// A position already read starts a new search from the file end.
            	if(usedStartXrefs != null && usedStartXrefs.containsItem(reader.getPosition()))
            	{
            		searchForwardForXRef(reader, endOfFile, reader.getLength() - "startxref".length(), 1L, usedStartXrefs);
            	}
            	PdfObject2 possibleXRefIndirectObject = PdfObjectFactory.createObject(8, new Object[]{});
            	boolean tryReadTrailer = true;
                try
                {
                	offset = reader.getPosition();
                	PdfObject2[] xrefIndirectObjectHolder =  new PdfObject2[]{possibleXRefIndirectObject};
                    serializer.deserialize(reader, xrefIndirectObjectHolder);
                	possibleXRefIndirectObject = xrefIndirectObjectHolder[0];
                } 
                catch (RuntimeException ex)
                {  
                    logger.log(Level.INFO, "Exception occur", ex);
                    // Only an object-format failure starts recovery; any other runtime exception
                    // goes to the caller.
                    if (!"Wrong object format.".equals(ex.getMessage()))
                    {
                    	throw ex;
                    }
                	reader.seek(offset, 0);
                	// A lenient read already jumped to a known stream position, so the search is
                	// done only otherwise.
                	if (!lenient)
                    {
                    	searchForwardForXRef(reader, endOfFile, reader.getLength() - "startxref".length(), 1L, usedStartXrefs);
                    }
                	// The failed position may hold a classic table, which is then read instead.
                	if (reader.matches(""))
                    {
                        xref.setXRefOffset(reader.getPosition());
                        readTrailer(reader, xref);
                        tryReadTrailer = false;
                    }
                    else
                    {
                        PdfIndirectObject indirectObject = new PdfIndirectObject();
                        int[] numberHolder = new int[]{0};
                        int[] generationHolder = new int[]{0};
                        // Otherwise an object header is tried, and the stream object is read after
                        // it.
                        if (indirectObject.readHeader(reader, true, numberHolder, generationHolder))
                        {
                            xref.setXRefOffset(reader.getPosition());
                            offset = reader.getPosition();
                        	PdfObject2[] xrefIndirectObjectHolder =  new PdfObject2[]{possibleXRefIndirectObject};
                            serializer.deserialize(reader, xrefIndirectObjectHolder);
                        	possibleXRefIndirectObject = xrefIndirectObjectHolder[0];
                        }
                        else
                        {
                            try
                            {
                            	// Last resort: after pruning, at least three entries must remain,
                            	// and the trailer is read from the start position; any failure
                            	// becomes CrossTableNotFoundException.
                            	xref.getObjectTable().prune();
                                if (xref.getObjectTable().getEntries().size() <= 2)
                                {
                                	throw ex;
                                }
                                xref.setXRefOffset(endOfFile);
                                reader.seek(endOfFile - "".length(), 0);
                                readTrailer(reader, xref);
                                tryReadTrailer = false;
                            } 
                            catch (RuntimeException exc) 
                            {
                                logger.log(Level.INFO, "Exception occur", exc);
                                throw new CrossTableNotFoundException("Cross reference table or cross refference stream not found");
                            }
                        }
                    }
                }            
                if (tryReadTrailer)
                {
                	// In a hybrid file the stream's references are merged without replacing the
                	// table's trailer, and the reader returns to the position after the table so
                	// reading goes on from there.
                	if (lenient)
                    {
                        loadXRefStream(xref, possibleXRefIndirectObject);
                        if (revert != -1)
                        {
                            reader.seek(revert, 0);
                        }
                        // Marks the section so TableSerializer writes a stream section as well.
                        xref.setLenient(true);
                    }
                    else
                    {
                    	// A standalone stream: its dictionary becomes the trailer, and stream mode
                    	// adds Type /XRef to it when absent.
                    	xref.setXRefStreamObject((PdfObject)possibleXRefIndirectObject);
                        loadHybridXRef(xref, possibleXRefIndirectObject);
                        xref.setXRefStream(true);
                        // Drop the xref stream object from the table unless it is a used entry
                        if (possibleXRefIndirectObject != null && possibleXRefIndirectObject.getIndirectDocument() != null && possibleXRefIndirectObject.getIndirectDocument().getObjectTable() == xref.getObjectTable())
                        {
                            PdfObjectReference iref = xref.getObjectTable().findReference(possibleXRefIndirectObject.getIndirectDocument());                                
                            // The stream object is removed when it has no reference or only a free
                            // one.
                            if (iref == null || iref.getEntryType() == 1)
                            {
                                xref.getObjectTable().removeDocument(possibleXRefIndirectObject.getIndirectDocument());
                            }
                        }
                    }
                }
            }
        }
        catch (ClassCastException ex) 
        {
            logger.log(Level.INFO, "Exception occur", ex);
            throw new PdfSerializationException(ex.getMessage());
		}
		catch (InvalidPasswordException e) 
		{
			logger.log(Level.INFO, "Exception occur", e);
			return;
		}
		finally
		{
		   // Re-enabled on every exit, including the exceptions thrown above.
		   reader.getCache().setEnabled(true);
		}
    }

	@Override
	public int getMinimumVersion() {
		return 11;
	}
	@Override
    public boolean isEndOfFileMarker(PdfReader reader)
    {
    	return reader.matches("%%EOF");
    }

    @Override
	public boolean containsEofMarker(byte[] bytes) {
		return GeometryHelper.containsText(bytes, "%%EOF");
	}

	@Override
	public boolean canSerialize(PdfStreamWriter writer) {
		return true;
	}
	@Override
	public PdfDictionary2 getTrailer2() {
		return this.trailer2;
	}
	@Override
	public void setTrailer(PdfDictionary2 trailer)	{
		this.trailer2 = trailer;
	}
	@Override
	public String getEncodingName()
    {
		if (this.isXRefStreamType())
		{
			return PdfObjectFactory.createObject(4, new Object[]{}).getNameObject().getText();
		}
		return PdfObjectFactory.createObject(4, new Object[]{}).getNameObject().getText();
    }
	@Override
	public int getType() {
		return 11;
	}
	@Override
	protected PdfObject2 createDeepCopy() {
		// The copy shares this section's object table but starts with an empty trailer and no
		// entries.
		return new XRefTable(this);
	}

	/**
	 * Gets valid xref stream object if xref stream exists.
	 * 
	 * @return xref as PdfObject.
	 */
	public PdfObject getXRefStreamObject() {
		return xrefStreamObject;
	}

	/**
	 * Assigns xref stream object.
	 * 
	 * @param xrefStreamObject  xref stream object
	 */
	private void setXRefStreamObject(PdfObject xrefStreamObject) {
		this.xrefStreamObject = xrefStreamObject;
	}
	@Override
	public PdfObject getObject(int objectNumber, int generation)
	{
		return this.getObjectTable().getObject(objectNumber, generation);
	}
	@Override
	public PdfDictionary2 getTrailerDictionary() {
		return this.trailer2;
	}
	/**
	 * Returns the dictionary of the Encrypt entry after resolving a reference to it, or null when
	 * the trailer has no Encrypt entry or it resolves to nothing.
	 */
	@Override
	public PdfDictionary2 getParentDictionary() {
		PdfDictionary2 dictionary = null;
		if (getTrailerDictionary().containsName("Encrypt"))
		{
			final PdfObject2 encrypt = PdfObjectTraverser.dereference(getTrailerDictionary().getItemOrNull("Encrypt"));
	        if (encrypt != null)
	        {
	        	dictionary = encrypt.getDictionary();
	        }
	    }
		return dictionary;
	}
	@Override
	public FontMetrics2 getTrailer() {
		return this;
	}
	@Override
	public String getTrailerId()
	{
		return this.document2.getTrailerId();
	}

	/**
	 * A new serializer is created on each call; stream mode selects StreamSerializer.
	 */
	@Override
	public PdfSerializer getSerializer() {
		if (!isXRefStreamType()) {
			return new TableSerializer();
		}
		return new StreamSerializer();
	}

	/**
	 * Shares the cache with getCatalog(), so text is used only if this call builds the catalog
	 * first.
	 */
	public PdfCatalog getCatalog(String text) {
		if (parserCache == null) {
			parserCache = PdfObjectFactory.createCatalog(this.document2, this.getTrailerDictionary(), text);
		}
		return parserCache;
	}

	/**
	 * Read by StreamSerializer as the object number of the stream object it writes; -1 keeps
	 * automatic numbering.
	 */
	public final void setStartObjectNumber(int startObjectNumber) {
		this.startObjectNumber = startObjectNumber;
	}

	/**
	 * Writes a classic cross reference table.
	 */
	public static class TableSerializer implements PdfSerializer {
    	
    	/**
    	 * Writes a cross-reference stream object ahead of the table for lenient sections. The
    	 * stream lists its own entry, and its offset is returned through xrefOffset[0] and the new
    	 * object through arrayHolder2[0].
    	 */
    	private void writeXRefStreamSection(PdfStreamWriter writer, XRefTable xref, boolean returnOffset, long[] xrefOffset, PdfObject[] arrayHolder2)
    	{
            PdfSerializer serializer = PdfObjectFactory.createSerializer();
            StringHelper.repeat('\n', 1);
            writer.write("\r\n");
            PdfObjectReference entry = new PdfObjectReference();
            entry.setEntryType(0);
            // The stream object takes the next free object number of the table.
            entry.setObjectNumber(xref.getObjectTable().getNextObjectNumber());
            entry.setGeneration(0);
            arrayHolder2[0] = 
            		PdfObjectFactory.createIndirectObject(
            				xref.document2, 
            				entry.getObjectNumber(), 
            				entry.getGeneration());
            xref.setXRefStreamObject(arrayHolder2[0]);
            // Registered in the document's object table so that later numbering does not reuse its
            // number.
            xref.document2.getObjectTable().addObject(arrayHolder2[0]);
            entry.setOffset(writer.getPosition());
            // Added before the stream is built, so the stream contains its own entry.
            xref.entries.addItem(entry);
            PdfLazyStream stm = (PdfLazyStream)PdfObjectFactory.createObject(9, new Object[]{});
            PdfDictionary2 stmTrailer = xref.getTrailerDictionary();
            // This call appends the free entry to entries and shifts their offsets by writeOffset.
            stm.setPendingData(buildXRefStream(xref.entries, stmTrailer, xref.getWriteOffset()));
            arrayHolder2[0].setStream(stm);
            xrefOffset[0] = writer.getPosition();
            writer.getCache().setEnabled(false);
            stm.setDictionaryItem("Type", new PdfName("XRef"));
            long[] xrefOffsetHolder = new long[]{0};
            serializer.serialize(writer, arrayHolder2[0], xrefOffsetHolder);
            xref.setXRefOffset(xrefOffsetHolder[0]);
            xref.setStartXrefPosition(xref.getXRefOffset());
            // The recorded position is brought back to the same base as the serializer's reported
            // offset; if they differ, the stream's own entry would be wrong, so an exception is
            // thrown.
            entry.setOffset(entry.getOffset() - xref.getWriteOffset());
            if (xref.getXRefOffset() != entry.getOffset())
            {
                throw new ArgumentException2("Offset of the trailer is changed after serialization.");
            }
    	}

    	@Override
		public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) 
		{
    		long[] xrefOffset = new long[]{0};
			// The one-argument form does not report the offset.
			writeTable(streamWriter, pdfPrimitive, false, xrefOffset);
			@SuppressWarnings("unused")
			long stub = xrefOffset[0];
		}

		@Override
		public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] xrefOffset)
    	{
			// Reset first, so the caller gets 0 if writing fails before the offset is known.
			xrefOffset[0] = 0;
			writeTable(streamWriter, pdfPrimitive, true, xrefOffset);
		}

		/**
		 * Writes the table, the trailer, startxref and %%EOF. A lenient section gets a stream
		 * section before the table and a second, empty table with its own trailer after it. Sets
		 * xrefOffset and startXrefPosition as it goes.
		 */
		public void writeTable(PdfStreamWriter writer, PdfObject2 xrefTrailerObject, boolean returnOffset, long[] xrefOffset) 
    	{
			try
			{
				writer.getCache().setEnabled(false);
				XRefTable xref = (XRefTable)xrefTrailerObject;
				PdfSerializer serializer = PdfObjectFactory.createSerializer();
	            String separator = StringHelper.repeat('\n', 1);
	            long lastXrefOffset = 0;
	            // For hybrid sections the stream is written first, so its offset is known before
	            // the second trailer refers to it.
	            if (xref.isLenient())
	            {
	                PdfObject lastXrefObject = null;
	                PdfObject[] lastXrefObjectHolder2 = new PdfObject[]{lastXrefObject};
	                long[] lastXrefOffsetHolder = new long[]{0};
	            	writeXRefStreamSection(writer, xref, true, lastXrefOffsetHolder, lastXrefObjectHolder2);
	                lastXrefOffset = lastXrefOffsetHolder[0];
	                lastXrefObject = lastXrefObjectHolder2[0];
	            }                
	            // Table start, used below as the Prev value of the second trailer.
	            long offsetToStart = writer.getPosition();            
	            xref.setXRefOffset(writer.getPosition());
	            
	            writer.write(StringHelper.concat(new String[]{"", separator}));
	            
	            int[] xrefOffsetHolder = new int[]{0};
	            String crossRef = XRefTable.buildXRefText(xref.entries, xref.getWriteOffset(), xrefOffsetHolder);
	            int textOffset = xrefOffsetHolder[0];
	            // Points just after the first subsection header, using the length returned by
	            // buildXRefText.
	            xref.setStartXrefPosition(writer.getPosition() + textOffset);
	            writer.write(crossRef);
	                
	            writer.write(StringHelper.concat(new String[]{"trailer", separator}));
	                    
	            // Size is rewritten from the table's highest object number plus one, so it tracks
	            // objects added before writing.
	            xref.getTrailerDictionary().setItemByName("Size", PdfObjectFactory.createInteger(xref.getObjectTable().getLastObjectNumber() + 1));
	            PdfDictionary2 trailerDictionary = xref.getTrailer2().getDictionary();
	            if (trailerDictionary != null && trailerDictionary.containsName(""))
	            {   
	                PdfObject2 rootDict = trailerDictionary.getItem("");
	                if (rootDict.getArray() != null)
	                {
	                    for (PdfObject2 item: rootDict.getArray())
	                    {
	                        // Each element of this entry's array that has a boolean view is set to
	                        // true before the trailer is written.
	                        if (item.getBoolean() != null)
	                        {
	                        	item.getBoolean().setValue(true);
	                        }
	                    }
	                }
	            }
	            serializer.serialize(writer, xref.getTrailer2());
	            writer.write(StringHelper.concat(new String[]{separator, "startxref", separator}));
	
	            // Without an explicit xrefStart, startxref points to this table.
	            if (xref.getXRefStart() < 0)
	            {
	            	serializer.serialize(writer, PdfObjectFactory.createLong(xref.getXRefOffset()));
	            }
	            else
	            {
	            	serializer.serialize(writer, PdfObjectFactory.createLong(xref.getXRefStart()));
	            }
	            writer.write(StringHelper.concat(new String[]{separator, "%%EOF", separator}));
	             
	            // The hybrid tail: an empty "0 0" subsection, a trailer that holds the stream
	            // offset and Prev pointing to the main table, and startxref pointing to this tail.
	            // These values are written into trailer2 itself, so they remain after the call.
	            if (xref.isLenient())
	            {
	                long lastXrefOffset2 = writer.getPosition();
	                writer.write(StringHelper.concat(new String[]{"", separator}));
	                writer.write(StringHelper.concat(new String[]{LongFormatter.format(0L), " ", LongFormatter.format(0L), separator}));
	                writer.write(StringHelper.concat(new String[]{"trailer", separator}));
	                xref.getTrailer2().getDictionary().setItemByName("", new PdfReal(lastXrefOffset));
	                xref.getTrailer2().getDictionary().setItemByName("Prev", new PdfReal(offsetToStart));
	                serializer.serialize(writer, xref.getTrailer2());
	                writer.write(StringHelper.concat(new String[]{separator, "startxref", separator}));
	                serializer.serialize(writer, PdfObjectFactory.createLong(lastXrefOffset2));
	                writer.write(StringHelper.concat(new String[]{separator, "%%EOF", separator}));
	            }
	
	            // Only the three-argument serialize asks for the offset.
	            if (returnOffset)
	            {
	            	xrefOffset[0] = xref.getXRefOffset();
	            }
			}
            catch (ClassCastException ex)
            {
            	logger.log(Level.INFO, "Exception occur", ex);
                throw new PdfSerializationException(ex.getMessage());
            }
            finally
            {
            	writer.getCache().setEnabled(true);
            }
        }
		
		/**
		 * readXRefSection also turns the cache off and back on, so the cache is re-enabled after
		 * both finally blocks have run.
		 */
		@Override
        public void deserialize(PdfReader pdfData, PdfObject2[] xref) 
        {
        	try
        	{
        		pdfData.getCache().setEnabled(false);
            	readXRefSection(pdfData, xref[0]);
        	}
        	finally
        	{
        		pdfData.getCache().setEnabled(true);
        	}
        }
    }

    /**
     * Writes the section as one cross-reference stream object whose dictionary carries the trailer
     * keys, followed by startxref and %%EOF; there is no separate trailer dictionary.
     */
    private static class StreamSerializer implements PdfSerializer
    {
    	@Override
		public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive)
    	{
    		long[] xrefOffset = new long[]{0};
			writeStream(streamWriter, pdfPrimitive, false, xrefOffset);
			@SuppressWarnings("unused")
			long stub = xrefOffset[0];
		}
		
		@Override
    	public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] xrefOffset) 
    	{
			xrefOffset[0] = 0;
			writeStream(streamWriter, pdfPrimitive, true, xrefOffset);
		}
    	
    	public void writeStream(PdfStreamWriter writer, PdfObject2 xrefStreamObject, boolean returnOffset, long[] xrefOffset) 
    	{
    		try
    		{
                XRefTable xref = (XRefTable)xrefStreamObject;
                PdfSerializer serializer = PdfObjectFactory.createSerializer();
                String separator = StringHelper.repeat('\n', 1);
                writer.write("\r\n");
                PdfObjectReference entry = new PdfObjectReference();
                entry.setEntryType(0);
                // A number set through setStartObjectNumber is used as is; otherwise the next free
                // object number is taken.
                if (xref.startObjectNumber == -1)
                {
                    entry.setObjectNumber(xref.getObjectTable().getNextObjectNumber());
                }
                else
                {
                    entry.setObjectNumber(xref.startObjectNumber);
                }
                entry.setGeneration(0);
                xref.setXRefStreamObject(
                		PdfObjectFactory.createIndirectObject(
                				xref.document2, 
                    			entry.getObjectNumber(), 
                    			entry.getGeneration()));
                // Registered so later objects do not reuse the number.
                xref.document2.getObjectTable().addObject(xref.getXRefStreamObject());
                entry.setOffset(writer.getPosition());
                // Added before building, so the stream lists its own offset.
                xref.entries.addItem(entry);
                PdfLazyStream lazyStream = (PdfLazyStream)PdfObjectFactory.createObject(9, new Object[]{});
                PdfDictionary2 stmTrailer = xref.getTrailerDictionary();
                // buildXRefStream copies the trailer keys into the stream dictionary and shifts
                // the entry offsets by writeOffset.
                lazyStream.setPendingData(buildXRefStream(xref.entries, stmTrailer, xref.getWriteOffset()));                
                xref.getXRefStreamObject().setStream(lazyStream);                
                writer.getCache().setEnabled(false);
                long[] xrefOffsetHolder = new long[]{0};
                serializer.serialize(writer, xref.getXRefStreamObject(), xrefOffsetHolder);
                xref.setXRefOffset(xrefOffsetHolder[0]);
                xref.setStartXrefPosition(xref.getXRefOffset());
                
                // The same offset check as in the table writer: the recorded position minus
                // writeOffset must equal the serializer's reported offset.
                entry.setOffset(entry.getOffset() - xref.getWriteOffset());
                if (xref.getXRefOffset() != entry.getOffset())
                {
                    throw new ArgumentException2("Offset of the trailer is changed after serialization.");
                }
                
                writer.write(StringHelper.concat(new String[]{"startxref", separator}));
                if (xref.getXRefStart() < 0)
                {                        
                	serializer.serialize(writer, PdfObjectFactory.createLong(xref.getXRefOffset()));
                }
                else
                {                    
                    serializer.serialize(writer, PdfObjectFactory.createLong(xref.getXRefStart()));
                }
                // The output ends with %%EOF and no line ending after it.
                writer.write(StringHelper.concat(new String[]{separator, "%%EOF"}));
            
                if (returnOffset)
                {                    
                	xrefOffset[0] = xref.getXRefOffset();
                }
            }
            catch (PdfEncryptionException e)
            {
                // Encryption failures while writing are wrapped in CryptoPairException.
                throw new CryptoPairException(e);
            }
    		finally
    		{
    			// The cache is turned back on however the write ends.
    			writer.getCache().setEnabled(true);
    		}
    	}
    	
        @Override
        public void deserialize(PdfReader pdfData, PdfObject2[] xref) 
        {
        	try
        	{
        		pdfData.getCache().setEnabled(false);
            	readXRefSection(pdfData, xref[0]);
        	}
        	finally
        	{
        		pdfData.getCache().setEnabled(true);
        	}
        }
    }
}
