/*
 * Wraps a PDF stream object as a form XObject, reading and writing its BBox, Name, Matrix and
 * Resources entries through the engine object's stream dictionary. Contents, Opi and Resources
 * wrappers are built lazily on first access and cached in fields until freeMemory,
 * releaseResources or clearResources drop them. The factory methods create a lazy stream, register
 * it under the document's next object number, copy a page's content and resources into it and set
 * BBox to the page's media box. getRectangle caches the result of computeBox, which replays the
 * operators, tracking gsave/grestore and cm matrices, and unions the bounds of each Do target with
 * the text bounds.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.objects.IPdfObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.IPdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.streams.RawDataAccessor;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.util.List;
import java.util.logging.Logger;

/**
 * Represents object in PDF document as XForm object.
 */
public final class XForm implements MemoryReleasable {
    /**
     * Logger instance.
     */
    private static final Logger logger = LoggerFactory.getLogger(XForm.class.getName());

    /**
     * Cached Resources wrapper; filled by the getResources variants or setResources, and cleared
     * by releaseResources and clearResources.
     */
    Resources resources;

    /**
     * Gets the contents of this object.
     */
    private OperatorCollection contents = null;
    /**
     * Document, that the object belongs to.
     */
    IDocument document = null;
    /**
     * Cached value of GetRectangle method.
     */
    private Rectangle cachedRectangle = null;
    /**
     * Created on first getOpi call and kept for the object's lifetime.
     */
    private Opi opi;
    /**
     * Engine object of form.
     */
    PdfObject engineObj;

    /**
     * Gets the engine object of the form.
     */
    public PdfObject getEngineObj() {
        return engineObj;
    }

    /**
     * Gets the bounding box that shall be used for clipping, view-port
     * definition, annotation appearance generation, or form field highlighting
     * specifying the boundaries of the object as a rectangle.
     */
    public Rectangle getBBox() {
        // Only a BBox of exactly four PdfReal entries is accepted; a missing entry, a different
        // length or any other element type falls through to the exception, so callers never get
        // null.
        GenericList array;
        array = EngineDictReader.getArray(engineObj.getStream(), "BBox");
        if (array != null && array.size() == 4) {
            if ((array.get_Item(0) instanceof PdfReal && array.get_Item(1) instanceof PdfReal) && (array.get_Item(2) instanceof PdfReal && array.get_Item(3) instanceof PdfReal)) {
                // Elements map in stored order to llx, lly, urx, ury; for example [0 0 612 792]
                // gives Rectangle(0, 0, 612, 792).
                return new Rectangle(PdfReal.doubleOf(TypeHelper.cast(array.get_Item(0), PdfReal.class)), PdfReal.doubleOf(TypeHelper.cast(array.get_Item(1), PdfReal.class)), PdfReal.doubleOf(TypeHelper.cast(array.get_Item(2), PdfReal.class)), PdfReal.doubleOf(TypeHelper.cast(array.get_Item(3), PdfReal.class)));
            }
        }

        throw new ArgumentException3("Invalid XForm object");
    }

    /**
     * Sets the value of BBox property.
     */
    public void setBBox(Rectangle value) {
        PdfArray3 array;
        // The array is bound to the engine object and filled in the same llx, lly, urx, ury order
        // that getBBox reads back.
        array = new PdfArray2(engineObj);

        array.add(new PdfReal(value.getLLX()));
        array.add(new PdfReal(value.getLLY()));
        array.add(new PdfReal(value.getURX()));
        array.add(new PdfReal(value.getURY()));

        // Replaces any existing BBox entry rather than adding a second one.
        engineObj.getStream().setItemByName("BBox", array);
    }
    /**
     * Gets the name of this object.
     */

    public String getName() {
        return EngineDictReader.getName(engineObj.getDictionary(), "Name");
    }

    /**
     * Sets the value of Name property.
     */
    public void setName(String value) {
        // A null name removes the entry instead of storing an empty name.
        if (value == null) {
            engineObj.getStream().removeByName("Name");
        } else {
            engineObj.getStream().setItemByName("Name", new PdfName(value));
        }
    }

    public OperatorCollection getContents() {
        // Parsed from the engine object on first use; the collection is reused until freeMemory
        // drops it, after which the next call parses again.
        if (contents == null) {
            contents = new OperatorCollection(engineObj);
        }

        return contents;
    }

    public Opi getOpi() {
        if (opi == null) {
            opi = new Opi(this);
        }

        return opi;
    }

    /**
     * Returns null when there is no Matrix entry, and throws when the entry exists but does not
     * hold exactly six elements.
     */
    public Matrix getMatrix() {
        GenericList array;
        array = EngineDictReader.getArray(engineObj.getStream(), "Matrix");

        if (array != null) {
            if (array.size() == 6) {
                for (int i = 0; i < 6; i++) {
                    // Every element must cast to GlyphEntry or the whole matrix is rejected before
                    // any value is read.
                    if (TypeHelper.cast(array.get_Item(i), GlyphEntry.class) == null) {
                        throw new ArgumentException3("Matrix array has incorrect elements");
                    }
                }
            } else {
                throw new ArgumentException3("Invalid Matrix entry");
            }

            // The six values are read as PdfReal in stored order.
            return new Matrix(new double[] {PdfReal.doubleOf(TypeHelper.cast(array.get_Item(0), PdfReal.class)),
                PdfReal.doubleOf(TypeHelper.cast(array.get_Item(1), PdfReal.class)),
                PdfReal.doubleOf(TypeHelper.cast(array.get_Item(2), PdfReal.class)),
                PdfReal.doubleOf(TypeHelper.cast(array.get_Item(3), PdfReal.class)),
                PdfReal.doubleOf(TypeHelper.cast(array.get_Item(4), PdfReal.class)),
                PdfReal.doubleOf(TypeHelper.cast(array.get_Item(5), PdfReal.class))});
        }

        return null;
    }

    public void setMatrix(Matrix value) {
        // The matrix builds its own array owned by engineObj, replacing any previous Matrix entry.
        engineObj.getStream().setItemByName("Matrix", value.getMatrix(engineObj));
    }

    /**
     * With allowCreate false, null comes back when the stream has no Resources entry and nothing
     * is cached; once a wrapper is cached, neither argument nor dictionary is checked again.
     */
    public final Resources getResources(boolean allowCreate) {
        if (resources == null) {
            if (engineObj.getDictionary().hasEntry("Resources") || allowCreate) {
                resources = Resources.create(this);
            }
        }

        return resources;
    }

    /**
     * Always allows creation, so this overload returns a wrapper even for forms without a
     * Resources entry; resolveBounds depends on that.
     */
    public Resources getResources() {
        return getResources(true);
    }

    /**
     * Behaves like getResources(false): a wrapper is only built when the dictionary already has a
     * Resources entry.
     */
    public final Resources getResources2() {
        if (resources == null) {
            if (engineObj.getDictionary().hasEntry("Resources")) {
                resources = Resources.create(this);
            }
        }

        return resources;
    }


    XForm(PdfObject xform) {
        this(xform, false);
    }


    /**
     * Rejects null input and non-stream objects; for non-pattern streams it adds Type XObject,
     * Subtype Form and FormType 1 only where absent, leaving existing values untouched, while
     * pattern streams keep their own keys.
     */
    XForm(PdfObject xform, boolean isPattern) {
        if (xform == null) {
            throw new ArgumentException3("XForm object cant be null.");
        }

        engineObj = xform;
        // The owning document is taken from the engine object's document wrapper.
        document = xform.getDocument().getOwner();

        IPdfStream stream = xform.getStream();
        if (stream == null) {
            throw new ArgumentException3("XForm object must represent pdf stream.");
        }

        if (!isPattern) {
            if (!stream.containsName("Type")) {
                stream.addItemByName("Type", new PdfName("XObject"));
            }

            if (!stream.containsName("Subtype")) {
                stream.addItemByName("Subtype", new PdfName("Form"));
            }

            if (!stream.containsName("FormType")) {
                stream.addItemByName("FormType", new PdfReal(1.0));
            }
        }

        document = xform.getDocument().getOwner();
    }

    /**
     * Creates new XForm object.
     */
    public static XForm createNewForm(FontMetrics2 trailerable) {
        // Only Subtype is set here; Type and FormType are filled in by the constructor because
        // this path passes isPattern as false.
        IPdfStream stream = new PdfLazyStream(trailerable);
        stream.addItemByName("Subtype", new PdfName("Form"));

        // The new stream becomes an indirect object with the document's next object number and
        // generation 0.
        PdfObject objectRef = PdfObjectFactory.createObject(trailerable, trailerable.getDocument().getNextObjectNumber(), 0,
            stream);
        return new XForm(objectRef);
    }

    /**
     * Gets value indicating, whether this XForm object has its own resources.
     */
    public boolean containsOwnResources() {
        return engineObj.getStream().containsName("Resources");
    }

    void setResources(IPdfObject value) {
        // An indirect reference is resolved to its target dictionary before storing.
        if (value instanceof PdfObject) {
            value = TypeHelper.cast(value.getObject().getTarget(), PdfDictionary2.class);
        }

        // Anything that is not a dictionary, including null or a failed resolution, is replaced by
        // a new empty dictionary bound to the engine object.
        if (TypeHelper.cast(value, PdfDictionary2.class) == null) {
            value = new PdfDictionary(TypeHelper.cast(engineObj, FontMetrics2.class));
        }

        engineObj.getStream().setItemByName("Resources", value);

        // Rebuilds the cached wrapper so it reflects the entry just stored.
        resources = Resources.create(this);
    }

    /* Copies page contents and attributes to form XObject. */
    static XForm copyPageToForm(Page page, FontMetrics2 m_fm, Copier copier) {
        XForm form = createNewForm(m_fm);

        if (TypeHelper.cast(page.getEnginePage(), PdfObject.class).getDictionary().hasEntry("Resources")) {
            IPdfObject deepCopy = copier.duplicate(TypeHelper.cast(page.getEnginePage(), PdfObject.class).getDictionary().findEntry("Resources"));
            form.setResources(deepCopy);
        } else {
            PdfDictionary2 docEngineDict = page.document.getEngineDoc().getTrailer().getDictionary();
            IPdfObject pageNode = docEngineDict.findEntry("Pages");
            PdfDictionary2 engineDict = pageNode.getDictionary();

            if (engineDict.hasEntry("Resources")) {
                form.setResources(copier.duplicate(engineDict.findEntry("Resources")));
            }
        }

        // Each page operator is appended to the form's own lazily created content collection.
        for (Object cmd : page.getContents()) {
            Operator oper = (Operator) cmd;
            form.getContents().add(oper);
        }

        form.setBBox(page.getMediaBox());
        form.document = page.document;
        return form;
    }


    /**
     * Rewinds the source, copies it fully into memory in 1024-byte chunks and compresses the whole
     * buffer in one call; a 2500-byte stream reads 1024, 1024 and 452 bytes, then a read of 0 ends
     * the loop.
     */
    private static Stream compressStream(Stream rawStream, Compressor compressor) {
        MemoryStream stream = new MemoryStream();

        // Seeks to offset 0 from the start so bytes already read by a caller are not skipped.
        rawStream.seek(0L, 0);
        byte[] buffer = new byte[1024];
        int size = 0;

        while ((size = rawStream.read(buffer, 0, buffer.length)) > 0) {
            stream.write(buffer, 0, size);
        }

        buffer = stream.toArray();

        Stream compressed = null;
        byte[] compressedBuffer = compressor.compress(buffer);

        compressed = new MemoryStream(compressedBuffer);
        return compressed;
    }


    /**
     * A single Contents stream is copied through the copier; a Contents array has its streams' raw
     * bytes concatenated in order and written compressed; with no Contents the form stays an empty
     * stream. Resources are deep-copied from the page or from the Pages entry of the trailer
     * dictionary.
     */
    public static XForm createNewForm(Page source, FontMetrics2 trailerable, Copier copier) {
        IPdfStream stream = new PdfLazyStream(trailerable);

        // Options and compressor are created from the same code 2 so the written data matches the
        // options passed to writeData.
        CompressionOptions cOptions = CompressionOptionsFactory.create(2);
        Compressor compressor = CompressorFactory.create(2);

        PdfDictionary dict = new PdfDictionary(trailerable);
        if (source.getEnginePage() instanceof IPdfObject && TypeHelper.cast(source.getEnginePage(), IPdfObject.class).getDictionary() != null) {
            IPdfObject contentsObj = TypeHelper.cast(source.getEnginePage(), IPdfObject.class).getDictionary().findEntry("Contents");

            if (contentsObj != null && contentsObj.getStream() != null) {
                copier.copyStream(contentsObj.getStream(), stream);
            } else if (contentsObj != null && contentsObj.getItems() != null) {
                byte[] buffer = new byte[1024];
                int size = 0;
                new PdfLazyStream(trailerable);

                MemoryStream result = new MemoryStream();
                for (IPdfObject obj : contentsObj.getItems()) {
                    // Array items that are not streams are skipped, so they add nothing to the
                    // concatenated content.
                    if (obj.getStream() != null) {
                        RawDataAccessor accessor = obj.getStream().getRawAccessor();
                        // The finally block disposes each accessor even if a read throws.
                        try {
                            Stream rawStream = accessor.openStream();

                            do {
                                size = rawStream.read(buffer, 0, buffer.length);
                                if (size > 0) {
                                    result.write(buffer, 0, size);
                                }
                            } while (size > 0);
                        } finally {
                            if (accessor != null) {
                                accessor.dispose();
                            }
                        }
                    }
                }

                stream.getRawAccessor().writeData(cOptions, dict, compressStream(result, compressor));
            }
        }

        PdfObject objectRef = PdfObjectFactory.createObject(trailerable, trailerable.getDocument().getNextObjectNumber(), 0,
            stream);

        XForm form = new XForm(objectRef);
        // A Resources entry on the page takes precedence over the Pages entry of the trailer
        // dictionary.
        if (TypeHelper.cast(source.getEnginePage(), PdfObject.class).getDictionary().hasEntry("Resources")) {
            IPdfObject deepCopy = copier.duplicate(TypeHelper.cast(source.getEnginePage(), PdfObject.class).getDictionary().findEntry("Resources").getDictionary(), true);
            // A copy that has no indirect object is wrapped in a new numbered object so it can be
            // stored as a reference.
            if (deepCopy.getObject() == null) {
                deepCopy = PdfObjectFactory.createObject(trailerable, trailerable.getDocument().getNextObjectNumber(),
                    0, deepCopy);
            }
            // Added straight into the dictionary rather than through setResources, so no wrapper
            // is cached here; getResources builds it later.
            form.engineObj.getDictionary().addEntry("Resources", deepCopy.getObject());
        } else {
            PdfDictionary2 docEngineDict = source.document.getEngineDoc().getTrailer().getDictionary();
            IPdfObject pageNode = docEngineDict.findEntry("Pages");
            PdfDictionary2 engineDict = pageNode.getDictionary();

            if (engineDict.hasEntry("Resources")) {
                IPdfObject deepCopy = copier.duplicate(engineDict.findEntry("Resources"), true);
                if (deepCopy.getObject() == null) {
                    deepCopy = PdfObjectFactory.createObject(trailerable, trailerable.getDocument().getNextObjectNumber(),
                        0, deepCopy);
                }
                // Goes through setResources, which resolves the indirect copy to its target
                // dictionary and rebuilds the cached wrapper.
                form.setResources(deepCopy);
            }
        }

        form.setBBox(source.getMediaBox());
        // Overrides the document the constructor derived from the new object with the source
        // page's document.
        form.document = source.document;

        return form;
    }

    static XForm createFormFromPage(Page page, FontMetrics2 m_fm) {
        // Uses a fresh Copier bound to m_fm rather than the document's default copier.
        XForm form = XForm.createNewForm(page, m_fm, new Copier(m_fm));
        form.document = page.document;

        return form;
    }

    /**
     * Creates XForm from page
     *
     * @param source   Page to create XForm from.
     * @param document Document, containing page and XForm.
     * @return A XForm object
     */
    public static XForm createNewForm(Page source, IDocument document) {
        // The document's trailer serves as owner of the new objects, and the document's default
        // copier performs the copying.
        XForm form = XForm.createNewForm(source, TypeHelper.cast(document.getEngineDoc().getTrailer(), FontMetrics2.class),
            document.getDefaultCopier());
        form.document = document;

        return form;
    }

    /**
     * Boxes are held as [llx, lly, urx, ury]; a null bbox leaves aabb unchanged, a null aabb
     * starts from the bbox, and otherwise aabb grows in place. Example: aabb [0, 0, 10, 10] with
     * bbox (-5, 2, 8, 20) becomes [-5, 0, 10, 20].
     */
    private double[] expandBox(double[] aabb, Rectangle bbox) {
        if (bbox != null) {
            if (aabb == null) {
                aabb = new double[] {bbox.getLLX(), bbox.getLLY(), bbox.getURX(), bbox.getURY()};
            } else {
                if (bbox.getLLX() < aabb[0]) {
                    aabb[0] = bbox.getLLX();
                }

                if (bbox.getLLY() < aabb[1]) {
                    aabb[1] = bbox.getLLY();
                }

                if (bbox.getURX() > aabb[2]) {
                    aabb[2] = bbox.getURX();
                }

                if (bbox.getURY() > aabb[3]) {
                    aabb[3] = bbox.getURY();
                }
            }
        }

        return aabb;
    }

    /**
     * Starts from the unit square, which is also the result for names that match neither a form
     * nor an image; a nested form contributes its own cached content bounds, and the chosen box is
     * then mapped through the current matrix.
     */
    private Rectangle resolveBounds(String name, Matrix matrix) {
        Rectangle bbox = new Rectangle(0.0, 0.0, 1.0, 1.0);

        // Uses the creating overload of getResources, so a form without a Resources entry still
        // yields a wrapper to query.
        XForm form = getResources().getForms().get_Item(name);
        if (form != null) {
            // content bounds of a nested form
            bbox = form.getRectangle();
        }
        XImage image = null;
        if (getResources().getImages().hasImage(name)) {
            image = getResources().getImages().get_Item(name);
        }
        // Images keep the unit square, since their placement and size come from the current matrix
        // alone.
        if (image != null) {
            // return unit bbox
            bbox = new Rectangle(0.0, 0.0, 1.0, 1.0);
        }

        if (bbox != null) {
            bbox = matrix.transform(bbox);
        }

        return bbox;
    }

    /**
     * Returns null when the content has no Do operators and no text, which getRectangle turns into
     * the unit square.
     */
    double[] computeBox() {
        double[] aabb = null;

        // The finally block pairs this with endOperation even when walking the content throws.
        Document.startOperation();

        try {
            // gsave/grestore stack
            Stack<Matrix> gssStack = new Stack<Matrix>();
            Matrix matrix = new Matrix();

            for (Object cmd : getContents()) {
                Operator oper = (Operator) cmd;
                // gsave pushes a copy of the current matrix.
                if (oper instanceof GSave) {
                    // gsave
                    gssStack.push(new Matrix(matrix));
                }

                // grestore brings back the matrix saved by the matching gsave.
                if (oper instanceof GRestore) {
                    // grestore
                    matrix = gssStack.pop();
                }

                // The cm matrix is multiplied on the left of the current matrix, so the newest
                // transform applies first to drawn coordinates.
                if (oper instanceof ConcatenateMatrix) {
                    //Update current matrix with `cm` operator
                    ConcatenateMatrix cm = TypeHelper.cast(oper, ConcatenateMatrix.class);
                    matrix = cm.getMatrix().multiply(matrix);
                }

                // Each Do adds the bounds of its named form or image, mapped through the matrix in
                // effect at that point.
                if (oper instanceof Do) {
                    //Extend AABB with 'Do' operator
                    Do _do = TypeHelper.cast(oper, Do.class);
                    aabb = expandBox(aabb, resolveBounds(_do.getName(), matrix));
                }
            }

            // Also consider the bounds of text in the content stream.
            aabb = expandBox(aabb, getTextBounds());
        } finally {
            Document.endOperation();
        }

        return aabb;
    }

    /**
     * The absorber collects the text fragments of this form; each fragment spans from its position
     * by its bounds' width and height, and all spans are unioned. Example: position (100, 700)
     * with width 50 and height 12 gives (100, 700, 150, 712).
     */
    Rectangle getTextBounds() {
        double[] bounds = null;
        TextFragmentAbsorber absorber = new TextFragmentAbsorber();
        absorber.visit(this);
        if (absorber.getTextFragments() != null && absorber.getTextFragments().size() > 0) {
            for (TextFragment fragment : absorber.getTextFragments()) {
                Rectangle fragmentBound = fragment.getBounds();
                Rectangle extent = new Rectangle(fragment.getPosition().getXIndent(), fragment.getPosition().getYIndent(), fragment.getPosition().getXIndent() + fragmentBound.getWidth(), fragment.getPosition().getYIndent() + fragmentBound.getHeight());
                bounds = expandBox(bounds, extent);
            }
        }

        // With no fragments this returns null, which expandBox treats as nothing to add.
        if (bounds != null) {
            return new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]);
        }

        return null;
    }

    /**
     * Gets the bounds of the object contents.
     */
    public Rectangle getRectangle() {
        // Computed once and never reset in this class, so later content edits do not change the
        // returned bounds.
        if (cachedRectangle == null) {
            double[] aabb = computeBox();
            if (aabb != null) {
                cachedRectangle = new Rectangle(aabb[0], aabb[1], aabb[2], aabb[3]);
            } else {
                cachedRectangle = new Rectangle(0.0, 0.0, 1.0, 1.0);
            }
        }

        return cachedRectangle;
    }

    /**
     * Drops the parsed contents, detaches this form from its Resources before releasing them, then
     * disposes the raw accessor of the engine stream.
     */
    void releaseResources() {
        freeMemory();
        if (resources != null) {
            Resources res = resources;
            Resources.detach(this);
            if (res != null) {
                res.release();
            }
        }
        resources = null;
        // close stream we map to xform
        engineObj.getStream().getRawAccessor().dispose();
    }

    @Override
    public void freeMemory() {
        // Listeners are detached before the collection is dropped; the next getContents call
        // parses a new one.
        if (contents != null) {
            contents.detachListeners();
            contents = null;
        }
    }

    /**
     * Parses the contents first if they are not cached yet.
     */
    List<Object> findReferences(String name) {
        return Page.findReferences(getContents(), name);
    }

    /**
     * Drops the cached wrapper without releasing it, so the next getResources call rebuilds it
     * from the dictionary.
     */
    void clearResources() {
        this.resources = null;
    }

}
