/*
 * Keeps package parts in a string-keyed dictionary by part name, and lets callers look them up by
 * name or position and iterate over them. addPiece groups archive pieces: the first piece with a
 * given base part name creates a new PackagePart, and later ones are appended to that part, so a
 * split part is stored once. dispose disposes every part and empties the collection.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.runtime.IteratorMethod;
import com.belvovio.parser.internal.c.a.p.internal.support.StringDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;

import java.util.Iterator;

public class PackagePartCollection
        implements ElementEnumerable<PackagePart>, IDisposable {
    private final StringDictionary<PackagePart> parts = new StringDictionary<>(false);

    public int size() {
        return this.parts.size();
    }

    public void addPiece(Piece piece) {
        if (!this.parts.containsKey(piece.getPieceName().getBasePartName())) {
            this.parts.addItem(piece.getPieceName().getBasePartName(), new PackagePart(piece));
        } else {
            this.parts.get_Item(piece.getPieceName().getBasePartName()).addPiece(piece);
        }
    }

    public void addPart(PackagePart part) {
        // Unlike addPiece, addPart does not check for an existing entry with the same name, so the
        // result of a duplicate depends on StringDictionary.addItem.
        this.parts.addItem(part.getPartName(), part);
    }

    public boolean containsPart(String partName) {
        return this.parts.containsKey(partName);
    }

    public PackagePart getPart(String partName) {
        return this.parts.get_Item(partName);
    }

    public PackagePart getPartAt(int index) {
        // The index follows the order of the dictionary's values, which is also the order iterator
        // uses.
        return (PackagePart) this.parts.getValues().get_Item(index);
    }

    @IteratorMethod
    public ElementEnumerator<PackagePart> iterator() {
        return this.parts.getValues().iterator();
    }

    public void dispose() {
        Iterator iterator = this.parts.getValues().iterator();
        while (iterator.hasNext()) {
            ((PackagePart) iterator.next()).dispose();
        }
        this.parts.clear();
    }
}
