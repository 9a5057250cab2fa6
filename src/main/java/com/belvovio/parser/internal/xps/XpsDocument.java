package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.apsdevice.DeviceHelper;
import com.belvovio.parser.internal.c.a.p.internal.apsdevice.ImageOutputTarget;
import com.belvovio.parser.internal.c.a.p.internal.apsreader.ApsReader;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.ApsOutputSettings;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.ApsRenderer;
import com.belvovio.parser.internal.foundation.rendering.ApsDocument;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.output.OutputHelper;
import com.belvovio.parser.internal.c.a.p.internal.output.OutputTarget;
import com.belvovio.parser.internal.c.a.p.internal.output.RenderSettings;
import com.belvovio.parser.internal.c.a.p.internal.output.RenderableDocument;
import com.belvovio.parser.internal.c.a.p.internal.opc2.GrowableStream;
import com.belvovio.parser.internal.c.a.p.internal.opc2.OpcPackage;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.tasks.SaveTaskRunner;
import com.belvovio.parser.internal.c.a.p.internal.tasks.StreamSaveTask;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.DocumentMetadata;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.MetadataFactory;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.ObjectMetadata;
import com.belvovio.parser.internal.c.a.p.internal.xps.metadata.PageMetadata;
import com.belvovio.parser.internal.xps.XpsMetadata;

import java.awt.Color;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the XPS document.
 */
public final class XpsDocument extends RenderableDocument implements Closeable {

    private DocumentSequence documents;
    private OpcPackage fixedPackage;
    private XpsDocumentContext cursor;
    private RenderingContext format = RenderingContext.XPS;
    private long length;
    private final Map<PageLayout, Glyphs> fonts = new HashMap<PageLayout, Glyphs>();
    private boolean disposed = false;

    /**
     * Creates an empty instance with a single 816 x 1056 page.
     */
    public XpsDocument() {
        // nextId is a static counter shared by all instances. Resetting it here restarts element
        // ids for every document, including any other XpsDocument still alive in the process.
        XpsBaseElement.nextId = 0;

        this.fixedPackage = new OpcPackage();
        this.cursor = new XpsDocumentContext(this.fixedPackage, this);
        this.initDocuments();

        this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(1, this.documents.getItems().get_Item(0)));
        this.addPage(816.0f, 1056.0f);
        // The format is set to EMPTY only after the first page exists. Save and render use EMPTY
        // to decide that the length must come from the written output.
        this.format = RenderingContext.EMPTY;
    }

    /**
     * Creates an instance and loads an XPS document from the specified file.
     *
     * @param path Path to the XPS file.
     * @throws FileNotFoundException Input file not found.
     */
    public XpsDocument(String path) throws FileNotFoundException {
        this(path, new DefaultLoadOptions());
    }

    /**
     * Creates instance and loads an XPS document from the specified file.
     *
     * @param path        Path to the XPS file.
     * @param loadOptions Load options.
     * @throws FileNotFoundException Input file not found.
     */
    XpsDocument(String path, LoadOptions loadOptions) throws FileNotFoundException {
        // This resets the shared static element-id counter before loading, as the other
        // constructors do.
        XpsBaseElement.nextId = 0;

        FileInputStream fs = new FileInputStream(path);
        try {
            loadStream(fs, loadOptions);
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Creates instance and loads an XPS document from the provided stream.
     *
     * @param stream      Input stream.
     * @param loadOptions Load options.
     */
    public XpsDocument(InputStream stream, LoadOptions loadOptions) {
        // This resets the shared static element-id counter before loading, as the other
        // constructors do.
        XpsBaseElement.nextId = 0;

        loadStream(stream, loadOptions);
    }

    private void loadStream(InputStream источник, LoadOptions loadOptions) {
        switch (loadOptions.getFormat()) {
            case Xps:
                // The whole input is copied into a growable in-memory stream before OpcPackage
                // opens it, so the source stream can be closed afterwards. Memory use is at least
                // the full file size.
                Stream поток = new GrowableStream(50000000);
                byte[] буфер = new byte[10000000];
                try {
                    // The loop stops when read returns 0 or -1. A source that returns 0 before its
                    // end truncates the copy.
                    for (int байтов; (байтов = источник.read(буфер, 0, буфер.length)) > 0; ) {
                        поток.write(буфер, 0, байтов);
                    }
                } catch (IOException e) {
                    // The original IOException is discarded; callers see only this message.
                    throw new IllegalArgumentException("Cannot read the input stream.");
                }
                // The copy leaves the position at the end, so it is rewound before OpcPackage
                // reads it. length records the full byte count.
                поток.seek(0, 0);
                this.length = ((GrowableStream) поток).getLength();
                this.fixedPackage = new OpcPackage(поток);
                break;

            case Aps:
                this.format = RenderingContext.APS;
                // The APS stream is read and then re-rendered page by page into an XPS resource
                // package. After that it follows the same path as native XPS input.
                final ApsDocument документAps = TypeHelper.as(new ApsReader().read(Stream.fromJava(источник)), ApsDocument.class);
                if (документAps == null) {
                    throw new IllegalArgumentException("Invalid input APS stream.");
                }
                ApsRenderer вс = new ApsRenderer(new DocumentProperties(), new ApsOutputSettings());
                for (int i = 0; i < документAps.getPageCount(); i++) {
                    Page2 страница = TypeHelper.as(документAps.getPage(i), Page2.class);
                    // Every page must be a Page2. The message reports the failing page as 1-based,
                    // so index 0 appears as "Page 1".
                    if (страница == null) {
                        throw new IllegalArgumentException(StringHelper.format("Invalid input APS stream. Page {0}.", new Object[]{TypeHelper.box(i + 1)}));
                    }
                    вс.addPage(страница);
                }
                // The renderer is closed before its resources are saved, so the output holds all
                // added pages.
                вс.close();

                Stream поток2 = new MemoryStream2();
                try {
                    вс.getResources().save(поток2);
                    // length is taken before seek rewinds the stream, and the package is opened
                    // from offset 0.
                    this.length = поток2.getLength();
                    поток2.seek(0, 0);
                    this.fixedPackage = new OpcPackage(поток2);
                } finally {
                    if (поток2 != null) {
                        поток2.dispose();
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown document format.");
        }

        // A new context is created for the freshly opened package. The document list is then
        // rebuilt from the package, and the cursor starts at document 1, page 1. A package with no
        // documents or pages fails at get_Item(0).
        this.cursor = new XpsDocumentContext(this.fixedPackage, this);
        this.reloadDocuments();
        this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(1, this.documents.getItems().get_Item(0)));
        this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(1, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(0)));

        // The first page is saved once through refreshCurrentPage so it is in a consistent state
        // right after loading.
        this.refreshCurrentDocument();
    }

    DocumentSequence getDocuments() {
        return this.documents;
    }

    private void initDocuments() {
        this.documents = new DocumentSequence(this.cursor);
    }

    private void reloadDocuments() {
        this.documents = new DocumentSequence(this.fixedPackage, this.cursor);
    }

    private FixedDocumentPart refreshCurrentDocument() {
        this.refreshCurrentPage();
        return ((FixedDocumentPart) this.cursor.getTokenStack().getValue());
    }

    private PageLayout refreshCurrentPage() {
        ((FixedPage) this.cursor.getScopeStack().getValue()).save();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout();
    }

    /**
     * Sets the current document.
     *
     * @param documentNumber Target document number (1-based).
     */
    public void setDocument(int documentNumber) {
        this.checkNotDisposed();
        if ((documentNumber < 1) || (documentNumber > this.documents.getItems().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}", new Object[]{TypeHelper.box(documentNumber)}));
        }
        // checkDepthLimit is given the 1-based number being navigated to, not an index.
        this.cursor.checkDepthLimit(documentNumber);
        // Nothing is done when the cursor is already on page 1 of the requested document.
        // Otherwise it always resets to page 1 of that document.
        if (((Integer) this.cursor.getTokenStack().getKey()).intValue() == documentNumber && ((Integer) this.cursor.getScopeStack().getKey()).intValue() == 1) {
            return;
        }
        this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(documentNumber, this.documents.getItems().get_Item(documentNumber - 1)));
        this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(1, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(0)));
        this.refreshCurrentPage();
    }

    /**
     * Sets the current page.
     *
     * @param pageNumber Target page number (1-based).
     * @return Current page.
     */
    public PageLayout getPage(int pageNumber) {
        this.checkNotDisposed();
        // The range check uses the page count of the current document only. Page numbers are
        // relative to the selected document.
        if ((pageNumber < 1) || (pageNumber > ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}", new Object[]{TypeHelper.box(pageNumber)}));
        }
        this.cursor.checkDepthLimit(pageNumber);
        // Staying on the same page returns its layout without saving, unlike a real move, which
        // saves through refreshCurrentPage.
        if (((Integer) this.cursor.getScopeStack().getKey()).intValue() == pageNumber) {
            return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout();
        }
        this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(pageNumber, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(pageNumber - 1)));
        return this.refreshCurrentPage();
    }

    FixedDocumentPart getCurrentDocument() {
        return ((FixedDocumentPart) this.cursor.getTokenStack().getValue());
    }

    /**
     * Number of the current document.
     *
     * @return Document number.
     */
    public int getDocumentNumber() {
        this.checkNotDisposed();
        return ((Integer) this.cursor.getTokenStack().getKey()).intValue();
    }

    /**
     * Number of the current page.
     *
     * @return Page number;
     */
    public int getPageNumber() {
        this.checkNotDisposed();
        return ((Integer) this.cursor.getScopeStack().getKey()).intValue();
    }

    /**
     * Represents the current page.
     *
     * @return Current page.
     */
    public PageLayout getCurrentPage() {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout();
    }

    private boolean backupFile(String источник, String цель) {
        try {
            if (!FileHelper.exists(источник)) {
                return false;
            }
            if (FileHelper.exists(цель)) {
                FileHelper.delete(цель);
            }
            FileHelper.copy(источник, цель);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void moveFile(String источник, String цель) {
        // Any existing target is deleted first so the copy can replace it. The source file is
        // kept.
        if (FileHelper.exists(цель)) {
            FileHelper.delete(цель);
        }
        FileHelper.copy(источник, цель);
    }

    /**
     * Saves the document to the file.
     *
     * @param outputPath Output file path.
     * @throws FileNotFoundException Output file path not found.
     */
    public void saveToFile(String outputPath) throws FileNotFoundException {
        this.checkNotDisposed();

        // The backup name is directory + "\\" + base name + "_bck" + extension, e.g. C:\out\a.xps
        // becomes C:\out\a_bck.xps. The separator is always a backslash.
        String backupPath = StringHelper.concat(new String[]{PathHelper.getDirectoryName(outputPath), "\\", PathHelper.getFileNameWithoutExtension(outputPath), "_bck", PathHelper.getExtension(outputPath)});
        // The backup is made only if the target already exists. Any failure while copying leaves
        // backedUp false instead of throwing.
        boolean backedUp = backupFile(outputPath, backupPath);

        try {
            FileOutputStream fs = new FileOutputStream(outputPath);

            try {
                writeTo(fs);
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                }
            }
        } catch (RuntimeException e) {
            // Only RuntimeExceptions restore the backup. A FileNotFoundException from opening the
            // output passes through without restoring and without deleting the backup.
            if (backedUp) {
                moveFile(backupPath, outputPath);
            }

            System.err.println(e.getMessage());
            for (StackTraceElement element : e.getStackTrace()) {
                System.err.println(element.toString());
            }
            // The exception is rethrown after logging, so callers still see the failure.
            throw e;
        }
        // The backup is deleted only after a successful write.
        FileHelper.delete(backupPath);
    }

    /**
     * Saves the document to the stream.
     *
     * @param stream Output stream.
     */
    public void writeTo(OutputStream stream) {
        this.checkNotDisposed();
        // The write goes through SaveTaskRunner with a SaveTask, which calls writeStream with a
        // wrapped Stream.
        SaveTaskRunner.run(new SaveTask(stream));
    }

    private void writeStream(Stream stream) {
        // In compatibility mode no glyphs are added before writing. Otherwise the first pages are
        // modified in place, so the in-memory document changes as a side effect of saving.
        if (!this.cursor.isCompatibilityMode()) {
            this.applyFontsSafely();
        }

        // The DocumentWriter builds a new OPC package from the current in-memory model and does
        // not rewrite fixedPackage.
        DocumentWriter writer = new DocumentWriter(this, new WriterOptions());
        writer.write();

        writer.getOpcPackage().save(stream);
        // Only a document built from scratch (format EMPTY) takes its reported length from the
        // output. Loaded documents keep the byte length measured at load time.
        if (this.format == RenderingContext.EMPTY) {
            this.length = stream.getLength();
        }
        OutputHelper.reportLength(this.length);
    }

    @Override
    public void renderTo(OutputTarget target, RenderSettings settings) {
        this.checkNotDisposed();
        // prepareOutput runs before the page task, so output setup and the added glyphs are in
        // place before any page is rendered.
        this.prepareOutput(target);
        new XpsPageSaveTask(this, target, settings).run();
        if (this.format == RenderingContext.EMPTY) {
            this.length = DeviceHelper.getLength(target);
        }
        OutputHelper.reportLength(this.length);
    }

    void prepareOutput(OutputTarget target) {
        OutputHelper.prepare(target, this.cursor.getCurrentContext());
        if (!this.cursor.isCompatibilityMode()) {
            this.applyFontsSafely();
        }
    }

    void addSequenceRelation(OpcPackage builder) {
        // The package-level relationship points to /FixedDocumentSequence.fdseq, the part written
        // next by writeDocuments. The name and the relationship must stay in agreement.
        builder.getRelationships().addRelationship("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation", "/FixedDocumentSequence.fdseq", false);
        this.documents.writeDocuments(this.cursor, builder);
    }

    private void applyDefaultFont() {
        // The fonts map is keyed by PageLayout, so a page that already got its glyph run is
        // skipped. Repeated saves or renders therefore do not stack duplicate elements on one
        // page.
        if (this.fonts.containsKey(this.getCurrentPage())) {
            return;
        }
        // This adds a 16-point bold Times New Roman glyph run at origin (10, 20), with text from
        // KeyGenerator for this document, filled with RGB (255, 0, 102). It goes onto whichever
        // page is current at the time.
        Glyphs font = this.createFont("Times New Roman", 16.0f, PixelFormats.Bold, 10.0f, 20.0f, KeyGenerator.generateKey(this));
        font.setFill(this.createColorBrush(new Color(255, 0, 102)));
        this.getCurrentPage().addElement(font);
        this.fonts.put(this.getCurrentPage(), font);
    }

    private void applyFonts() {
        int pageCount = 1;

        // This moves the cursor through every document and page with setDocument and getPage. Each
        // move saves the page it lands on, so callers wrap this in applyFontsSafely, whose
        // beginNesting/endNesting pair brackets the traversal.
        for (int documentNumber = 0; documentNumber < this.documents.getItems().size(); documentNumber++) {
            this.setDocument(documentNumber + 1);
            for (int pageNumber = 0; pageNumber < ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size(); pageNumber++) {
                this.getPage(pageNumber + 1);
                this.applyDefaultFont();

                // pageCount starts at 1 and is pre-incremented after each page, so only the first
                // four pages get the glyphs. The break leaves only the inner loop, so each later
                // document still processes its first page before breaking again.
                if (++pageCount > 4) {
                    break;
                }
            }
        }
    }

    /**
     * endNesting runs in finally, so the cursor's nesting state is restored even when applyFonts
     * throws part way through.
     */
    private void applyFontsSafely() {
        this.cursor.beginNesting();
        try {
            this.applyFonts();
        } finally {
            this.cursor.endNesting();
        }
    }

    XpsDocumentContext getCursor() {
        return this.cursor;
    }

    /**
     * Number of the documents.
     *
     * @return Document count.
     */
    public int getDocumentCount() {
        this.checkNotDisposed();
        return this.documents.getItems().size();
    }

    /**
     * Number of all pages in all documents.
     *
     * @return Total page count.
     */
    public int getTotalPageCount() {
        this.checkNotDisposed();
        return this.documents.getTotalPageCount();
    }

    /**
     * Number of the pages in the current document.
     *
     * @return Page count in current document.
     */
    public int getPageCountInDocument() {
        this.checkNotDisposed();
        return ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size();
    }

    /**
     * Represent the metadata of the current document.
     *
     * @return Document metadata.
     */
    public DocumentMetadata getDocumentProperties() {
        this.checkNotDisposed();
        // The metadata is cached per key in the cursor. A generic value is converted once to
        // DocumentMetadata and stored back, so later calls return the typed instance.
        XpsMetadata metaData = this.cursor.getMetadata(this.documents);
        if (metaData == null) {
            return null;
        }
        if (metaData instanceof DocumentMetadata) {
            return (DocumentMetadata) metaData;
        }

        DocumentMetadata documentMetadata = MetadataFactory.toDocumentMetadata(metaData);
        this.setDocumentProperties((DocumentMetadata) documentMetadata);

        return (DocumentMetadata) documentMetadata;
    }

    /**
     * Sets metadata for the current document.
     *
     * @param value Document metadata.
     */
    public void setDocumentProperties(DocumentMetadata value) {
        this.checkNotDisposed();
        // Metadata is kept both in the cursor's map and on the sequence. The setters update both
        // so they do not diverge.
        this.cursor.setMetadata(this.documents, value);
        this.documents.setDocumentProperties(value);
    }

    /**
     * Represents the page metadata.
     *
     * @param pageNumber Target document number (1-based).
     * @return Page metadata.
     */
    public PageMetadata getPageProperties(int pageNumber) {
        this.checkNotDisposed();
        // pageNumber indexes the document list here, not pages, so it is 1-based over documents
        // and must be in range or get_Item fails.
        XpsMetadata metaData = this.cursor.getMetadata((ElementKey) this.documents.getItems().get_Item(pageNumber - 1));
        if (metaData == null) {
            return null;
        }
        if (metaData instanceof PageMetadata) {
            return (PageMetadata) metaData;
        }

        PageMetadata pageMetadata = MetadataFactory.toPageMetadata(metaData);
        this.setPageProperties(pageNumber, (PageMetadata) pageMetadata);

        return (PageMetadata) pageMetadata;
    }

    /**
     * Sets the page metadata.
     *
     * @param pageNumber   Target document number (1-based).
     * @param pageMetadata New page metadata.
     */
    public void setPageProperties(int pageNumber, PageMetadata pageMetadata) {
        this.checkNotDisposed();
        // As in getPageProperties, pageNumber picks the document at that position and stores the
        // page metadata on that document part.
        this.cursor.setMetadata((ElementKey) this.documents.getItems().get_Item(pageNumber - 1), pageMetadata);
        ((FixedDocumentPart) this.documents.getItems().get_Item(pageNumber - 1)).setPageMetadata(pageMetadata);
    }

    /**
     * Represents the object metadata.
     *
     * @param documentNumber Target document number (1-based).
     * @param pageNumber     Target page number (1-based).
     * @return Object metadata.
     */
    public ObjectMetadata getObjectProperties(int documentNumber, int pageNumber) {
        this.checkNotDisposed();
        // Both numbers are 1-based and are not range-checked here. Out-of-range values fail inside
        // get_Item.
        XpsMetadata metaData = this.cursor.getMetadata((ElementKey) ((FixedDocumentPart) this.documents.getItems().get_Item(documentNumber - 1)).getPages().get_Item(pageNumber - 1));
        if (metaData == null) {
            return null;
        }
        if (metaData instanceof ObjectMetadata) {
            return (ObjectMetadata) metaData;
        }

        ObjectMetadata objectMetadata = MetadataFactory.toObjectMetadata(metaData);
        this.setObjectProperties(documentNumber, pageNumber, (ObjectMetadata) objectMetadata);

        return (ObjectMetadata) objectMetadata;
    }

    /**
     * Sets the object metadata.
     *
     * @param documentNumber Target document number (1-based).
     * @param pageNumber     Target page number (1-based).
     * @param value          New object metadata.
     */
    public void setObjectProperties(int documentNumber, int pageNumber, ObjectMetadata value) {
        this.checkNotDisposed();
        this.cursor.setMetadata((ElementKey) ((FixedDocumentPart) this.documents.getItems().get_Item(documentNumber - 1)).getPages().get_Item(pageNumber - 1), value);
        ((FixedPage) ((FixedDocumentPart) this.documents.getItems().get_Item(documentNumber - 1)).getPages().get_Item(pageNumber - 1)).setObjectMetadata(value);
    }

    /**
     * Adds an XPS element to the current drawing context.
     *
     * @param element XPS element.
     * @return Added element.
     */
    public <T extends XpsElement> T addElement(T element) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().addElement(element);
    }

    /**
     * Inserts an XPS element at the specified location in the current drawing context.
     *
     * @param index   Index where the element should be inserted.
     * @param element Inserted XPS element.
     * @return Inserted element.
     */
    public <T extends XpsElement> T insertElement(int index, T element) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().insertElement(index, element);
    }

    /**
     * Appends an XPS element to the current drawing context.
     *
     * @param element Appended XPS element.
     * @return Appended element.
     */
    public <T extends XpsElement> T appendElement(T element) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().appendElement(element);
    }

    /**
     * Returns an element in the current drawing context.
     *
     * @param index Index of the required element.
     * @return The required element.
     */
    public XpsElement getElement(int index) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().getElement(index);
    }

    private FixedDocumentPart attachDocument(FixedDocumentPart document, boolean setCurrent) {
        this.checkNotDisposed();
        // The check gets the size the list will have after the add.
        this.cursor.checkDepthLimit(this.documents.getItems().size() + 1);
        this.documents.getItems().addItem(document);
        if (setCurrent) {
            // The new document becomes current, but the page entry is left unchanged. Callers must
            // set the page entry themselves.
            this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(this.documents.getItems().size(), document));
        }
        return document;
    }

    /**
     * Attaches a new document with a single 816 x 1056 page to the end of document sequence.
     */
    public void addDocument() {
        this.addDocumentWithPage(true);
    }

    /**
     * Attaches a new document with a single 816 x 1056 page to the end of document sequence.
     *
     * @param setCurrent Whether the attached document should become current (active) document.
     */
    public void addDocumentWithPage(boolean setCurrent) {
        this.addDocumentWithPage(816.0f, 1056.0f, setCurrent);
    }

    /**
     * Attaches a new document to the end of document sequence.
     *
     * @param pageWidth  Width of the new page.
     * @param pageHeight Height of the new page.
     */
    public void addDocumentWithPage(float pageWidth, float pageHeight) {
        this.addDocumentWithPage(pageWidth, pageHeight, true);
    }

    /**
     * Attaches a new document to the end of document sequence.
     *
     * @param pageWidth  Width of the new page.
     * @param pageHeight Height of the new page.
     * @param setCurrent Whether the attached document should become current (active) document.
     */
    public void addDocumentWithPage(float pageWidth, float pageHeight, boolean setCurrent) {
        // The document is attached before it has any page. The page is added next, so with
        // setCurrent the cursor is only consistent after setPageEntry below.
        FixedDocumentPart document = this.attachDocument(new FixedDocumentPart(), setCurrent);

        FixedPage page = new FixedPage(this.cursor);
        page.getLayout().setWidth(pageWidth);
        page.getLayout().setHeight(pageHeight);
        document.getPages().addItem(page);
        if (setCurrent) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(1, page));
        }
    }

    private FixedDocumentPart insertDocument(int documentNumber, FixedDocumentPart document, boolean setCurrent) {
        this.checkNotDisposed();
        if ((documentNumber < 1) || (documentNumber > this.documents.getItems().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}", new Object[]{TypeHelper.box(documentNumber)}));
        }
        this.cursor.checkDepthLimit(this.documents.getItems().size() + 1);
        int oldAddr = ((Integer) this.cursor.getTokenStack().getKey()).intValue();
        int newAddr = oldAddr;
        // Inserting at or before the current document pushes it one position later. For example,
        // current 3 and insert at 2 gives current 4, so the cursor key is moved to follow the same
        // document.
        if (((Integer) this.cursor.getTokenStack().getKey()).intValue() >= documentNumber) {
            newAddr++;
        }

        // The insert happens before the cursor is updated, so get_Item(newAddr - 1) below reads
        // the shifted list.
        this.documents.getItems().insertItem(documentNumber - 1, document);
        if (setCurrent) {
            this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(documentNumber, document));
        } else if (newAddr != oldAddr) {
            this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(newAddr, this.documents.getItems().get_Item(newAddr - 1)));
        }
        return document;
    }

    /**
     * Inserts an empty document with a single 816 x 1056 page at the specified location.
     *
     * @param documentNumber Position where the document should be inserted (1-based).
     */
    public void insertDocumentAt(int documentNumber) {
        this.insertDocumentAt(documentNumber, true);
    }

    /**
     * Inserts an empty document with a single 816 x 1056 page at the specified location.
     *
     * @param documentNumber Position where the document should be inserted (1-based).
     */
    public void insertDocumentAt(int documentNumber, boolean setCurrent) {
        this.insertDocumentAt(documentNumber, 816.0f, 1056.0f, setCurrent);
    }

    /**
     * Inserts an empty document with a single page at the specified location.
     *
     * @param documentNumber Position where the document should be inserted (1-based).
     * @param pageWidth      Width of the new page.
     * @param pageHeight     Height of the new page.
     */
    public void insertDocumentAt(int documentNumber, float pageWidth, float pageHeight) {
        this.insertDocumentAt(documentNumber, pageWidth, pageHeight, true);
    }

    /**
     * Inserts an empty document with a single page at the specified location.
     *
     * @param documentNumber Position where the document should be inserted (1-based).
     * @param pageWidth      Width of the new page.
     * @param pageHeight     Height of the new page.
     */
    public void insertDocumentAt(int documentNumber, float pageWidth, float pageHeight, boolean setCurrent) {
        // documentNumber must name an existing position (1 to count), so this cannot append at the
        // end; addDocumentWithPage does that.
        if ((documentNumber < 1) || (documentNumber > this.documents.getItems().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}", new Object[]{TypeHelper.box(documentNumber)}));
        }
        FixedDocumentPart document = this.insertDocument(documentNumber, new FixedDocumentPart(), setCurrent);

        FixedPage page = new FixedPage(this.cursor);
        page.getLayout().setWidth(pageWidth);
        page.getLayout().setHeight(pageHeight);
        document.getPages().addItem(page);
        if (setCurrent) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(1, page));
        }
    }

    private FixedDocumentPart removeDocument(int documentNumber, FixedDocumentPart document) {
        this.checkNotDisposed();
        this.cursor.checkDepthLimit(documentNumber);
        int oldAddr = ((Integer) this.cursor.getTokenStack().getKey()).intValue();
        int newAddr = oldAddr;
        // The current index drops by one when an earlier document is removed. It also drops when
        // the current one is the last and is removed. For example, with 3 documents and current 3,
        // removing 3 gives current 2. If the current document is not last, removing it leaves the
        // index on the document that slides into its place.
        if ((oldAddr > documentNumber) || ((oldAddr == documentNumber) && (documentNumber == this.documents.getItems().size()))) {
            newAddr--;
        }

        this.documents.getItems().removeItem(document);
        // The cursor is rebuilt when its index changed or its own document was removed, and always
        // lands on page 1.
        if ((newAddr != oldAddr) || (documentNumber == oldAddr)) {
            this.cursor.setDocumentEntry(new DictionaryEntry2<Integer, FixedDocumentPart>(newAddr, this.documents.getItems().get_Item(newAddr - 1)));
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(1, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(0)));
            this.refreshCurrentPage();
        }
        return document;
    }

    /**
     * Detaches document.
     *
     * @param documentNumber Target document position (1-based).
     */
    public void removeDocumentAt(int documentNumber) {
        // At least one document must remain, because the cursor always points at a document.
        if (this.documents.getItems().size() == 1) {
            throw new IllegalArgumentException("Unable to remove the last document.");
        }
        if ((documentNumber < 1) || (documentNumber > this.documents.getItems().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid document number: {0}", new Object[]{TypeHelper.box(documentNumber)}));
        }
        this.removeDocument(documentNumber, (FixedDocumentPart) this.documents.getItems().get_Item(documentNumber - 1));
    }

    private FixedPage attachPage(FixedPage page, boolean setCurrent) {
        this.checkNotDisposed();
        // This checks the page count of the current document after the add.
        this.cursor.checkDepthLimit(((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size() + 1);
        ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().addItem(page);
        if (setCurrent) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size(), page));
        }
        return page;
    }

    /**
     * Attaches an empty 816 x 1056 page to the current document.
     */
    public PageLayout addPage() {
        return this.addPage(true);
    }

    /**
     * Attaches an empty 816 x 1056 page to the current document.
     */
    public PageLayout addPage(boolean setCurrent) {
        return this.addPage(816.0f, 1056.0f, setCurrent);
    }

    /**
     * Attaches an empty page to the current document.
     *
     * @param pageWidth  Width of the page.
     * @param pageHeight Height of the page.
     */
    public PageLayout addPage(float pageWidth, float pageHeight) {
        return this.addPage(pageWidth, pageHeight, true);
    }

    /**
     * Attaches an empty page to the current document.
     *
     * @param pageWidth  Width of the page.
     * @param pageHeight Height of the page.
     */
    public PageLayout addPage(float pageWidth, float pageHeight, boolean setCurrent) {
        PageLayout page = this.attachPage(new FixedPage(this.cursor), setCurrent).getLayout();
        page.setWidth(pageWidth);
        page.setHeight(pageHeight);
        return page;
    }

    /**
     * Imports a page to the end of the current document.
     *
     * @param page Page to be imported.
     * @return Attached page.
     */
    public PageLayout importPage(PageLayout page) {
        return this.importPage(page, true);
    }

    /**
     * Imports a page to the end of the current document.
     *
     * @param page       Page to be imported.
     * @param setCurrent Whether the attached page should become current (active) page of document.
     * @return Attached page.
     */
    public PageLayout importPage(PageLayout page, boolean setCurrent) {
        // A page from this same context is wrapped in a new FixedPage. A page from another
        // document is copied into this document's context, so the source document is not changed.
        return this.attachPage(page.context == this.cursor ? new FixedPage(this.cursor, page) : page.getFixedPage().copyForDocument(this.cursor), setCurrent).getLayout();
    }

    /**
     * Detaches the specified page from the current document.
     *
     * @param page Page to be detached.
     * @return Detached page.
     */
    public PageLayout removePage(PageLayout page) {
        this.checkNotDisposed();
        // At least one page must remain, because the cursor always points at a page of the current
        // document.
        if (((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size() == 1) {
            throw new IllegalArgumentException("Unable to remove the last page in a document.");
        }
        // The page is looked up by identity in the current document. A page from another document
        // gives indexOfItem -1, so the number passed on is 0.
        page.setDetached(false);
        return this.detachPage(((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().indexOfItem(page.getFixedPage()) + 1, page.getFixedPage()).getLayout();
    }

    private FixedPage insertPage(int pageNumber, FixedPage page, boolean setCurrent) {
        this.checkNotDisposed();
        if ((pageNumber < 1) || (pageNumber > ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}", new Object[]{TypeHelper.box(pageNumber)}));
        }
        this.cursor.checkDepthLimit(((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size() + 1);
        int oldAddr = ((Integer) this.cursor.getScopeStack().getKey()).intValue();
        int newAddr = oldAddr;
        // Inserting at or before the current page moves it one position later, and the key is
        // moved so the cursor stays on the same page.
        if (oldAddr >= pageNumber) {
            newAddr++;
        }

        ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().insertItem(pageNumber - 1, page);
        if (setCurrent) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(pageNumber, page));
        } else if (newAddr != oldAddr) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(newAddr, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(newAddr - 1)));
        }
        return page;
    }

    /**
     * Insert empty 816 x 1056 page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @return Inserted page.
     */
    public PageLayout insertPageAt(int pageNumber) {
        return this.insertPageAt(pageNumber, true);
    }

    /**
     * Insert empty 816 x 1056 page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @return Inserted page.
     */
    public PageLayout insertPageAt(int pageNumber, boolean setCurrent) {
        return this.insertPageAt(pageNumber, 816.0f, 1056.0f, setCurrent);
    }

    /**
     * Insert empty page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @param pageWidth  Width of the page.
     * @param pageHeight Height of the page.
     * @return Inserted page.
     */
    public PageLayout insertPageAt(int pageNumber, float pageWidth, float pageHeight) {
        return this.insertPageAt(pageNumber, pageWidth, pageHeight, true);
    }

    /**
     * Insert empty page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @param pageWidth  Width of the page.
     * @param pageHeight Height of the page.
     * @return Inserted page.
     */
    public PageLayout insertPageAt(int pageNumber, float pageWidth, float pageHeight, boolean setCurrent) {
        if ((pageNumber < 1) || (pageNumber > ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}", new Object[]{TypeHelper.box(pageNumber)}));
        }
        PageLayout page = this.insertPage(pageNumber, new FixedPage(this.cursor), setCurrent).getLayout();
        page.setWidth(pageWidth);
        page.setHeight(pageHeight);
        return page;
    }

    /**
     * Inserts a page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @param page       Inserted page.
     * @return Inserted page.
     */
    public PageLayout importPageAt(int pageNumber, PageLayout page) {
        return this.importPageAt(pageNumber, page, true);
    }

    /**
     * Inserts a page at the specified location in the current document.
     *
     * @param pageNumber Position where the page should be inserted (1-based).
     * @param page       Inserted page.
     * @return Inserted page.
     */
    public PageLayout importPageAt(int pageNumber, PageLayout page, boolean setCurrent) {
        return this.insertPage(pageNumber, page.context == this.cursor ? new FixedPage(this.cursor, page) : page.getFixedPage().copyForDocument(this.cursor), setCurrent).getLayout();
    }

    private FixedPage detachPage(int pageNumber, FixedPage page) {
        this.checkNotDisposed();
        this.cursor.checkDepthLimit(pageNumber);
        int oldAddr = ((Integer) this.cursor.getScopeStack().getKey()).intValue();
        int newAddr = oldAddr;
        // Removing an earlier page shifts the current one back. Removing the current page when it
        // is last moves to the new last page. Otherwise the page that slides into its place
        // becomes current.
        if ((oldAddr > pageNumber) || ((oldAddr == pageNumber) && (pageNumber == ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size()))) {
            newAddr--;
        }

        ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().removeItem(page);
        // When the cursor page changes, the new current page is saved through refreshCurrentPage.
        if ((newAddr != oldAddr) || (pageNumber == oldAddr)) {
            this.cursor.setPageEntry(new DictionaryEntry2<Integer, FixedPage>(newAddr, ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(newAddr - 1)));
            this.refreshCurrentPage();
        }
        return page;
    }

    /**
     * Detaches page.
     *
     * @param pageNumber Target page number (1-based).
     * @return Detached page.
     */
    public PageLayout removePageAt(int pageNumber) {
        // The page-count check comes before the range check, so with one page any number gives the
        // "last remaining page" message.
        if (((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size() == 1) {
            throw new IllegalArgumentException("Unable to remove the last remaining page in a document.");
        }
        if ((pageNumber < 1) || (pageNumber > ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().size())) {
            throw new IllegalArgumentException(StringHelper.format("Invalid page number: {0}", new Object[]{TypeHelper.box(pageNumber)}));
        }
        return this.detachPage(pageNumber, (FixedPage) ((FixedDocumentPart) this.cursor.getTokenStack().getValue()).getPages().get_Item(pageNumber - 1)).getLayout();
    }

    /**
     * Creates a drawing context for the current page without adding it.
     *
     * @return Drawing context.
     */
    public Canvas beginDrawing() {
        this.checkNotDisposed();
        // The canvas belongs to the current page and this context but is not added.
        // getDrawingContext and getDrawingContextAt add or insert it.
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createCanvas(this.cursor);
    }

    public Canvas getDrawingContext() {
        return this.addElement(beginDrawing());
    }

    public Canvas getDrawingContextAt(int index) {
        return this.insertElement(index, beginDrawing());
    }

    public XpsPathElement createBrush(XpsPath path) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPathElement(this.cursor, path);
    }

    public XpsPathElement createBrushCopy(XpsPath path) {
        return this.addElement(this.createBrush(path));
    }

    public XpsPathElement createBrushAt(int index, XpsPath path) {
        return this.insertElement(index, this.createBrush(path));
    }

    /**
     * This creates a glyph run in the current page context without adding it. The createFont2 and
     * createFontAt variants add or insert it.
     */
    public Glyphs createFont(String faceName, float fontSize, PixelFormats pixelFormats, float originX, float originY, String text) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createGlyphs(this.cursor, faceName, fontSize, pixelFormats, originX, originY, text);
    }

    public Glyphs createFont(FontResource fontResource, float fontSize, float originX, float originY, String text) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createGlyphs(this.cursor, fontResource, fontSize, originX, originY, text);
    }

    public Glyphs createFont2(String faceName, float fontSize, PixelFormats pixelFormats, float originX, float originY, String text) {
        return this.addElement(this.createFont(faceName, fontSize, pixelFormats, originX, originY, text));
    }

    public Glyphs createFontAt(int index, String faceName, float fontSize, PixelFormats pixelFormats, float originX, float originY, String text) {
        return this.insertElement(index, this.createFont(faceName, fontSize, pixelFormats, originX, originY, text));
    }

    public Glyphs createFont2(FontResource fontResource, float fontSize, float originX, float originY, String text) {
        return this.addElement(this.createFont(fontResource, fontSize, originX, originY, text));
    }

    public Glyphs createFontAt(int index, FontResource fontResource, float fontSize, float originX, float originY, String text) {
        return this.insertElement(index, this.createFont(fontResource, fontSize, originX, originY, text));
    }

    public XpsTransform createTransform(float m11, float m12, float m21, float m22, float dx, float dy) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createTransform(this.cursor, m11, m12, m21, m22, dx, dy);
    }

    /**
     * Creates path container.
     *
     * @return Empty path container.
     */
    public XpsPath createBrush() {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPath(this.cursor);
    }

    /**
     * Creates path container and fills them with the specified figures.
     *
     * @param figures Figures to be added to the created path container.
     * @return Path container filled with the specified figures.
     */
    public XpsPath createBrush(List<XpsFigure> figures) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPath(this.cursor, figures);
    }

    public XpsPath createBrush(String data) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPath(this.cursor, data);
    }

    /**
     * Creates path.
     *
     * @param startPoint Position of the first path point.
     * @return Path.
     */
    public XpsFigure createPath(Point2D startPoint) {
        return this.createPath(startPoint, false);
    }

    /**
     * Creates path.
     *
     * @param startPoint Position of the first path point.
     * @param isClosed   Is the path closed.
     * @return Path.
     */
    public XpsFigure createPath(Point2D startPoint, boolean isClosed) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPath(this.cursor, startPoint, isClosed);
    }

    /**
     * Creates path and fills it with the specified segments.
     *
     * @param startPoint Position of the first path point.
     * @param segments   Segments.
     * @return Path
     */
    public XpsFigure createPath(Point2D startPoint, List<XpsPathSegment> segments) {
        return this.createPath(startPoint, segments, false);
    }

    /**
     * Creates path and fills it with the specified segments.
     *
     * @param startPoint Position of the first path point.
     * @param segments   Segments.
     * @param isClosed   Is the path closed.
     * @return Path
     */
    public XpsFigure createPath(Point2D startPoint, List<XpsPathSegment> segments, boolean isClosed) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPath(this.cursor, startPoint, segments, isClosed);
    }

    /**
     * Creates arc segment.
     *
     * @param endPoint       Position of the last arc point.
     * @param radius         Arc radius.
     * @param rotationAngle  Arc rotation angle.
     * @param isLargeArc     Is the arc large.
     * @param sweepDirection Arc rotation direction.
     * @return Arc.
     */
    public XpsArcSegment createArc(Point2D endPoint, Dimension2D radius, float rotationAngle, boolean isLargeArc, XpsSweepDirection sweepDirection) {
        return this.createArc(endPoint, radius, rotationAngle, isLargeArc, sweepDirection, true);
    }

    /**
     * Creates arc segment.
     *
     * @param endPoint       Position of the last arc point.
     * @param radius         Arc radius.
     * @param rotationAngle  Arc rotation angle.
     * @param isLargeArc     Is the arc large.
     * @param sweepDirection Arc rotation direction.
     * @param isStroked      Is the arc segment should be stroked.
     * @return Arc.
     */
    public XpsArcSegment createArc(Point2D endPoint, Dimension2D radius, float rotationAngle, boolean isLargeArc, XpsSweepDirection sweepDirection, boolean isStroked) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createArc(this.cursor, endPoint, radius, rotationAngle, isLargeArc, sweepDirection, isStroked);
    }

    /**
     * Creates polyline segment.
     *
     * @param points Points [startPoint, point1, point2, ..., endPoint].
     * @return Polyline.
     */
    public XpsPolyLineSegment createPolyline(Point2D[] points) {
        return this.createPolyline(points, true);
    }

    /**
     * Creates polyline segment.
     *
     * @param points    Points [startPoint, point1, point2, ..., endPoint].
     * @param isStroked Is the polyline segment should be stroked.
     * @return Polyline.
     */
    public XpsPolyLineSegment createPolyline(Point2D[] points, boolean isStroked) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPolyline(this.cursor, points, isStroked);
    }

    /**
     * Creates polygon segment.
     *
     * @param points Points [startPoint, point1, point2, ..., endPoint].
     * @return Polygon
     */
    public XpsPolyQuadSegment createPolygon(Point2D[] points) {
        return this.createPolygon(points, true);
    }

    /**
     * Creates polygon segment.
     *
     * @param points    Points [startPoint, point1, point2, ..., endPoint].
     * @param isStroked Is the polygon should be stroked.
     * @return Polygon
     */
    public XpsPolyQuadSegment createPolygon(Point2D[] points, boolean isStroked) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPolygon(this.cursor, points, isStroked);
    }

    /**
     * Creates Bezier curve.
     *
     * @param points Points [startPoint, controlPoint1, controlPoint2, endPoint, ...].
     * @return Bezier curve.
     */
    public XpsBezierSegment createBezierPath(Point2D[] points) {
        return this.createBezierPath(points, true);
    }

    /**
     * Creates Bezier curve.
     *
     * @param points    Points [startPoint, controlPoint1, controlPoint2, endPoint, ...].
     * @param isStroked Is the Bezier curve should be stroked.
     * @return Bezier curve.
     */
    public XpsBezierSegment createBezierPath(Point2D[] points, boolean isStroked) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createBezierPath(this.cursor, points, isStroked);
    }

    /**
     * Creates color brush.
     *
     * @param color Brush color.
     * @return Color brush.
     */
    public SolidBrush2 createColorBrush(XpsColor color) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColorBrush(this.cursor, color);
    }

    /**
     * Creates color brush
     *
     * @param color Brush color.
     * @return Color brush.
     */
    public SolidBrush2 createColorBrush(Color color) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColorBrush(this.cursor, color);
    }

    /**
     * Creates gradient stop.
     *
     * @param color  Stop color.
     * @param offset Stop offset.
     * @return Gradient stop.
     */
    public GradientStop createGradientStop(XpsColor color, float offset) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPen(this.cursor, color, offset);
    }

    /**
     * Creates gradient stop.
     *
     * @param color  Stop color.
     * @param offset Stop offset.
     * @return Gradient stop.
     */
    public GradientStop createGradientStop(Color color, float offset) {
        this.checkNotDisposed();
        // Unlike the XpsColor overload, this one does not pass the cursor.
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createPen(color, offset);
    }

    /**
     * Creates gradient (linear) brush.
     *
     * @param stops      Gradient stops.
     * @param startPoint Gradient start point.
     * @param endPoint   Gradient end point.
     * @return Gradient (linear) brush.
     */
    public LinearGradientBrush createLinearGradient(List<GradientStop> stops, Point2D startPoint, Point2D endPoint) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createLinearGradient(this.cursor, stops, startPoint, endPoint);
    }

    /**
     * Creates gradient (linear) brush.
     *
     * @param startPoint Gradient start point.
     * @param endPoint   Gradient end point.
     * @return Gradient (linear) brush.
     */
    public LinearGradientBrush createLinearGradient(Point2D startPoint, Point2D endPoint) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createLinearGradient(this.cursor, startPoint, endPoint);
    }

    /**
     * Creates gradient (radial) brush.
     *
     * @param stops           Gradient stops.
     * @param gradientOrigin  Gradient start point.
     * @param center          Gradient end point.
     * @param borderHorizonal Horizontal border.
     * @param borderVertical  Vertical border
     * @return Gradient (radius) brush.
     */
    public RadialGradientBrush createRadialGradient(List<GradientStop> stops, Point2D gradientOrigin, Point2D center, float borderHorizonal, float borderVertical) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createRadialGradient(this.cursor, stops, gradientOrigin, center, borderHorizonal, borderVertical);
    }

    /**
     * Creates gradient (radial) brush.
     *
     * @param center          Gradient start point.
     * @param gradientOrigin  Gradient end point.
     * @param borderHorizonal Horizontal border.
     * @param borderVertical  Vertical border.
     * @return Gradient (radius) brush.
     */
    public RadialGradientBrush createRadialGradient(Point2D center, Point2D gradientOrigin, float borderHorizonal, float borderVertical) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createRadialGradient(this.cursor, center, gradientOrigin, borderHorizonal, borderVertical);
    }

    public VisualBrush createVisualBrush(XpsElement element, Rectangle2D viewport, Rectangle2D viewbox) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createVisualBrush(this.cursor, element, viewport, viewbox);
    }

    public ImageBrush createImageBrush(ImageResource imageResource, Rectangle2D viewport, Rectangle2D viewbox) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createImageBrush(this.cursor, imageResource, viewport, viewbox);
    }

    public ImageBrush createImageBrush(String uri, Rectangle2D viewport, Rectangle2D viewbox) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createImageBrush(this.cursor, uri, viewport, viewbox);
    }

    /**
     * Creates solid color.
     *
     * @param color Source color.
     * @return XPS solid color.
     */
    public XpsColor createSolidColor(Color color) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createSolidColor(color);
    }

    /**
     * Creates solid color.
     *
     * @param alpha  Alpha (0. .. 255).
     * @param red    Red (0. .. 255).
     * @param green  Green (0. .. 255).
     * @param blue   Blue (0. .. 255).
     * @return XPS solid color.
     */
    public XpsColor createColor(int alpha, int red, int green, int blue) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColor(alpha, red, green, blue);
    }

    /**
     * Creates solid color.
     *
     * @param red    Red (0. .. 255).
     * @param green  Green (0. .. 255).
     * @param blue   Blue (0. .. 255).
     * @return XPS solid color.
     */
    public XpsColor createColor(int red, int green, int blue) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColor(red, green, blue);
    }

    /**
     * Creates solid color.
     *
     * @param alpha Alpha (0. .. 1.).
     * @param red   Red (0. .. 1.).
     * @param green Green (0. .. 1.).
     * @param blue  Blue (0. .. 1.).
     * @return XPS solid color.
     */
    public XpsColor createColor(float alpha, float red, float green, float blue) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColor(alpha, red, green, blue);
    }

    /**
     * Creates solid color.
     *
     * @param red Red (0. .. 1.).
     * @param green Green (0. .. 1.).
     * @param blue Blue (0. .. 1.).
     * @return XPS solid color.
     */
    public XpsColor createColor(float red, float green, float blue) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColor(red, green, blue);
    }

    /**
     * Creates solid color based on an ICC profile.
     *
     * @param name   Profile identifier.
     * @param values Color values for the components required by ICC profile.
     * @return XPS solid color.
     */
    public XpsColor createColorFromValues(String name, float... values) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColorFromValues(this.cursor, name, values);
    }

    /**
     * Creates solid color based on an ICC profile.
     *
     * @param profileResource ICC profile resource.
     * @param values          Color values for the components required by ICC profile.
     * @return XPS solid color.
     */
    public XpsColor createColorFromValues(IccProfileResource profileResource, float... values) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().createColorFromValues(this.cursor, profileResource, values);
    }

    /**
     * Loads image resource.
     *
     * @param filename Path to the image file.
     * @return Image resource.
     */
    public ImageResource loadImage(String filename) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadImage(this.cursor, filename);
    }

    /**
     * Loads image resource.
     *
     * @param imageStream Input stream that contains the image.
     * @return Image resource.
     */
    public ImageResource loadImage(InputStream imageStream) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadImage(this.cursor, imageStream);
    }

    /**
     * Loads ICC profile resource.
     *
     * @param filename Path to the profile file.
     * @return ICC profile resource.
     */
    public IccProfileResource loadFont(String filename) {
        // Despite the name, this returns an ICC profile resource, not a font.
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadFont(this.cursor, filename);
    }

    /**
     * Loads ICC profile resource.
     *
     * @param fontStream Input stream that contains the profile.
     * @return ICC profile resource.
     */
    public IccProfileResource loadFont(InputStream fontStream) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadFont(this.cursor, fontStream);
    }

    /**
     * Loads font resource.
     *
     * @param faceName       Font face name.
     * @param variationStyle Font style.
     * @return Font resource.
     */
    public FontResource loadFontFace(String faceName, PixelFormats variationStyle) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadFontFace(this.cursor, faceName, variationStyle);
    }

    /**
     * Loads font resource.
     *
     * @param fontStream Input stream that contains the font.
     * @return Font resource.
     */
    public FontResource loadFontFace(InputStream fontStream) {
        this.checkNotDisposed();
        return ((FixedPage) this.cursor.getScopeStack().getValue()).getLayout().loadFontFace(this.cursor, fontStream);
    }

    /**
     * Adds hyperlink at current position.
     *
     * @param name        Hyperlink name.
     * @param represent   Hyperlink level (1-based).
     * @param linkTarget Hyperlink target.
     */
    public void addLink(String name, int represent, LinkTarget linkTarget) {
        this.checkNotDisposed();
        OutlineEntry link = new OutlineEntry(name, represent, linkTarget);
        // Outline entries are grouped per document part, and a list is created on first use.
        List list = (List) this.cursor.getOutlines().get(this.cursor.getTokenStack().getValue());
        if (list == null) {
            this.cursor.getOutlines().put(this.cursor.getTokenStack().getValue(), list = new ArrayList<OutlineEntry>());
        }
        list.add(link);
        // Named targets register two link targets on the current page: the entry itself with 2 and
        // the target name with 4, both with true.
        if (linkTarget instanceof NamedLinkTarget) {
            ((FixedPage) this.cursor.getScopeStack().getValue()).addLinkTarget(link, 2, true);
            ((FixedPage) this.cursor.getScopeStack().getValue()).addLinkTarget(((NamedLinkTarget) linkTarget).getName(), 4, true);
        }
    }

    private void checkNotDisposed() {
        // Every public operation calls this first, so nothing works after close.
        if (!this.disposed) {
            return;
        }
        throw new IllegalStateException("The Document object is disposed! No operation allowed on it.");
    }

    public void mergeFiles(String[] files, OutputTarget target, RenderSettings settings) throws Exception {
        // Only image targets are accepted, despite the message text; any other target type throws.
        if (!(target instanceof ImageOutputTarget)) {
            throw new IllegalArgumentException("Merging of XPS files to image is unsupported.");
        }
        this.checkNotDisposed();
        this.prepareOutput(target);

        // count starts at 1 and increases once per imported document, so the reported value is one
        // more than the number of imported documents.
        int count = 1;
        for (String fileName : files) {
            // Each source is loaded in full and its byte length is added to this document's
            // length, which is reported as the merged size.
            XpsDocument document = new XpsDocument(fileName);
            this.length += document.length;
            for (int i = 1; i <= document.getDocumentCount(); i++) {
                // Each source document gets a new current document that starts with one blank
                // page. Source pages are appended without changing the current page, so the blank
                // page stays at position 1 and is removed after the copy.
                this.addDocumentWithPage(true);
                document.setDocument(i);
                for (int j = 1; j <= document.getPageCountInDocument(); j++) {
                    document.getPage(j);
                    this.importPage(document.getCurrentPage(), false);
                }
                // drop the blank page that was created with the new document
                this.removePageAt(1);
                count++;
            }
        }
        new XpsPageSaveTask(this, target, settings).run();
        OutputHelper.reportPages(this.length, count);
    }

    public void mergeFilesToStream(String[] files, OutputStream stream) throws Exception {
        this.checkNotDisposed();

        for (String fileName : files) {
            XpsDocument document = new XpsDocument(fileName);
            this.length += document.length;
            for (int i = 1; i <= document.getDocumentCount(); i++) {
                // This works like mergeFiles: a new document per source document, pages imported
                // behind the blank first page, which is then dropped.
                this.addDocumentWithPage(true);
                document.setDocument(i);
                for (int j = 1; j <= document.getPageCountInDocument(); j++) {
                    document.getPage(j);
                    this.importPage(document.getCurrentPage(), false);
                }
                this.removePageAt(1);
            }
        }
        this.writeTo(stream);
    }

    @Override
    public void close() {
        // Closing twice is not allowed and throws IllegalStateException.
        this.checkNotDisposed();
        try {
            // The cleanup steps run between beginProcessing and endProcessing. endProcessing runs
            // in finally, before the cursor reference is cleared.
            this.cursor.beginProcessing();
            this.fonts.clear();

            this.documents.dispose();
            this.cursor.release();

            this.fixedPackage.dispose();
        } finally {
            this.cursor.endProcessing();
            this.cursor = null;
            // disposed is set even if cleanup threw, so any later call, including a second close,
            // throws IllegalStateException from checkNotDisposed.
            this.disposed = true;
        }
    }

    /**
     * The save runner supplies the wrapped Stream. This adapter passes it to writeStream on the
     * enclosing document.
     */
    private class SaveTask extends StreamSaveTask {

        SaveTask(OutputStream stream) {
            super(stream);
        }

        @Override
        public void save(Stream stream) {
            XpsDocument.this.writeStream(stream);
        }
    }
}
