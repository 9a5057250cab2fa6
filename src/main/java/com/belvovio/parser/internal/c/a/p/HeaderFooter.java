/*
 * Holds the content and layout values of one header or footer: a main paragraph list, default and
 * alternate lists, a margin that defaults to 90 on the left and right, and position values that
 * are only stored here. copyParagraphs combines a cloned default or alternate list with the main
 * paragraphs. writeProperties and readProperties turn the margin and main paragraphs into XML and
 * back, and deepClone copies part of this state.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents Header/Footer object.
 */
public final class HeaderFooter implements com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable {

    private boolean clipExtraContent;

    /**
     * Indicates whether extra content is clipped.
     *
     * @return true if extra content is clipped.
     */
    public final boolean isClipExtraContent() {
        return clipExtraContent;

    }

    /**
     * Indicates whether extra content is clipped.
     *
     * @param value true to clip extra content.
     */
    public final void setClipExtraContent(boolean value) {
        clipExtraContent = value;

    }

    private boolean enabled;
    private double offsetY;
    private double distance;
    private double spacing;
    /**
     * The constructor replaces both of these lists with new ones, so the lists made here are never
     * used.
     */
    private Paragraphs defaultParagraphs = new Paragraphs();
    private Paragraphs alternateParagraphs = new Paragraphs();
    private double height;

    /*package*/
    final boolean isEnabled() {
        return enabled;
    }

    /*package*/
    final void setEnabled(boolean value) {
        enabled = value;
    }

    /*package*/
    final double getOffsetY() {
        return offsetY;
    }

    /*package*/
    final void setOffsetY(double value) {
        offsetY = value;
    }

    /*package*/
    final double getDistance() {
        return distance;
    }

    /*package*/
    final void setDistance(double value) {
        distance = value;
    }

    /*package*/
    final double getSpacing() {
        return spacing;
    }

    /*package*/
    final void setSpacing(double value) {
        spacing = value;
    }

    /*package*/
    final Paragraphs getDefaultParagraphs() {
        return defaultParagraphs;
    }

    /*package*/
    final void setDefaultParagraphs(Paragraphs value) {
        defaultParagraphs = value;
    }

    /*package*/
    final Paragraphs getAlternateParagraphs() {
        return alternateParagraphs;
    }

    /*package*/
    final void setAlternateParagraphs(Paragraphs value) {
        alternateParagraphs = value;
    }

    /*package*/
    final double getHeight() {
        return height;
    }

    /*package*/
    final void setHeight(double value) {
        height = value;
    }

    /*package*/
    final Paragraphs copyParagraphs(boolean alternate) {
        // The chosen list is cloned and the main paragraphs are then appended as the same objects.
        // With two default and three main paragraphs, the result holds five, with the default ones
        // first.
        Paragraphs result = alternate ? (Paragraphs) TypeHelper.cast(getAlternateParagraphs().deepClone(), Paragraphs.class)
                : (Paragraphs) TypeHelper.cast(getDefaultParagraphs().deepClone(), Paragraphs.class);
        for (BaseParagraph s : getParagraphs()) {
            result.add(s);
        }
        return result;
    }

    private Paragraphs paragraphs = new Paragraphs();

    /**
     * Gets Collection of HeaderFooter BaseParagraphs.
     *
     * @return Collection of BaseParagraphs in HeaderFooter.
     */
    public final Paragraphs getParagraphs() {
        return paragraphs;

    }

    /**
     * Sets Collection of HeaderFooter BaseParagraphs.
     *
     * @param value Collection of BaseParagraphs in HeaderFooter.
     */
    public final void setParagraphs(Paragraphs value) {
        paragraphs = value;

    }

    /**
     * Stays null only until the constructor sets it to an empty ArrayList.
     */
    private List<Rectangle> rectangles;

    /*package*/
    final List<Rectangle> getRectangles() {
        return rectangles;
    }

    /*package*/
    final void setRectangles(List<Rectangle> value) {
        rectangles = value;
    }

    /**
     * Creates the default margin
     *
     * @return The default margin
     */
    static MarginInfo createDefaultMargin() {
        // Top and bottom keep MarginInfo's own values. writeProperties treats a margin with left
        // and right at 90 and zero top and bottom as the default and skips it.
        MarginInfo defaultMargin = new MarginInfo();
        defaultMargin.setLeft(90);
        defaultMargin.setRight(90);
        return defaultMargin;
    }

    private MarginInfo margin;

    /**
     * Gets margin info of HeaderFooter.
     *
     * @return Margin info of HeaderFooter.
     */
    public MarginInfo getMargin() {
        // Built lazily, so the result is never null. Even after setMargin(null), the next call
        // rebuilds the default.
        if (margin == null) {
            margin = createDefaultMargin();
        }
        return margin;

    }

    /**
     * Sets margin info of HeaderFooter.
     *
     * @param value Margin info of HeaderFooter.
     */
    public void setMargin(MarginInfo value) {
        margin = value;

    }

    private ContentFlowLayout paragraphFactory;

    /*package*/
    ContentFlowLayout getParagraphFactory() {
        return paragraphFactory;
    }

    /*package*/
    final void setParagraphFactory(ContentFlowLayout value) {
        paragraphFactory = value;
    }

    @Override
    public Object deepClone() {
        // Copies only the margin, the main and default paragraphs, the distance and the two flags.
        // The alternate paragraphs, offset, spacing, height, rectangles and paragraph factory keep
        // a new instance's values.
        HeaderFooter result = new HeaderFooter();

        // An unset margin is left unset, so the clone also builds its default lazily.
        if (margin != null) {
            result.setMargin((MarginInfo) TypeHelper.cast(margin.deepClone(), MarginInfo.class));
        }

        for (BaseParagraph s : getParagraphs()) {
            // Only TextFragment paragraphs are cloned. Any other paragraph object is shared, so a
            // change to it shows in both copies.
            if (TypeHelper.isInstance(s, TextFragment.class)) {
                result.getParagraphs().add(TypeHelper.cast(((TextFragment) TypeHelper.cast(s, TextFragment.class)).deepClone(), TextFragment.class));
            } else {
                result.getParagraphs().add(s);
            }
        }

        for (BaseParagraph s : getDefaultParagraphs()) {
            if (TypeHelper.isInstance(s, TextFragment.class)) {
                result.getDefaultParagraphs().add(TypeHelper.cast(((TextFragment) TypeHelper.cast(s, TextFragment.class)).deepClone(), TextFragment.class));
            } else {
                result.getDefaultParagraphs().add(s);
            }
        }

        result.setDistance(getDistance());

        result.setClipExtraContent(isClipExtraContent());
        result.setEnabled(isEnabled());

        return result;

    }

    public HeaderFooter() {
        setDefaultParagraphs(new Paragraphs());
        setAlternateParagraphs(new Paragraphs());
        setParagraphs(new Paragraphs());
        setRectangles(new ArrayList<Rectangle>());
    }

    /**
     * Searches only the main paragraphs, not the default or alternate lists.
     */
    Object findByName(String name) {
        return Document.find(name, getParagraphs());

    }

    void writeProperties(HtmlWriter xmlWriter) {
        // Raw bits are compared, so a top of -0.0 counts as non-zero and is written. Calling
        // getMargin also creates the default margin if none exists yet. For example, left 90,
        // right 90, top 0 and bottom 10 writes a Margin element.
        if (Double.doubleToRawLongBits(getMargin().getTop()) != 0
                || Double.doubleToRawLongBits(getMargin().getBottom()) != 0
                || Double.compare(getMargin().getLeft(), 90) != 0
                || Double.compare(getMargin().getRight(), 90) != 0) {
            xmlWriter.writeStartElement("Margin");
            getMargin().writeProperties(xmlWriter);
            xmlWriter.writeEndElement();
        }
        // Each paragraph writes its own XML after the Margin element.
        for (BaseParagraph element : getParagraphs()) {
            element.writeProperties(xmlWriter);
        }
    }

    void readProperties(AttributeReader xmlReader) {
        // set after a paragraph has been parsed; the next node is then handled without reading first
        boolean write = false;
        while (true) {
            // Once a paragraph's readProperty has moved the reader, hasMoreNodes is skipped so the
            // node it stopped on is examined without moving past it.
            if (!write && !xmlReader.hasMoreNodes()) {
                // The input ran out before a closing Header or Footer node.
                return;
            }
            // Type 1 nodes are dispatched by name. A type 15 node clears the flag and ends the
            // read only if it is named Header or Footer. All other nodes are ignored.
            switch (xmlReader.getNodeType()) {
                case 1:
                    switch (ELEMENT_NAMES.indexOf(xmlReader.getName())) {
                        case 0:
                            // A later Margin element replaces an earlier one, so the last one
                            // wins.
                            MarginInfo margin = new MarginInfo();
                            margin.readProperties(xmlReader);
                            this.setMargin(margin);
                            break;
                        default:
                            // Any name other than Margin is passed to createBaseParagraph as a
                            // paragraph type.
                            BaseParagraph paragraph = ContentFlowLayout.createBaseParagraph(xmlReader.getName());
                            paragraph.readProperty(xmlReader);
                            // New paragraphs are added after the existing ones; the list is not
                            // cleared first.
                            this.getParagraphs().add(paragraph);
                            write = true;
                            break;
                    }
                    break;
                case 15:
                    write = false;
                    if ("Header".equals(xmlReader.getName()) || "Footer".equals(xmlReader.getName())) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Margin is the only entry, so indexOf gives 0 for it and any other name reaches the default
     * branch.
     */
    private static final AttributeNames ELEMENT_NAMES = new AttributeNames(
            "Margin");
}
