/*
 * Fills a text frame from a parsed ODF element tree, building its paragraphs and copying
 * frame-level margins, anchoring, autofit and wrap settings from the draw and text styles it
 * references. fillElements applies the frame styles first, then walks the element list in order.
 * Each "p" element becomes a paragraph appended to the frame, and each "list" element recurses
 * with a higher outline level; fillListItems takes over when hasBulletForLevel reports true for
 * the active list style. The SlideStyleIndex context is the shared lookup for list, text and
 * element styles across every call. findParagraphByLevel reads back paragraphs added earlier, so
 * paragraphs must be appended in document order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.FieldType;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListLevelProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleProperties;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class OdfTextFrameFiller {
    /**
     * The switch in hasBulletForLevel acts only on index 0, the first name here, so reordering
     * these names changes which list-level elements it inspects.
     */
    private static final NameTable listStyleNames = new NameTable("list-level-style-number", "list-level-style-bullet", "list-level-style-image");

    /**
     * Recursive entry point; textFrameData must be non-null because applyDrawAndTextStyles reads
     * its style names. A null listStyleData makes "p" elements plain styled paragraphs, while a
     * non-null one routes them through fillParagraphs with list-level formatting at outlineLevel.
     * Elements with names other than "p" or "list" are skipped.
     */
    public static void fillElements(TextFrame textFrame, StyleReferences textFrameData, IGenericList<NamedObject> textElementsList, ListStyle listStyleData, int outlineLevel, SlideStyleIndex context, IndexedName slideComment) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (textElementsList == null)
            throw new ArgumentNullException("textElementsList");
        // Runs on every call, including each recursive one, so the frame styles are reapplied once
        // per nested list or list item.
        applyDrawAndTextStyles(textFrame, textFrameData, context);
        Iterator iterator = textElementsList.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject textNamedData = (NamedObject) iterator.next();
                // Each element is cast by its name, so a "p" entry must hold a Paragraph2 and a
                // "list" entry a ListStyle2, or the cast throws.
                if ("p".equals(textNamedData.getName())) {
                    Paragraph2 paragraphData = (Paragraph2) textNamedData.getElement();
                    // Without a list style an empty paragraph borrows bullet type, numbered style
                    // and height from the nearest earlier bulleted paragraph one depth up. For
                    // example, with outlineLevel 2 it copies from the last bulleted paragraph at
                    // depth 1; if none exists it stays as deserialized. With a list style, the
                    // paragraph goes alone to fillParagraphs, which treats it as the only element
                    // when the whole list has one entry.
                    if (listStyleData == null) {
                        Paragraph paragraph = createStyledParagraph(textFrame, paragraphData, context, slideComment);
                        if (StringHelper.isNullOrEmpty(paragraph.getText())) {
                            Paragraph firstParagraph = findParagraphByLevel(textFrame.getParagraphs(), outlineLevel);
                            if (firstParagraph != null) {
                                paragraph.getParagraphFormat().getBullet().setType(firstParagraph.getParagraphFormat().getBullet().getType());
                                paragraph.getParagraphFormat().getBullet().setNumberedBulletStyle(firstParagraph.getParagraphFormat().getBullet().getNumberedBulletStyle());
                                paragraph.getParagraphFormat().getBullet().setHeight(firstParagraph.getParagraphFormat().getBullet().getHeight());
                            }
                        }
                    } else
                        fillParagraphs(textFrame, textFrameData, new Paragraph2[]{paragraphData}, textElementsList.size() == 1, listStyleData, outlineLevel, context, slideComment);
                } else if ("list".equals(textNamedData.getName())) {
                    // The list's own style name wins when the context knows it; otherwise the
                    // style inherited from the caller stays in force.
                    ListStyle2 listStyle2 = (ListStyle2) textNamedData.getElement();
                    ListStyle currentListStyleData = context.getListStyles().containsKey(listStyle2.getStyleName()) ? (ListStyle) context.getListStyles().get_Item(listStyle2.getStyleName()) : listStyleData;
                    // When hasBulletForLevel is true, items are flattened by fillListItems one
                    // level deeper. Otherwise each header and item is recursed into with the
                    // looked-up style.
                    if (hasBulletForLevel(currentListStyleData, outlineLevel))
                        fillListItems(textFrame, textFrameData, listStyleData, outlineLevel + 1, context, slideComment, listStyle2);
                    else {
                        // The header is recursed into at outline level 0, not at the current
                        // level, while each list item goes one level deeper.
                        if (listStyle2.getListHeader() != null)
                            fillElements(textFrame, textFrameData, listStyle2.getListHeader().getContent(), currentListStyleData, 0, context, slideComment);
                        for (ListItem listItem : listStyle2.getListItems())
                            fillElements(textFrame, textFrameData, listItem.getContent(), currentListStyleData, outlineLevel + 1, context, slideComment);
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // does this even if paragraph building throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    /**
     * Scans from the last paragraph backwards and returns the first one whose bullet type is
     * neither 0 nor -1 and whose depth is level - 1, or null when none matches. With level 0 it
     * looks for depth -1.
     */
    private static Paragraph findParagraphByLevel(IParagraphCollection iParagraphCollection, int level) {
        for (int i = iParagraphCollection.getCount() - 1; i >= 0; i--) {
            Paragraph paragraph = (Paragraph) iParagraphCollection.get_Item(i);
            if (paragraph.getParagraphFormat().getBullet().getType() != 0 && paragraph.getParagraphFormat().getBullet().getType() != -1 &&
                    paragraph.getParagraphFormat().getDepth() == level - 1)
                return paragraph;
        }
        return null;
    }

    /**
     * Each "p" is wrapped in a one-element list before calling fillElements, so each paragraph
     * gets its own call and counts as a single element in fillParagraphs. Header entries other
     * than "p" are ignored. A list nested inside an item has its items expanded one level deeper,
     * but its header is not processed.
     */
    private static void fillListItems(TextFrame textFrame, StyleReferences textFrameData, ListStyle listStyleData, int outlineLevel, SlideStyleIndex context, IndexedName slideComment, ListStyle2 listStyle2) {
        if (listStyle2.getListHeader() != null) {
            Iterator iterator = listStyle2.getListHeader().getContent().iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject namedObject = (NamedObject) iterator.next();
                    if ("p".equals(namedObject.getName()))
                        fillElements(textFrame, textFrameData, ArrayHelper2.toList(new NamedObject[]{namedObject}), listStyleData, outlineLevel, context, slideComment);
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
        // Every item's content is handled in order after the header, all at the same outlineLevel
        // passed in.
        for (ListItem listItem : listStyle2.getListItems()) {
            Iterator iterator = listItem.getContent().iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject namedObject = (NamedObject) iterator.next();
                    if ("p".equals(namedObject.getName()))
                        fillElements(textFrame, textFrameData, ArrayHelper2.toList(new NamedObject[]{namedObject}), listStyleData, outlineLevel, context, slideComment);
                    else if ("list".equals(namedObject.getName())) {
                        // The nested list's content goes straight to fillElements at outlineLevel
                        // + 1, so any deeper nesting is resolved there rather than in this method.
                        ListStyle2 innerListStyle = (ListStyle2) namedObject.getElement();
                        for (ListItem innerListItem : innerListStyle.getListItems())
                            fillElements(textFrame, textFrameData, innerListItem.getContent(), listStyleData, outlineLevel + 1, context, slideComment);
                    }
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }

    }

    /**
     * A null style counts as true. Otherwise the first number-style level whose level number
     * equals level + 1 decides: true when its bullet character is null or empty. With level 0 the
     * entry numbered 1 is checked. Bullet and image levels never match, and the method returns
     * false when no entry matches.
     */
    private static boolean hasBulletForLevel(ListStyle listStyleData, int level) {
        if (listStyleData == null)
            return true;
        else {
            Iterator iterator = listStyleData.getLevels().iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject namedObject = (NamedObject) iterator.next();
                    switch (listStyleNames.getIndex(namedObject.getName())) {
                        case 0:
                            ListLevelProperties levelProperties = (ListLevelProperties) namedObject.getElement();
                            // the level number is compared as an unsigned value
                            if ((levelProperties.getLevelNumber() & 0xffffffffL) == level + 1)
                                return StringHelper.isNullOrEmpty(levelProperties.getBulletChar());
                            // The break leaves only the switch, so the scan moves on to the next
                            // level entry.
                            break;
                    }
                }
                // No numbered level matched the requested level.
                return false;
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * A null entry throws InvalidOperationException, and paragraphs created for earlier entries
     * stay in the frame. The outline style is applied before the list-level format, so the
     * list-level settings are written last.
     */
    public static void fillParagraphs(TextFrame textFrame, StyleReferences textFrameData, Paragraph2[] paragraphsData, boolean isOneElement, ListStyle listStyle, int outlineLevel, SlideStyleIndex context, IndexedName slideComment) {
        for (Paragraph2 paragraphData : paragraphsData) {
            if (paragraphData == null)
                throw new InvalidOperationException();
            Paragraph paragraph = createParagraph(textFrame, paragraphData, listStyle, context, slideComment);
            if (CssValueHelper.hasValue(textFrameData.getOutlineStyleName()))
                StyleApplier.applyToParagraph(paragraph, textFrameData.getOutlineStyleName(), context);
            applyParagraphFormat(paragraph, listStyle, outlineLevel, context);
            // When a lone element yields a paragraph with empty text and exactly one portion, that
            // portion gets a single space so the paragraph is not left with empty text.
            if (StringHelper.areEqual(StringHelper.EMPTY, paragraph.getTextContent()) && isOneElement && paragraph.getPortions().getCount() == 1)
                paragraph.getPortions().get_Item(0).setText(" ");
        }
    }

    /**
     * Adds one deserialized paragraph per entry with no outline style or list formatting. A null
     * entry throws, leaving earlier paragraphs in place.
     */
    public static void applyParagraphs(TextFrame textFrame, Paragraph2[] paragraphsData, SlideStyleIndex context, IndexedName slideComment) {
        for (Paragraph2 paragraphData : paragraphsData) {
            if (paragraphData == null)
                throw new InvalidOperationException();
            createStyledParagraph(textFrame, paragraphData, context, slideComment);
        }
    }

    /**
     * The cast requires the paragraph's portions to be a PortionCollection, or it throws
     * ClassCastException.
     */
    static void applyParagraphFormat(Paragraph paragraph, ListStyle listStyle, int outlineLevel, SlideStyleIndex context) {
        PortionCollection portions = (PortionCollection) paragraph.getPortions();
        BulletListApplier.applyListLevel(paragraph.getParagraphFormat(), portions, listStyle, outlineLevel, context);
    }

    /**
     * The paragraph is appended before it is filled, so if deserialization throws, a partly filled
     * paragraph remains in the frame.
     */
    public static Paragraph createParagraph(TextFrame textFrame, Paragraph2 paragraphData, ListStyle listStyle, SlideStyleIndex context, IndexedName slideComment) {
        Paragraph paragraph = new Paragraph();
        textFrame.getParagraphs().add(paragraph);
        ParagraphDeserializer.deserialize(paragraph, textFrame, paragraphData, context, slideComment);
        return paragraph;
    }

    /**
     * Builds the same way as createParagraph. Callers use it when no list style takes part, and
     * then apply any formatting afterwards themselves.
     */
    public static Paragraph createStyledParagraph(TextFrame textFrame, Paragraph2 paragraphData, SlideStyleIndex context, IndexedName slideComment) {
        Paragraph paragraph = new Paragraph();
        textFrame.getParagraphs().add(paragraph);
        ParagraphDeserializer.deserialize(paragraph, textFrame, paragraphData, context, slideComment);
        return paragraph;
    }

    /**
     * Resets frame anchoring, centering, underline flag and all four margins to fixed defaults,
     * then removes every paragraph.
     */
    public static void resetTextFrame(TextFrame textFrame, SlideStyleIndex context) {
        textFrame.getTextFrameFormat().setAnchoringType((byte) -1);
        textFrame.getTextFrameFormat().setCenterText((byte) 1);
        textFrame.getTextFrameFormat().setMarginTop(0.0);
        textFrame.getTextFrameFormat().setMarginRight(0.0);
        textFrame.getTextFrameFormat().setMarginBottom(0.0);
        textFrame.getTextFrameFormat().setMarginLeft(0.0);
        ((TextFrameFormat) textFrame.getTextFrameFormat()).setUnderlineFlag((byte) -1);
        textFrame.getParagraphs().clear();
    }

    /**
     * The draw style is applied before the text style, so values the text style sets overwrite the
     * same properties set by the draw style. Null or empty style names are skipped.
     */
    public static void applyDrawAndTextStyles(TextFrame textFrame, StyleReferences textFrameData, SlideStyleIndex context) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (!StringHelper.isNullOrEmpty(textFrameData.getDrawStyleName()))
            applyDrawStyle(textFrame, textFrameData.getDrawStyleName(), context);
        if (!StringHelper.isNullOrEmpty(textFrameData.getTextStyleName()))
            applyTextStyle(textFrame, textFrameData.getTextStyleName(), context);
    }

    /**
     * Returns silently for unknown names, for styles whose family is 2, and for styles without
     * paragraph-properties. The text indent is applied after the margins, so a parseable indent
     * overwrites the top margin just set; an indent that parses to NaN is ignored.
     */
    private static void applyTextStyle(TextFrame textFrame, String textStyleName, SlideStyleIndex context) {
        if (textStyleName == null)
            throw new ArgumentNullException("textStyleName");
        if (!context.getTextStyles().containsKey(textStyleName))
            return;
        OdfStyle textStyle = (OdfStyle) context.getTextStyles().get_Item(textStyleName);
        if (textStyle.getFamily() == 2)
            return;
        ParagraphProperties2 paragraphProperties = CssValueHelper.findNamedObject(ParagraphProperties2.class, "paragraph-properties", textStyle.getPropertyElements());
        if (paragraphProperties == null)
            return;
        applyParagraphAnchoring(textFrame, paragraphProperties);
        applyParagraphMargins(textFrame, paragraphProperties);
        double marginTop = CssValueHelper.parseLength(paragraphProperties.getTextIndent());
        if (!DoubleHelper.isNaN(marginTop))
            textFrame.getTextFrameFormat().setMarginTop((float) marginTop);
    }

    /**
     * The family number is turned into an enum name, which keys the presentation-wide style
     * properties; that wrap is applied first so the style's own wrap overwrites it. The parent
     * style is applied last, so its margins and anchoring overwrite those set here wherever both
     * have values.
     */
    private static void applyDrawStyle(TextFrame textFrame, String drawStyleName, SlideStyleIndex context) {
        if (drawStyleName == null)
            throw new ArgumentNullException("drawStyleName");
        if (!context.getTextStyles().containsKey(drawStyleName))
            return;
        OdfStyle drawStyle = (OdfStyle) context.getTextStyles().get_Item(drawStyleName);
        String ownerName = EnumBase.getName(ObjectCasts.typeOf(FieldType.class), Integer.valueOf(drawStyle.getFamily()));
        if (context.getPresentation().getStyleProperties().containsKey(ownerName)) {
            StyleProperties styleProperties = (StyleProperties) context.getPresentation().getStyleProperties().get_Item(ownerName);
            applyWrap(textFrame, CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", styleProperties.getProperties()));
        }
        GraphicProperties graphicProperties = CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", drawStyle.getPropertyElements());
        ParagraphProperties2 paragraphProperties = CssValueHelper.findNamedObject(ParagraphProperties2.class, "paragraph-properties", drawStyle.getPropertyElements());
        applyMargins(textFrame, graphicProperties);
        applyParagraphMargins(textFrame, paragraphProperties);
        applyAnchoring(textFrame, graphicProperties);
        applyAutofit(textFrame, graphicProperties);
        applyWrap(textFrame, graphicProperties);
        applyStyleElement(textFrame, drawStyle, context);
    }

    /**
     * Returns without change when the parent name is empty or unknown among the presentation's
     * element styles. Only margins and anchoring come from the parent's graphic-properties.
     */
    private static void applyStyleElement(TextFrame textFrame, OdfStyle styleElementData, SlideStyleIndex context) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (styleElementData == null)
            throw new ArgumentNullException("styleElementData");
        if (!CssValueHelper.hasValue(styleElementData.getParentStyleName()) || !context.getPresentation().getElementStyles().containsKey(styleElementData.getParentStyleName()))
            return;
        OdfStyle styleElement = (OdfStyle) context.getPresentation().getElementStyles().get_Item(styleElementData.getParentStyleName());
        GraphicProperties graphicProperties = CssValueHelper.findNamedObject(GraphicProperties.class, "graphic-properties", styleElement.getPropertyElements());
        if (graphicProperties != null) {
            applyMargins(textFrame, graphicProperties);
            applyAnchoring(textFrame, graphicProperties);
        }
        ParagraphProperties2 paragraphProperties = CssValueHelper.findNamedObject(ParagraphProperties2.class, "paragraph-properties", styleElement.getPropertyElements());
        if (paragraphProperties != null) {
            // A value of -1 is left alone, so the frame keeps its current underline flag.
            if (paragraphProperties.getFontIndependentLineSpacing() != -1)
                ((TextFrameFormat) textFrame.getTextFrameFormat()).setUnderlineFlag(paragraphProperties.getFontIndependentLineSpacing());
            applyParagraphMargins(textFrame, paragraphProperties);
        }
    }

    /**
     * Each side is set only when its value is present, so absent sides keep whatever an earlier
     * style wrote.
     */
    private static void applyMargins(TextFrame textFrame, GraphicProperties graphicProperties) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (graphicProperties == null)
            return;
        if (CssValueHelper.hasValue(graphicProperties.getMarginBottom()))
            textFrame.getTextFrameFormat().setMarginBottom((float) CssValueHelper.parseLength(graphicProperties.getMarginBottom()));
        if (CssValueHelper.hasValue(graphicProperties.getMarginTop()))
            textFrame.getTextFrameFormat().setMarginTop((float) CssValueHelper.parseLength(graphicProperties.getMarginTop()));
        if (CssValueHelper.hasValue(graphicProperties.getMarginLeft()))
            textFrame.getTextFrameFormat().setMarginLeft((float) CssValueHelper.parseLength(graphicProperties.getMarginLeft()));
        if (CssValueHelper.hasValue(graphicProperties.getMarginRight()))
            textFrame.getTextFrameFormat().setMarginRight((float) CssValueHelper.parseLength(graphicProperties.getMarginRight()));
    }

    /**
     * NaN survives the float cast, so the check after casting still filters lengths that fail to
     * parse.
     */
    private static void applyParagraphMargins(TextFrame textFrame, ParagraphProperties2 paragraphProperties) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (paragraphProperties == null)
            return;
        if (CssValueHelper.hasValue(paragraphProperties.getMarginBottom())) {
            float marginBottom = (float) CssValueHelper.parseLength(paragraphProperties.getMarginBottom());
            if (!DoubleHelper.isNaN(marginBottom))
                textFrame.getTextFrameFormat().setMarginBottom(marginBottom);
        }
        if (CssValueHelper.hasValue(paragraphProperties.getMarginTop())) {
            float marginTop = (float) CssValueHelper.parseLength(paragraphProperties.getMarginTop());
            if (!DoubleHelper.isNaN(marginTop))
                textFrame.getTextFrameFormat().setMarginTop(marginTop);
        }
        if (CssValueHelper.hasValue(paragraphProperties.getMarginLeft())) {
            float marginLeft = (float) CssValueHelper.parseLength(paragraphProperties.getMarginLeft());
            if (!DoubleHelper.isNaN(marginLeft))
                textFrame.getTextFrameFormat().setMarginLeft(marginLeft);
        }
        if (CssValueHelper.hasValue(paragraphProperties.getMarginRight())) {
            float marginRight = (float) CssValueHelper.parseLength(paragraphProperties.getMarginRight());
            if (!DoubleHelper.isNaN(marginRight))
                textFrame.getTextFrameFormat().setMarginRight(marginRight);
        }
    }

    /**
     * Source values 0 to 4 map to frame values -1 to 3, one lower each; for example, 3 becomes 2.
     * Any other value throws ArgumentOutOfRangeException.
     */
    private static void applyAnchoring(TextFrame textFrame, GraphicProperties graphicProperties) {
        if (graphicProperties == null)
            return;
        switch (graphicProperties.getAnchoringType()) {
            case 0:
                textFrame.getTextFrameFormat().setAnchoringType((byte) -1);
                break;
            case 1:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 0);
                break;
            case 2:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 1);
                break;
            case 3:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 2);
                break;
            case 4:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Only source value 1 becomes frame value 2; every other value, including the default, sets 0,
     * so this always overwrites the frame's autofit.
     */
    private static void applyAutofit(TextFrame textFrame, GraphicProperties graphicProperties) {
        if (graphicProperties == null)
            return;
        if (graphicProperties.getAutofitType() == 1)
            textFrame.getTextFrameFormat().setAutofitType((byte) 2);
        else
            textFrame.getTextFrameFormat().setAutofitType((byte) 0);
    }

    /**
     * A source value of 0 leaves the frame's wrap unchanged, 1 and 2 set 0 and 1, and any other
     * value throws ArgumentOutOfRangeException.
     */
    private static void applyWrap(TextFrame textFrame, GraphicProperties graphicProperties) {
        if (textFrame == null)
            throw new ArgumentNullException("textFrame");
        if (graphicProperties == null)
            return;
        switch (graphicProperties.getWrapType()) {
            case 0:
                break;
            case 1:
                textFrame.getTextFrameFormat().setWrapText((byte) 0);
                break;
            case 2:
                textFrame.getTextFrameFormat().setWrapText((byte) 1);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Text-align values 0, 3 and 4 leave anchoring unchanged, 1 gives 0, 2 gives 2, 5 gives 1 and
     * 6 gives 3; unknown values throw ArgumentOutOfRangeException. In applyTextStyle this runs
     * before the margins are applied.
     */
    private static void applyParagraphAnchoring(TextFrame textFrame, ParagraphProperties2 paragraphProperties) {
        if (paragraphProperties == null)
            return;
        switch (paragraphProperties.getTextAlign()) {
            case 0:
            case 3:
            case  4:
                break;
            case 1:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 0);
                break;
            case 2:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 2);
                break;
            case 5:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 1);
                break;
            case 6:
                textFrame.getTextFrameFormat().setAnchoringType((byte) 3);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
