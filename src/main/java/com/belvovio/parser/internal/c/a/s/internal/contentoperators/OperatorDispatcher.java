/*
 * Routes the five object-level element codes to their handlers and then nests a new layout block
 * under the current surface so later output lands inside it. Each code first passes the
 * ElementHandler.shouldProcess gate and is then sent to exactly one object handler (form, text,
 * image, shading, path) or to the reset handler. Apart from the reset code, every case ends in
 * appendSharedContent, which reads the device stroke, surface and combined matrix from the shared
 * GraphicsState2 and replaces that state's surface, so the order of calls changes where content is
 * attached.
 */
package com.belvovio.parser.internal.c.a.s.internal.contentoperators;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.ElementHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.operations.TextObjectOperation;
import com.belvovio.parser.internal.c.a.s.internal.render.ExtensionHolder;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.objecthandlers.PathHandler;
import com.belvovio.parser.internal.c.a.s.internal.objecthandlers.ResetHandler;
import com.belvovio.parser.internal.c.a.s.internal.objecthandlers.ShadingHandler;

public class OperatorDispatcher {

    /**
     * Returns quietly when the gate rejects the element; otherwise any code not listed below
     * raises ArgumentException, so callers should forward only these codes.
     */
    public static void dispatch(EmfRecord2 element, GraphicsState2 states) {

        // CHECK READY
        if (!ElementHandler.shouldProcess(element, states)) {
            return;
        }

        switch((int)element.getType())
        {
            case 30:
                processFormObject(element, states);
                break;
            case 28:
                // Reset is the only case that does not open a new block on the surface.
                ResetHandler.apply(states);
                break;
            case 29:
                processTextObject(element, states);
                break;
            case 75:
                processImageObject(element, states);
                break;
            case 67:
                processShadingObject(element, states);
                break;
            case 26:
                processPathObject(element, states);
                break;
            default:
                throw new ArgumentException();
        }
    }

    private static void processTextObject(EmfRecord2 operation, GraphicsState2 state) {
        TextObjectOperation.apply(operation, state);
        appendSharedContent(state.getDeviceStroke(),state);
    }

    private static void processImageObject(EmfRecord2 operation, GraphicsState2 state) {


        com.belvovio.parser.internal.c.a.s.internal.objecthandlers.ImageObjectHandler.apply(operation, state);
        appendSharedContent(state.getDeviceStroke(),state);
    }

    private static void processPathObject(EmfRecord2 operation, GraphicsState2 state) {
        PathHandler.apply(operation, state);
        appendSharedContent(state.getDeviceStroke(),state);
    }

    private static void processFormObject(EmfRecord2 operation, GraphicsState2 state) {
        com.belvovio.parser.internal.c.a.s.internal.objecthandlers.FormHandler.apply(operation, state);
        appendSharedContent(state.getDeviceStroke(),state);
    }

    private static void processShadingObject(EmfRecord2 operation, GraphicsState2 state) {
        ShadingHandler.apply(operation, state);
        // With no initial clip region the shading is still applied but no block is added, so the
        // current surface stays as it was.
        if (state.getInitialClipRegion() == null)
        {
            return;
        }
        appendSharedContent(state.getDeviceStroke(),state);
    }

    /**
     * Appends a child block that carries a copy of the given brush mapped back through the inverse
     * of the combined matrix, then makes that block the current surface. Each successful object
     * call therefore nests one level deeper than the last.
     */
    private static void appendSharedContent(Brush2 shared, GraphicsState2 state) {

        BlockElement surface = (BlockElement)state.getSurface();
        // When the current surface has an origin, the block is attached to its original instead of
        // to the surface itself.
        if (surface.getOrigin() != null)
            surface = (BlockElement)surface.getOriginal();

        Matrix2 inverted = state.getCombinedMatrix();
        // Inverting maps the brush from device space back into the space of the current drawing
        // operations.
        inverted.invert();

        // The transform is applied to the copy so the brush passed in is left as it was.
        Brush2 clone = shared.copy();
        clone.transform(inverted);

        BlockElement element = new BlockElement();
        ExtensionHolder extension = ExtensionHolder.create(clone);
        element.setFontStyle(extension);

        // The block is added to the parent before it becomes the current surface, so it is already
        // in the tree when later handlers write into it.
        surface.add(element);
        state.setSurface(element);
    }
}
