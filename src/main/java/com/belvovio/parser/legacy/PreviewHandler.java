package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;
import com.belvovio.parser.exceptions.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.E;
import com.belvovio.parser.internal.c.a.ms.System.V;
import com.belvovio.parser.internal.c.a.ms.System.y;
import com.belvovio.parser.internal.c.a.ms.System.IO.m;
import com.belvovio.parser.internal.c.a.ms.lang.c;

/**
 * Provides methods for generating previews for different document formats.
 */
public abstract class PreviewHandler implements E {
    /**
     * The stream is disposed by this handler only when disposeStream is true.
     */
    private final m stream;
    private final boolean disposeStream;
    private PreviewPage[] pages;

    PreviewHandler(m stream, boolean disposeStream) {
        this.stream = stream;
        this.disposeStream = disposeStream;
    }

    /**
     * The units of measurement used when calculating page sizes.
     */
    public abstract int getUnitOfMeasurement();

    /**
     * The pages of the document. Page sizes are measured in the units specified by a property
     * {@link #getUnitOfMeasurement()}.
     */
    public PreviewPage[] getPages() {
        // Pages are extracted once on first access and cached; later calls return the same array.
        if (this.pages == null) {
            this.pages = extractPreviewPages();
        }
        return this.pages;
    }

    /**
     * Indicates whether generating page previews is supported for the current format.
     */
    public boolean getPreviewSupported() {
        return true;
    }

    /**
     * Returns an array of images (one image per page) for the specified page.
     *
     * @param pageIndex The page index
     */
    public PreviewImageData[] getPageImage(int pageIndex) {
        // Uses a resolution of 96 dpi.
        return getPageImage(pageIndex, 96);
    }

    /**
     * Returns an array of images (one image per page) for the specified page.
     *
     * @param pageIndex  The page index
     * @param resolution Image resolution, in dpi
     */
    public PreviewImageData[] getPageImage(int pageIndex, int resolution) {
        // Zero passes this check; only negative values are rejected.
        if (resolution < 0)
            throw new ArgumentOutOfRangeException("resolution", "The value must be greater than zero");
        if (getPages().length == 0)
            throw new InvalidOperationException("There are no pages to preview");
        // Valid indices run from 0 to the page count minus one, after an empty document has
        // already been reported separately.
        if (pageIndex < 0 || pageIndex >= getPages().length)
            throw new ArgumentOutOfRangeException("pageIndex", V.format("The value must be in the range from {0} to {1}", c.boxing(0), c.boxing(getPages().length - 1)));
        return createPreviews(pageIndex, resolution);
    }

    /**
     * Creates an array of {PreviewPage} with information about all pages in the document.
     */
    protected abstract PreviewPage[] extractPreviewPages();

    /**
     * Creates an array of images (one image per page) for the specified page.
     *
     * @param pageIndex  The page index
     * @param resolution Image resolution, in dpi
     */
    protected abstract PreviewImageData[] createPreviews(int pageIndex, int resolution);

    @Override
    public void dispose() {
        dispose(true);
        // After an explicit dispose, finalization is not needed.
        y.suppressFinalize(this);
    }

    /**
     * The stream is released only on an explicit dispose and only when this handler owns it.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Clean up managed resources
            if (this.disposeStream && this.stream != null) {
                this.stream.dispose();
            }
        }
    }
}
