/*
 * Presents one page of a PDF page tree through the page dictionary held by its node, reading
 * attributes on demand and caching the boxes, resources and modification date in fields once
 * loaded. Inheritable attributes (Resources, MediaBox, CropBox, Rotate) are looked up first on the
 * page and then up the chain of parent nodes. The other boxes fall back to the crop box, which
 * falls back to the media box, which in turn falls back to a standard size written into the page.
 * Setters write into the page dictionary and, for boxes, refresh or replace the cached field,
 * while clearCachedBoxes drops the cached resources and four of the boxes so they are read again.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.transition.PdfTransition;
import com.belvovio.parser.internal.c.a.p.internal.transition.PdfTransitionImpl;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectTraverser;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Page-level view whose cached fields stay null until the matching getter or setter fills them; a
 * null field means "not loaded yet", not "absent".
 */
public class PdfPage implements PageInfo2 {

    /**
     * The node whose object is this page's dictionary; the constructor guarantees it is non-null
     * and reports isPage.
     */
    private PageNode pageTreeNode;
    /**
     * Cached box wrappers; getters fill them lazily and setBox, setMediaBox and
     * setInheritedAttributes overwrite or reset them.
     */
    private PdfBox cropBox;
    private PdfBox artBox;
    private PdfBox bleedBox;
    private PdfDate modDate;
    private PdfBox mediaBox;
    /**
     * Cached resources wrapper, built from the page's own, an inherited or a freshly created
     * Resources dictionary.
     */
    private DrawingContext resources;
    private PdfBox trimBox;
    // Index order used by setBox
    private static final AttributeNames BOX_NAMES = new AttributeNames("TrimBox", "ArtBox", "BleedBox", "CropBox", "MediaBox");

    public PdfPage(PageNode pageTreeNode) {
        if (pageTreeNode == null) {
            throw new ArgumentNullException2("pageTreeNode");
        }

        if (!pageTreeNode.isPage()) {
            throw new ArgumentException3("Parameter pageTreeNode should be page.");
        }

        this.pageTreeNode = pageTreeNode;
    }

    /**
     * Assumes the page node's object is a dictionary; every accessor below goes through this cast.
     */
    private PdfDictionary2 getPageDictionary() {
        return (PdfDictionary2)pageTreeNode.getPdfObject();
    }

    // Looks up an inheritable attribute in the ancestors of this page.
    private PdfObject2 findInheritedValue(String str) {
        // Starts at the parent, so the page's own dictionary is never consulted here, and returns
        // the stored entry without the resolve step getValue applies; the walk stops at the root
        // or at a node whose object isNull.
        PageNode pageNode = pageTreeNode.getParent();
        while (pageNode != null && !pageNode.getPdfObject().isNull()) {
            PdfDictionary2 dictionary = TypeHelper.cast(pageNode.getPdfObject(), PdfDictionary2.class);
            if (dictionary.containsKey(str)) {
                return dictionary.get(str);
            }
            pageNode = pageNode.getParent();
        }
        return null;
    }

    /**
     * Unlike findInheritedValue, the entry is passed through PdfObjectTraverser.resolve, so
     * callers get the resolved value rather than the stored entry.
     */
    private PdfObject2 getValue(String str) {
        return PdfObjectTraverser.resolve(getPageDictionary().get(str));
    }

    private boolean hasKey(String str) {
        return getPageDictionary().containsKey(str);
    }

    /**
     * Works on the cached field directly, so a box its getter has not loaded yet is null here and
     * a new box is created; the page dictionary itself is not written by this method. Example:
     * "CropBox" has index 3, so the cropBox field is updated; an unknown name throws PdfException.
     */
    public final void setBox(FontMetrics2 fontMetrics, String name, Rectangle rectangle) {
        switch (BOX_NAMES.indexOf(name)) {
            case 0: {
                // A one-element array serves as an out-parameter so updateBox can replace a null
                // box with a new one and the result is copied back to the field.
                PdfBox[] array = { this.trimBox };
                updateBox(array, fontMetrics, rectangle);
                this.trimBox = array[0];
                break;
            }
            case 1: {
                PdfBox[] array2 = { this.artBox };
                updateBox(array2, fontMetrics, rectangle);
                this.artBox = array2[0];
                break;
            }
            case 2: {
                PdfBox[] array3 = { this.bleedBox };
                updateBox(array3, fontMetrics, rectangle);
                this.bleedBox = array3[0];
                break;
            }
            case 3: {
                PdfBox[] array4 = { this.cropBox };
                updateBox(array4, fontMetrics, rectangle);
                this.cropBox = array4[0];
                break;
            }
            case 4: {
                PdfBox[] array5 = { this.mediaBox };
                updateBox(array5, fontMetrics, rectangle);
                this.mediaBox = array5[0];
                break;
            }
            default: {
                throw new PdfException(StringHelper.format("Unknown value ({0}) for the parameter {1}.", new Object[] { name, "name" }));
            }
        }
    }

    /**
     * An existing box keeps its identity and has entries 0 to 3 of its array overwritten with llx,
     * lly, urx, ury as reals; only a null box is replaced by a new one from the factory.
     */
    private void updateBox(PdfBox[] array, FontMetrics2 fontMetrics, Rectangle rectangle) {
        if (array[0] != null) {
            array[0].getArray().set_Item(0, new PdfReal(rectangle.getLLX()));
            array[0].getArray().set_Item(1, new PdfReal(rectangle.getLLY()));
            array[0].getArray().set_Item(2, new PdfReal(rectangle.getURX()));
            array[0].getArray().set_Item(3, new PdfReal(rectangle.getURY()));
        } else {
            array[0] = PdfObjectFactory.createBox(fontMetrics, rectangle.getLLX(), rectangle.getLLY(), rectangle.getURX(), rectangle.getURY());
        }
    }

    @Override
    public PdfDate getModDate() {
        // Cached after the first successful read; when the key is absent null is returned and the
        // check runs again on the next call.
        if (modDate == null && hasKey("ModDate")) {
            modDate = PdfObjectFactory.createDate(getValue("ModDate").toPdfString());
        }
        return modDate;
    }

    @Override
    public DrawingContext getResources() {
        if (resources != null) {
            return resources;
        }
        PdfDictionary2 dictionary2 = null;
        // A Resources key whose value resolves to null is treated like a missing key and falls
        // through to the inherited lookup.
        if (hasKey("Resources") && getValue("Resources") != null) {
            dictionary2 = getValue("Resources").toDictionary();
        } else {
            PdfObject2 objectValue = findInheritedValue("Resources");
            if (objectValue != null) {
                dictionary2 = objectValue.toDictionary();
            }
        }
        if (dictionary2 != null) {
            resources = PdfObjectFactory.createResources(dictionary2);
        } else {
            // With no own or inherited resources, an empty dictionary is created and added to the
            // page, so later reads and setInheritedAttributes find a Resources key on the page.
            resources = PdfObjectFactory.createResources(PdfObjectFactory.createDictionary((FontMetrics2)pageTreeNode));
            resources.setPageNode(pageTreeNode);
            getPageDictionary().add("Resources", resources);
        }
        return resources;
    }

    @Override
    public PdfBox getMediaBox() {
        // Order: the page's own MediaBox, then the nearest ancestor's, then a standard size.
        if (mediaBox == null) {
            if (hasKey("MediaBox")) {
                mediaBox = PdfObjectFactory.createBoxFromArray(getValue("MediaBox").toArray());
            }
            if (mediaBox == null) {
                PdfObject2 objectValue = findInheritedValue("MediaBox");
                if (objectValue != null) {
                    mediaBox = PdfObjectFactory.createBoxFromArray(objectValue.toArray());
                }
            }
            if (mediaBox == null) {
                // setMediaBox writes a new MediaBox entry into the page dictionary and sets the
                // cached field, so this path changes the document.
                setStandardMediaBox(4);
            }
        }
        return mediaBox;
    }

    @Override
    public PdfBox getCropBox() {
        // The own CropBox is used only when its value converts to a non-null array; otherwise the
        // ancestors are searched.
        if (cropBox == null && hasKey("CropBox") && getValue("CropBox").toArray() != null) {
            cropBox = PdfObjectFactory.createBoxFromArray(getValue("CropBox").toArray());
        } else if (cropBox == null) {
            PdfObject2 objectValue = findInheritedValue("CropBox");
            if (objectValue != null) {
                cropBox = PdfObjectFactory.createBoxFromArray(objectValue.toArray());
            }
        }
        // When no crop box exists the media box is returned but not stored in cropBox, so each
        // call repeats the lookup.
        return (cropBox != null) ? cropBox : getMediaBox();
    }

    @Override
    public PdfBox getBleedBox() {
        // BleedBox, TrimBox and ArtBox are not searched in ancestors; without an own entry they
        // resolve to the crop box, and from there possibly to the media box.
        if (bleedBox == null && hasKey("BleedBox")) {
            bleedBox = PdfObjectFactory.createBoxFromArray(getValue("BleedBox").toArray());
        }
        return (bleedBox != null) ? bleedBox : getCropBox();
    }

    @Override
    public PdfBox getTrimBox() {
        if (trimBox == null && hasKey("TrimBox")) {
            trimBox = PdfObjectFactory.createBoxFromArray(getValue("TrimBox").toArray());
        }
        return (trimBox != null) ? trimBox : getCropBox();
    }

    @Override
    public PdfBox getArtBox() {
        if (artBox == null && hasKey("ArtBox")) {
            artBox = PdfObjectFactory.createBoxFromArray(getValue("ArtBox").toArray());
        }
        return (artBox != null) ? artBox : getCropBox();
    }

    @Override
    public PdfDictionary2 getBoxColorInfo() {
        if (hasKey("BoxColorInfo")) {
            return getValue("BoxColorInfo").toDictionary();
        }
        return null;
    }

    /**
     * Reads through getEntry without the resolve step that getContents applies.
     */
    public PdfObject2 getContentsObject() {
        return getPageDictionary().getEntry("Contents");
    }

    @Override
    public PdfObject2 getContents() {
        if (hasKey("Contents")) {
            return getValue("Contents");
        }
        return null;
    }

    @Override
    public GlyphEntry getRotate() {
        // Own value first, then the nearest ancestor's; null when neither has Rotate.
        if (hasKey("Rotate")) {
            return getValue("Rotate").toNumber();
        }
        PdfObject2 objectValue = findInheritedValue("Rotate");
        if (objectValue != null) {
            return objectValue.toNumber();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getGroup() {
        if (hasKey("Group")) {
            return getValue("Group").toDictionary();
        }
        return null;
    }

    @Override
    public PdfStream getThumb() {
        if (hasKey("Thumb")) {
            return getValue("Thumb").toStream();
        }
        return null;
    }

    @Override
    public PdfArray3 getBeads() {
        if (hasKey("B")) {
            return getValue("B").toArray();
        }
        return null;
    }

    @Override
    public GlyphEntry getDur() {
        if (hasKey("Dur")) {
            return getValue("Dur").toNumber();
        }
        return null;
    }

    @Override
    public PdfTransition getTransition() {
        if (hasKey("Trans")) {
            return new PdfTransitionImpl(getValue("Trans").toDictionary());
        }
        return null;
    }

    @Override
    public void setTransition(PdfTransition value) {
        // When the existing Trans value is a PDF object its value is replaced in place so other
        // holders of that object see the change; otherwise the dictionary entry is set directly.
        if (hasKey("Trans") && getValue("Trans").isPdfObject()) {
            getValue("Trans").toPdfObject().setValue(value);
        } else {
            getPageDictionary().set("Trans", value);
        }
    }

    @Override
    public PdfArray3 getAnnots() {
        if (hasKey("Annots")) {
            // Unlike most getters here, a key whose value resolves to null yields null instead of
            // being dereferenced.
            PdfObject2 objectValue = getValue("Annots");
            return (objectValue != null) ? objectValue.toArray() : null;
        }
        return null;
    }

    @Override
    public void setAnnots(PdfArray3 value) {
        // Uses add rather than set, so the stored entry depends on how the dictionary's add treats
        // an existing key.
        getPageDictionary().add("Annots", value);
    }

    @Override
    public PdfDictionary2 getAA() {
        if (hasKey("AA")) {
            return getValue("AA").toDictionary();
        }
        return null;
    }

    @Override
    public PdfStream getMetadata() {
        if (hasKey("Metadata")) {
            return getValue("Metadata").toStream();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getPieceInfo() {
        if (hasKey("PieceInfo")) {
            return getValue("PieceInfo").toDictionary();
        }
        return null;
    }

    @Override
    public GlyphEntry getStructParents() {
        if (hasKey("StructParents")) {
            return getValue("StructParents").toNumber();
        }
        return null;
    }

    @Override
    public PdfBoolean2 getID() {
        if (hasKey("ID")) {
            return getValue("ID").toPdfString();
        }
        return null;
    }

    @Override
    public GlyphEntry getPZ() {
        if (hasKey("PZ")) {
            return getValue("PZ").toNumber();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getSeparationInfo() {
        if (hasKey("SeparationInfo")) {
            return getValue("SeparationInfo").toDictionary();
        }
        return null;
    }

    @Override
    public IPdfName getTabs() {
        if (hasKey("Tabs")) {
            return getValue("Tabs").toName();
        }
        return null;
    }

    @Override
    public void setTabs(IPdfName value) {
        // Passing null removes the Tabs key instead of storing a null value.
        if (value == null) {
            getPageDictionary().remove("Tabs");
        } else {
            getPageDictionary().set("Tabs", value);
        }
    }

    @Override
    public IPdfName getTemplateInstantiated() {
        if (hasKey("TemplateInstantiated")) {
            return getValue("TemplateInstantiated").toName();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getPresSteps() {
        if (hasKey("PresSteps")) {
            return getValue("PresSteps").toDictionary();
        }
        return null;
    }

    @Override
    public GlyphEntry getUserUnit() {
        if (hasKey("UserUnit")) {
            return getValue("UserUnit").toNumber();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getVP() {
        if (hasKey("VP")) {
            return getValue("VP").toDictionary();
        }
        return null;
    }

    @Override
    public void setContents(PdfObject value) {
        // No contents: the value becomes the entry. An array: the last element is replaced, e.g.
        // with three streams setContentAt(2, value) removes the third object from the document and
        // puts value there. A single object: it is replaced via index 0.
        if (getContents() == null) {
            getPageDictionary().add("Contents", value);
        } else if (getContents().isArray()) {
            setContentAt(getContents().toArray().size() - 1, value);
        } else {
            setContentAt(0, value);
        }
    }

    @Override
    public void setContentAt(int contentIndex, PdfObject value) {
        // Requires an existing Contents entry, since the result of getContents is dereferenced
        // without a null check.
        if (contentIndex < 0) {
            throw new ArgumentException3("contentIndex");
        }
        // For an array, the object at contentIndex is removed from the document when the index is
        // in range and the value takes its place. Otherwise the value is appended to the array.
        if (getContents().isArray()) {
            PdfArray3 pdfArrayValue = getContents().toArray();
            if (contentIndex < pdfArrayValue.size()) {
                PdfObject data = pdfArrayValue.get(contentIndex).toPdfObject();
                getPageDictionary().getDocument().removeObject(data);
                pdfArrayValue.set_Item(contentIndex, value);
            } else {
                pdfArrayValue.add(value);
            }
        } else if (contentIndex == 0) {
            PdfObject data = getPageDictionary().get("Contents").toPdfObject();
            getPageDictionary().getDocument().removeObject(data);
            getPageDictionary().set("Contents", value);
        } else {
            PdfObject contentData = getPageDictionary().get("Contents").toPdfObject();
            PdfArray3 pdfArrayValue2 = PdfObjectFactory.createArray((FontMetrics2)getPageDictionary());
            pdfArrayValue2.add(contentData);
            pdfArrayValue2.add(value);
            getPageDictionary().set("Contents", pdfArrayValue2);
        }
    }

    @Override
    public void setMediaBox(double width, double height) {
        // Builds the array [0 0 width height] with integer origin and real size, e.g. width 200,
        // height 300 gives [0 0 200.0 300.0].
        PdfArray3 pdfArrayValue = PdfObjectFactory.createArray((FontMetrics2)getPageDictionary());
        pdfArrayValue.addRange(PdfObjectFactory.createInteger(0), PdfObjectFactory.createInteger(0), PdfObjectFactory.createReal(width), PdfObjectFactory.createReal(height));
        PdfObject2 mediaBoxValue = getPageDictionary().get("MediaBox");
        // An existing indirect MediaBox object gets the new array as its value so references to it
        // stay valid; otherwise the key is set directly on the page.
        if (mediaBoxValue != null && mediaBoxValue.isPdfObject()) {
            PdfObject data = mediaBoxValue.toPdfObject();
            data.setValue(pdfArrayValue);
        } else {
            getPageDictionary().set("MediaBox", pdfArrayValue);
        }
        // Refreshes the cache from the new array so getMediaBox does not return a box built from
        // old values.
        mediaBox = PdfObjectFactory.createBoxFromArray(pdfArrayValue);
    }

    @Override
    public void setStandardMediaBox(int pageSize) {
        // One-element arrays act as out-parameters that GeometryHelper.getPageSize fills with the
        // width and height for the given size code.
        double[] width = { 0.0 };
        double[] height = { 0.0 };

        GeometryHelper.getPageSize(pageSize, width, height);
        setMediaBox(width[0], height[0]);
    }

    @Override
    public void setInheritedAttributes() {
        // Copies the effective inherited values onto the page so it no longer depends on its
        // ancestors; a cache is reset after its value is copied so the next getter reads the
        // page's own entry. getResources or getMediaBox may already have added their key, which is
        // why each add is guarded by containsKey.
        DrawingContext pageResources = getResources();
        if (!getPageDictionary().containsKey("Resources")) {
            getPageDictionary().add("Resources", pageResources.getBaseObject());
            resources = null;
        }
        PdfBox pageMediaBox = getMediaBox();
        if (!getPageDictionary().containsKey("MediaBox")) {
            getPageDictionary().add("MediaBox", pageMediaBox.getBaseObject());
            mediaBox = null;
        }
        // The crop box is copied only when it is a separate object from the media box; comparison
        // is by reference, and both calls return the same cached media box when no crop box
        // exists.
        if (!getPageDictionary().containsKey("CropBox") && getCropBox() != null && getCropBox() != getMediaBox()) {
            getPageDictionary().add("CropBox", getCropBox().getBaseObject());
            cropBox = null;
        }
        GlyphEntry objectRotate = getRotate();
        if (!getPageDictionary().containsKey("Rotate") && objectRotate != null) {
            getPageDictionary().add("Rotate", objectRotate.getBaseObject());
        }
    }

    public PageNode findNodeWithAttribute(String attribute) {
        // Unlike findInheritedValue, the page node itself is checked first, then each ancestor;
        // the nearest node whose dictionary contains the key is returned, or null.
        for (PageNode pageNode = pageTreeNode; pageNode != null; pageNode = pageNode.getParent()) {
            if (TypeHelper.cast(pageNode.getPdfObject(), PdfDictionary2.class).containsKey(attribute)) {
                return pageNode;
            }
        }
        return null;
    }

    /**
     * Resets the cached resources and the crop, art, bleed and media boxes so the next getter
     * rebuilds them from the dictionaries.
     */
    public void clearCachedBoxes() {
        resources = null;
        cropBox = null;
        artBox = null;
        bleedBox = null;
        mediaBox = null;
    }
}
