/*
 * Holds the qualified name given by the ref attribute. The setter turns null into
 * QualifiedName.EMPTY, so getReference never returns null.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.QualifiedName;

public class NotationReference extends ReferenceBase {
    /**
     * Get/Set the reference name.
     */

    private QualifiedName value = QualifiedName.EMPTY;

    @ElementMeta(name = "ref")
    public final QualifiedName getReference() {
        return value;
    }

    @ElementMeta(name = "ref")
    public final void setReference(QualifiedName value) {
        this.value = value == null ? QualifiedName.EMPTY : value;
    }
}
