package com.belvovio.parser.internal.binaryrecords;

import com.belvovio.parser.internal.c.a.p.internal.JsObject.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.JsObject.RenderTask;
import com.belvovio.parser.internal.c.a.p.internal.JsObject.RenderTaskFactory;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.validation.ArgumentValidator;

public final class CgmRenderer implements Renderer
{
    public Object render(Document2 input)
    {
        // The overload without a size renders at the document's own dimensions; the returned value
        // is a Page2 array typed as Object.
        return renderWithContext(input);
    }
    
    /**
     * Renders document to a set of {@link Page2 images}.
     *
     * @param input
     * document to render.
     * @param resampleTo
     * Size of image to resample to.
     *
     * @return
     * An set of {@link Page2} images.
     */
    public Object render(Document2 input, SizeF2 resampleTo)
    {
        // The size is copied so the caller's instance cannot be changed by the renderer.
        return renderWithContext(input, resampleTo.copy());
    }
    
    /**
     * Renders document to a set of {@link Page2 images} without resampling.
     *
     * @param document
     * document to render.
     *
     * @return
     * An set of {@link Page2} images.
     */
    private Page2[] renderWithContext(Document2 document)
    {
        // The graphics state owns rendering resources for this document and is disposed in the
        // finally block even when rendering throws.
        GraphicsState2 context = new GraphicsState2(document);
        try
        {
            return renderContext(context);
        }
        finally 
        {
            if (context != null)
                context.dispose();
        }
    }
    
    /**
     * Renders document to a set of {@link Page2 images} with resampling.
     *
     * @param document
     * document to render.
     * @param resampleTo
     * Size of image to resample to.
     *
     * @return
     * An set of {@link Page2} images.
     */
    private Page2[] renderWithContext(Document2 document, SizeF2 resampleTo)
    {
        // A second copy is handed to the graphics state, so it never shares the size instance
        // passed to the public overload.
        GraphicsState2 context = new GraphicsState2(document, resampleTo.copy());
        try
        {
            return renderContext(context);
        }
        finally
        {
            if (context != null)
                context.dispose();
        }
    }
    
    private static Page2[] renderContext(GraphicsState2 context)
    {
        ArgumentValidator.validateNotNull(context, "context");
        
        // Rendering an uninitialized CGM is refused outright rather than producing an empty page
        // set.
        if (!context.getOwner().isInitialized())
            throw new UnsupportedOperationException("CGM is not initialized.");
        
        // The child count is read on every pass, so children added while tasks run are also
        // visited.
        for (int i = 0; i < context.getOwner().getChildren().size(); i++)
        {
            RenderTask task = RenderTaskFactory.create(context.getOwner().getChildren().getElement(i));
            // Elements with no render task, and tasks that are no longer pending, are skipped
            // silently.
            if (task == null || !task.isPending())
                continue;
            
            task.execute();
        }
        
        // The result is read before the finally block disposes the context.
        return context.getRenderedItems();
    }
}
