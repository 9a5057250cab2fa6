package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Signatures of one presentation, kept in the order they were added. Every operation delegates to
 * the inner list.
 */
public class DigitalSignatureCollection extends com.belvovio.parser.internal.drawing5.DomObject<com.belvovio.parser.internal.drawing5.Presentation> implements com.belvovio.parser.internal.drawing5.IDigitalSignatureCollection
{
    private final List<com.belvovio.parser.internal.drawing5.IDigitalSignature> signatures = new List<com.belvovio.parser.internal.drawing5.IDigitalSignature>();

    /**
     Retrieves the {@link DigitalSignature} at a particular index within the 
     collection.
     @param index The index.
     @return The digital signature.
    */
    public final com.belvovio.parser.internal.drawing5.IDigitalSignature get_Item(int index)
    {
        // The inner list enforces the index range.
        return signatures.get_Item(index);
    }

    /**
     Adds new digital signature to collection.
     @param signature The signature.
    */
    public final void add(com.belvovio.parser.internal.drawing5.IDigitalSignature signature)
    {
        // No null or duplicate check is made, so the same signature can appear more than once.
        signatures.addItem(signature);
    }

    /**
     Removes the digital signature by specified index.
     @param index The index.
    */
    public final void removeAt(int index)
    {
        signatures.removeAt(index);
    }

    /**
     Removes all digital signatures.
    */
    public final void clear()
    {
        signatures.clear();
    }

    public final IGenericEnumerator<com.belvovio.parser.internal.drawing5.IDigitalSignature> iterator()
    {
        return signatures.iterator();
    }

    public final IGenericEnumerator<com.belvovio.parser.internal.drawing5.IDigitalSignature> iteratorJava()
    {
        return signatures.iteratorJava();
    }

    /**
     Gets the number of elements actually contained in the collection.
    */
    public final int size()
    {
        return signatures.size();
    }

    /**
     * The collection is not synchronized. Callers that share it across threads must lock on
     * getSyncRoot, which is this object.
     */
    public final boolean isSynchronized()
    {
        return false;
    }

    public final Object getSyncRoot()
    {
        return this;
    }

    public final void copyTo(com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2 array, int index)
    {
        // index is the position in array where the first signature is written.
        signatures.copyTo(array, index);
    }

    DigitalSignatureCollection(com.belvovio.parser.internal.drawing5.Presentation parentImmediate)
    {
        super(parentImmediate);
    }
}
