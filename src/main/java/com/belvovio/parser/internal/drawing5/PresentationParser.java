package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.imaging.io.LineReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.packaging.ZipPackage;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Predicate2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Parser implementation class for PowerPoint presentations.
 * Handles PPTX files by extracting slide content and formatting it into
 * structured {@link PresentationText}.
 */
class PresentationParser {

    /**
     * The source data stream containing the presentation.
     */
    private final SeekableStream stream;

    /**
     * The processing mode for text extraction.
     */
    private int mode;

    /**
     * Entry renderer instance for processing slide components.
     */
    private final EntryRenderer renderer;

    /**
     * Document state used to read the document signature.
     */
    private final Object source;

    /**
     * Initializes a new instance of the presentation parser.
     * 
     * @param stream The source data stream containing the presentation.
     * @param mode The processing mode for text extraction.
     * @param source Document state used to read the document signature.
     */
    public PresentationParser(SeekableStream stream, int mode, Object source) {
        if (stream == null) {
            throw new ArgumentNullException("stream", "Stream is null.");
        }
        if (stream.getLength() == 0) {
            throw new ArgumentException("The stream is empty.", "stream");
        }
        this.stream = stream;
        this.mode = mode;
        this.source = source;
        this.renderer = new EntryRenderer(this);
    }

    /**
     * Performs text extraction and returns the parsed presentation content.
     * This method orchestrates the entire parsing workflow:
     * 1. Reads the input stream to a byte array
     * 2. Opens the presentation package
     * 3. Validates that slides are present
     * 4. Constructs the presentation text representation
     * 5. Disposes resources
     * 
     * @return The parsed presentation content.
     * @throws NotImplementedException Thrown when no part name starts with "ppt/slides".
     */
    public final PresentationText parse() {
        // The whole stream is copied into memory first because ZipPackage.open takes a byte array;
        // reading starts at the stream's current position, so a stream already read to the end
        // yields no data.
        byte[] data = readStreamBytes(this.stream);
        ZipPackage package_ = ZipPackage.open(data);
        try {
            int slideIndex = MiscUtils.indexOfMatch(package_.getPartNames().toArray(new String[0]), 
                new Predicate2<Object>() {
                    @Override
                    public boolean invoke(Object name) {
                        return StringHelper.startsWith((String)name, "ppt/slides");
                    }
                });
            // A package with no part under "ppt/slides" is rejected before any entry is collected,
            // so a zip that is not a presentation never reaches the slide tree.
            if (slideIndex == -1) {
                throw new NotImplementedException();
            }
            return buildPresentation(package_, data, this.mode);
        } finally {
            if (package_ != null) {
                package_.dispose();
            }
        }
    }

    /**
     * Decides which rendering path is used for entries. The result depends on
     * the document signature, the license state and the shared text converter.
     * 
     * @return True if entries are written through the cached effect path, otherwise False.
     */
    final boolean isLegacyFormat() {
        String[] unused = new String[1];
        String[][] content = new String[1][];
        byte[][] headerBytes = new byte[1][];
        // readSignature fills headerBytes through the one-element array; the header is only read
        // when the signature equals the legacy signature.
        int[] signature = Presentation.readSignature((DocumentState)this.source, headerBytes);
        byte[] header = headerBytes[0];
        content[0] = TextConverter.getDefaultText();
        // The header is split only when it is non-null and non-empty, so an empty header keeps the
        // default text from the converter.
        if (Arrays.equals(signature, FormatSignatures.legacySignature)
            && header != null
            && header.length > 0) {
            content[0] = StringHelper.split(Presentation.decodeText(header), 
                new String[] { "\r\n", "\n", "\r", "\n\r" }, 0);
        }
        int[] state = CodeTables.tableOne;
        LicenseContext.getInstance();
        // The license is validated only when its state already equals tableTwo; a validation
        // failure falls back to tableOne instead of propagating.
        if (LicenseContext.getState() == CodeTables.tableTwo) {
            try {
                LicenseContext.getInstance().validate();
                LicenseContext.getInstance();
                state = LicenseContext.getState();
            } catch (IllegalStateException ex) {
                state = CodeTables.tableOne;
                MiscUtils.ignoreException(ex);
            }
        }
        // The joined text is stored in a local array and is not part of the result.
        unused[0] = StringHelper.join(" ", content[0]);
        // The cached effect path is taken only when the signature is neither modern nor legacy,
        // the license state is not tableTwo, and the converter check below does not hold.
        return (!Arrays.equals(TextConverter.getEncoding(), LookupTables.secondTable)
                || SharedValueHolder.getValue() == null
                || !(SharedValueHolder.getValue() instanceof TextConverter))
            && !Arrays.equals(signature, FormatSignatures.modernSignature)
            && !Arrays.equals(state, CodeTables.tableTwo)
            && !Arrays.equals(signature, FormatSignatures.legacySignature);
    }

    /**
     * Constructs a presentation text object from the given package and data.
     * Delegates to createSlideTree() and calls buildPresentationText().
     * 
     * @param package_ The ZIP package containing the presentation.
     * @param data The raw byte data of the presentation.
     * @param mode The processing mode for slide builders.
     * @return The constructed presentation text.
     */
    private PresentationText buildPresentation(ZipPackage package_, byte[] data, int mode) {
        return createSlideTree(package_, data, mode).buildPresentationText(mode);
    }

    /**
     * Creates a slide tree from the given package and data.
     * Collects all presentation entries and delegates to buildTree()
     * for the actual processing.
     * 
     * @param package_ The ZIP package containing the presentation.
     * @param data The raw byte data of the presentation.
     * @param mode The processing mode for slide builders.
     * @return The constructed slide tree.
     */
    private SlideTextCollector createSlideTree(ZipPackage package_, byte[] data, int mode) {
        // Regex patterns are initialized only for mode 1, the same mode that writeEntry passes on
        // to the renderer as true.
        if (mode == 1) {
            SlideRegexPatterns.initialize();
        }
        List<GuideEntry>[] entries = new List[1];
        collectEntries(package_, entries);
        List<GuideEntry> sourceEntries = entries[0];
        // One slot is made per entry, so slot i in readEntries always belongs to entry i; the list
        // order must not change between these steps.
        DisposableSlotCollection collection = new DisposableSlotCollection(
            package_, 0, sourceEntries.size());
        try {
            return buildTree(collection, sourceEntries, mode);
        } finally {
            if (collection != null) {
                collection.dispose();
            }
        }
    }

    /**
     * Builds the presentation tree from the given entries and collection.
     * Processes entries through readEntries(), processRelations(),
     * filterReferenced() and processEntries().
     * 
     * @param collection The disposable slot collection containing the data.
     * @param sourceEntries The list of guide entries.
     * @param mode The processing mode for slide builders.
     * @return The constructed slide tree.
     */
    private SlideTextCollector buildTree(DisposableSlotCollection collection, 
                                      List<GuideEntry> sourceEntries, int mode) {
        int count = countTopLevel(sourceEntries);
        SlideTextCollector collector = new SlideTextCollector(this, count);
        // Order matters: contents must be read before relations use them, and relations must fill
        // the outline paths before filterReferenced reads them.
        readEntries(collection, sourceEntries);
        processRelations(sourceEntries, collector.getBuffer());
        List<GuideEntry> filteredEntries = filterReferenced(
            collector.getBuffer(), sourceEntries);
        processEntries(filteredEntries, mode, collector);
        return collector;
    }

    /**
     * Counts the entries of kind 1.
     * 
     * @param entries The list of guide entries.
     * @return The count of entries of kind 1.
     */
    private int countTopLevel(List<GuideEntry> entries) {
        int count = 0;
        Iterator<GuideEntry> iter = entries.iterator();
        try {
            while (iter.hasNext()) {
                GuideEntry entry = iter.next();
                if (entry.getKind() == 1) {
                    count++;
                }
            }
        } finally {
            // Iterators are disposed only when they implement IDisposable; plain Java iterators
            // are left alone.
            if (ObjectCasts.isDisposable(iter, IDisposable.class)) {
                ((IDisposable)iter).dispose();
            }
        }
        return count;
    }

    /**
     * Filters source entries based on referenced indices.
     * Keeps entries whose names are not indexed, and indexed entries whose
     * base name is referenced by the outline paths of the tree.
     * 
     * @param tree The store containing the outline path references.
     * @param entries The list of guide entries.
     * @return The filtered list of entries.
     */
    private List<GuideEntry> filterReferenced(ShapeEffectStore tree, List<GuideEntry> entries) {
        List<GuideEntry> filtered = new List<GuideEntry>(entries.size());
        List<String> paths = new List<String>();
        Iterator<KeyValuePair<Integer, EntryIndex>> iter = tree.getOutlinePaths().iterator();
        try {
            while (iter.hasNext()) {
                KeyValuePair<Integer, EntryIndex> pair = iter.next();
                // Duplicate indices are dropped, so each referenced outline index is stored once.
                if (!paths.containsItem(pair.getValue().getIndex())) {
                    paths.addItem(pair.getValue().getIndex());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iter, IDisposable.class)) {
                ((IDisposable)iter).dispose();
            }
        }
        Iterator<GuideEntry> entryIter = entries.iterator();
        try {
            while (entryIter.hasNext()) {
                GuideEntry entry = entryIter.next();
                // Indexed entries are kept only if their base name appears among the outline
                // indices; entries without an indexed name are always kept.
                if (SlideNameResolver.isIndexedName(entry.getName())) {
                    if (paths.containsItem(SlideNameResolver.getBaseName(entry.getName()))) {
                        filtered.addItem(entry);
                    }
                } else {
                    filtered.addItem(entry);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(entryIter, IDisposable.class)) {
                ((IDisposable)entryIter).dispose();
            }
        }
        return filtered;
    }

    /**
     * Processes each entry by delegating to processEntry().
     * 
     * @param entries The list of filtered guide entries.
     * @param mode The processing mode for slide builders.
     * @param collector The SlideTextCollector providing access to the path buffer.
     */
    private void processEntries(List<GuideEntry> entries, int mode, SlideTextCollector collector) {
        for (int i = 0; i < entries.size(); i++) {
            GuideEntry entry = entries.get_Item(i);
            processEntry(entry, collector, mode);
        }
    }

    /**
     * Reads all entry contents by delegating to setEntryContent() for each entry.
     * 
     * @param collection The disposable slot collection containing the data.
     * @param entries The list of guide entries whose contents will be read.
     */
    private void readEntries(DisposableSlotCollection collection, List<GuideEntry> entries) {
        for (int i = 0; i < entries.size(); i++) {
            GuideEntry entry = entries.get_Item(i);
            setEntryContent(collection, entry, collection.getSlot(i));
        }
    }

    /**
     * Sets the content of an entry by delegating to extractPart().
     * Reads the entry's part into the slot and stores the resulting text in the entry.
     * 
     * @param collection The disposable slot collection containing the data.
     * @param entry The guide entry whose content will be set.
     * @param slot The memory slot used to read the entry's part.
     */
    private void setEntryContent(DisposableSlotCollection collection, 
                                GuideEntry entry, MemoryStream2 slot) {
        entry.setResolved(extractPart(collection.getContext(), 
            entry.getName(), slot, collection.getEntries()));
    }

    /**
     * Processes a single entry by delegating to dispatchEntry().
     * Skips numeric entries and dispatches non-numeric entries for rendering.
     * 
     * @param entry The guide entry to process.
     * @param collector The slide collector for writing output.
     * @param mode The processing mode for slide builders.
     */
    private void processEntry(GuideEntry entry, SlideTextCollector collector, int mode) {
        // Numeric entries were already consumed as relations in processRelations and produce no
        // output here.
        if (!entry.isNumeric()) {
            dispatchEntry(entry.getKind(), collector, mode,
                new RelationContext(entry.getIndex(), 
                    collector.getBuffer(), entry.getResolved()));
        }
    }

    /**
     * Processes relations by delegating to applyRelationTypes() for each numeric entry.
     * 
     * @param entries The list of guide entries.
     * @param tree The slide tree to populate with relationships.
     */
    private void processRelations(List<GuideEntry> entries, ShapeEffectStore tree) {
        for (int i = 0; i < entries.size(); i++) {
            GuideEntry entry = entries.get_Item(i);
            if (entry.isNumeric()) {
                applyRelationTypes(new RelationContext(entry.getIndex(), tree, entry.getResolved()));
            }
        }
    }

    /**
     * Applies relation types to a single relation.
     * Processes diagram data, slide layout properties, slide master properties,
     * and notes slide properties.
     * 
     * @param relation The relation to apply types to.
     */
    private void applyRelationTypes(RelationContext relation) {    
        // Each matcher is checked on its own, so one part name that matches several kinds is
        // recorded in each matching map under the same entry id.
        int[] chartIdx = new int[1];
        boolean isChart = PartPathMatcher.matchDiagramData(relation.getPartName(), chartIdx);
        int idx = chartIdx[0];
        if (isChart) {
            // set_Item overwrites any earlier index for this entry id, so the last relation seen
            // for an id wins.
            relation.getTarget().getPaths().set_Item(relation.getEntryId(),
                new EntryIndex(idx, (byte)0));
        }
        int[] layoutIdx = new int[1];
        boolean isLayout = PartPathMatcher.matchSlideLayout(relation.getPartName(), layoutIdx);
        int idx2 = layoutIdx[0];
        if (isLayout) {
            relation.getTarget().getOutlinePaths().set_Item(relation.getEntryId(),
                new EntryIndex(idx2, (byte)2));
        }
        int[] masterIdx = new int[1];
        boolean isMaster = PartPathMatcher.matchSlideMaster(relation.getPartName(), masterIdx);
        int idx3 = masterIdx[0];
        if (isMaster) {
           relation.getTarget().getShadowPaths().set_Item(relation.getEntryId(),
                new EntryIndex(idx3, (byte)3));
        }
        int[] notesIdx = new int[1];
        boolean isNotes = PartPathMatcher.matchNotesSlide(relation.getPartName(), notesIdx);
        int idx4 = notesIdx[0];
        if (isNotes) {
            relation.getTarget().getEffectPaths().set_Item(relation.getEntryId(),
                new EntryIndex(idx4, (byte)4));
        }
    }

    /**
     * Collects all presentation entries from the package.
     * Excludes package metadata, relationships, handout and notes masters,
     * themes, media, embeddings, charts and parts in customXml.
     * 
     * @param package_ The ZIP package containing the presentation.
     * @param entries Output parameter that receives the list of collected entries.
     */
    private void collectEntries(ZipPackage package_, List<GuideEntry>[] entries) {
        entries[0] = new List<GuideEntry>();
        for (int i = 0; i < package_.getPartCount(); i++) {
            PackagePart part = package_.getPart(i);
            // Parts are excluded by name prefix, so any name that starts with one of these strings
            // is dropped, not only exact matches.
            if (!StringHelper.startsWith(part.getName(), "[trash]")
                    && !StringHelper.startsWith(part.getName(), "customXml")
                    && !StringHelper.startsWith(part.getName(), "ppt/handoutMasters")
                    && !StringHelper.startsWith(part.getName(), "ppt/theme")
                    && !StringHelper.startsWith(part.getName(), "ppt/notesMasters")
                    && !StringHelper.startsWith(part.getName(), "ppt/media")
                    && !StringHelper.startsWith(part.getName(), "_rels")
                    && !StringHelper.startsWith(part.getName(), "ppt/_rels")
                    && !StringHelper.startsWith(part.getName(), "ppt/presentation.xml")
                    && !StringHelper.startsWith(part.getName(), "ppt/tableStyles.xml")
                    && !StringHelper.startsWith(part.getName(), "ppt/viewProps.xml")
                    && !StringHelper.startsWith(part.getName(), "[Content_Types].xml ")
                    && !StringHelper.startsWith(part.getName(), "ppt/embeddings")
                    && !StringHelper.startsWith(part.getName(), "docProps/app.xml")
                    && !StringHelper.startsWith(part.getName(), "docProps/core.xml")
                    && !StringHelper.startsWith(part.getName(), "ppt/charts")) {
                int[] indexHolder = new int[1];
                boolean[] sequential = new boolean[1];
                // Names that parse as an index take priority; only names that fail are tried as
                // typed entries, and names matching neither are skipped.
                boolean isIndexed = SlideNameResolver.tryParseIndex(part.getName(), indexHolder, sequential);
                int index = indexHolder[0];
                boolean isSequential = sequential[0];
                if (isIndexed) {
                    entries[0].addItem(new GuideEntry(part.getName(), index, isSequential));
                } else {
                    // The index from the failed parse is put back into the holder before
                    // tryParseKind reads it.
                    indexHolder[0] = index;
                    byte[] kindHolder = new byte[1];
                    boolean isTyped = SlideNameResolver.tryParseKind(part.getName(), indexHolder, kindHolder);
                    int tIndex = indexHolder[0];
                    byte kind = kindHolder[0];
                    if (isTyped) {
                        entries[0].addItem(new GuideEntry(part.getName(), tIndex, kind));
                    }
                }
            }
        }
    }
    
    /**
     * Dispatches entry processing to writeCachedEntry() or writeEntry(),
     * depending on isLegacyFormat().
     * 
     * @param entryKind The type of entry being processed.
     * @param collector The slide collector for writing output.
     * @param mode The processing mode for slide builders.
     * @param relation The entry relation containing path and base information.
     */
    private void dispatchEntry(byte entryKind, SlideTextCollector collector, int mode, RelationContext relation) {
        // isLegacyFormat is evaluated again for every entry, reading the signature and license
        // state each time.
        if (isLegacyFormat()) {
            writeCachedEntry(entryKind, collector, relation);
        } else {
            writeEntry(entryKind, collector, mode, relation);
        }
    }

    /**
     * Writes an entry to the collector.
     * Delegates to the renderer for entry-to-text conversion.
     * 
     * @param entryType The type of entry to write.
     * @param collector The slide collector for writing output.
     * @param mode The processing mode for slide builders.
     * @param relation The entry relation containing path, base, and contents.
     */
    private void writeEntry(byte entryType, SlideTextCollector collector, int mode, RelationContext relation) {
        this.renderer.renderEntry(entryType, relation.getPartName(), collector, relation, mode == 1);
    }

    /**
     * Writes a cached entry to the collector.
     * Retrieves an effect from the renderer and writes it if one is found.
     * 
     * @param entryType The type of entry to write.
     * @param collector The slide collector for writing output.
     * @param relation The entry relation containing path and target tree.
     */
    private void writeCachedEntry(byte entryType, SlideTextCollector collector, RelationContext relation) {
        TextBuilder2 effect = this.renderer.findEffect(entryType, relation.getPartName());
        if (effect != null) {
            this.renderer.renderEffect(entryType, 
                new ShapeTextItem(effect), collector, relation);
        }
    }

    /**
     * Extracts the contents of a part from the package to a line reader.
     * Opens the part, adds it to the readers list, and reads the contents.
     * 
     * @param package_ The ZIP package containing the part.
     * @param partPath The path of the part to extract.
     * @param stream Reusable stream for reading.
     * @param readers List that collects all opened readers.
     * @return The extracted contents string.
     */
    private String extractPart(ZipPackage package_, String partPath, 
                             MemoryStream2 stream, List<LineReader> readers) {
        LineReader reader = openPart(package_, stream, partPath);
        // The reader is added to the shared list so the collection can release it later; it is not
        // closed here.
        readers.addItem(reader);
        return reader.readText();
    }

    /**
     * Opens a part from the package and returns a LineReader.
     * Writes the part content to the reusable stream and creates a reader.
     * 
     * @param package_ The ZIP package containing the part.
     * @param stream Reusable stream to load part contents.
     * @param partPath The path of the part to open.
     * @return A LineReader for the part contents.
     */
    private LineReader openPart(ZipPackage package_, SeekableStream stream, String partPath) {
        // The reusable slot stream is rewound after writing so the reader starts at the part's
        // first byte.
        package_.getOrCreatePart(partPath).writeTo(stream);
        stream.seek(0, 0);
        return new LineReader(stream);
    }

    /**
     * Reads all bytes from the given stream.
     * Uses a 16KB buffer for reading.
     * 
     * @param stream The stream to read bytes from.
     * @return A byte array containing all data from the stream.
     */
    private byte[] readStreamBytes(SeekableStream stream) {
        byte[] buffer = new byte[16384];
        MemoryStream2 memory = new MemoryStream2();
        try {
            int bytesRead;
            // Reading stops at the first read that returns zero or less, which marks the end of
            // the stream.
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                memory.write(buffer, 0, bytesRead);
            }
            return memory.toArray();
        } finally {
            if (memory != null) {
                memory.dispose();
            }
        }
    }

}
