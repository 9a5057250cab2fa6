/*
 * Wraps a single RunContainer kept under the Shapes key and forwards its changes through
 * onChanged. The mode field records how the object was built: 1 from a rectangle and 0 when loaded
 * from a map.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ChangeEventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;

public class ShapeCollection extends PropertyDictionary {
    public ShapeCollection(DictionaryMap<String, Object> dict) {
        super(dict);
        this.shapes = new RunContainer((getValue(DictionaryMap.class, "Shapes")));

        registerListener();
    }

    public ShapeCollection(Rectangle2 boxBounds) {
        this.mode = 1;
        // Passes boxBounds.Clone() instead of the caller's object, then stores the new container's
        // dictionary under the key the loading constructor reads.
        this.shapes = new RunContainer(boxBounds.Clone());
        setValue("Shapes", shapes.toDictionary());

        registerListener();
    }

    private int mode;

    public final int getMode() {
        return mode;
    }

    private void setMode(int value) {
        mode = value;
    }

    private RunContainer shapes;

    public final RunContainer getShapes() {
        return shapes;
    }

    private void setShapes(RunContainer value) {
        this.shapes = value;
    }

    private void registerListener() {
        // Called after shapes is assigned in both constructors, since it dereferences
        // shapes.listeners.
        shapes.listeners.add(new Callback2() {
            @Override
            public void invoke(Object sender, ChangeEventArgs e) {
                onChanged(sender, e);
            }
        });
    }


}
