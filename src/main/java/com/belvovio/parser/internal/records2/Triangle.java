/*
 * Container record of type 1010 that allows seven child record types, each with no count limit,
 * and offers one typed getter per type. Each single getter casts whatever getChildByType returns
 * for its type, so a child of another class under that type throws ClassCastException.
 * getTextMasterStyleAtoms gathers every type 4003 child rather than one.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class Triangle extends OfficeArtContainer {
    // pairs of child record type and maximum count
    private static final int[] childTypes = new int[] { 4040, Integer.MAX_VALUE, 2005, Integer.MAX_VALUE, 4004, Integer.MAX_VALUE,
            4005, Integer.MAX_VALUE, 4011, Integer.MAX_VALUE, 4009, Integer.MAX_VALUE, 4003, Integer.MAX_VALUE };

    public Triangle() {
        getHeader().setType(1010);
    }

    public final SlideShowContainer getSlideShowContainer() {
        return (SlideShowContainer) getChildByType(4040);
    }

    public final ParagraphChildCollection getParagraphChildCollection() {
        return (ParagraphChildCollection) getChildByType(2005);
    }

    public final PaletteRecord getPaletteRecord() {
        return (PaletteRecord) getChildByType(4004);
    }

    public final ParagraphExceptionAtom getParagraphExceptionAtom() {
        return (ParagraphExceptionAtom) getChildByType(4005);
    }

    public final ValueRecordBase getValueRecord() {
        return (ValueRecordBase) getChildByType(4011);
    }

    public final StoreRecord getStoreRecord() {
        return (StoreRecord) getChildByType(4009);
    }

    public final TextMasterStyleAtom getTextMasterStyleAtom() {
        return (TextMasterStyleAtom) getChildByType(4003);
    }

    public final List<TextMasterStyleAtom> getTextMasterStyleAtoms() {
        List<TextMasterStyleAtom> list = new List<TextMasterStyleAtom>();
        // Every match that findChildrenByType returns is cast, so a child under type 4003 that is
        // not a TextMasterStyleAtom throws.
        Iterator iterator = findChildrenByType(this, 4003).iterator();
        try {
            while (iterator.hasNext()) {
                TextMasterStyleAtom r = (TextMasterStyleAtom) iterator.next();
                list.addItem(r);
            }
        } finally {
            // The finally block disposes the iterator whenever it is disposable, even after a
            // failed cast.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return list;
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
