/*
 * Records drawing calls into a page and hands it back as ImageData. The constructor wires a
 * PageRecorder into the GraphicsContext base, and the recorder's deferred callback feeds values
 * back through setFlatness. setFlatness reduces a value to a direction code that reaches the
 * recorder only when it changes. createBrush, or applyDefaultPen which calls it, closes the
 * recorder and builds the page, and may run only once per instance. fromPage redraws an existing
 * page: it renders the page's content into a group, places the shapes on a canvas scaled from
 * points to pixels, and draws that canvas through a MetafileRenderer over a rebuilt page source.
 * It then passes that renderer and a new PageRenderer to an ElementRenderer.
 */
package com.belvovio.parser.internal.c.a.p.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recording.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagecontent.PageRecorder;
import com.belvovio.parser.internal.core.lib.platform.internal.imaging.internal.emf.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PageRectHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pages.PageContentRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.render.ElementRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.sources.PageSource;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.images.Drawing;
import com.belvovio.parser.internal.c.a.p.internal.options.PageRenderOptions;

public final class PageRenderer extends GraphicsContext {

    /**
     * Last direction code sent to the recorder; -1 equals neither 1 nor 2, so the first
     * setFlatness call always reaches the recorder.
     */
    private int direction = -1;
    /**
     * Becomes true in createBrush, after which any further createBrush call throws.
     */
    private boolean finished = false;
    private final Size2 size = new Size2();

    public PageRenderer(Rectangle2 bounds, Size2 size, Size2 margins) {
        super.initialize(new PageRecorder(bounds, size, margins), new AsciiString());
        super.setHintIndex(1);

        // The recorder's deferred callbacks go through setFlatness, so they get the same sign
        // mapping and change check as direct calls.
        TypeUtils.cast(getRenderer(), PageRecorder.class).setDeferredAction(new PageRecorder.DeferredAction() {
            @Override
            public void invoke(float value) {
                setFlatness(value);
            }
        });
        bounds.getSize().CloneTo(this.size);
    }

    @Override
    public Size2 createPen() {
        // Returns the field's own instance, filled from the bounds in the constructor, not a fresh
        // copy.
        return this.size;
    }

    @Override
    public final int getHintIndex() {
        return super.getHintIndex();
    }

    @Override
    public final void setHintIndex(int value) {
        super.setHintIndex(value);
    }

    /**
     * Ends the renderer through createBrush, so a second call throws InvalidOperationException;
     * the cast matches the ImageData that createBrush builds.
     */
    public final ImageData applyDefaultPen() {
        return (ImageData)createBrush();
    }

    /**
     * Builds a new, still open PageRenderer holding a redrawn copy of the given page, with the
     * page's background color, size and flatness carried over.
     */
    public static PageRenderer fromPage(ImageData page) {
        PageRenderOptions opts = new PageRenderOptions();
        opts.setBackgroundColor(page.getBackgroundColor());
        opts.setPageSize(Size2.to_SizeF(page.getSize()));

        Group2 group;
        PageContentRenderer pageRenderer = new PageContentRenderer(page, 1);
        try {
            group = pageRenderer.renderContent(opts, Rectangle2.getEmpty());
        }
        finally {
            // Closed in finally so the content renderer is released even when renderContent
            // throws.
            pageRenderer.close();
        }

        // Scale from points to pixels at 96 DPI.
        float one = (float)96 / (float)72;

        Canvas canvas = new Canvas();
        // With one = 96 / 72 ≈ 1.3333, a 72-point span maps to 96 pixels and a 612-point width to
        // 816 pixels.
        canvas.setTransform(new Matrix2(one, 0, 0, one, 0, 0));
        // Copies every shape of the rendered group onto the canvas in order, so later shapes draw
        // over earlier ones.
        for (int i = 0; i < group.getCount(); i++)
            canvas.accept(group.get(i));

        PageSource source = page.getContext().getPageSource();
        Rectangle2 bounds = source.getBounds().Clone();
        Size2 size = source.getSize().Clone();
        Size2 margins = source.getMargins().Clone();
        // Replaces the local reference with a fresh PageSource built from clones, so the page's
        // own source object receives none of the setters below.
        source = new PageSource();
        // The page rect is computed from the same bounds, size and margins that the new source
        // also stores.
        source.setPageRect(PageRectHelper.compute(bounds, size, margins));
        source.setBounds(bounds);
        source.setSize(size);
        source.setMargins(margins);

        MetafileRenderer renderer = new MetafileRenderer(source);
        renderer.draw(canvas);

        // The target gets the same cloned bounds, size and margins as the metafile source, so both
        // share one page geometry.
        PageRenderer target = new PageRenderer(bounds, size, margins);
        target.setFlatness(page.getFlatness());

        ElementRenderer elementRenderer =
            new ElementRenderer(renderer, target);
        elementRenderer.render();

        return target;
    }

    @Override
    public void setFlatness(float value) {
        int direction;
        // Negative values map to 1; zero, positive and NaN values map to 2. For example, -0.5
        // gives 1, and 0 or 3.2 give 2.
        if ((double)value < 0.0f) {
            direction = 1;
        }
        else {
            direction = 2;
        }
        // Repeated values with the same sign leave the recorder untouched; it sees only
        // transitions.
        if (this.direction != direction) {
            this.direction = direction;
            TypeUtils.cast(getRenderer(), PageRecorder.class).setLineWidth(direction);
        }
    }

    @Override
    public Drawing createBrush() {
        if (finished)
            throw new InvalidOperationException("The current instance was ended.");

        PageRecorder recorder = (PageRecorder)getRenderer();
        // The recorder is closed before the page is built from it.
        recorder.close();

        // Set before buildPage, so the instance counts as ended even if building throws.
        finished = true;
        ImageData page = recorder.buildPage();
        // Carries this context's tag onto the returned page.
        page.setTag(getTag());

        return page;
    }
}
