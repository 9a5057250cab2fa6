/*
 * Holds the references of one VbaProject in a list. add first hands the reference to the owning
 * project, which writes it into the container or throws for non-OLE TypeLib references, so a
 * reference is listed only after the container has accepted it. getReferences exposes the raw list
 * so project loading can fill it without writing to the container.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

public class VbaReferenceCollection implements IVbaReferenceCollection {
    private final List<IVbaReference> references = new List<IVbaReference>();
    private final VbaProject project;

    VbaReferenceCollection(VbaProject project) {
        this.project = project;
    }

    @Override
    public final int size() {
        return references.size();
    }

    @Override
    public final void add(IVbaReference value) {
        // Because this call comes first, a rejected reference throws before it is added, which
        // keeps the list and the container in step.
        project.addReference(value);
        references.addItem(value);
    }

    @Override
    public final IVbaReference get_Item(int index) {
        return references.get_Item(index);
    }

    @Override
    public final IGenericEnumerator<IVbaReference> iterator() {
        return references.iterator();
    }

    @Override
    public final IGenericEnumerator<IVbaReference> iteratorJava() {
        return references.iteratorJava();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        references.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * Writing through this list skips project.addReference, so nothing reaches the container.
     */
    final List<IVbaReference> getReferences() {
        return references;
    }
}
