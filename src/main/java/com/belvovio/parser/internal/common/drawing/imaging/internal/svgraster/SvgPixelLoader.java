/*
 * Adapts an SVG section to the ARGB32 pixel loader interface. It works out the section's size,
 * creates a blank PngImage of that size and forwards every pixel and raw-data request to it.
 * rasterize renders the section into that image through SvgRenderer. The size and the backing
 * image are set up at construction and again after setSvgSectionBounds, so pixels rendered before
 * that call go away with the old image.
 */
package com.belvovio.parser.internal.common.drawing.imaging.internal.svgraster;

import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.common.drawing.imaging.coreexceptions.imageformats.SvgImageException;
import com.belvovio.parser.internal.common.drawing.imaging.fileformats.png.PngImage;
import com.belvovio.parser.internal.common.drawing.imaging.imageloadoptions.SvgLoadOptions;
import com.belvovio.parser.internal.c.a.i.imageoptions.SvgRasterizationOptions;
import com.belvovio.parser.internal.c.a.i.imageoptions.VectorRasterizationOptions;
import com.belvovio.parser.internal.common.drawing.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.common.drawing.imaging.internal.svgdom.SvgSection;
import com.belvovio.parser.internal.common.drawing.imaging.internal.svgrender.SvgRenderer;
import com.belvovio.parser.internal.common.drawing.imaging.internal.vector.BoundedContainer;

public class SvgPixelLoader implements IRasterImageArgb32PixelLoader {

    private final LoadOptions loadOptions;
    private final SvgSection svgSection;

    /**
     * Backing image that serves all load requests and receives the rasterized output; each
     * initialize call replaces it.
     */
    private IRasterImageArgb32PixelLoader pixelLoader;

    /**
     * Pixel size chosen by the latest initialize call.
     */
    private int width;
    private int height;
    private BoundedContainer container;

    public SvgPixelLoader(SvgSection svgSection, LoadOptions loadOptions) {
        this.loadOptions = loadOptions;
        this.svgSection = svgSection;
        initialize();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final BoundedContainer getContainer() {
        return this.container;
    }

    public final void setContainer(BoundedContainer value) {
        container = value;
    }

    public RasterImage getRasterImage() {
        // Throws SvgImageException when the backing loader is not a RasterImage, instead of
        // returning null.
        RasterImage rasterImage = TypeUtils.tryCast(pixelLoader, RasterImage.class);
        if (rasterImage == null) {
            throw new SvgImageException("Failed to cast data loader to rasterImage");
        }
        return rasterImage;
    }

    @Override
    public boolean isRawDataAvailable() {
        return pixelLoader.isRawDataAvailable();
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        return pixelLoader.getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle rect, IPartialArgb32PixelLoader partialPixelLoader) {
        // The rectangle is handed on through Clone() rather than passed directly.
        pixelLoader.loadPartialArgb32Pixels(rect.Clone(), partialPixelLoader);
    }

    @Override
    public void loadRawData(Rectangle rectangle, RawDataSettings rawSettings, IPartialRawDataLoader partialLoader) {
        pixelLoader.loadRawData(rectangle.Clone(), rawSettings, partialLoader);
    }

    public void rasterize(VectorRasterizationOptions rasterizationOptions) {
        // tryCast gives null for options that are not SvgRasterizationOptions, and that null is
        // passed on to the renderer; the container is rebuilt from the section on every call.
        SvgRasterizationOptions svgRasterizationOptions = TypeUtils.tryCast(rasterizationOptions, SvgRasterizationOptions.class);
        SvgRenderer.render(getDefaultContainer(), getRasterImage(), svgRasterizationOptions);
    }

    private void initialize() {
        Size size = SvgRenderer.getSize(svgSection);

        // Fall back to the default container size when the section has no size of its own.
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            BoundedContainer container = getDefaultContainer();
            size = new Size(container.getPixelWidth(), container.getPixelHeight());
        }
        this.width = size.getWidth();
        this.height = size.getHeight();
        // A new image is created on every call, so rendering must follow the last initialize.
        this.pixelLoader = new PngImage(size.getWidth(), size.getHeight());
    }

    public final BoundedContainer getDefaultContainer() {
        // The default width and height are 0 when the load options are not SvgLoadOptions,
        // including when they are null; each call builds a new container.
        SvgLoadOptions svgLoadOptions = TypeUtils.tryCast(loadOptions, SvgLoadOptions.class);
        int defaultWidth = svgLoadOptions == null ? 0 : svgLoadOptions.getDefaultWidth();
        int defaultHeight = svgLoadOptions == null ? 0 : svgLoadOptions.getDefaultHeight();
        return SvgRenderer.createContainer(svgSection.getRootElement(), defaultWidth, defaultHeight);
    }

    public final void setSvgSectionBounds(int x, int y, int width, int height) {
        // Re-initializing after the bounds change recomputes width and height and replaces the
        // backing image.
        SvgRenderer.setBounds(svgSection, x, y, width, height);
        initialize();
    }

}
