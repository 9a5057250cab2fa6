/*
 * Adds a content-type key and a relationship collection to a package part, so callers can walk
 * from a part to the parts it references. Lookups go through the owning OpcPackage, which both
 * constructors take and getPackage casts back from the owner. createRelationships builds and
 * registers the companion relationships part and shares its collection with this part.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.archive.ArchiveEntry;

public class RelatedPart extends OpcPart {
    private ContentType key = null;
    public ContentType getKey() { return key; }

    void setKey(ContentType key) { this.key = key; }

    private RelationshipCollection relationships;
    public RelationshipCollection getRelationships() { return this.relationships; }

    public void setRelationships(RelationshipCollection relationships) { this.relationships = relationships; }

    public OpcPackage getPackage() { return (OpcPackage)super.getOwner(); }

    RelatedPart(OpcPackage owner, String docName, ContentType key, byte[] content) {

        super(owner, docName, content);
        setKey(key);
    }

    RelatedPart(OpcPackage owner, ArchiveEntry source) {
        super(owner, source);
    }

    public RelatedPart[] getRelationshipsByType(RelationshipTypeUri relType) {
        List<RelatedPart> results = new List<RelatedPart>();
        // Requires a relationship collection; call createRelationships or setRelationships first.
        for (Relationship r : this.getRelationships().getByType(relType)) {
            // Target mode 1 marks an external target, which has no part in the package
            if (r.getTargetMode() != 1) {
                // Parts are found by relationship id; ids with no matching part are dropped, so
                // the result can be shorter than the relationship list.
                RelatedPart part = this.getPackage().getPart(r.getId());
                if (part != null) {
                    results.addItem(part);
                }
            }
        }
        RelatedPart[] s = new RelatedPart[0];
        return (RelatedPart[])results.toArray(s);
    }

    public RelatedPart[] getRelationshipsFor(ContentType partType) {
        return this.getRelationshipsByType(partType.getRelationshipType());
    }

    public RelatedPart createRelationships() {
        if (this.getRelationships() != null) {
            // Each part gets one collection; a second call throws.
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Relationships is already exists.");
        }

        String relsName = OpcPackage.getRelationshipsPartName(this.getName());

        RelatedPart part = new RelatedPart(this.getPackage(), relsName, new DefaultRelationshipDescriptor(), null);
        part.setRelationships(new RelationshipCollection(this.getPackage()));
        this.getPackage().addPart(part);

        // Both parts now share one collection, so relationships added through this part appear in
        // the registered relationships part.
        this.setRelationships(part.getRelationships());

        return part;
    }
}
