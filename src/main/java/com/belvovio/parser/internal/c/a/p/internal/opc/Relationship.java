/*
 * Holds one relationship: its id, type, target and whether the target is external. The three
 * strings are checked with FontNameChecker.checkNotEmpty before any field is assigned, and no
 * field can change after construction.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc;

import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class Relationship {
    private final String id;
    private final String type;
    private final String target;
    /**
     * True when the relationship's TargetMode is "External", as set by readRelationships.
     */
    private final boolean targetMode;

    public Relationship(String id, String type, String target, boolean targetMode) {
        FontNameChecker.checkNotEmpty(id, "id");
        FontNameChecker.checkNotEmpty(type, "type");
        FontNameChecker.checkNotEmpty(target, "target");

        this.id = id;
        this.target = target;
        this.type = type;
        this.targetMode = targetMode;
    }

    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getTarget() {
        return this.target;
    }

    public boolean getTargetMode() {
        return this.targetMode;
    }
}
