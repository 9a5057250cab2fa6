/*
 * Immutable record of one relationship: an id, a relationship type, a target and whether that
 * target lies outside the package. The id, type and target pass through ListHelper.checkArgument
 * before any field is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.packaging;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;

public class Relationship {
    private final String id;
    private final String type;
    private final String target;

    private final boolean external;

    public Relationship(String id, String type, String target, boolean external) {
        ListHelper.checkArgument(id, "");
        ListHelper.checkArgument(type, "type");
        ListHelper.checkArgument(target, "target");

        this.id = id;
        this.target = target;
        this.type = type;
        this.external = external;
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    public final String getTarget() {
        return target;
    }

    public final boolean isExternal() {
        return external;
    }
}
