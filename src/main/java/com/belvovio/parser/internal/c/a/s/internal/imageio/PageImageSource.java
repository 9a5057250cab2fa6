/*
 * Defers rendering one page: it holds only the page index and the shared FrameRenderer, and
 * renders when ImageProxy calls createImage.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageio;

import com.belvovio.parser.internal.c.a.s.internal.imageproxy.ImageProxy;

import java.awt.image.BufferedImage;

class PageImageSource extends ImageProxy {

    private final int pageIndex;
    private final FrameRenderer renderer;

    PageImageSource(int width, int height, int backgroundColor, int pageIndex, FrameRenderer renderer) {
        super(width, height, backgroundColor);
        this.pageIndex = pageIndex;
        this.renderer = renderer;
    }

    @Override
    protected BufferedImage createImage() {
        return renderer.renderPage(pageIndex);
    }

    @Override
    public ImageProxy withBackground(int backgroundColor) {
        // Keeps the same page and renderer, so a copy with a different background still renders
        // the same frame.
        return new PageImageSource(width, height, backgroundColor, pageIndex, renderer);
    }
}
