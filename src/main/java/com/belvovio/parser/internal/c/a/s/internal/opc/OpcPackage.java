/*
 * Holds an Open Packaging Conventions package as a name-ordered map of parts and wires up their
 * relationships. Loading runs through parseContent: archive entries become parts, content types
 * are read and every relationships part is parsed. Each part that can own relationships then gets
 * the collection from its matching _rels entry, and subclasses receive all parts through
 * processParts. New packages start from initialize, which seeds the root relationships part, and
 * later parts pass through processPart. save rebuilds the content types, serializes relationship
 * collections and writes every part, keeping the streams open until dispose closes them.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackageEntry;
import com.belvovio.parser.internal.c.a.s.internal.packaging.PackageWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.LineReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.textio.LoadOptions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.OrdinalComparer;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public abstract class OpcPackage extends com.belvovio.parser.internal.c.a.s.internal.opc.DocumentLoader implements IDisposable {

    /**
     * Every part keyed by part name and kept in ordinal string order, which is the order
     * parseContent and save walk them in.
     */
    protected SortedList<String, RelatedPart> parts;

    public final RelationshipCollection getRootRelationships() {
        return rootRelationships;
    }

    /**
     * initialize sets this to the root part's empty collection, and parseContent replaces it with
     * the one read from /_rels/.rels.
     */
    private RelationshipCollection rootRelationships;
    /**
     * Only parseContent adds to this list, once for each relationships part it parses.
     */
    private List<RelatedPart> relationshipsParts;

    /**
     * Copies the values into a new array, so callers get a snapshot that does not grow when parts
     * are added later.
     */
    public final RelatedPart[] getParts() {
        RelatedPart[] Result = new RelatedPart[this.parts.getValues().size()];
        parts.getValues().copyToTArray(Result, 0);
        return Result;
    }

    public final RelatedPart[] getRelationshipsParts() {
        return relationshipsParts.toArray(new RelatedPart[0]);
    }

    /**
     * Only initialize creates this list, so addPart with options and addUsedPartName need
     * initialize to have run first.
     */
    private List<String> usedPartNames;
    /**
     * Streams handed to the writer in save; they stay open until dispose.
     */
    private IGenericList<SeekableStream> openedStreams;

    /**
     * Each collection is created only if it is absent. The root relationships part is then
     * registered under getRelationshipsPartName("/"), which gives /_rels/.rels (folder "/", empty
     * file name), and its empty collection becomes rootRelationships.
     */
    protected final void initialize() {
        createDocument();
        if (parts == null) {
            parts = new SortedList<String, RelatedPart>(OrdinalComparer.ordinal());
        }
        if (relationshipsParts == null) {
            relationshipsParts = new List<RelatedPart>();
        }
        if (openedStreams == null) {
            openedStreams = new List<SeekableStream>();
        }
        String rootKey = getRelationshipsPartName("/");
        RelatedPart rootDrivePart = new RelatedPart(this, rootKey, new DefaultRelationshipDescriptor(), null);
        rootDrivePart.setRelationships(new RelationshipCollection(this));
        parts.addItem(rootDrivePart.getKey(), rootDrivePart);
        rootRelationships = rootDrivePart.getRelationships();
        // Unlike the collections above, this list is replaced on every call.
        usedPartNames = new List<String>();
    }

    /**
     * Calls load with deleteWithPackage set to true.
     */
    protected final void addStreamPart(SeekableStream stream, LoadOptions options) {
        load(stream, true, options);
    }

    protected final void addStreamPart(SeekableStream stream, boolean deleteWithPackage, LoadOptions options) {
        load(stream, deleteWithPackage, options);
    }

    @Override
    protected void parseContent() {
        if (parts == null) {
            parts = new SortedList<String, RelatedPart>(OrdinalComparer.ordinal());
        }
        if (relationshipsParts == null) {
            relationshipsParts = new List<RelatedPart>();
        }
        if (openedStreams == null) {
            openedStreams = new List<SeekableStream>();
        }
        // getStream uses this lookup while the relationships parts are read; it is set back to
        // null once they are all loaded.
        entriesByName = new Dictionary<String, PackageEntry>();
        Iterator<PackageEntry> entryIterator = getDocument().iterator();
        try {
            while (entryIterator.hasNext()) {
                PackageEntry entry = entryIterator.next();
                // Preloaded entries are indexed but not turned into parts again. Other entries
                // have their backslashes turned into forward slashes first, so word\document.xml
                // becomes word/document.xml before it becomes a part.
                if (!entry.isPreloaded()) {
                    entry.setName(StringHelper.replace(entry.getName(), '\\', '/'));
                    addEntry(entry);
                }
                entriesByName.set_Item(entry.getName(), entry);
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable; the two loops below do
            // the same.
            if (ObjectCasts.isDisposable(entryIterator, IDisposable.class)) {
                IDisposable disposable = (IDisposable) entryIterator;
                disposable.dispose();
            }
        }

        // Runs before the loops below, which pick parts by the content descriptor that loadContent
        // returns.
        ContentTypesHelper.readContentTypes(parts);
        // load the relationships stored in every relationships part
        Iterator<RelatedPart> partIterator = parts.getValues().iterator();
        try {
            while (partIterator.hasNext()) {
                RelatedPart part = partIterator.next();
                finish();
                if (ObjectCasts.isInstanceOf(part.loadContent(), DefaultRelationshipDescriptor.class)) {
                    // The key is the relationships part name itself, for example
                    // /word/_rels/document.xml.rels, which loadRelationships uses both to find the
                    // bytes and to work out the owner's folder.
                    part.setRelationships(loadRelationships(part.getKey()));
                    part.setLoaded(true);
                    relationshipsParts.addItem(part);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(partIterator, IDisposable.class)) {
                IDisposable disposable = (IDisposable) partIterator;
                disposable.dispose();
            }
        }

        // From here on getStream has no lookup map, so it can only be used during the
        // relationships loop above.
        entriesByName = null;
        // attach the loaded relationships to the parts that own them

        Iterator<RelatedPart> ownerIterator = parts.getValues().iterator();
        try {
            while (ownerIterator.hasNext()) {
                RelatedPart part0 = ownerIterator.next();
                // Only parts whose content descriptor derives from OfficeNamespaceBase get a
                // collection. A part with no _rels entry gets a new empty one from
                // getRootRelationshipsOf.
                if (ObjectCasts.isInstanceOf(part0.loadContent(), OfficeNamespaceBase.class)) {
                    part0.setRelationships(getRootRelationshipsOf(part0.getKey()));
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(ownerIterator, IDisposable.class)) {
                IDisposable disposable = (IDisposable) ownerIterator;
                disposable.dispose();
            }
        }
        rootRelationships = getRootRelationshipsOf("/");
        if (rootRelationships == null) {
            throw new PackageException(StringHelper.format("Error reading pptx presentation: can't find \"{0}\" entry.", getRelationshipsPartName("/")));
        }
        // Subclasses see the parts only after every relationship collection is attached.
        processParts(parts.getValues());
        // Parts that root relationships of RelationshipType.uri point to are marked loaded, and
        // this happens after processParts has run.
        Relationship[] rootTargets = rootRelationships.getByType(RelationshipType.uri);
        for (Relationship rel0 : rootTargets) {
            rel0.resolveTargetPart().setLoaded(true);
        }
    }

    /**
     * Called once, at the end of parseContent, with the full list of parts.
     */
    public abstract void processParts(IGenericList<RelatedPart> parts);

    /**
     * Called by addPart(RelatedPart) for each part added to the package.
     */
    public abstract void processPart(RelatedPart part);

    /**
     * Maps owner to its relationships part, so /word/document.xml looks up
     * /word/_rels/document.xml.rels. A missing part yields a new empty collection rather than
     * null.
     */
    protected final RelationshipCollection getRootRelationshipsOf(String owner) {
        String relsEntryName = getRelationshipsPartName(owner);
        RelatedPart relationshipsPart = getPart(relsEntryName);
        if (relationshipsPart == null) {
            return new RelationshipCollection(this);
        }
        return relationshipsPart.getRelationships();
    }

    /**
     * Takes the name of a relationships part, reads its XML through the relationships content
     * descriptor and returns the parsed collection. It returns null when entriesByName has no
     * entry under that name.
     */
    protected final RelationshipCollection loadRelationships(String owner) {
        SeekableStream ownerStream = getStream(owner);

        // For /word/_rels/document.xml.rels the last slash is at index 10, so num - 6 = 4 and
        // pathToOwner becomes /word.
        int num = owner.lastIndexOf('/');
        String pathToOwner = "";
        if (num >= 0) {
            // folder of the owning part, without the trailing "/_rels"
            pathToOwner = owner.substring(0, num - 6);
        }
        if (ownerStream == null) {
            return null;
        }
        try {
            DefaultRelationshipDescriptor partContentType = (DefaultRelationshipDescriptor) ContentTypeRegistry.findPartByContentType("application/vnd.openxmlformats-package.relationships+xml");
            XmlReader2 xmlReader = XmlUtils.loadXml(new LineReader(ownerStream, true), partContentType.getDefaultContentType(), partContentType.getHandlers(), partContentType.getContentType(), partContentType.isValidating(), false);

            RelationshipCollection relationships = new RelationshipCollection(this);
            relationships.readRelationships(xmlReader, pathToOwner);
            return relationships;
        } catch (RuntimeException exception) {
            throw new PackageException(StringHelper.concat("Error reading \"", owner, "\" relationships part"), exception);
        }
    }

    private Dictionary<String, PackageEntry> entriesByName;

    /**
     * Strips one leading slash before the lookup in entriesByName, which is keyed by archive entry
     * names.
     */
    protected final SeekableStream getStream(String owner) {
        if (owner.charAt(0) == '/') {
            owner = owner.substring(1);
        }
        PackageEntry[] entryHolder = {null};
        boolean found = entriesByName.tryGetValue(owner, entryHolder) && entryHolder[0] != null;
        PackageEntry entry = entryHolder[0];
        if (found) {
            // A fresh MemoryStream2 is given to the entry and rewound before it is returned. Null
            // is returned when the name is unknown or maps to null.
            MemoryStream2 stream = new MemoryStream2();
            entry.setStream(stream);
            // rewind to the beginning
            stream.seek(0L, 0);
            return stream;
        }
        return null;
    }

    /**
     * /word/document.xml gives /word/_rels/document.xml.rels, and a name with no slash, such as
     * a.xml, gives _rels/a.xml.rels.
     */
    public static String getRelationshipsPartName(String partName) {
        int slashIndex = partName.lastIndexOf('/');
        String folder = "";
        String fileName = partName;
        if (slashIndex >= 0) {
            folder = partName.substring(0, slashIndex + 1);
            fileName = partName.substring(slashIndex + 1);
        }
        return StringHelper.concat(folder, "_rels/", fileName, ".rels");
    }

    /**
     * Returns null when no part has exactly this name, because the holder stays null on a failed
     * lookup.
     */
    public final RelatedPart getPart(String name) {
        RelatedPart[] part = new RelatedPart[]{null};
        RelatedPart result = null;
        parts.tryGetValue(name, part);
        result = part[0];
        return result;
    }

    public final RelatedPart addPart(String name, DocumentLoader.Options opt, ContentType contentType) {
        return addPart(name, opt, contentType, null);
    }

    /**
     * With opt null the name is used as given. Otherwise it is a format pattern:
     * /ppt/slides/slide{0}.xml with opt.getValue() giving 3 becomes /ppt/slides/slide3.xml, and
     * formatting repeats while the result is in usedPartNames. The chosen name is not recorded
     * here; addUsedPartName does that.
     */
    public final RelatedPart addPart(String name, DocumentLoader.Options opt, ContentType contentType, byte[] bytes) {
        String fileName = "";
        if (opt == null) {
            fileName = name;
        } else {
            fileName = StringHelper.format(name, opt.getValue());
            while (usedPartNames.containsItem(fileName)) {
                fileName = StringHelper.format(name, opt.getValue());
            }
        }
        RelatedPart part = new RelatedPart(this, fileName, contentType, bytes);
        // The check runs after the part object is built but before anything is added to the
        // package.
        if (ObjectCasts.isInstanceOf(contentType, DefaultRelationshipDescriptor.class)) {
            throw new ArgumentException(StringHelper.concat("You can't directly add part of RelationshipsPartType content type. ", "RelationshipsPartType-part is added automatically."));
        }
        // Content descriptors derived from OfficeNamespaceBase can own relationships, so the part
        // gets its own collection.
        if (ObjectCasts.isInstanceOf(contentType, OfficeNamespaceBase.class)) {
            part.createRelationships();
        }
        addPart(part);
        return part;
    }

    /**
     * Attaches the part to this package, stores it under its key and then passes it to
     * processPart.
     */
    public final void addPart(RelatedPart newPart) {
        newPart.setPackage(this);
        parts.addItem(newPart.getKey(), newPart);
        processPart(newPart);
    }

    public final void addUsedPartName(String name) {
        usedPartNames.addItem(name);
    }

    protected final void addEntry(PackageEntry entry) {
        RelatedPart part = new RelatedPart(this, entry);
        parts.addItem(part.getKey(), part);
    }

    public final void save(PackageWriter writer) {
        // Runs before the loop so the content-types part is rebuilt before any part is written.
        writeContentTypes();
        Iterator<RelatedPart> partIterator = parts.getValues().iterator();
        try {
            while (partIterator.hasNext()) {
                RelatedPart part = partIterator.next();
                // A relationships part with no relationships is left out of the output. Any other
                // relationships part has its collection serialized into its bytes before writing.
                if (ObjectCasts.isInstanceOf(part.loadContent(), DefaultRelationshipDescriptor.class)) {
                    if (part.getRelationships().getCount() == 0) {
                        continue;
                    }
                    loadRelationshipsPart(part);
                }

                // Compression is switched on only for parts whose content is not XML.
                writer.setCompressed(!part.loadContent().isXml());
                SeekableStream stream = part.getStream();
                // The stream is kept in openedStreams and closed only by dispose, not after it is
                // written.
                openedStreams.addItem(stream);
                writer.writePart(part.getPartName(), null, stream);
            }
        } finally {
            if (ObjectCasts.isDisposable(partIterator, IDisposable.class)) {
                IDisposable disposable = (IDisposable) partIterator;
                disposable.dispose();
            }
        }
    }

    /**
     * Serializes the part's relationship collection into a temporary stream and stores the result
     * as the part's bytes. A null part, or one without the relationships descriptor, throws
     * instead.
     */
    public final void loadRelationshipsPart(RelatedPart relationshipsEntry) {
        if (relationshipsEntry == null) {
            throw new ArgumentNullException("relationshipsEntry");
        }
        if (!ObjectCasts.isInstanceOf(relationshipsEntry.loadContent(), DefaultRelationshipDescriptor.class)) {
            throw new InvalidDataException("The part content has not relationships content type.");
        }
        MemoryStream2 stream = new MemoryStream2();
        try {
            relationshipsEntry.getRelationships().writeRelationships(stream, relationshipsEntry.getKey());
            relationshipsEntry.setBytes(stream.toArray());
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Any existing /[Content_Types].xml part is removed before
     * ContentTypesHelper.buildContentTypes receives the package.
     */
    public final void writeContentTypes() {
        if (getPart("/[Content_Types].xml") != null) {
            parts.removeItemByKey("/[Content_Types].xml");
        }
        ContentTypesHelper.buildContentTypes(this);
    }

    @Override
    public final void dispose() {
        // The list is copied and cleared before any stream is disposed, so a second dispose call
        // finds nothing left to close.
        SeekableStream[] streams = new SeekableStream[openedStreams.size()];
        openedStreams.copyToTArray(streams, 0);
        openedStreams.clear();
        SeekableStream[] streamsToDispose = streams;
        for (SeekableStream stream : streamsToDispose) {
            stream.dispose();
        }
    }
}
