/*
 * Glyphs holds one run of text drawn with a font: the Unicode text, font resource, em size,
 * origin, fill brush, bidi level, sideways flag, style simulations and per-position glyph indices.
 * When read from XML, it joins its owner, reads attributes, resolves the font URI against the
 * current page and loads the font from the package stream. Indices travel as ';'-separated text;
 * parseIndices turns them into a position-keyed dictionary and indicesToString writes them back.
 * Copying makes a bare Glyphs under the target owner, imports or shares the font and fill, then
 * copies plain fields; unlink drops the fill reference, the indices and the font.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.opc2.PackageBase;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;

import java.util.Iterator;

public final class Glyphs extends XpsElement {
    /**
     * Stored as a reference; getFill resolves it through the context's resource context on every
     * call.
     */
    private ResourceRef<AbstractBrush> fill;
    private FontResource fontFace;
    private float fontRenderingEmSize = 0.0f;
    private float originX = 0.0f;
    private float originY = 0.0f;
    private boolean isSideways;
    private String unicodeString;
    private int bidiLevel;
    private XpsStyleSimulations styleSimulations = XpsStyleSimulations.None;
    /**
     * Null until getIndices creates it or setIndices assigns it; indicesToString treats null and
     * empty alike.
     */
    private Dictionary<Integer, FloatTuple> indices;
    /**
     * Holds the raw attribute value after readXml, and the page-combined URI once the XML
     * constructor finishes.
     */
    private String fontUri;

    Glyphs(XpsDocumentContext xpsDocumentContext, String str, float f, PixelFormats pixelFormats, float f2, float f3, String str2) {
        this(xpsDocumentContext, FontResource.create(xpsDocumentContext, str, pixelFormats), f, f2, f3, str2);
    }

    Glyphs(XpsDocumentContext xpsDocumentContext, FontResource fontResource, float f, float f2, float f3, String str) {
        super(xpsDocumentContext);
        // The font is loaded before it is stored, so a new run starts with a usable font.
        fontResource.ensureLoaded();
        this.fontFace = fontResource;
        this.fontRenderingEmSize = f;
        this.originX = f2;
        this.originY = f3;
        this.unicodeString = str;
    }

    Glyphs(XmlElement xmlElement, XpsResourceOwner xpsResourceOwner) {
        super(xpsResourceOwner.context);
        // Appended before readXml; the font is opened only after readXml, because the URI is not
        // known until then.
        xpsResourceOwner.appendChild(this);
        readXml(xmlElement);
        // The font URI is relative to the page that is currently being read
        this.fontUri = PackageBase.combineUri(((FixedPage) this.context.getScopeStack().peek()).getPagePath(), this.fontUri);
        // Both the resource lookup and the new FontResource use the combined URI.
        this.fontFace = FontResource.createFromStream(this.context, this.context.openResource(getFontUri()).getStream(), getFontUri(), false);
    }

    Glyphs(XpsDocumentContext xpsDocumentContext) {
        super(xpsDocumentContext);
    }

    @Override
    void readXml(XmlElement xmlElement) {
        this.bidiLevel = TypeHelper.castToInt(XpsUtils.getFloatAttribute(xmlElement, "BidiLevel"), 13);
        // readResource receives the reference in a one-element array and may place a different
        // reference there, which is read back on the next line.
        ResourceRef[] resourceRefArr = {this.fill};
        this.context.resourceContext.readResource(this, xmlElement, resourceRefArr, "Fill");
        this.fill = resourceRefArr[0];
        this.fontRenderingEmSize = XpsUtils.getFloatAttribute(xmlElement, "FontRenderingEmSize", 0.0f, true);
        this.fontUri = XpsUtils.getStringAttribute(xmlElement, "FontUri", true);
        this.originX = XpsUtils.getFloatAttribute(xmlElement, "OriginX", 0.0f, true);
        this.originY = XpsUtils.getFloatAttribute(xmlElement, "OriginY", 0.0f, true);
        this.isSideways = XpsUtils.getBooleanAttribute(xmlElement, "IsSideways");
        // The Indices attribute text goes to parseIndices; a missing attribute reads as empty,
        // which adds no index.
        parseIndices(XpsUtils.getStringAttribute(xmlElement, "Indices"));
        // The text comes through getAttributeText, unlike the other string attributes.
        this.unicodeString = XpsUtils.getAttributeText(xmlElement, "UnicodeString");
        String stringAttribute = XpsUtils.getStringAttribute(xmlElement, "StyleSimulations");
        if (!StringHelper.isNullOrEmpty(stringAttribute)) {
            // Left at None when the attribute is missing or empty.
            this.styleSimulations = XpsStyleSimulations.valueOf(stringAttribute);
        }
        // Glyph-specific attributes come first; the base call then reads clip, render transform,
        // opacity and opacity mask.
        super.readXml(xmlElement);
    }

    @Override
    void accept(XpsVisitor xpsVisitor) {
        xpsVisitor.enterGlyphs(this);
        acceptChildren(xpsVisitor);
        xpsVisitor.leaveGlyphs(this);
    }

    @Override
    void acceptChildren(XpsVisitor xpsVisitor) {
        // Base resources (render transform, clip, opacity mask) are visited before the fill.
        super.acceptChildren(xpsVisitor);
        if (this.fill != null) {
            this.fill.accept(xpsVisitor);
        }
    }

    @Override
    void attachTo(XpsResourceOwner xpsResourceOwner) {
        attachTo(xpsResourceOwner, true);
    }

    @Override
    void attachTo(XpsResourceOwner xpsResourceOwner, boolean z) {
    }

    @Override
    void onBeforeRender() {
        updateFlags(true);
    }

    @Override
    void updateFlags(boolean z) {
        // Resolves the fill and discards the result before the base class resolves the opacity
        // mask and updates flags.
        getFill();
        super.updateFlags(z);
    }

    public int getBidiLevel() {
        return this.bidiLevel;
    }

    public void setBidiLevel(int i) {
        this.bidiLevel = i;
    }

    public AbstractBrush getFill() {
        return this.context.resourceContext.resolve(this.fill);
    }

    public void setFill(AbstractBrush abstractBrush) {
        ResourceRef[] resourceRefArr = {this.fill};
        this.context.resourceContext.writeResource(this, resourceRefArr, "Fill", abstractBrush);
        this.fill = resourceRefArr[0];
    }

    public FontResource getFontFace() {
        reset();
        // Makes sure the font is loaded before it is handed out.
        this.fontFace.ensureLoaded();
        return this.fontFace;
    }

    void setFontFace(FontResource fontResource) {
        this.fontFace = fontResource;
    }

    public float getFontRenderingEmSize() {
        return this.fontRenderingEmSize;
    }

    public void setFontRenderingEmSize(float f) {
        this.fontRenderingEmSize = f;
    }

    String getFontUri() {
        return this.fontUri;
    }

    void setFontUri(String str) {
        this.fontUri = str;
    }

    public float getOriginX() {
        return this.originX;
    }

    public void setOriginX(float f) {
        this.originX = f;
    }

    public float getOriginY() {
        return this.originY;
    }

    public void setOriginY(float f) {
        this.originY = f;
    }

    public boolean isSideways() {
        return this.isSideways;
    }

    public void setSideways(boolean z) {
        this.isSideways = z;
    }

    public String getUnicodeString() {
        return this.unicodeString;
    }

    public void setUnicodeString(String str) {
        this.unicodeString = str;
    }

    Dictionary<Integer, FloatTuple> getIndices() {
        Dictionary<Integer, FloatTuple> dictionary;
        // Creates the dictionary on first use and keeps it, so later calls return the same
        // instance.
        if (this.indices != null) {
            dictionary = this.indices;
        } else {
            Dictionary<Integer, FloatTuple> dictionary2 = new Dictionary<>();
            dictionary = dictionary2;
            this.indices = dictionary2;
        }
        return dictionary;
    }

    void setIndices(Dictionary<Integer, FloatTuple> dictionary) {
        this.indices = dictionary;
    }

    // Entries are separated by ';' and keyed by their position; empty entries are skipped
    void parseIndices(String str) {
        // Each piece's key is its position in the split result, so a piece that does not parse
        // leaves a gap in the keys.
        String[] strArr = str.contains(";") ? StringHelper.split(str, ';') : new String[]{str};
        for (int i = 0; i < strArr.length; i++) {
            FloatTuple parse = FloatTuple.parse(strArr[i]);
            if (parse != null) {
                // The dictionary is created only when some piece parses, so text with no parsable
                // piece leaves indices null.
                getIndices().addItem(Integer.valueOf(i), parse);
            }
        }
    }

    // Writes entries up to the last key, leaving gaps empty, and trims trailing separators
    String indicesToString() {
        if (this.indices == null || this.indices.size() == 0) {
            return StringHelper.EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        // The last key is taken as the highest, which holds for keys added in ascending order as
        // parseIndices adds them. Example: keys 0 and 2 give "t0;", then ";", then "t2;", that is
        // "t0;;t2;", which is trimmed to "t0;;t2".
        int intValue = (Integer) this.indices.getKeys().get_Item(this.indices.getKeys().size() - 1);
        for (int i = 0; i <= intValue; i++) {
            if (this.indices.containsKey(i)) {
                sb.append(this.indices.get_Item(i).toString());
            }
            sb.append(";");
        }
        return StringHelper.trimEnd(sb.toString(), new char[]{';'});
    }

    public XpsStyleSimulations getStyleSimulationsValue() {
        return this.styleSimulations;
    }

    public void setStyleSimulations(XpsStyleSimulations xpsStyleSimulations) {
        this.styleSimulations = xpsStyleSimulations;
    }

    public Glyphs copy() {
        // Makes a deep copy in the same context with no owner.
        return (Glyphs) createCopy(true, this.context, null, -1);
    }

    @Override
    XpsResourceOwner createCopy(boolean z, XpsDocumentContext xpsDocumentContext, XpsResourceOwner xpsResourceOwner, int i) {
        reset();
        // The bare constructor sets no font; assignFrom or cloneFrom supplies it below.
        Glyphs glyphs = new Glyphs(xpsDocumentContext);
        if (xpsResourceOwner != null) {
            if (i == -1) {
                xpsResourceOwner.appendChild(glyphs);
            } else {
                xpsResourceOwner.insertChildAt(i, glyphs);
            }
        }
        // A deep copy imports the font and duplicates the fill; a shallow copy shares both with
        // the source.
        if (z) {
            glyphs.cloneFrom(this);
        } else {
            glyphs.assignFrom(this);
        }
        // Only fields are copied; no child list is copied here, unlike a canvas.
        glyphs.copyFrom(this);
        return glyphs;
    }

    @Override
    void assignFrom(XpsBaseElement xpsBaseElement) {
        // Shares the source's font and resolved fill, including a null fill; the base then shares
        // transform, clip and mask.
        setFontFace(((Glyphs) xpsBaseElement).getFontFace());
        setFill(((Glyphs) xpsBaseElement).getFill());
        super.assignFrom(xpsBaseElement);
    }

    @Override
    void cloneFrom(XpsBaseElement xpsBaseElement) {
        // The font is imported into this element's context; the fill is duplicated only when the
        // source has one.
        setFontFace(XpsResource.importResource(FontResource.class, this.context, ((Glyphs) xpsBaseElement).getFontFace()));
        if (((Glyphs) xpsBaseElement).getFill() != null) {
            setFill((AbstractBrush) ((Glyphs) xpsBaseElement).getFill().duplicate(true, this.context));
        }
        super.cloneFrom(xpsBaseElement);
    }

    @Override
    void copyFrom(XpsBaseElement xpsBaseElement) {
        this.bidiLevel = ((Glyphs) xpsBaseElement).bidiLevel;
        this.fontRenderingEmSize = ((Glyphs) xpsBaseElement).fontRenderingEmSize;
        this.fontUri = ((Glyphs) xpsBaseElement).fontUri;
        this.originX = ((Glyphs) xpsBaseElement).originX;
        this.originY = ((Glyphs) xpsBaseElement).originY;
        this.isSideways = ((Glyphs) xpsBaseElement).isSideways;
        // Each entry goes into a new dictionary with a copied tuple; a source without indices
        // leaves this element's indices unchanged.
        if (((Glyphs) xpsBaseElement).indices != null) {
            this.indices = new Dictionary<>();
            Iterator it = ((Glyphs) xpsBaseElement).indices.iterator();
            while (it.hasNext()) {
                DictionaryEntry2 dictionaryEntry2 = (DictionaryEntry2) it.next();
                ((Dictionary) this.indices).addItem(dictionaryEntry2.getKey(), (Object) ((FloatTuple) dictionaryEntry2.getValue()).copy());
            }
        }
        this.unicodeString = ((Glyphs) xpsBaseElement).unicodeString;
        this.styleSimulations = ((Glyphs) xpsBaseElement).styleSimulations;
        // The base call copies opacity.
        super.copyFrom(xpsBaseElement);
    }

    @Override
    void unlink() {
        // Drops the fill reference, empties the indices and releases the font before the base
        // unlinks transform, clip and mask.
        if (this.fill != null) {
            this.fill.unlink();
        }
        if (this.indices != null) {
            this.indices.clear();
        }
        this.fontFace.release();
        super.unlink();
    }
}
