/*
 * Keeps the relationships of one source part, indexed both by id and by target. getOrAddId
 * normalises the target, returns the id of an existing relationship to that target, or adds a new
 * one under the next counter value; addRelationship stores a relationship in both indexes through
 * set_Item, replacing any entry with the same id or target.
 */
package com.belvovio.parser.internal.c.a.s.internal.packaging;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.textio.UriHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class RelationshipCollection implements IGenericEnumerable<Relationship> {

    private final String sourceName;
    private final ChartModel<Relationship> byId;
    private final ChartModel<Relationship> byTarget;
    /**
     * Counter for generated ids; it only grows, so this counter never hands out the same value
     * twice.
     */
    private int nextId = 1;

    public RelationshipCollection(String sourceName) {
        this.sourceName = sourceName;
        byId = new ChartModel<Relationship>(true);
        byTarget = new ChartModel<Relationship>(false);
    }

    public final String getOrAddId(String type, String target, boolean external) {
        if (external) {
            if (UriHelper.isFilePath(target)) {
                target = UriHelper.toUri(StringHelper.concat(new String[]{"file:///", target}));
            }

        } else {
            target = ContentTypesWriter.resolvePartName(sourceName, target);
        }

        Relationship[] result = new Relationship[1];
        boolean exists = byTarget.tryGetValue(target, result);

        Relationship relationship = result[0];
        if (exists) {
            return relationship.getId();
        }

        String id = StringHelper.format("", new Object[]{nextId});
        nextId++;
        addRelationship(id, type, target, external);
        return id;
    }

    public final void addRelationship(String id, String type, String target, boolean external) {
        Relationship relationship = new Relationship(id, type, target, external);
        byId.set_Item(id, relationship);
        byTarget.set_Item(target, relationship);
    }

    @Override
    public final IGenericEnumerator<Relationship> iterator() {
        return byId.getValues().iterator();
    }

    public final int getCount() {
        return byId.size();
    }
}
