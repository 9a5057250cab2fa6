/*
 * Immutable record of one relationship: its id, type and target, and whether the target is
 * external. All fields are final and set only in the constructor.
 */
package com.belvovio.parser.internal.opc;

import com.belvovio.parser.internal.binary.io.AttributeFilter;

public class Relationship
{
    private final String relationshipId;
    private final String type;
    private final String target;
    private final boolean external;

    public Relationship(String relationshipId, String type, String target, boolean external)
    {
        // Each of the three string arguments goes through an AttributeFilter.requireNotNull check
        // before it is stored.
        AttributeFilter.requireNotNull(relationshipId, "");
        AttributeFilter.requireNotNull(type, "type");
        AttributeFilter.requireNotNull(target, "target");

        this.relationshipId = relationshipId;
        this.target = target;
        this.type = type;
        this.external = external;
    }

    public String getId()
    {
        return relationshipId;
    }

    public String getType()
    {
        return type;
    }

    public String getTarget()
    {
        return target;
    }

    public boolean isExternal()
    {
        // Part.resolveTargetUri returns external targets as stored rather than resolving them
        // against a part name.
        return external;
    }
}
