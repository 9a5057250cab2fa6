/*
 * Holds one link read from a package: its id, the URI of the part it comes from, the target
 * string, a target-mode byte and a used flag. getTargetPart resolves the target through the owning
 * OpcPackage and sets the flag, while resolveTargetPart resolves without marking anything.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.c.a.s.ms.System.BooleanHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Relationship {

    private OpcPackage packageRef;
    private String id;
    private String target;
    private String sourceUri;
    private boolean used;
    private byte targetMode;

    public final String getTarget() { return target; }

    /**
     * Marks the link used before resolving it, so even an external target that yields null counts
     * as used.
     */
    public final RelatedPart getTargetPart() {
        markUsed();
        return resolveTargetPart();
    }

    // External targets (mode 1) have no part inside the package.
    final RelatedPart resolveTargetPart() {
        // Any mode other than 1 is looked up in the package by the raw target string.
        if (targetMode != 1) {
            return packageRef.getPart(target);
        }
        return null;
    }

    /**
     * Returns the text after the last '/' of the source URI, or the whole URI if it has no slash.
     * Example: "/ppt/slides/slide1.xml" has its last slash at 11, so the substring starts at 12
     * and takes 22 - 11 - 1 = 10 characters, giving "slide1.xml".
     */
    final String getFileName() {
        String result = sourceUri;
        int index = StringHelper.lastIndexOf(result, '/');
        if (index < 0)
            return result;
        return StringHelper.substring(result, index + 1, result.length() - index - 1);
    }

    public final String getId() { return id; }

    public final String getSourceUri() { return sourceUri; }

    public final byte getTargetMode() { return targetMode; }

    public final boolean isUsed() { return used; }

    public final void markUsed() { used = true; }

    /**
     * All values are stored as given, and used starts false.
     */
    public Relationship(OpcPackage opcPackage, String id, String sourceUri, String relTarget,
                        byte targetMode) {
        this.packageRef = opcPackage;
        this.id = id;
        this.sourceUri = sourceUri;
        this.target = relTarget;
        this.targetMode = targetMode;
    }

    @Override
    public String toString() {
        // Diagnostic text listing the used flag, id and target.
        return StringHelper.concat(new String[]{"used==", BooleanHelper.toString(used), "; relId==", id, "; target==", target});
    }
}
