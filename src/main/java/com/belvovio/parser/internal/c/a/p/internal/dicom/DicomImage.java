package com.belvovio.parser.internal.c.a.p.internal.dicom;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reading.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.multipage.AsciiString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dicom.DicomImageWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.core.MultiPageImage;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.ResampleMode;
import com.belvovio.parser.internal.c.a.p.internal.image.SaveOptions2;
import com.belvovio.parser.internal.c.a.p.internal.image.PageExportAction;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ImageContext;
import com.belvovio.parser.internal.c.a.p.internal.filters.PixelFilter;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.InvalidOperationException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Class for work with dicom raster images.
 */
public final class DicomImage extends RasterImage3 implements MultiPageImage {
    private static final String PAGE_INDEX = "pageIndex";
    private DicomDocumentInfo documentInfo = DicomDocumentInfo.create();
    private ObjectList<DicomPage> pages;
    private DicomPage activePage;
    private AsciiString loader;

    /**
     * DicomImage blank initialization with image size.
     *
     * @param imageParams Image parameters parameter.
     * @param width       Image width.
     * @param height      Image height.
     */
    public DicomImage(ImageContext imageParams, int width, int height) {
        this.initializeBlank(width, height);
        this.setDataLoader(new DicomImage.RawDataAdapter(this));
    }

    /**
     * DicomImage initialization with input stream.
     *
     * @param stream  Stream data with DicomImage,accordingly to input format.
     * @param options Image load options.
     */
    public DicomImage(InputStream stream, ImageSource options) {
        this(DataStream.fromJava(stream), options);
    }

    DicomImage(DataStream stream, ImageSource options) {
        this(new DwgOutputStream(stream), options);
    }

    /**
     * DicomImage initialization with input stream.
     *
     * @param stream Stream of dicom data.
     */
    public DicomImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    DicomImage(DataStream stream) {
        this(stream, new ImageSource());
    }

    private DicomImage(DwgOutputStream data, ImageSource options) {
        // With null options a default ImageSource is used for loading, and it is stored as the
        // load options only after loading. Non-null options are stored both before and after
        // loading.
        if (options == null) {
            options = new ImageSource();
        } else {
            this.setLoadOptions(options);
        }

        // The data loader is installed before loading, and the stream is set before
        // loadFromStream, because that method reads the stream from the data stream container and
        // throws when it is null.
        this.setDataLoader(new DicomImage.RawDataAdapter(this));
        this.setStream(data);
        this.loadFromStream(options);
        this.setLoadOptions(options);
    }

    /**
     * Gets count of pages.
     */
    @Override
    public int getPageCount() {
        return documentInfo.getPageCount();
    }

    /**
     * Return Image objects that represents the loose pages of image file, if any.
     *
     * @return Image[].
     */
    @Override
    public Image2[] getPages() {
        if (pages == null) {
            return null;
        }

        // The array is sized from the document page count, so that count must match the number of
        // pages in the list.
        Image2[] images = new Image2[getPageCount()];
        int i = 0;
        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage page = (DicomPage) iterator.next();
                images[i++] = page;
            }
        } finally {
            // Some iterators from this collection are disposable, so each loop releases its
            // iterator in finally, even when the loop throws.
            if (DescriptorItem.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return images;
    }

    /**
     * Return default page.
     *
     * @return Image.
     * @deprecated
     */
    @Override
    @Deprecated
    public Image2 getDefaultPage() {
        return this.getActivePage();
    }

    /**
     * Get DicomDocumentInfo.
     *
     * @return DicomDocumentInfo.
     */
    public final DicomDocumentInfo getDocumentInfo() {
        return this.documentInfo;
    }

    /**
     * Returns the pages of DICOM document.
     *
     * @return An array of {@link DicomPage} objects.
     */
    public final DicomPage[] toPageArray() {
        this.verifyNotDisposed();
        return this.pages.toArray(new DicomPage[0]);
    }

    public final DicomPage getActivePage() {
        this.verifyNotDisposed();
        return this.activePage;
    }

    /**
     * Specifies which DICOM document page to work with.
     *
     * @param value The page to work with.
     */
    public final void setActivePage(DicomPage value) {
        this.verifyNotDisposed();
        if (value == null) {
            throw new ArgumentNullException("ActivePage");
        }

        // A page can only become active in the image that created it. Pages of another image are
        // rejected.
        if (value.getContainer() != this) {
            throw new InvalidOperationException("The active page cannot be set as it belongs to another image.");
        }

        this.activePage = value;
    }

    /**
     * Specifies index of active page.
     */
    public final int getActivePageIndex() {
        this.verifyNotDisposed();
        DicomPage activePage = this.getActivePage();
        // This returns -1 when there is no active page, which happens after the last page is
        // removed.
        return activePage != null ? activePage.getPageIndex() : -1;
    }

    /**
     * Returns the imaging format of this image
     *
     * @return Image file format.
     */
    @Override
    public long getFileFormat() {
        // DICOM file format
        return 8192L;
    }

    /**
     * Indicates if this image has alpha channel.
     */
    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    /**
     * Specifies export action, used for batch export images.
     */
    @Override
    public PageExportAction getPageExportingAction() {
        return null;
    }

    /**
     * Specifies export action, used for batch export images.
     */
    @Override
    public void setPageExportingAction(PageExportAction value) {
        throw new NotSupportedException("DicomImage does not support batch export mode.");
    }

    public final AsciiString getDataLoader() {
        return this.loader;
    }

    /**
     * Adds a new page into the DICOM document.
     *
     * @param page An image that encapsulates a page of the DICOM document.
     */
    @Override
    public final void addPage(RasterImage4 page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        DicomPage dcmPage = this.addNewPage();
        Rectangle2 rect = page.getBounds();
        // The whole bounds of the source are copied as ARGB32 pixels into a newly appended page.
        // The source image itself is not added.
        dcmPage.saveArgb32Pixels(rect, page.loadArgb32Pixels(rect));
    }

    /**
     * Saves all DICOM document pages into the file.
     *
     * @param fileName The file to save DICOM document pages to.
     * @param options  The options to save the document.
     */
    public final void saveAllPages(String fileName, SaveOptions2 options) {
        this.verifyNotDisposed();
        int frameNumber = 1;
        DicomPage[] pages = this.toPageArray();
        for (DicomPage frame : pages) {
            // Each page is saved to its own file. The 1-based frame number is joined with the
            // given name to form that file name.
            frame.save(TextRun.join(new String[]{GroupCodeFactory.toGroupString(frameNumber), fileName}), options);
            frameNumber++;
        }

        // After all pages are saved, the stream held by the data stream container is released.
        this.releaseStream(this.getDataStreamContainer().getStream());
    }

    /**
     * Not implemented for DICOM images.
     *
     * @param horizontalResolution Horizontal resolution.
     * @param verticalResolution   Vertical resolution.
     */
    @Override
    public void setResolution(double horizontalResolution, double verticalResolution) {
	   // not supported.
	    throw new NotImplementedException("The method is not implemented");
    }

    /**
     * Resizes all DICOM document pages.
     *
     * @param newWidth  The new width of pages.
     * @param newHeight The new height of pages.
     * @param mode      The interpolation mode.
     */
    public final void resizePages(int newWidth, int newHeight, int mode) {
        this.verifyNotDisposed();
        // Every page is scaled by the ratio of the new size to this image's size, not set to the
        // new size directly. For example, with a 200-wide image and newWidth 100, a 50-wide page
        // becomes round(0.5*50 + 0.5).
        double ratioX = newWidth / (double) getWidth();
        double ratioY = newHeight / (double) getHeight();
        for (DicomPage page : this.toPageArray()) {
            page.resize(DescriptorItem.roundToInt((ratioX * page.getWidth()) + 0.5),
                    DescriptorItem.roundToInt((ratioY * page.getHeight()) + 0.5), mode);
        }
    }

    /**
     * Initializes new document page.
     *
     * @return The new document page.
     */
    public final DicomPage addNewPage() {
        this.verifyNotDisposed();
        DicomPage page = DicomPage.create(this);
        // The new page takes the current count as its index and is appended, so indexes stay equal
        // to list positions. For example, with 3 pages the new one gets index 3 and the count
        // becomes 4.
        page.setPageIndex(this.documentInfo.getPageCount());
        this.documentInfo.setPageCount(this.documentInfo.getPageCount() + 1);
        this.pages.addItem(page);
        return page;
    }

    /**
     * Inserts a new DICOM document page.
     *
     * @param pageIndex A zero-based index.
     * @return The inserted document page.
     */
    public final DicomPage insertPage(int pageIndex) {
        this.verifyNotDisposed();
        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX, "Page index is less than 0.");
        }

        // pageIndex equal to PageCount is allowed and appends at the end, unlike removePage, which
        // rejects that value.
        if (pageIndex > this.getPageCount()) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX, "Page index is greater than PageCount.");
        }

        DicomPage page = DicomPage.create(this);
        // The new page is inserted first so that the loop below can renumber it and every page
        // after it to match its list position. Pages before pageIndex keep their indexes
        // untouched.
        this.pages.insertItem(pageIndex, page);
        int i = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage p = (DicomPage) iterator.next();
                if (i >= pageIndex) {
                    p.setPageIndex(i);
                }

                i++;
            }
        } finally {
            if (DescriptorItem.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.documentInfo.setPageCount(this.documentInfo.getPageCount() + 1);
        return page;
    }

    /**
     * Removes the DICOM document page.
     *
     * @param pageIndex A zero-based index of the page to be removed.
     */
    public final void removePage(int pageIndex) {
        this.verifyNotDisposed();
        if (pageIndex < 0) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX, "Page index is less than 0.");
        }

        if (pageIndex >= this.getPageCount()) {
            throw new ArgumentOutOfRangeException(PAGE_INDEX, "Page index is equal to or greater than PageCount.");
        }

        // The active index is read before removal because the indexes are renumbered afterwards.
        // If the removed page was active, page 0 becomes active, or null when no pages remain.
        int activePageIndex = this.getActivePageIndex();
        // The page is disposed before it is dropped from the list, so its resources are released
        // while it can still be reached.
        this.pages.get_Item(pageIndex).dispose();
        this.pages.removeAt(pageIndex);
        this.documentInfo.setPageCount(this.documentInfo.getPageCount() - 1);

        int i = 0;
        Iterator iterator = this.pages.iterator();
        try {
            while (iterator.hasNext()) {
                DicomPage p = (DicomPage) iterator.next();
                // After removal the pages that followed the removed slot have moved down by one.
                // Only those are renumbered; for example, removing index 1 of 4 sets the old pages
                // 2 and 3 to indexes 1 and 2.
                if (i >= pageIndex) {
                    p.setPageIndex(i);
                }

                i++;
            }
        } finally {
            if (DescriptorItem.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Removing a page other than the active one keeps the same active page object, whose index
        // has just been updated if it followed the removed slot.
        if (activePageIndex == pageIndex) {
            this.activePage = this.documentInfo.getPageCount() > 0 ? this.pages.get_Item(0) : null;
        }
    }

    /**
     * Rotates the image.
     *
     * @param angle         Rotation angle, in degrees.
     * @param resizeProportionally If resizeImageToKeepSize is set to <c>true</c> image should be resized to keep size, otherwise it shouldn't.
     * @param backgroundColor          Color of image background. Should be visible if image keepSize is enabled.
     */
    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        super.rotate(angle, resizeProportionally, backgroundColor);
    }

    @Override
    public void resize(int newWidth, int newHeight, int mode) {
        super.resize(newWidth, newHeight, mode);
    }

    @Override
    public void resizeWidthProportionally(int width, int mode) {
        super.resizeWidthProportionally(width, mode);
    }

    @Override
    public void resizeHeightProportionally(int height, int mode) {
        super.resizeHeightProportionally(height, mode);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette palette) {
        super.dither(ditheringMethod, bitsPerPixel, palette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle);
    }

    @Override
    public void crop(int left, int right, int top, int bottom) {
        super.crop(left, right, top, bottom);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double brightness, int filterSize) {
        super.binarizeBradley(brightness, filterSize);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float red, float green, float blue) {
        super.adjustGamma(red, green, blue);
    }

    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rectangle, PixelFilter matrix) {
        super.filter(rectangle, matrix);
    }

    @Override
    public void resize(int newWidth, int newHeight, ResampleMode resampleMode) {
        super.resize(newWidth, newHeight, resampleMode);
    }

    @Override
    public void exportTo(DataStream stream, SaveOptions2 options, Rectangle2 rectangle) {
        super.exportTo(stream, options, rectangle);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * Initialization DicomImage instance.
     */
    public static DicomImage create(DwgOutputStream dataStream, ImageSource options) {
        return new DicomImage(dataStream, options);
    }

    /**
     * This is left empty on purpose, so size changes are not applied to documentInfo here.
     */
    @Override
    protected void updateDimensions(int width, int height) {
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        this.verifyNotDisposed();
        DicomPage page = this.getActivePage();
        // When there is no active page, the pixels are dropped without error.
        if (page == null) {
            return;
        }

        page.saveArgb32Pixels(rectangle, pixels);
    }

    /**
     * Save image data to stream
     *
     * @param stream Stream.
     */
    @Override
    protected void saveData(DataStream stream) {
        ImageContext imageParams = BooleanItem.createContext();
        try {
            // The writer receives the page count up front. The header is written first, then each
            // page in list order, then finish; the write order follows the list order.
            DicomImageWriter writer = new DicomImageWriter(stream, this.getBounds(), this.getCurrentSettings(),
                    imageParams, this.getPageCount());
            writer.write();
            Iterator iterator = this.pages.iterator();
            try {
                while (iterator.hasNext()) {
                    writer.writePage((DicomPage) iterator.next());
                }
            } finally {
                if (DescriptorItem.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            writer.finish();
        } finally {
            // The context is closed even when writing fails.
            imageParams.close();
        }
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // The loader is only set after a stream load, so a blank image skips this step.
        if (this.loader != null) {
            this.loader.dispose();
        }

        super.releaseManagedResources();
    }

    private void loadFromStream(ImageSource imageOptions) {
        if (this.getDataStreamContainer().getStream() == null) {
            throw new ArgumentNullException("The stream is null.");
        }

        this.documentInfo = DicomDocumentInfo.create();
        // The count is preset to 1 before parsing, so a stream that does not update it still
        // yields one page.
        this.documentInfo.setPageCount(1);
        ListItem loadContext = new ListItem(this.getDataStreamContainer().getStream(), this.documentInfo);
        loadContext.parse();
        this.loader = loadContext.build();
        // The page count is at least 1 even when parsing reports zero or less, so
        // pages.get_Item(0) below always has a page to return.
        int pageCount = 1;
        if (this.documentInfo.getPageCount() > 0) {
            pageCount = this.documentInfo.getPageCount();
        }

        this.pages = new ObjectList<DicomPage>(pageCount);
        for (int i = 0; i < pageCount; ++i) {
            this.pages.addItem(new DicomPage(this, i, imageOptions));
        }

        // After loading, the first page is the active page. All pixel loading and saving through
        // RawDataAdapter goes to this page.
        this.activePage = this.pages.get_Item(0);
    }

    private void initializeBlank(int width, int height) {
        this.documentInfo = DicomDocumentInfo.create();
        this.documentInfo.setWidth(width);
        this.documentInfo.setHeight(height);
        // A blank image starts with exactly one page at index 0, which is also the active page, so
        // page-based calls work before any pixels are stored.
        this.documentInfo.setPageCount(1);
        this.activePage = DicomPage.create(this);
        this.activePage.setPageIndex(0);
        ObjectList<DicomPage> tmp = new ObjectList<DicomPage>();
        tmp.addItem(this.activePage);
        this.pages = tmp;
    }

    private static class RawDataAdapter implements DataLoader {
        /**
         * The owner is held weakly so the loader does not keep the image alive. get() is not
         * null-checked, so every call requires the owner to still be reachable.
         */
        private final WeakReference<DicomImage> owner;

        public RawDataAdapter(DicomImage owner) {
            this.owner = new WeakReference<DicomImage>(owner);
        }

        /**
         * Return is active page has raw data, if not needs loading
         *
         * @return The page is available flag.
         */
        @Override
        public final boolean isRawDataAvailable() {
            // Availability depends on the active page only, so changing the active page changes
            // what this reports.
            DicomPage activePage = this.owner.get().activePage;
            return activePage != null && activePage.isRawDataAvailable();
        }

        /**
         * Return the raw data settings of the active page.
         *
         * @return The raw data settings, or null if there is no active page.
         */
        @Override
        public final RawDataSettings2 getRawDataSettings() {
            DicomPage activePage = this.owner.get().activePage;
            return activePage != null ? activePage.getRawDataSettings() : null;
        }

        /**
         * Load RasterImage pixels in partial processing
         *
         * @param area      Area to loading partial pixels.
         * @param processor The processor.
         */
        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor2 processor) {
            // Disposal is checked before the active page is read. With no active page, nothing is
            // sent to the processor.
            this.owner.get().verifyNotDisposed();
            DicomPage activePage = this.owner.get().activePage;
            if (activePage == null) {
                return;
            }

            activePage.loadPartialArgb32Pixels(area, processor);
        }

        /**
         * Load RasterImage raw data in partial processing
         *
         * @param area          Area of pixels, which data are defining.
         * @param rawDataSettings Raw data params.
         * @param sink          The sink.
         */
        @Override
        public final void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ByteRowSink sink) {
            // With no active page, the sink receives no rows.
            this.owner.get().verifyNotDisposed();
            DicomPage activePage = this.owner.get().activePage;
            if (activePage == null) {
                return;
            }

            activePage.loadRawData(area, rawDataSettings, sink);
        }
    }
}
