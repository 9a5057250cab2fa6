/*
 * Places a stamp's content on a page and holds the settings that shape it: fill and outline
 * opacity, outline width, rotation, zoom, and either alignment with margins or free indents.
 * Subclasses supply the content box and put. applyToPage appends a save, an ExtGState select, a
 * matrix concatenation, an XObject draw and a restore to the page content. The matrix comes from
 * getContentMatrix, which chains zoom, getRotationTransform, the position from calculatePosition
 * and the inverse page rotation. The rotation-matrix cache, the rotated-bounds cache and the
 * cached ExtGState object are cleared by the setters that change what they depend on.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.util.Iterator;

public abstract class Stamp {
    private boolean background;
    private double opacity = 1.0d;
    private double outlineOpacity = 1.0d;
    private double outlineWidth = 1.0d;
    /**
     * Stored in degrees; setRotateAngle normalizes the value, so 450 becomes 90.
     */
    private double rotation;
    private double xIndent;
    private double yIndent;
    /**
     * Holds the rotation matrix plus the shift that moves the rotated box to the origin;
     * getRotationTransform rebuilds it lazily after any rotation change.
     */
    private Matrix rotationCache = null;
    /**
     * Holds the bounds of the zoomed, rotated box that calculatePosition uses for alignment. Only
     * the rotation and zoom setters clear it, since indents, margins and alignment do not affect
     * it.
     */
    private Rectangle boundsCache = null;
    HorizontalAlignment horizontalAlignment = HorizontalAlignment.None;
    VerticalAlignment verticalAlignment = VerticalAlignment.None;
    private double leftMargin = 0.0d;
    private double rightMargin = 0.0d;
    private double topMargin = 0.0d;
    private double bottomMargin = 0.0d;
    private double zoomX = 1.0d;
    private double zoomY = 1.0d;
    /**
     * Zero means unset, because setStampId accepts only positive values.
     */
    private int stampId = 0;
    /**
     * getExtGStateName creates this object once and reuses it under every name it registers. An
     * opacity or width setter, or a document change, clears it.
     */
    private PdfObject extGState = null;
    private IDocument document = null;

    public boolean isBackground() {
        return this.background;
    }

    public void setBackground(boolean value) {
        this.background = value;
    }

    public double getOpacity() {
        return this.opacity;
    }

    /**
     * Clears the cached ExtGState first so the next placement writes the new value. The value is
     * clamped to 0..1, so 1.5 is stored as 1.
     */
    public void setOpacity(double d) {
        resetExtGState();
        this.opacity = d;
        if (this.opacity < 0.0d) {
            this.opacity = 0.0d;
        } else if (this.opacity > 1.0d) {
            this.opacity = 1.0d;
        }
    }

    public double getOutlineOpacity() {
        return this.outlineOpacity;
    }

    public void setOutlineOpacity(double d) {
        resetExtGState();
        this.outlineOpacity = d;
        if (this.outlineOpacity < 0.0d) {
            this.outlineOpacity = 0.0d;
        } else if (this.outlineOpacity > 1.0d) {
            this.outlineOpacity = 1.0d;
        }
    }

    public double getOutlineWidth() {
        return this.outlineWidth;
    }

    /**
     * Negative widths become 0; there is no upper bound.
     */
    public void setOutlineWidth(double d) {
        resetExtGState();
        this.outlineWidth = d;
        if (this.outlineWidth < 0.0d) {
            this.outlineWidth = 0.0d;
        }
    }

    /**
     * Maps the normalized angle to quarter turns: 90, 180 and 270 give 1, 2 and 3. Any other
     * angle, such as 45, gives 0.
     */
    public int getRotate() {
        int i = 0;
        if (Double.compare(getRotateAngle(), 90.0d) == 0) {
            i = 1;
        } else if (Double.compare(getRotateAngle(), 180.0d) == 0) {
            i = 2;
        } else if (Double.compare(getRotateAngle(), 270.0d) == 0) {
            i = 3;
        }
        return i;
    }

    /**
     * Values other than 0 to 3 leave the angle unchanged but still clear both caches.
     */
    public void setRotate(int i) {
        switch (i) {
            case 0:
                this.rotation = 0.0d;
                break;
            case 1:
                this.rotation = 90.0d;
                break;
            case 2:
                this.rotation = 180.0d;
                break;
            case 3:
                this.rotation = 270.0d;
                break;
        }
        this.rotationCache = null;
        this.boundsCache = null;
    }

    public double getXIndent() {
        return this.xIndent;
    }

    public void setXIndent(double d) {
        this.xIndent = d;
    }

    public double getYIndent() {
        return this.yIndent;
    }

    public void setYIndent(double d) {
        this.yIndent = d;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment2) {
        this.horizontalAlignment = horizontalAlignment2;
    }

    public VerticalAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment2) {
        this.verticalAlignment = verticalAlignment2;
    }

    public double getLeftMargin() {
        return this.leftMargin;
    }

    public void setLeftMargin(double d) {
        this.leftMargin = d;
    }

    public double getRightMargin() {
        return this.rightMargin;
    }

    public void setRightMargin(double d) {
        this.rightMargin = d;
    }

    public double getBottomMargin() {
        return this.bottomMargin;
    }

    public void setBottomMargin(double d) {
        this.bottomMargin = d;
    }

    public double getTopMargin() {
        return this.topMargin;
    }

    public void setTopMargin(double d) {
        this.topMargin = d;
    }

    public double getZoomX() {
        return this.zoomX;
    }

    public void setZoomX(double d) {
        this.zoomX = d;
        this.boundsCache = null;
    }

    public double getWidth() {
        return getBoundingBox().getWidth() * getZoomX();
    }

    public void setWidth(double d) {
        // Derives the zoom from the unzoomed box: a box 200 wide and setWidth(100) give zoomX 0.5.
        // A zero-width box makes the division infinite, or NaN when the requested width is also
        // zero.
        setZoomX(d / getBoundingBox().getWidth());
    }

    public double getHeight() {
        return getBoundingBox().getHeight() * getZoomY();
    }

    public void setHeight(double d) {
        setZoomY(d / getBoundingBox().getHeight());
    }

    public double getZoomY() {
        return this.zoomY;
    }

    public void setZoomY(double d) {
        this.zoomY = d;
        this.boundsCache = null;
    }

    /**
     * Reports zoomX only, so after setZoomX or setZoomY alone the two zooms may differ.
     */
    public double getZoom() {
        return this.zoomX;
    }

    public void setZoom(double d) {
        this.zoomX = d;
        this.zoomY = d;
        this.boundsCache = null;
    }

    public double getRotateAngle() {
        return normalizeAngle(this.rotation);
    }

    public void setRotateAngle(double d) {
        this.rotation = normalizeAngle(d);
        this.rotationCache = null;
        this.boundsCache = null;
    }

    public abstract void put(Page page);

    abstract Rectangle getBoundingBox();

    /**
     * Returns the translation that puts the rotated box at its aligned spot in the page box,
     * measured in the page's rotated frame.
     */
    Point calculatePosition(Page page) {
        double offsetX = 0.0d;
        double offsetY = 0.0d;
        // The page rect is taken through the page rotation so that alignment refers to the page as
        // viewed.
        Rectangle transform = getPageRotation(page).transform(page.getRect_Rename_Namesake());
        if (this.boundsCache == null) {
            // bounds of the zoomed box corners after rotation
            Rectangle transform2 = getZoomMatrix().transform(getBoundingBox());
            double minX = 0.0d;
            double minY = 0.0d;
            double maxY = 0.0d;
            double maxX = 0.0d;
            boolean first = true;
            Matrix rotationTransform = getRotationTransform();
            // Runs the four corners of the zoomed box, taken from the origin, through the rotation
            // and keeps their extremes.
            for (double d11 : new double[]{0.0d, transform2.getWidth()}) {
                for (double d12 : new double[]{0.0d, transform2.getHeight()}) {
                    Point transform3 = rotationTransform.transform(new Point(d11, d12));
                    if (first) {
                        minX = maxX = transform3.getX();
                        minY = maxY = transform3.getY();
                        first = false;
                    } else {
                        minX = MathHelper.min(minX, transform3.getX());
                        maxX = MathHelper.max(maxX, transform3.getX());
                        minY = MathHelper.min(minY, transform3.getY());
                        maxY = MathHelper.max(maxY, transform3.getY());
                    }
                }
            }
            // This value is reused until a zoom or rotation setter clears it.
            this.boundsCache = new Rectangle(minX, minY, maxX, maxY);
        }
        switch (getHorizontalAlignment()) {
            case None:
                offsetX = getXIndent();
                break;
            case Left:
                offsetX = getLeftMargin();
                break;
            case Center:
                // Centers between the margins: page width 600, box width 200 and margins 50 and 30
                // give 50 + (600 - 200 - 50 - 30) / 2 = 210.
                offsetX = getLeftMargin() + ((((transform.getWidth() - this.boundsCache.getWidth()) - getLeftMargin()) - getRightMargin()) / 2.0d);
                break;
            case Right:
                // Aligns against the right margin; the left margin plays no part here.
                offsetX = ((transform.getWidth() - this.boundsCache.getWidth()) - getRightMargin());
                break;
        }
        switch (getVerticalAlignment()) {
            case None:
                offsetY = getYIndent();
                break;
            case Bottom:
                offsetY = getBottomMargin();
                break;
            case Center:
                offsetY = getBottomMargin() + ((((transform.getHeight() - this.boundsCache.getHeight()) - getTopMargin()) - getBottomMargin()) / 2.0d);
                break;
            case Top:
                // Aligns below the top margin, mirroring the Right case.
                offsetY = ((transform.getHeight() - this.boundsCache.getHeight()) - getTopMargin());
                break;
        }
        // Subtracting the bounds' lower-left makes that corner, not the box origin, land at the
        // offset.
        return new Point(transform.getLLX() + offsetX - this.boundsCache.getLLX(), transform.getLLY() + offsetY - this.boundsCache.getLLY());
    }

    /**
     * Drops the cached ExtGState when moving from a document without an engine document, or to one
     * whose object registry differs, because that object was numbered in the old registry. The
     * first attach keeps it.
     */
    void attachDocument(IDocument name) {
        if (this.document != null && (this.document.getEngineDoc() == null || name.getEngineDoc().getContext().getRegistry() != this.document.getEngineDoc().getContext().getRegistry())) {
            resetExtGState();
        }
        this.document = name;
    }

    void resetExtGState() {
        this.extGState = null;
    }

    /**
     * Walks the Parent chain from the given dictionary, itself included, and returns the first
     * Resources dictionary found. It returns null when the chain ends without one.
     */
    PdfDictionary2 findResources(PdfDictionary2 pdfDictionary2) {
        PdfDictionary2 pdfDictionary22 = null;
        for (PdfDictionary2 pdfDictionary23 = pdfDictionary2; pdfDictionary23 != null; pdfDictionary23 = pdfDictionary23.findEntry("Parent").getDictionary()) {
            if (pdfDictionary23.hasEntry("Resources")) {
                pdfDictionary22 = pdfDictionary23.findEntry("Resources").getDictionary();
                break;
            }
            if (!pdfDictionary23.hasEntry("Parent")) {
                break;
            }
        }
        return pdfDictionary22;
    }

    /**
     * Uses the page's own Resources first, then an inherited one. As a last resort it creates an
     * empty dictionary and stores it on the page, so later calls find it.
     */
    PdfDictionary2 getResources(Page page) {
        PdfDictionary2 pdfDictionary2 = (PdfDictionary2) TypeHelper.cast(TypeHelper.cast(page.getEnginePage(), PdfObject.class).getObject(), PdfDictionary2.class);
        PdfDictionary2 pdfDictionary22 = null;
        if (pdfDictionary2.hasEntry("Resources")) {
            pdfDictionary22 = pdfDictionary2.findEntry("Resources").getDictionary();
        }
        PdfDictionary2 pdfDictionary23 = pdfDictionary22;
        if (pdfDictionary22 == null) {
            pdfDictionary23 = findResources(pdfDictionary2);
        }
        PdfDictionary2 pdfDictionary24 = pdfDictionary23;
        if (pdfDictionary23 == null) {
            pdfDictionary24 = new PdfDictionary((FontMetrics2) TypeHelper.cast(page.getEnginePage(), FontMetrics2.class));
            pdfDictionary2.setEntry("Resources", pdfDictionary24);
        }
        return pdfDictionary24;
    }

    /**
     * Returns the resource name under which the page selects this stamp's opacity and width state,
     * creating the ExtGState subdictionary when it is absent.
     */
    String getExtGStateName(Page page) {
        PdfDictionary2 resources = getResources(page);
        if (!resources.hasEntry("ExtGState")) {
            resources.setEntry("ExtGState", new PdfDictionary((FontMetrics2) TypeHelper.cast(page.getEnginePage(), FontMetrics2.class)));
        }
        PdfDictionary2 dictionary = resources.findEntry("ExtGState").getDictionary();
        int i = 0;
        // reuse an existing state with the same opacity and outline settings
        Iterator iterator = dictionary.getKeys().iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            PdfDictionary2 dictionary2 = dictionary.findEntry(next).getDictionary();
            // Matches only a dictionary whose keys are exactly ca, CA and LW and whose values
            // equal this stamp's settings exactly. An entry with any extra key is never reused.
            if (dictionary2 != null && dictionary2.getKeys().size() == 3 && dictionary2.hasEntry("ca") && dictionary2.hasEntry("CA") && dictionary2.hasEntry("LW")) {
                PdfObject2 findEntry = dictionary2.findEntry("ca");
                PdfObject2 findEntry2 = dictionary2.findEntry("CA");
                PdfObject2 findEntry3 = dictionary2.findEntry("LW");
                if (findEntry.isNumber() && Double.compare(findEntry.getNumber().toDouble(), getOpacity()) == 0 && Double.compare(findEntry2.getNumber().toDouble(), getOutlineOpacity()) == 0 && Double.compare(findEntry3.getNumber().toDouble(), getOutlineWidth()) == 0) {
                    return next;
                }
            }
        }
        // first free "GS<n>" name
        String str;
        // Counts up from GS0: with GS0 and GS1 taken, the new name is GS2.
        while (dictionary.hasEntry(str = StringHelper.concat(new Object[]{"GS", Integer.valueOf(i)}))) {
            i++;
        }
        if (this.extGState == null) {
            FontMetrics2 fontMetrics2 = (FontMetrics2) TypeHelper.cast(page.getEnginePage(), FontMetrics2.class);
            PdfDictionary pdfDictionary2 = new PdfDictionary(fontMetrics2);
            pdfDictionary2.setEntry("LW", new PdfReal(getOutlineWidth()));
            pdfDictionary2.setEntry("CA", new PdfReal(getOutlineOpacity()));
            pdfDictionary2.setEntry("ca", new PdfReal(getOpacity()));
            // The new object takes the registry's next object number, with generation 0.
            this.extGState = PdfObjectFactory.createObject(fontMetrics2, fontMetrics2.getRegistry().getNextObjectNumber(), 0, pdfDictionary2);
        }
        // An object already cached is registered again under the fresh name rather than rebuilt.
        dictionary.setEntry(str, this.extGState);
        return str;
    }

    Matrix getContentMatrix(Page page) {
        Matrix rotationTransform = getRotationTransform();
        getBoundingBox();
        Point calculatePosition = calculatePosition(page);
        // Chains zoom, then rotation with its shift, then the move to the computed position, then
        // the inverse of the page rotation.
        return getIdentityMatrix().multiply(getZoomMatrix()).multiply(rotationTransform).multiply(new Matrix(1.0d, 0.0d, 0.0d, 1.0d, calculatePosition.getX(), calculatePosition.getY())).multiply(getPageRotation(page).reverse());
    }

    Matrix getRotationTransform() {
        if (this.rotationCache == null) {
            // Converts degrees to radians, so 90 becomes about 1.5708. The box is then rotated to
            // find how far its corner strays from the origin.
            this.rotationCache = Matrix.rotation((3.141592653589793d * getRotateAngle()) / 180.0d);
            Rectangle transform = this.rotationCache.transform(getBoundingBox());
            // Shifting E and F by the rotated box's lower-left moves that corner to the origin, so
            // the rotated content starts at (0, 0) before positioning.
            this.rotationCache.setE(this.rotationCache.getE() - transform.getLLX());
            this.rotationCache.setF(this.rotationCache.getF() - transform.getLLY());
        }
        return this.rotationCache;
    }

    Matrix getPageRotation(Page page) {
        return page.getRotationMatrix();
    }

    Matrix getZoomMatrix() {
        return new Matrix(getZoomX(), 0.0d, 0.0d, getZoomY(), 0.0d, 0.0d);
    }

    Matrix getIdentityMatrix() {
        return new Matrix();
    }

    void applyToPage(Page page, String str) {
        ContentsAppender contentsAppender = page.getContentsAppender();
        // A foreground stamp first wraps the existing content in a save/restore pair, so any
        // graphics state the page leaves behind does not reach the stamp. This is skipped when a
        // GSave is already among the begin operators, so repeated stamps add no further pairs.
        if (!isBackground() && !hasLeadingGSave(page)) {
            contentsAppender.appendToBegin(new GSave());
            contentsAppender.appendToEnd(new GRestore());
        }
        GenericList arrayList = new GenericList();
        arrayList.addItem(new GSave());
        arrayList.addItem(new GS(getExtGStateName(page)));
        arrayList.addItem(new ConcatenateMatrix(getContentMatrix(page)));
        arrayList.addItem(new Do(str));
        arrayList.addItem(new GRestore());
        // Background stamps go before the page content, so the page draws over them; all others go
        // after it and draw on top.
        if (isBackground()) {
            contentsAppender.appendToBegin(arrayList);
        } else {
            contentsAppender.appendToEnd(arrayList);
        }
        // Commits the queued operators to the page's content data.
        contentsAppender.updateData();
    }

    public void setStampId(int i) {
        // Rejects zero and negative ids with an exception, so only an unset stamp keeps 0.
        if (i <= 0) {
            throw new PdfEncryptionException("Invalid stampId value");
        }
        this.stampId = i;
    }

    public int getStampId() {
        return this.stampId;
    }

    /**
     * Resolves a reference first, then takes the plain or indirect dictionary. StampId is written
     * as a number when set and as null otherwise.
     */
    void writeStampId(PdfObject2 stampObject) {
        PdfDictionary2 pdfDictionary2 = null;
        if (stampObject.isReference()) {
            stampObject = (PdfObject2) TypeHelper.cast(stampObject.getReference().getObject(), PdfObject2.class);
        }
        if (stampObject.isDictionary()) {
            pdfDictionary2 = stampObject.getDictionary();
        }
        if (stampObject.isIndirectDictionary()) {
            pdfDictionary2 = (PdfDictionary2) TypeHelper.cast(stampObject.getIndirectDictionary(), PdfDictionary2.class);
        }
        if (getStampId() > 0) {
            pdfDictionary2.setEntry("StampId", new PdfReal(getStampId()));
        } else {
            pdfDictionary2.setEntry("StampId", new PdfNull());
        }
    }

    /**
     * Keeps the fractional part of the turn count: 450 gives 1.25 turns, so the result is 0.25 *
     * 360 = 90, and 720 gives 0.
     */
    private double normalizeAngle(double d) {
        double d2 = d / 360.0d;
        return (d2 - MathHelper.truncate(d2)) * 360.0d;
    }

    /**
     * Checks every begin operator, not just the first, and returns true for any GSave.
     */
    private boolean hasLeadingGSave(Page page) {
        ContentsAppender contentsAppender = page.getContentsAppender();
        for (int i = 0; i < contentsAppender.getBeginOperators().size(); i++) {
            if (((Operator) TypeHelper.cast(contentsAppender.getBeginOperators().get_Item(i), Operator.class)) instanceof GSave) {
                return true;
            }
        }
        return false;
    }
}
