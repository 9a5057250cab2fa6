/*
 * Wraps a property dictionary holding a nested Base dictionary and an optional four-number
 * BoxBounds list. An instance is either loaded from an existing map, wrapping its Base entry, or
 * built from a rectangle. The rectangle path creates a fresh Base and writes bounds anchored at
 * the origin. Either way, the constructor ends by subscribing to the Base child, so its change
 * events are forwarded through this object's onChanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.BoxBounds;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfObjectEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class BoxElement extends PropertyDictionary {
    /**
     * Stays 0 when loaded from a map and is set to 1 only by the rectangle constructor.
     */
    private int initialized;

    public final int getInitialized() {
        return initialized;
    }

    /**
     * Gets text block bounds.
     */
    public final BoxBounds getBoxBounds() {
        return PdfObjectEncoder.toDoubleVector(getValue(ObjectList.class, "BoxBounds"));
    }

    /**
     * Sets text block bounds.
     */
    public final void setBoxBounds(BoxBounds value) {
        setValue(
                "BoxBounds",
                PdfObjectEncoder
                        .copyVector(getValue(ObjectList.class, "BoxBounds"), value));
    }

    private PropertyDictionary base;

    public final PropertyDictionary getBase() {
        return base;
    }

    public BoxElement(DictionaryMap<String, Object> dict) {
        super(dict);
        this.base = new RawBytesItem(getValue(DictionaryMap.class, "Base"));

        // Must follow the assignment of base, since registerListener dereferences base.listeners.
        registerListener();
    }

    public BoxElement(Rectangle2 boxBounds) {
        base = new RawBytesItem();
        setValue("Base", base.toDictionary());
        // An empty rectangle leaves BoxBounds unset. Otherwise a 100 by 50 rectangle is stored as
        // [0, 0, 100, 50], and the rectangle's own x and y are not used.
        if (!boxBounds.isEmpty()) {
            BoxBounds bounds = new BoxBounds();
            bounds.add(0.0);
            bounds.add(0.0);
            bounds.add(boxBounds.getWidth());
            bounds.add(boxBounds.getHeight());
            setBoxBounds(bounds);
        }
        initialized = 1;

        registerListener();
    }

    private void registerListener() {
        base.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }
        });
    }
}
