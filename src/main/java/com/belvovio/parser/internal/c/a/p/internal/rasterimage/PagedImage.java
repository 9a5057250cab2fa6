/*
 * Loads a multi-page document from a stream by checking its four-byte header, parsing its chunk
 * directory and turning page forms into RasterImage2 objects that point back to this image.
 * Construction runs loadStream, which wraps the stream and installs the data loader, then calls
 * initialize. initialize checks the header, builds the directory and page list, adds an annotation
 * fallback and selects the first page as active. Selecting an active page recomputes the previous
 * and next neighbours, calls clearDefaultImage on the other pages and starts a background thread
 * that requests the neighbours' thumbnails. Changes made through the page and identifier setters
 * are reported through propertyChangedHandler, and the save paths throw NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.filters.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.ResampleMode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.NamedClassItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.NavigationChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.PageDataChunk;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.chunks.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.TaskBucket;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigation.NavigationTree;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigationsource.NavigationSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.Parallel;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.system.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.system.Event;
import com.belvovio.parser.internal.c.a.p.internal.system.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.threading.ManagedThread;
import com.belvovio.parser.internal.c.a.p.internal.threading.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.threading.buildTriangleIcon;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class PagedImage extends RasterImage3 {
    /**
     * Reported as the Identifier property; loadStream resets it to 0, which raises no event on a
     * new instance because the field already starts at 0.
     */
    private int identifier;

    /**
     * Top-level chunk tree built from dataSource by createDirectory; buildPages, findChunk and the
     * lazy chunk getters all read it, so it must exist before any of them runs.
     */
    private TextRenderer directory;

    // Shared chunks
    private NamedClassItem formChunks;

    /**
     * Cached NAVM chunk from the directory, or a NavigationTree for this image when initialize
     * finds none.
     */
    private NavigationSource annotationChunks;

    /**
     * Pages in the order buildPages created them, numbered from 1; set to null when managed
     * resources are released.
     */
    private RasterImage2[] pages;

    private RasterImage2 activePage;

    private RasterImage2 firstPage;

    private RasterImage2 lastPage;

    /**
     * Neighbours of activePage, clamped to the ends of the page array by updateNeighborPages, so
     * on the first page previousPage is the active page itself and on the last page nextPage is.
     */
    private RasterImage2 nextPage;

    private RasterImage2 previousPage;

    private ImageStream dataSource;

    private DataStream stream;

    /**
     * Thread from the latest startBackgroundUpdates call; releaseManagedResources waits for it
     * before disposing pages.
     */
    private ManagedThread backgroundWorker;

    /**
     * Installed by the PropertyChangedEvent constructor when propertyChangedEvent is initialised;
     * field initialisers run before any constructor body, so the handler is in place before
     * loadStream raises its first notification.
     */
    GlyphInfo propertyChangedHandler;
    public final Event<GlyphInfo> propertyChangedEvent = new PropertyChangedEvent(this);

    public PagedImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    PagedImage(DataStream stream) {
        this(stream, null);
    }

    public PagedImage(InputStream stream, ImageSource loadOptions) {
        this(DataStream.fromJava(stream), loadOptions);
    }

    /**
     * Loads and parses the whole document eagerly, so an empty stream, a bad header or a document
     * with no pages fails here with an exception.
     */
    public PagedImage(DataStream stream, ImageSource loadOptions) {
        loadStream(stream, loadOptions);
        // Image2.notifyLoaded receives the load state in a one-element array so it can change it;
        // the value is copied back afterwards.
        long[] state = {loadState};
        Image2.notifyLoaded(state, stream);
        loadState = state[0];
    }

    public int getIdentifier() {
        return identifier;
    }

    private void setIdentifier(int value) {
        // Like the other private setters, this raises a notification only when the value differs;
        // the page setters compare references, not contents.
        if (identifier != value) {
            identifier = value;
            notifyPropertyChanged("Identifier");
        }
    }

    @Override
    public int getPageCount() {
        return pages.length;
    }

    @Override
    public Image2[] getPages() {
        return pages;
    }

    /**
     * Unlike getPages, this checks for disposal first; after release getPages simply returns null.
     */
    public final RasterImage2[] getPageArray() {
        verifyNotDisposed();
        return pages;
    }

    private void setPages(RasterImage2[] value) {
        if (getPages() != value) {
            pages = value;
            notifyPropertyChanged("Pages");
        }
    }

    @Override
    @Deprecated
    public Image2 getDefaultPage() {
        return activePage;
    }

    public RasterImage2 getActivePage() {
        verifyNotDisposed();
        if (activePage == null) {
            throw new ImageException("There is no active page selected.");
        }
        return activePage;
    }

    public void setActivePage(RasterImage2 value) {
        verifyNotDisposed();
        // A null value or the page that is already active changes nothing, so neighbours are not
        // recomputed and no background thread is started.
        if (value != null && activePage != value) {
            // Pages with no container are accepted; only a page owned by a different image is
            // rejected.
            if (value.getContainer() != this && value.getContainer() != null) {
                throw new ImageException("The active page cannot be set as it belongs to another image.");
            }

            activePage = value;
            // Neighbours must be set before startBackgroundUpdates, whose thread reads
            // getPreviousPage and getNextPage.
            updateNeighborPages();
            startBackgroundUpdates();
            notifyPropertyChanged("ActivePage");
        }
    }

    public RasterImage2 getFirstPage() {
        verifyNotDisposed();
        if (firstPage == null) {
            throw new ImageException("The first page can not be found");
        }
        return firstPage;
    }

    private void setFirstPage(RasterImage2 value) {
        if (firstPage != value) {
            firstPage = value;
            notifyPropertyChanged("FirstPage");
        }
    }

    public RasterImage2 getLastPage() {
        verifyNotDisposed();
        if (lastPage == null) {
            throw new ImageException("The last page can not be found");
        }
        return lastPage;
    }

    private void setLastPage(RasterImage2 value) {
        if (lastPage != value) {
            lastPage = value;
            notifyPropertyChanged("LastPage");
        }
    }

    /**
     * Like the first, last and previous page getters, this throws rather than returning null when
     * the reference has not been set.
     */
    public RasterImage2 getNextPage() {
        verifyNotDisposed();

        if (nextPage == null) {
            throw new ImageException("The next page can not be found");
        }

        return nextPage;
    }

    private void setNextPage(RasterImage2 value) {
        if (nextPage != value) {
            nextPage = value;
            notifyPropertyChanged("NextPage");
        }
    }

    public RasterImage2 getPreviousPage() {
        verifyNotDisposed();

        if (previousPage == null) {
            throw new ImageException("The previous page can not be found");
        }

        return previousPage;
    }

    private void setPreviousPage(RasterImage2 value) {
        if (previousPage != value) {
            previousPage = value;
            notifyPropertyChanged("PreviousPage");
        }
    }

    public TextRenderer getDirectory() {
        return directory;
    }

    /**
     * Finds the first directory chunk whose type code is DIRM and caches it; when none exists the
     * field stays null and every call repeats the search.
     */
    public NamedClassItem getFormChunks() {
        if (formChunks == null) {
            formChunks = (NamedClassItem) Parallel.firstOfKind(
                    ArrayHelper2.asEnumerable(directory.getChunks()),
                    DjvuChunkType.DIRM.intValue(),
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return block.getTypeCode() == DjvuChunkType.DIRM.intValue();
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
        }
        return formChunks;
    }

    /**
     * Same lazy lookup as getFormChunks, here for the NAVM chunk, whose result is cast to
     * NavigationChunk.
     */
    public NavigationSource getAnnotationChunks() {
        if (annotationChunks == null) {
            annotationChunks = (NavigationChunk) Parallel.firstOfKind(
                    ArrayHelper2.asEnumerable(directory.getChunks()),
                    DjvuChunkType.NAVM.intValue(),
                    new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return block.getTypeCode() == DjvuChunkType.NAVM.intValue();
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    });
        }
        return annotationChunks;
    }

    private void setAnnotationChunks(NavigationSource value) {
        // Goes through the getter, so the lazy NAVM lookup runs before the comparison and a chunk
        // found there is kept unless a different object is given; no notification is raised.
        if (getAnnotationChunks() != value) {
            annotationChunks = value;
        }
    }

    /**
     * Returns the stream given to the constructor, not the ImageStream wrapper built around it.
     */
    public DataStream getStream() {
        return this.stream;
    }

    @Override
    public long getFileFormat() {
        return 0x0400;
    }


    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    public static PagedImage open(InputStream stream) {
        return open(DataStream.fromJava(stream));
    }

    public static PagedImage open(DataStream stream) {
        return new PagedImage(stream, null);
    }

    public static PagedImage open(InputStream stream, ImageSource loadOptions) {
        return open(DataStream.fromJava(stream), loadOptions);
    }

    public static PagedImage open(DataStream stream, ImageSource loadOptions) {
        return new PagedImage(stream, loadOptions);
    }

    @Override
    protected void updateDimensions(int oldWidth, int oldHeight) {
        // do nothing
    }

    /**
     * Reads the first four bytes from position 0 under the stream's sync root, so no other holder
     * of that lock can move the position between the seek and the read; the position is not
     * restored afterwards.
     */
    public static boolean validateHeader(DwgOutputStream dataStream, boolean throwEx) {
        byte[] array = new byte[4];
        DataStream stream = dataStream.getDataStream();
        synchronized (dataStream.getSyncRoot()) {
            stream.setPosition(0L);
            stream.read(array, 0, array.length);
        }

        // Masking with 0xff turns each signed byte into 0..255 before comparing with a character;
        // if fewer than four bytes were read, the unread slots stay 0 and the check fails.
        boolean check = (array[0] & 0xff) == 'A' &&
                (array[1] & 0xff) == 'T' &&
                (array[2] & 0xff) == '&' &&
                (array[3] & 0xff) == 'T';
        // With throwEx false a bad header only yields false.
        if (!check && throwEx) {
            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("File header is invalid");
        }

        return check;
    }

    /**
     * Finds a chunk of the given class through the DIRM entry with the given name; returns null
     * when there is no DIRM chunk, no entry with that name, or no chunk of that class in the
     * directory.
     */
    public final <TItem extends ResourceBlock> TItem findChunk(Class<TItem> itemType, final String name) {
        NamedClassItem formChunks = getFormChunks();
        if (formChunks == null) {
            return null;
        }

        // The one-element array lets the anonymous matcher below read the found entry. It holds
        // null when no entry has the given name, and the method then returns null.
        ImageInfo[] blocks = new ImageInfo[]
                {
                        Parallel.firstOrDefault(
                                ArrayHelper2.asEnumerable(formChunks.getEntries()),
                                new Functions.Func1() {
                                    public Boolean matches(ImageInfo block) {
                                        return StringUtils.areEqual(block.getName(), name);
                                    }

                                    @Override
                                    public Object invoke(Object object) {
                                        return matches((ImageInfo) object);
                                    }
                                })
                };

        if (blocks[0] == null) {
            return null;
        }

        ResourceBlock[] createdChunks = directory.getChunksOfType(itemType);
        ResourceBlock chunk = null;
        if (createdChunks.length > 0) {
            chunk = Parallel.firstOfType(
                    Enumerable.of(ResourceBlock.class,
                            ArrayHelper2.asEnumerable(createdChunks))
                            .where(
                                    new Functions.Func1() {
                                        public Boolean matches(TItem block) {
                                            // A chunk matches when its offset minus 8 equals the
                                            // entry's getWidth value; for an entry reporting 100,
                                            // the chunk at offset 108 matches.
                                            return block.getOffset() - 8L == blocks[0].getWidth();
                                        }

                                        @Override
                                        public Object invoke(Object object) {
                                            return matches((TItem) (ResourceBlock) object);
                                        }
                                    })
                            .toArray(ResourceBlock.class),
                    DjvuChunkType.DIRM);
        }

        return (TItem) chunk;
    }

    /**
     * These overrides hand their arguments to the base class unchanged, except that Color2 and
     * Rectangle2 arguments are passed through Clone().
     */
    @Override
    public void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {
        super.rotate(angle, resizeProportionally, backgroundColor.Clone());
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        super.resize(newWidth, newHeight, resizeType);
    }

    @Override
    public void resizeWidthProportionally(int newWidth, int resizeType) {
        super.resizeWidthProportionally(newWidth, resizeType);
    }

    @Override
    public void resizeHeightProportionally(int newHeight, int resizeType) {
        super.resizeHeightProportionally(newHeight, resizeType);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int ditheringMethod, int bitsPerPixel, Palette customPalette) {
        super.dither(ditheringMethod, bitsPerPixel, customPalette);
    }

    @Override
    public void crop(Rectangle2 rectangle) {
        super.crop(rectangle.Clone());
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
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
    public void binarizeBradley(double brightness, int windowSize) {
        super.binarizeBradley(brightness, windowSize);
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
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
    }

    @Override
    public void adjustBrightness(int value) {
        super.adjustBrightness(value);
    }

    @Override
    public void adjustContrast(float value) {
        super.adjustContrast(value);
    }

    @Override
    public void filter(Rectangle2 rectangle, FilterOptions filterOptions) {
        super.filter(rectangle.Clone(), filterOptions);
    }

    @Override
    public void resize(int width, int height, ResampleMode resampleMode) {
        super.resize(width, height, resampleMode);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    @Override
    protected void saveData(DataStream stream) {
        // We don't implement save functionality
        throw new NotImplementedException();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] pixels) {
        // We don't implement this functionality
        throw new NotImplementedException();
    }

    /**
     * Allows recursion at every depth; the argument is ignored.
     */
    @Override
    protected boolean doUseRecursion(int recursionDepth) {
        return true;
    }

    /**
     * Stops the background thumbnail thread, disposes every page and clears all page references;
     * the base class release sits in finally, so it runs even if a page's dispose throws.
     */
    @Override
    protected void releaseManagedResources() {
        verifyNotDisposed();
        try {
            if (backgroundWorker != null) {
                try {
                    // Only a thread whose state is 0 is aborted, but join waits in every case; a
                    // buildParagraphIcon thrown by either call is swallowed so disposal continues.
                    if (backgroundWorker.getThreadState() == 0) {
                        backgroundWorker.abort();
                    }

                    backgroundWorker.join();
                } catch (buildParagraphIcon ignored) {
                }
            }

            RasterImage2[] pages = this.pages;
            for (RasterImage2 p : pages) {
                p.dispose();
            }

            this.pages = null;
            firstPage = null;
            lastPage = null;
            nextPage = null;
            previousPage = null;
            activePage = null;
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * Order matters: the header is checked before any parsing, the directory must exist before
     * buildPages and the chunk lookups read it, and pages must exist before one is made active.
     */
    private void initialize(ImageStream dataSource) {
        validateHeader(new DwgOutputStream(dataSource.getBaseStream()), true);
        createDirectory(dataSource);
        buildPages();

        // Documents without a NAVM chunk get a NavigationTree for this image instead, so
        // getAnnotationChunks returns non-null after loading.
        if (getAnnotationChunks() == null) {
            setAnnotationChunks(new NavigationTree(this));
        }

        RasterImage2[] pages = getPageArray();
        ElementList pageList = ArrayHelper2.asEnumerable(pages);
        // With no pages firstOrDefault gives null, setActivePage ignores it, and the getActivePage
        // fallback on the next line throws "There is no active page selected", so a document with
        // no pages fails to load.
        setActivePage((RasterImage2) Enumerable.of(RasterImage2.class, pageList).firstOrDefault());
        // With at least one page, last and first are the array ends; with a single page, active,
        // first and last all refer to the same page.
        setLastPage(pages.length > 0 ? (RasterImage2) Enumerable.of(RasterImage2.class, pageList).last() : getActivePage());
        setFirstPage(pages.length > 0 ? (RasterImage2) Enumerable.of(RasterImage2.class, pageList).first() : getActivePage());
    }

    /**
     * Builds pages from the top-level chunks in one of two ways: when the first chunk is named
     * DJVU, the first TextRenderer chunk becomes page 1 with no header; otherwise the headers are
     * the DIRM entries that have a segment, handed out in order in the second loop.
     */
    private void buildPages() {
        TaskBucket<ImageInfo> headersChunks = null;
        TaskBucket<PageDataChunk> dataChunks = new TaskBucket<PageDataChunk>(
                ArrayHelper2.asEnumerable(directory.getChunksOfType(PageDataChunk.class)));
        // The same raw block array is passed to every page created below.
        RawBytesItem[] rawBlocks = (RawBytesItem[]) directory.getChunksOfType(RawBytesItem.class);
        ObjectList<RasterImage2> pages = new ObjectList<RasterImage2>();

        // create single page and assign original chunks to it
        int pageIndex = 1;

        ResourceBlock[] filteredFormChunks = directory.getChunks();
        if (filteredFormChunks.length > 0 && "DJVU".equals(filteredFormChunks[0].getName())) {
            for (ResourceBlock fc : filteredFormChunks) {
                if (!TypeUtils.isInstanceOf(fc, TextRenderer.class)) {
                    continue;
                }

                TextRenderer formChunk = (TextRenderer) fc;
                // The single page's form chunk takes the whole top-level chunk array as its
                // sub-chunks.
                formChunk.setChunks(filteredFormChunks);
                // The data chunk queue and raw blocks are fetched again after setChunks, and the
                // first PageDataChunk, if any, goes to this page.
                dataChunks = new TaskBucket<PageDataChunk>(ArrayHelper2.asEnumerable(directory.getChunksOfType(PageDataChunk.class)));
                rawBlocks = (RawBytesItem[]) directory.getChunksOfType(RawBytesItem.class);
                PageDataChunk dataChunk = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.Enumerable.count(dataChunks) > 0 ? dataChunks.dequeue() :
                        null;
                pages.addItem(new RasterImage2(pageIndex++, this, null, dataChunk, rawBlocks, formChunk));
                break;
            }
        } else {
            // Queue of DIRM entries whose hasSegment is true, kept in directory order.
            headersChunks = new TaskBucket<ImageInfo>(Enumerable.of(ImageInfo.class,
                    ArrayHelper2.asEnumerable(getFormChunks().getEntries())).where(
                    new Functions.Func1() {
                        public Boolean matches(ImageInfo block) {
                            return block.hasSegment();
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ImageInfo) object);
                        }
                    }));
        }

        // Second pass: each TextRenderer with at least one FORM_DJVU-typed sub-chunk gets a page,
        // and all other chunks are skipped.
        for (ResourceBlock fc : filteredFormChunks) {
            if (!TypeUtils.isInstanceOf(fc, TextRenderer.class)) {
                continue;
            }

            TextRenderer formChunk = (TextRenderer) fc;
            ResourceBlock[] subChunks = formChunk.getChunks();
            if (!Enumerable.of(ResourceBlock.class,
                    ArrayHelper2.asEnumerable(subChunks))
                    .any(new Functions.Func1() {
                        public Boolean matches(ResourceBlock block) {
                            return block.getTypeCode() == DjvuChunkType.FORM_DJVU.intValue();
                        }

                        @Override
                        public Object invoke(Object object) {
                            return matches((ResourceBlock) object);
                        }
                    })) {
                continue;
            }

            // In the single-page path headersChunks is still null, so any TextRenderer that
            // qualifies here throws "Null page headers".
            if (headersChunks == null) {
                throw new ImageException("Null page headers");
            }

            // Headers and data chunks pair with pages by position: the third qualifying form takes
            // the third header and the third data chunk, or null once a queue is empty.
            ImageInfo headerChunk = headersChunks.size() > 0 ? headersChunks.dequeue() : null;
            PageDataChunk dataChunk = dataChunks.size() > 0 ? dataChunks.dequeue() : null;

            // pageIndex continues from the single-page path, so page numbers stay 1-based and
            // consecutive across both loops.
            pages.addItem(new RasterImage2(pageIndex++, this, headerChunk, dataChunk, rawBlocks, formChunk));
        }

        // The new array always differs from the current reference, so each run raises the Pages
        // notification.
        setPages(pages.toArray(new RasterImage2[0]));
    }

    private void createDirectory(ImageStream dataSource) {
        directory = new TextRenderer(dataSource, null, this);
    }

    /**
     * Calls clearDefaultImage on every page except the active one, then starts a background thread
     * that requests the thumbnails of the previous and next pages.
     */
    private void startBackgroundUpdates() {
        // The thread holds only a weak reference, so it does not keep the image reachable; it
        // checks for null and disposal before touching any page.
        final WeakReference weakPI = new WeakReference(this);

        Iterator iterator = Enumerable.of(RasterImage2.class,
                ArrayHelper2.asEnumerable(getPageArray()))
                .where(
                        new Functions.Func1() {

                            public Boolean matches(RasterImage2 page) {
                                return page != getActivePage();
                            }

                            @Override
                            public Object invoke(Object object) {
                                return matches((RasterImage2) object);
                            }
                        }).iterator();
        try {
            while (iterator.hasNext()) {
                ((RasterImage2) iterator.next()).clearDefaultImage();
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if
            // clearDefaultImage throws.
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        backgroundWorker = new ManagedThread(
                new buildTriangleIcon() {
                    @Override
                    public void invoke() {
                        try {
                            PagedImage dip = (PagedImage) weakPI.get();
                            if (dip != null && !dip.getDisposed()) {
                                // With a single page, previous and next are both the active page,
                                // so its thumbnail is requested twice.
                                RasterImage2 previous = dip.getPreviousPage();
                                previous.getThumbnail();
                                RasterImage2 next = dip.getNextPage();
                                next.getThumbnail();
                            }

                            // The thread aborts itself once the work is done, and any Throwable
                            // raised in this block is logged rather than leaving the thread.
                            ManagedThread.currentThread().abort();
                        } catch (Throwable t) {
                            ErrorLogger.logMessage("Error updating the background image!");
                            ErrorLogger.logError(t);
                        }
                    }
                });
        backgroundWorker.setPriority(0);
        backgroundWorker.setBackground(true);
        backgroundWorker.start();
    }

    /**
     * Finds the active page by reference and sets clamped neighbours: with 3 pages and the active
     * one at index 0, previous = max(-1, 0) = 0 and next = 1; at index 2, previous = 1 and next =
     * min(3, 2) = 2. If the active page is not in the array, the neighbours keep their old values.
     */
    private void updateNeighborPages() {
        Image2[] pages = getPages();
        if (pages == null) {
            return;
        }

        for (int i = 0; i < pages.length; i++) {
            if (this.pages[i] != getActivePage()) {
                continue;
            }

            int prev = MathUtils.max((i - 1), 0),
                    next = MathUtils.min((i + 1), pages.length - 1);

            setPreviousPage(this.pages[prev]);
            setNextPage(this.pages[next]);

            break;
        }
    }

    /**
     * Reads the handler once into a local so the null check and the call use the same reference;
     * with no handler the notification is dropped.
     */
    private void notifyPropertyChanged(String propertyName) {
        GlyphInfo h = propertyChangedHandler;
        if (h != null) {
            h.invoke(this, new DxfValueList(propertyName));
        }
    }


    private void loadStream(DataStream stream, ImageSource options) {
        // An empty stream is rejected before any field is set.
        if (stream.getLength() == 0) {
            throw new ImageException("Stream is empty");
        }

        setIdentifier(0);
        dataSource = new ImageStream(stream);
        this.stream = stream;

        // Options and the data loader are applied before initialize, so the load settings are
        // already in place while the directory and pages are built.
        applyLoadOptions(options);

        initialize(dataSource);
    }

    private void applyLoadOptions(ImageSource options) {
        // Null options skip the load settings, but the ImageDataLoader is installed in every case.
        if (options != null) {
            applyLoadSettings(options.getLoadSettings());
        }

        setDataLoader(new ImageDataLoader(this));
    }
}
