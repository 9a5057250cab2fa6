/*
 * Keeps the relationships of one source, either the package root or a single part, indexed both by
 * id and by target. addRelationship stores an entry under both keys exactly as given, which is how
 * OpcPackage loads entries. getOrAddId first normalizes the target and reuses the id of any entry
 * already stored under that target, creating a new one only when none exists.
 */
package com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging;

import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.ObjectDictionary;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.UriUtils;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.collections.NodeCollection;
import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.collections.ObjectIterator;

public class RelationshipCollection implements NodeCollection
{
    private final String baseUri;
    private final ObjectDictionary byId = new ObjectDictionary(true);
    private final ObjectDictionary byTarget = new ObjectDictionary(false);
    private int nextId = 1;

    public RelationshipCollection(String baseUri)
    {
        this.baseUri = baseUri;
    }

    public String getOrAddId(String type, String target, boolean external)
    {
        if (external)
        {
            if (UriUtils.isAbsolutePath(target))
                target = UriUtils.toUri(StringUtils.concat(new String[] { "file:///", target }));
        }
        else
        {
            // Internal targets go through ClipState.resolvePath with this collection's base URI,
            // and the result serves both as lookup key and as stored target.
            target = ClipState.resolvePath(baseUri, target);
        }

        // The lookup ignores type, so a later call with the same target but a different type still
        // returns the first id.
        Relationship existing = (Relationship)byTarget.get(target);
        if (existing != null)
            return existing.getId();

        // Generated ids run "rId1", "rId2", ... and the counter skips ids already loaded
        // through addRelationship.
        String id;
        do
        {
            id = StringUtils.format("rId{0}", nextId);
            nextId++;
        }
        while (byId.get(id) != null);
        addRelationship(id, type, target, external);
        return id;
    }

    public void addRelationship(String id, String type, String target, boolean external)
    {
        Relationship relationship = new Relationship(id, type, target, external);
        byId.add(id, relationship);
        byTarget.add(target, relationship);
    }

    public Relationship getById(String id)
    {
        return (Relationship)byId.get(id);
    }

    public Relationship getByType(String type)
    {
        // Returns the first match in the id dictionary's iteration order, or null when no
        // relationship has that type.
        for (Relationship relationship : (Iterable<Relationship>) byId.values())
            if (StringUtils.equals(relationship.getType(), type))
                return relationship;
        return null;
    }

    @Override
    @com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.metadata.InternalMember
    public ObjectIterator iterator()
    {
        // Iteration and size both use the id index, so each relationship is counted once even
        // though it is also held by target.
        return byId.values().iterator();
    }

    public int size()
    {
        return byId.size();
    }

    public String getBaseUri()
    {
        return baseUri;
    }
}
