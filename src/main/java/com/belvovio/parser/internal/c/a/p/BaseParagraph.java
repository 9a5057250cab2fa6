/*
 * Holds the layout settings shared by paragraph types: alignment, lazily created margin,
 * hyperlink, link annotation, z-index, id and layout flags. writeProperties writes only the values
 * that differ from their field defaults, as attributes or as Margin and Hyperlink child elements.
 * readProperty goes the other way: it looks up each attribute's local name in propertyNames and
 * sends the value to the matching setter. An attribute that is never written or read leaves its
 * field at its initializer value. The z-index change flag is static, so it is shared by every
 * instance.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntConverter;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;

public abstract class BaseParagraph implements com.belvovio.parser.internal.c.a.p.internal.ms.System.ICloneable {
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.Left;
    private MarginInfo margin;
    private Hyperlink hyperlink;
    private VerticalAlignment verticalAlignment = VerticalAlignment.Top;
    private int zIndex;
    private String id;
    private boolean firstParagraphInColumn;
    private boolean keptWithNext;
    private boolean inNewPage;
    private boolean inLineParagraph;
    /**
     * A single flag for all instances of every subclass. setZIndex raises it, including when the
     * value is unchanged, and only setZIndexChanged clears it.
     */
    private static boolean zIndexChanged;
    private com.belvovio.parser.internal.c.a.p.LinkAnnotation linkAnnotation;
    /**
     * The position of each name is the case number in readProperty's switch, so reordering or
     * inserting names changes which setter runs. "Id", "id" and "ID" (0, 1, 11) all set the id.
     */
    private final static com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames propertyNames = new com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames("Id", "id", "IsInLineParagraph", "IsInNewPage", "IsKeptWithNext", "IsFirstParagraphInColumn", "ZIndex", "HorizontalAlignment", "VerticalAlignment", "Margin", "Hyperlink", "ID");

    public VerticalAlignment getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    /**
     * Creates the MarginInfo on first access, even after setMargin(null), so this never returns
     * null. writeProperties and readProperty rely on that.
     */
    public MarginInfo getMargin() {
        if (this.margin == null) {
            this.margin = new MarginInfo();
        }

        return this.margin;
    }

    public void setMargin(MarginInfo value) {
        this.margin = value;
    }

    String getId() {
        return this.id;
    }

    void setId(String value) {
        this.id = value;
    }

    public boolean isFirstParagraphInColumn() {
        return this.firstParagraphInColumn;
    }

    public void setFirstParagraphInColumn(boolean value) {
        this.firstParagraphInColumn = value;
    }

    public boolean isKeptWithNext() {
        return this.keptWithNext;
    }

    public final void setKeptWithNext(boolean value) {
        this.keptWithNext = value;
    }

    public boolean isInNewPage() {
        return this.inNewPage;
    }

    public void setInNewPage(boolean value) {
        this.inNewPage = value;
    }

    public boolean isInLineParagraph() {
        return this.inLineParagraph;
    }

    public void setInLineParagraph(boolean value) {
        this.inLineParagraph = value;
    }

    public Hyperlink getHyperlink() {
        return this.hyperlink;
    }

    public void setHyperlink(Hyperlink value) {
        this.hyperlink = value;
    }


    public int getZIndex() {
        return this.zIndex;
    }

    public void setZIndex(int value) {
        // The shared flag is raised before the field is assigned and whatever the new value is.
        setZIndexChanged(true);
        this.zIndex = value;
    }

    static boolean isZIndexChanged() {
        return zIndexChanged;
    }

    static void setZIndexChanged(boolean value) {
        zIndexChanged = value;
    }

    com.belvovio.parser.internal.c.a.p.LinkAnnotation getLinkAnnotation() {
        return this.linkAnnotation;
    }


    void setLinkAnnotation(com.belvovio.parser.internal.c.a.p.LinkAnnotation value) {
        this.linkAnnotation = value;
    }

    @Override
    public Object deepClone() {
        return null;
    }

    /**
     * The two arrays act as one-element out-parameters. Only to[0] (from x) or bo[0] (from y) is
     * written, chosen by isXDirection, and the other array is left untouched.
     */
    void assignCoordinate(double[] to, double[] bo, double x, double y, boolean isXDirection) {
        if (isXDirection) {
            to[0] = x;
        } else {
            bo[0] = y;
        }

    }

    /**
     * Does nothing when no hyperlink is set; otherwise the annotation covers the given rectangle
     * on the page.
     */
    void addHyperlink(Page page, Rectangle rect) {
        if (this.getHyperlink() != null) {
            HyperlinkHelper.addHyperlinkAnnotation(page, rect, this.getHyperlink());
        }
    }

    /**
     * Boolean flags are written only when true, alignments only when not Left or Top, and ZIndex
     * only when non-zero. An absent attribute reads back as the same default.
     */
    protected void writeProperties(HtmlWriter writer) {
        // The id is written under "ID", which is index 11 in propertyNames, so readProperty maps
        // it back to setId.
        if (this.getId() != null) {
            writer.writeAttribute("ID", this.getId());
        }

        if (this.isInLineParagraph()) {
            writer.writeAttribute("IsInLineParagraph", BooleanConverter.toString(this.isInLineParagraph()));
        }

        if (this.isInNewPage()) {
            writer.writeAttribute("IsInNewPage", BooleanConverter.toString(this.isInNewPage()));
        }

        if (this.isKeptWithNext()) {
            writer.writeAttribute("IsKeptWithNext", BooleanConverter.toString(this.isKeptWithNext()));
        }

        if (this.isFirstParagraphInColumn()) {
            writer.writeAttribute("IsFirstParagraphInColumn", BooleanConverter.toString(this.isFirstParagraphInColumn()));
        }

        if (this.getHorizontalAlignment() != HorizontalAlignment.Left) {
            // Read back at case 7 through HorizontalAlignment.valueOf, so the text written here
            // must be a form that valueOf accepts.
            writer.writeAttribute("HorizontalAlignment", this.getHorizontalAlignment().toString());
        }

        if (this.getVerticalAlignment() != VerticalAlignment.Top) {
            writer.writeAttribute("VerticalAlignment", this.getVerticalAlignment().toString());
        }

        if (this.getZIndex() != 0) {
            writer.writeAttribute("ZIndex", IntConverter.toString(this.getZIndex()));
        }

        // Calling getMargin here creates an empty MarginInfo as a side effect if none existed; it
        // is written only when isDefault reports false.
        if (!this.getMargin().isDefault()) {
            writer.writeStartElement("Margin");
            this.getMargin().writeXml(writer);
            writer.writeEndElement();
        }

        if (this.getHyperlink() != null) {
            writer.writeStartElement("Hyperlink");
            this.getHyperlink().writeXml(writer);
            writer.writeEndElement();
        }

    }

    /**
     * A name whose index matches no case is ignored by the switch, so unknown attributes are
     * skipped without error.
     */
    protected void readProperty(AttributeReader xmlAttributeReader) {
        // case indices follow the order of propertyNames
        switch (propertyNames.indexOf(xmlAttributeReader.getLocalName())) {
            case 0:
            case 1:
            case 11:
                this.setId(xmlAttributeReader.getValue());
                break;
            case 2:
                this.setInLineParagraph(Convert2.toBoolean(xmlAttributeReader.getValue()));
                break;
            case 3:
                this.setInNewPage(Convert2.toBoolean(xmlAttributeReader.getValue()));
                break;
            case 4:
                this.setKeptWithNext(Convert2.toBoolean(xmlAttributeReader.getValue()));
                break;
            case 5:
                this.setFirstParagraphInColumn(Convert2.toBoolean(xmlAttributeReader.getValue()));
                break;
            case 6:
                // Going through setZIndex also raises the shared static zIndexChanged flag, even
                // for a value of 0.
                this.setZIndex(Convert2.toInt32(xmlAttributeReader.getValue()));
                break;
            case 7:
                this.setHorizontalAlignment(HorizontalAlignment.valueOf(xmlAttributeReader.getValue()));
                break;
            case 8:
                this.setVerticalAlignment(VerticalAlignment.valueOf(xmlAttributeReader.getValue()));
                break;
            case 9:
                // The margin reads its own values from the same reader, creating the MarginInfo
                // first if needed.
                this.getMargin().readXml(xmlAttributeReader);
                break;
            case 10:
                // Any Hyperlink attribute is read as a new WebHyperlink, which replaces whatever
                // hyperlink was set before.
                this.setHyperlink(new WebHyperlink());
                this.getHyperlink().readXml(xmlAttributeReader);
        }

    }


}
