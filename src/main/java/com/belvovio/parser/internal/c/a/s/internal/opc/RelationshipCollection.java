package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter2;

/**
 * Manages the relationships that are associated with a given OPC object.
 */ 
public class RelationshipCollection implements IGenericEnumerable<Relationship> {
    /**
     * Keyed by relationship id, so ids are unique and iteration runs in id order, not insertion
     * order.
     */
    private SortedList<String, Relationship> relationships = new SortedList<String, Relationship>();
    /**
     * One-entry cache for getOrCreate; cleared by removeByType and overwritten on every create or
     * add.
     */
    private Relationship lastAccessed;
    private int nextIdNumber = 1;
    /**
     * Counts removals since ids were last renumbered; compared against one fifth of the size in
     * getOrCreate.
     */
    private int removedCount;
    private static final char[] SLASH_CHARS = new char[] { '/' };
    private OpcPackage opcPackage;
    private Object lock = new Object();
    /**
     * The order here fixes the indexes matched in readRelationships: 0 TargetMode, 1 Target, 2
     * Type, 3 Id.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("TargetMode", "Target", "Type", "Id");

    /**
     * @param id
     * @return Relationship find in this collection by id value or 'null' if not found.
     */ 
    public final Relationship getById(String id) {
        synchronized (lock) {
            Relationship[] found = new Relationship[] { null };
            // tryGetValue fills the one-element array, so a missing id leaves it null.
            relationships.tryGetValue(id, found);
            return found[0];
        }
    }

    /**
     * @return Returns the number of relationships in this collection.
     */ 
    public final int getCount() {
            // Reads the size without taking the lock, unlike most other members.
            return relationships.size();
    }

    public RelationshipCollection(OpcPackage opcPackage) {
        this.opcPackage = opcPackage;
    }

    /**
     * Returns a subset of this collection containing only the relationships of the specified type.
     * 
     * @return An array of relationship items that are of the specified type.
     */
    public final Relationship[] getByType(RelationshipTypeUri type) {
        synchronized (lock) {
            return findRelationships(type).toArray(new Relationship[0]);
        }
    }

    /**
     * Returns the first relationship to the specified part.
     * If there is no such relationship, it returns <c>null</c>.
     */
    public final Relationship getByPart(RelatedPart relatedPart) {
        // Iterates without the lock and compares parts by identity, so an equal but distinct part
        // object is not matched.
        for (Relationship rel : relationships.getValues()) {
            if (rel.resolveTargetPart() == relatedPart) {
                return rel;
            }
        }
        return null;
    }

    /**
     * Returns an array of internal relationships in the <c>RelationshipCollection</c>.
     * 
     * @return An array of relationship items that are internal.
     */
    public final Relationship[] getInternalRelationships() {
        synchronized (lock) {
            List<Relationship> internalRelationships = new List<Relationship>();

            for (Relationship rel : relationships.getValues()) {
                // Collects relationships whose isUsed flag is false.
                if (!rel.isUsed()) {
                    internalRelationships.addItem(rel);
                }
            }

            return internalRelationships.toArray(new Relationship[0]);
        }
    }

    /**
     * Removes all relationships of specified type from the <c>RelationshipCollection</c>.
     */
    public final void removeByType(RelationshipTypeUri type) {
        synchronized (lock) {
            List<Relationship> relations = findRelationships(type);
            for (Relationship rel : relations)
                relationships.removeItemByKey(rel.getId());
            removedCount += relations.size();
        }
        // Cleared outside the lock; without it getOrCreate could hand back a relationship that was
        // just removed.
        lastAccessed = null;
    }

    /**
     * Returns the package the collection belongs to.
     */
    public final OpcPackage getPackage() {
        return opcPackage;
    }

/**
 * Reads and inserts relationships into the <c>RelationshipCollection</c>.
 * 
 * @param reader The reader containing the relationship definitions read from the stream.
 * @param ownerUri The folder URI against which relative targets are resolved.
 */
    final void readRelationships(XmlReader2 reader, String ownerUri) {
        synchronized (lock) {
            // Skips to the first content node so the loop starts on the root element.
            reader.moveToContent();
            // 3: end of file
            while (reader.getReadState() != 3) {
                // 1: element node
                if (reader.getNodeType() == 1 && "http://schemas.openxmlformats.org/package/2006/relationships".equals(reader.getNamespaceURI()) && "Relationship".equals(reader.getLocalName())) {
                    String id = null;
                    String type = null;
                    String target = null;
                    // Stays -1 when TargetMode is absent or holds another value; 1 means External
                    // and 0 Internal.
                    int targetMode = -1;

                    if (reader.moveToFirstAttribute()) {
                        do {
                            // Attributes missing from ATTRIBUTE_NAMES match no case and are
                            // ignored.
                            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                                case 0:
                                    {
                                        if ("External".equals(reader.getValue())) {
                                            targetMode = 1;
                                            // Leaves the switch at once so the Internal test is
                                            // not made for an External value.
                                            break;
                                        }
                                        if ("Internal".equals(reader.getValue())) {
                                            targetMode = 0;
                                        }
                                    }
                                    break;
                                case 1:
                                    target = reader.getValue();
                                    break;
                                case 2:
                                    type = reader.getValue();
                                    break;
                                case 3:
                                    id = reader.getValue();
                                    break;
                            }
                        }
                        while (reader.moveToNextAttribute());


                        // An element missing any of Id, Type or Target is skipped without error.
                        if (id != null && type != null && target != null) {
                            // a relative internal target is resolved against the owner folder;
                            // the absolute path is used if a part exists there
                            if (targetMode != 1) {
                                // Only non-empty relative targets are rewritten; "NULL", paths
                                // starting with '/' and URIs holding "://" are kept as written,
                                // all compared case-insensitively.
                                if (((((target.length() > 0) && !StringExtensions.equalsWith(target, "NULL", (short) 4)) && (target.charAt(0) != '/'))
                                                && (StringExtensions.indexOf(target, "://", (short) 4) < 0))) {
                                    // make relative target path from this OPC
                                    // part absolute
                                    String[] pathSegments = StringExtensions.split(StringExtensions.concat(new String[] { ownerUri,
                                                                                                                       "/", target }), SLASH_CHARS); 
                                    // Replace all "../" from
                                    // path with actual folders locations
                                    for (int i = 0; i < pathSegments.length; i++) {
                                        if ("..".equals(pathSegments[i])) {
                                            pathSegments[i] = null;
                                            int j = i - 1;
                                            // Walks back past segments already cleared so each
                                            // ".." removes the nearest remaining folder. At index
                                            // 0 the leading empty segment is cleared instead, so a
                                            // path cannot climb above the root.
                                            while ((j > 0)
                                                   && (pathSegments[j] == null)) {
                                                j--;
                                            }

                                            // For owner "/ppt/slides" and target "../media/a.png"
                                            // the segments are "", "ppt", "slides", "..", "media",
                                            // "a.png"; clearing ".." and "slides" gives
                                            // "/ppt/media/a.png".
                                            pathSegments[j] = null;
                                        }
                                    }

                                    TextBuilder2 path = new TextBuilder2();
                                    for (String segment : pathSegments) {
                                        // Empty segments from doubled or leading slashes are
                                        // dropped, so the result always starts with a single '/'.
                                        if (!StringExtensions.isNullOrEmpty(segment)) {
                                            path.append('/');
                                            path.append(segment);
                                        }
                                    }

                                    // check if part exists with path we
                                    // constructed, if so set constructed path as
                                    // source
                                    if (getPackage().getPart(path.toString()) != null) {
                                        // Only replaced when that part exists; otherwise the
                                        // relative text is stored unchanged.
                                        target = path.toString();
                                    }
                                }
                            }

                            // addItem is given an id already present when the same Id occurs twice
                            // in the stream.
                            relationships.addItem(id, new Relationship(opcPackage, id,
                                                                             getPackage().mapRelationshipType(type), target, (byte) targetMode));
                        }

                        // Moves back from the attributes to the element so read() advances to the
                        // next node.
                        reader.moveToElement();
                    }
                }
                reader.read();
            }
        }
    }

/**
 * Processes the collection and writes the relationship items to the OPC stream.
 */
    final void writeRelationships(SeekableStream output, String partName) {
        // Folder of the part including its trailing slash; for "/ppt/slides/slide1.xml" it is
        // "/ppt/slides/".
        String mutualPart = StringExtensions.substring(partName, 0,
                                                         StringExtensions.lastIndexOf(partName, "/") + 1); 
        // declare settings of XmlWriter
        XmlTextWriter2 writer = new XmlTextWriter2(output,
                                                      AsciiEncoding.getInstance());
        // The output stream is closed together with the writer at the end of this method.
        writer.setCloseOutput(true);
        writer.setIndentation(4);
        writer.setFormatting(opcPackage.isResolved() ? 1 : 0);
        writer.setNamespaces(true);
        // write part tag
        writer.writeStartElement("Relationships");
        writer.writeAttributeString("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

        // Works on a copy of the values, so the collection is not iterated directly while the
        // entries are written.
        for (Relationship rel : new List<Relationship>(relationships.getValues())) {
            String source = rel.getTarget();
            if ((rel.getTargetMode() != 1) && !StringExtensions.equalsWith(rel.getTarget(), "NULL", (short) 4)
                    && (StringExtensions.indexOf(rel.getTarget(), "://", (short) 4) < 0)) {
                // make the target of a non external relationship relative
                if (source == null) {
                    // A relationship with a null target is not written at all.
                    continue;
                }

                // find the letters forward and till slash similarness (common
                // part)
                int countSlash = 0;
                // Keeps the index of the last slash up to which the part folder and the target
                // agree.
                for (int i = 0; i < MathHelper.min(mutualPart.length(), source.length()); i++)
                {
                    // if letter is not similar 
                    if (mutualPart.charAt(i) != source.charAt(i)) {
                        break;
                    }

                    // if letter is 'slash'
                    if (mutualPart.charAt(i) == '/') {
                        // For folder "/ppt/slides/" and target "/ppt/media/a.png" this ends at 4,
                        // the slash after "ppt".
                        countSlash = i;
                    }
                }

                // one "../" for every slash of the part folder after the
                // last common slash
                int returnSlashCount = 0;

                // the trailing '/' of mutualPart is not counted
                for (int i = mutualPart.length() - 2; i > countSlash; i--) {
                    if (mutualPart.charAt(i) == '/') {
                        returnSlashCount++;
                    }
                }

                // write part name with slashes after common '/'
                TextBuilder2 partNameTransformation = new TextBuilder2();
                // writing " ../"
                for (int i = 0; i < returnSlashCount; i++) {
                    partNameTransformation.append("../");
                }
                // Appends the target after the common slash; the example gives "media/a.png".
                // Combined with the count rule, a sibling folder gets no "../" prefix.
                partNameTransformation.append(source, countSlash + 1, source.length()
                                                                           - countSlash - 1);
                source = partNameTransformation.toString();
            }
            writer.writeStartElement("Relationship");
            writer.writeAttributeString("Id", rel.getId());
            writer.writeAttributeString("Type", rel.getType());
            writer.writeAttributeString("Target", source);
            // if relationship mode is known write it
            if (rel.getTargetMode() != -1) {
                // Any mode other than 1 is written as Internal.
                writer.writeAttributeString("TargetMode", rel.getTargetMode() == 1 ? "External"
                                                                                               : "Internal");
            }
            writer.writeEndElement(); //"Relationship"
        }

        // Close the relationships tag and any open tags.
        writer.writeEndElement(); //"Relationships"

        writer.writeEndDocument();
        writer.flush();
        writer.close();
    }

/**
 * Constructs a typical relationship and inserts it into the collection.
 * 
 * @param part The package part for which the relationship is constructed.
 * @return The newly constructed relationship.
 */
    public final Relationship createFor(RelatedPart part) {
        // Marks the part as referenced before the relationship to it is looked up or made.
        part.setReferenced(true);
        return getOrCreate(part.getPartType().getRelationshipType().getUri(), part.getName(), (byte) -1);
    }

    /**
     * Searches for a relationship with the specified relationship type and target in the internal relationship collection. If no
     * such relationship exists, a new relationship will be created with the relationship identifier rId.
     */
    public final Relationship getOrCreate(String type, String target) {
        return getOrCreate(type, target, (byte) -1);
    }

    /**
     * Searches for a relationship with the specified relationship type, target and target mode in the internal relationship collection. If no
     * such relationship exists, a new relationship will be created with the relationship identifier rId.
     */
    public final Relationship getOrCreate(String type, String target, byte targetMode) {
        synchronized (lock) {
            // Fast path through the cache; type, target and mode must all match.
            if ((((lastAccessed != null) && StringExtensions.areEqual(lastAccessed.getTarget(), target))
                 && StringExtensions.areEqual(lastAccessed.getType(), type))
                    && (lastAccessed.getTargetMode() == targetMode)) {
                return lastAccessed;
            }

            for (KeyValuePair<String, Relationship> currentRelationship : this.relationships) {
                Relationship relationship = currentRelationship.getValue();

                if (StringExtensions.areEqual(relationship.getTarget(), target)
                            && StringExtensions.areEqual(relationship.getType(), type)
                            && (relationship.getTargetMode() == targetMode)) {
                    lastAccessed = relationship;
                    return relationship;
                }
            }

            // restart id numbering once enough relationships were removed
            if (removedCount > relationships.size() / 5) {
                removedCount = 0;
                nextIdNumber = 1;
            }

            // generate new relation id
            String id = nextId();

            // transitional conversion
            if (opcPackage.wasMapped()) {
                String[] url = { null };
                boolean status = ((!StringExtensions.isNullOrEmpty(type)
                                                                    && TransitionalUriWriter
                                                                                               .isMappedUri(type, url)));
                String convertedUrl = url[0];
                if (status) {
                    type = convertedUrl;
                }
            }

            // constructing relation instance
            Relationship relationship = new Relationship(opcPackage, id,
                                                               type, target, targetMode);
            lastAccessed = relationship;
            // add row to collection and return it
            this.relationships.set_Item(id, relationship);
            return relationship;
        }
    }

    /**
     * Unlike getOrCreate, does not search for an equal relationship; a duplicate id throws.
     */
    public final Relationship add(String id, String type, String target, byte targetMode) {
        synchronized (lock) {
            if (relationships.containsKey(id)) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
            }

            Relationship relationship = new Relationship(opcPackage, id,
                                                               type, target, targetMode);
            lastAccessed = relationship;
            this.relationships.set_Item(id, relationship);
            return relationship;
        }
    }

    private List<Relationship> findRelationships(RelationshipTypeUri type) {
        synchronized (lock) {
            List<Relationship> result = new List<Relationship>();

            // A type URI without '/' is compared with the short type name; otherwise the full type
            // is compared.
            if (StringExtensions.lastIndexOf(type.getUri(), '/') < 0) {
                for (Relationship rel : relationships.getValues()) {
                    if (StringExtensions.areEqual(rel.getTypeName(),
                                                type.getUri())) {
                        result.addItem(rel);
                    }
                }
            } else {
                for (Relationship rel : relationships.getValues()) {
                    if (StringExtensions.areEqual(rel.getType(), type.getUri())) {
                        result.addItem(rel);
                    }
                }
            }

            return result;
        }
    }

    private String nextId() {
        String id;
        do {
            // Tries rId1, rId2 and so on until a free id is found; the counter moves past every id
            // tried.
            id = StringExtensions.concat(new String[] { "rId",
                                                                                                                                                        Int32
                                                                                                                                                             .toString(nextIdNumber++) });
        }
        while (relationships.containsKey(id));
        return id;
    }

    @Override
    public final IGenericEnumerator<Relationship> iterator() {
        // Iterates the live values without the lock.
        return relationships.getValues().iterator();
    }
}
