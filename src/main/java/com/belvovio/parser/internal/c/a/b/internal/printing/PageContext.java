package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.Size2;

/**
 * Represents context of a single rendered page.
 */
public final class PageContext
{
    private ImageBase surface;
    private Size2 bounds;

    /**
     * Initializes a new instance of the PageContext class.
     *
     * @param surface The surface.
     * @param bounds  The bounds.
     */
    public PageContext(ImageBase surface, Size2 bounds)
    {
        // The bounds are copied, so later changes to the caller's Size2 do not reach this context.
        this.bounds = new Size2();

        this.surface = surface;
        bounds.copyTo(this.bounds);
    }

    /**
     * Gets the surface on which to draw the pixels.
     *
     * @return The surface.
     */
    public ImageBase getSurface()
    {
        return this.surface;
    }

    /**
     * Gets a <b>Size2</b> structure which represents the page bounds.
     *
     * @return The bounds.
     */
    public Size2 getBounds()
    {
        return this.bounds;
    }

}
