/*
 * Immutable record of one relationship: its id, type, target and whether the target lies outside
 * the package. The constructor rejects a null id, type or target through requireNotNull, and the
 * external flag decides whether PackagePart resolves the target as a part name.
 */
package com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.packaging;

import com.belvovio.parser.internal.vendor.shared.platform.internal.imaging.internal.runtime.ArgumentValidator;

public class Relationship
{
    private final String id;
    private final String type;
    private final String target;
    private final boolean external;

    public Relationship(String id, String type, String target, boolean external)
    {
        ArgumentValidator.requireNotNull(id, "id");
        ArgumentValidator.requireNotNull(type, "type");
        ArgumentValidator.requireNotNull(target, "target");

        this.id = id;
        this.target = target;
        this.type = type;
        this.external = external;
    }

    public String getId()
    {
        return id;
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
        return external;
    }
}
