/*
 * Turns frame and range events into calls on the context's state and builder. Range adjustments go
 * to the state unchanged. startFrame maps the object id to a key through the state and looks up a
 * property for that key. It only declares the object when a property is found, taking the object's
 * class id from that property's value.
 */
package com.belvovio.parser.internal.c.a.n.internal.drawing;

import com.belvovio.parser.internal.core.engine.document.internal.writers.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.core.engine.document.internal.contexts.Context;
import com.belvovio.parser.internal.core.engine.document.internal.contexts.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.format.ClassId;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectDeclaration2;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.core.engine.document.internal.format.ObjectMetaData;
import com.belvovio.parser.internal.c.a.n.internal.linq.PropertyState;
import com.belvovio.parser.internal.visitor.ContextBase;

/**
 * ContextBase that forwards range changes to its state and declares objects
 * whose property entry can be found.
 */
public class CanvasAdapter extends ContextBase {
    /**
     * Creates a new CanvasAdapter.
     */
    public CanvasAdapter(AlphaMaskPixelWriter builder, Context context) {
        super(builder, context);
    }

    @Override
    public void adjustRange(long start, long end) {
        // The adapter has no fields of its own, so every range change lives only in the state
        // returned by getState().
        getState().adjustRange(start, end);
    }

    @Override
    public void adjustRangeTo(long x1, long y1, long x2) {
        getState().adjustRangeTo(x1, y1, x2);
    }

    @Override
    public void startFrame(ObjectId objectId, boolean enabled, boolean visible, ObjectMetaData header) {
        ItemKey key = getState().resolveKey(objectId.getValue());
        PropertyState entry = getContext().findProperty(key);
        // An id with no property entry is skipped: no declaration is built and the context's
        // property list stays as it was.
        if (entry != null) {
            ObjectDeclaration2 obj = new ObjectDeclaration2(
                objectId.getValue(),
                new ClassId(entry.getValue()),
                enabled,
                visible
            );
            // The builder gets the current property and the state along with the declaration, and
            // the PropertyState it returns is appended to the context's property list.
            PropertyState newCurrent = getBuilder().addRecord(obj, header, getCurrent(), getState());
            getContext().getProperties().add(newCurrent);
        }
    }
}
