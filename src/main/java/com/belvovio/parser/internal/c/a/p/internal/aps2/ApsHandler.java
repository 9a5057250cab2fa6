/*
 * Turns styled element nodes into form elements (fields, labels, choices, option-list text blocks
 * and styled elements) and lets the base renderer lay out everything else. processElement reads
 * each node's TYPE code, creates the matching element through addElement, and fills its text,
 * value or selection from the FLAG, TEXT and VISIBILITY properties. It then renders the node's
 * children inside a nested box so they attach to that element. currentElement and currentCode
 * carry the element being built from a node to its children, while collectingText and textBuffer
 * capture child text for code 207 fields. After each container node, currentElement is cleared and
 * currentCode returns to 39, so the next node starts fresh.
 */
package com.belvovio.parser.internal.c.a.p.internal.aps2;

import com.belvovio.parser.internal.c.a.p.internal.browsing.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.dom.ElementNode;
import com.belvovio.parser.internal.c.a.p.internal.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.dom.ObjectNode;
import com.belvovio.parser.internal.c.a.p.internal.dom.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.dom.ValueNode;
import com.belvovio.parser.internal.drawing4.Font2;
import com.belvovio.parser.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ChoiceElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ElementGroup;
import com.belvovio.parser.internal.c.a.p.internal.geometry.FieldElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.LabelElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.StyledElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TextBlock;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleElement;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleNode;
import com.belvovio.parser.internal.c.a.p.internal.styles.StyleParent;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.values.PatternValue;

import java.util.Iterator;

/**
 * Context handling APS nodes
 */
public class ApsHandler extends PagedHtmlRenderer {
    /**
     * Element created for the node being processed; later property handling, option adding and
     * text capture all act on it, and it is cleared after each container finishes.
     */
    private Element currentElement = null;
    /**
     * While true, appendText sends text into textBuffer instead of rendering it; it is only set
     * around the base processing of a code 207 node.
     */
    private boolean collectingText = false;
    /**
     * Collects child text of a code 207 node; it is emptied after each use so the next field does
     * not inherit earlier text.
     */
    private TextBuilder2 textBuffer;
    /**
     * Last code given to addElement or reset to 39; the FLAG, TEXT and VISIBILITY steps use it to
     * decide which element type to update.
     */
    private int currentCode;
    /**
     * Read from flag 236 of a code 210 node; addOption uses it to decide whether the text block
     * may widen to fit an option.
     */
    private boolean keepTogether;
    /**
     * Reset to 0 for each code 210 node and changed by addOption as element or group options are
     * added; maxDepth records the highest value reached.
     */
    private int currentDepth;
    private int maxDepth;

    /**
     * Create the handler.
     *
     * @param context
     * @param pages
     */
    public ApsHandler(BrowsingContext context, GenericList<PageElement> pages) {
        super(context, pages);
        textBuffer = new TextBuilder2();
        // Starts in the same state that processElement restores after each container node.
        currentCode = 39;

    }

    /**
     * Get size of provided element
     *
     * @param element
     * @return Size of the element
     */
    private static SizeF2 getSize3(ElementNode element) {
        // Stored sizes are divided by 1000, so a WIDTH of 12000 and a HEIGHT of 4500 give a size
        // of 12 by 4.5.
        return new SizeF2(TypeHelper.convert(element.getProperty(StyleKey.WIDTH), int.class).intValue() / 1000f,
                TypeHelper.convert(element.getProperty(StyleKey.HEIGHT), int.class).intValue() / 1000f);

    }

    /**
     * Joins the text of the TextNode entries in the list in order and skips other node kinds; an
     * empty list yields an empty string.
     */
    private static String collectText(GenericList<Node> el) {
        TextBuilder2 sb = new TextBuilder2();
        Iterator iterator = el.iterator();
        try {
            while (iterator.hasNext()) {
                TextNode node = TypeHelper.asType((Node) iterator.next(), TextNode.class);
                if (node != null) sb.append(node.getText());
            }
        } finally {
            // Disposes the iterator when it supports disposal, even if reading the text threw.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sb.toString();
    }

    /**
     * Returns the node's own text when it is a TextNode; otherwise its first child is taken to be
     * the TextNode.
     */
    private static String getText(ElementNode el1) {
        if (TypeHelper.isInstance(el1, TextNode.class))
            return ((TextNode) el1).getText();

        // A node with no children, or whose first child is not a TextNode, fails here rather than
        // returning empty text.
        return ((TextNode) el1.getChildren().get_Item(0)).getText();
    }

    /**
     * Follows the first-child chain down from the box until a StyleElement is reached, then
     * returns the text of that element's first node.
     */
    private static String getFirstText(BoxStyle2 box) {
        StyleBase node = (StyleBase) box.getChildren().get_Item(0);
        try {
            // Each step takes child 0, so only the leftmost branch is searched.
            while (node != null && !TypeHelper.isInstance(node, StyleElement.class)) {
                node = (StyleBase) ((StyleParent) node).getChildren().get_Item(0);
            }
            if (node != null) return getText((ElementNode) ((StyleElement) node).getNodes().get_Item(0));
        } catch (NullPointerException npe) {
            return StringHelper.EMPTY;
        }
        return StringHelper.EMPTY;
    }

    /**
     * Check if required style has been defined
     *
     * @param style
     * @return Flag to denote the style has been defined
     */
    private static boolean isVisibleNode(StyleBase style) {
        // Both checks are needed: a style without VISIBILITY counts as not visible, and so does
        // any value other than 149.
        return style.hasProperty(StyleKey.VISIBILITY) && TypeHelper.convert(style.getProperty(StyleKey.VISIBILITY), int.class).intValue() == 149;
    }

    /**
     * Get MIME type
     *
     * @return MIME type string
     */
    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Obtain element position
     *
     * @param el
     * @return Element position
     */
    private PointF2 getPosition(ElementNode el) {
        // With no offset properties the position is just the current layout position; for example,
        // scanEncoder 5000 with OFFSET_X 2000 gives x = 5 + 2 = 7.
        float x = 0;
        float y = 0;
        // Offset elements?
        if (el.hasProperty(StyleKey.OFFSET_X))
            x = TypeHelper.convert(el.getProperty(StyleKey.OFFSET_X), int.class).intValue() / 1000f;
        if (el.hasProperty(StyleKey.OFFSET_Y))
            y = TypeHelper.convert(el.getProperty(StyleKey.OFFSET_Y), int.class).intValue() / 1000f;

        return new PointF2(scanEncoder / 1000f + x, dctTransform.getY() / 1000f + y);
    }

    /**
     * Gets pattern property value from style element
     *
     * @param el
     * @return Font value.
     */
    private Font2 getPattern(ElementNode el) {
        // A null result means no font; addElement then skips setting a font for code 212 elements.
        if (el.hasProperty(StyleKey.PATTERN))
            return ((PatternValue) el.getProperty(StyleKey.PATTERN)).getValue();
        return null;
    }

    /**
     * Add element with provided position, size etc.
     *
     * @param code Element type code
     * @param position Position
     * @param size Size
     * @param font Font
     * @param text Text string
     * @param centerY Value of center Y
     * @param fontUsed Font entry that registers the used font
     */
    private void addElement(int code, PointF2 position, SizeF2 size, Font2 font, String text, float centerY, FontEntry fontUsed) {
        // Recorded before the element is built, so later steps in processElement know which kind
        // was requested even when no element results.
        currentCode = code;

        // Codes 207 to 210 and 212 keep the given y, and only other codes are centred; for
        // example, centerY 50 and height 20 give y = 40.
        if (code != 212 && code != 207 && code != 208
                && code != 209 && code != 210) {
            // Center vertically
            position = new PointF2(position.getX(), centerY - size.getHeight() / 2);
        }

        switch (code) {
            case 39:
                currentElement = null;
                break;

            case 207:
                // Positions and sizes are passed as copies, so the element does not share them
                // with the caller's objects.
                FieldElement area = new FieldElement(position.copy(), text, size.copy(), false);
                area.setFont(font);
                fontUsed.addFont(font);
                currentElement = area;
                break;

            case 208:
                LabelElement label = new LabelElement(position.copy(), text,
                        MathHelper.computeWeight(size.getWidth(), size.getHeight()));
                currentElement = label;
                break;

            case 209:
                ChoiceElement c = new ChoiceElement(position.copy(), text,
                        MathHelper.computeWeight(size.getWidth(), size.getHeight()));
                currentElement = c;
                break;

            case 210:
                // Starts a text block with an empty line list and index -1; options add lines and
                // items to it later through addOptionValue and addOption.
                TextBlock textBlock = new TextBlock(position.copy(), text, new GenericList<String>(), -1);
                textBlock.setFont(font);
                fontUsed.addFont(font);
                if (font != null) {
                    textBlock.setFont(font);
                    fontUsed.addFont(font);
                }
                textBlock.copySizeTo(size.copy());
                currentElement = textBlock;
                break;

            case 212:
                // Zero height yields no element
                if (size.getHeight() == 0)
                    currentElement = null;
                else {
                    StyledElement styledElement = new StyledElement(position.copy(), text, size.copy());
                    styledElement.getStyles().put("draw_style", "html");
                    if (font != null) {
                        styledElement.setFont(font);
                        fontUsed.addFont(font);
                    }
                    currentElement = styledElement;
                }
                break;
        }
        // Wraps the new element in an ElementBox inside the current box so it takes part in the
        // box hierarchy.
        if (currentElement != null) {
            ElementBox elementBox = new ElementBox();
            elementBox.setElement(currentElement);
            currentBox().add(elementBox);
        }
    }

    /**
     * Paragraph ending action
     *
     * @param pool
     */
    @Override
    protected void endParagraph(StyleElement pool) {
        // A paragraph end inside a code 207 field marks the field as breaking onto a new line and
        // keeps the break in the captured value, unless nothing was captured yet.
        if (collectingText && textBuffer.length() != 0)
        {
            // Mark next formfield element on new line
            TypeHelper.asType(currentElement, FieldElement.class).setNewline(true);
            textBuffer.append('\n');
        }
        super.endParagraph(pool);
    }

    /**
     * Append provided text
     */
    @Override
    protected void appendText(TextNode iNode) {
        // While a code 207 field is open, child text becomes the field value instead of rendered
        // text.
        if (collectingText) textBuffer.append(iNode.getText());
        else super.appendText(iNode);
    }

    /**
     * Handling node with child elements
     */
    @Override
    protected void processGroup(StyleNode group, GenericList<StyleBase> children) {
        // Groups with a TYPE are never passed to the base class; only type 235 under a current
        // text block is handled, and its option text comes from the first child box.
        if (group.hasProperty(StyleKey.TYPE)) {
            if (TypeHelper.convert(group.getProperty(StyleKey.TYPE), int.class).intValue() == 235) {
                // Process option in Combobox
                if (TypeHelper.isInstance(currentElement, TextBlock.class)) {
                    addOptionValue(group, getFirstText((BoxStyle2) children.get_Item(0)));
                    addOption(group, children);
                }
            }
        } else super.processGroup(group, children);
    }

    /**
     * Handling content of the element
     */
    @Override
    protected void processElement(ElementNode el) {
        // Get position based on parent values
        RectangleF2 rect = new RectangleF2(scanEncoder / 1000f, dctTransform.getY() / 1000f,
                el.getWidth() / 1000f, el.getHeight() / 1000f);

        // Translates by the element's top and maps the rectangle built from the current layout
        // position and the element size, giving the area used for vertical centring.
        Matrix2 m = new Matrix2();
        m.translate(0, el.getTop() / 1000f);
        m.scale(rect.getLocation()).transform(rect);

        // Vertical middle of the mapped rectangle; for example, top 10 and height 20 give 20.
        float centerY = rect.getTop() + rect.getHeight() / 2;

        // The id is used to detect repeated visits to the node that already created
        // currentElement.
        String id = getElementId((StyleBase) el);
        // Looked up before the type switch so addElement can record the font each element uses.
        FontEntry fontUsed = getFontEntry(getFontInfo((StyleBase) el), true);
        try {
            if (el.hasProperty(StyleKey.TYPE)) {
                int code = TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue();
                // Code 39 clears the current element without creating anything, matching the reset
                // state.
                if (code == 39) {
                    currentElement = null;
                    currentCode = code;
                } else if (code != 214 && code != 235) {
                    // A new element is only created when none is open or the open one has a
                    // different id, which avoids duplicates for the same id.
                    if (currentElement == null || !StringHelper.equals(currentElement.getName(), id)) {
                        addElement(code, getPosition(el).copy(), getSize3(el).copy(), getPattern(el), getElementText((StyleBase) el), centerY, fontUsed);
                        // Save ID
                        if (currentElement != null) {
                            currentElement.setName(id);
                        }
                    }
                } else if (code == 235) {
                    // Process option in Combobox
                    if (TypeHelper.isInstance(currentElement, TextBlock.class)) {
                        String v = "";
                        ElementNode titleNode = TypeHelper.asType(el.children.get_Item(0), ElementNode.class);
                        if (titleNode != null) v = getText(titleNode);
                        ObjectNode valueNode = TypeHelper.asType(el.children.get_Item(0), ObjectNode.class);
                        if (valueNode != null) v = getFirstText(((ValueNode) valueNode.getValue()).getBox());
                        addOptionValue(el, v);
                    }
                }
            }

            // Getting field value
            if (el.hasProperty(StyleKey.FLAG) && TypeHelper.convert(el.getProperty(StyleKey.FLAG), int.class).intValue() == 149) {
                // When FLAG equals 149, the joined child text becomes the value of an open choice
                // (209) or styled (212) element.
                if (currentCode == 209) {
                    ChoiceElement c1 = TypeHelper.asType(currentElement, ChoiceElement.class);
                    if (c1 != null) c1.setText(collectText(el.children));
                } else if (currentCode == 212) {
                    StyledElement f2 = TypeHelper.asType(currentElement, StyledElement.class);
                    if (f2 != null) f2.setText(collectText(el.children));
                }
            }

            // Getting field text
            if (el.hasProperty(StyleKey.TEXT)) {
                // An explicit TEXT property overrides text for label (208) and choice (209)
                // elements only.
                if (currentCode == 208) {
                    LabelElement l1 = TypeHelper.asType(currentElement, LabelElement.class);
                    if (l1 != null) l1.setText(el.getProperty(StyleKey.TEXT).toString());
                } else if (currentCode == 209) {
                    ChoiceElement c1 = TypeHelper.asType(currentElement, ChoiceElement.class);
                    if (c1 != null) c1.setText(el.getProperty(StyleKey.TEXT).toString());
                }
            }

            // A visible node marks an open label or choice as selected.
            if (isVisibleNode(el)) {
                if (currentCode == 208) {
                    LabelElement l1 = TypeHelper.asType(currentElement, LabelElement.class);
                    if (l1 != null) l1.setSelected(true);
                } else if (currentCode == 209) {
                    ChoiceElement c1 = TypeHelper.asType(currentElement, ChoiceElement.class);
                    if (c1 != null) c1.setSelected(true);
                }
            }

            // Codes 214 and 212 with an open element act as containers: children are rendered in a
            // fresh box with the position reset to the origin, so their coordinates are relative
            // to the element.
            if (el.hasProperty(StyleKey.TYPE) && (TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue() == 214 || TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue() == 212)
                    && currentElement != null) {
                // Including other formfields and text into this formfields
                beginBox();
                // The transform is saved before the y reset so restore can bring back the outer
                // position after the children are done.
                dctTransform.save();
                int x = scanEncoder;
                scanEncoder = 0;
                dctTransform.setY(0);

                // currentElement may be replaced or cleared while the children are processed, so
                // it is checked again afterwards.
                super.processElement(el);
                if (currentElement != null) {
                    Element child = currentElement;
                    child.accept(currentBox());
                }

                // Adding formfield into box hierarchy to create parent-child relationships
                endBox();
                dctTransform.restore();

                // Moves the horizontal position past the container, using the value saved before
                // the reset; for example, x 3000 and width 4000 give 7000.
                scanEncoder = x + el.getWidth();

                if (currentElement != null) {
                    // Removes the element's own box from the outer box now that it has been added
                    // through accept.
                    currentBox().remove(currentElement.getBox());
                }
                currentElement = null;
                currentCode = 39;
            } else if (el.hasProperty(StyleKey.TYPE) && TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue() == 210) {
                // Adding options to Combobox
                TextBlock c2 = TypeHelper.asType(currentElement, TextBlock.class);

                // Settings for a code 210 text block are read before the children are processed,
                // because addOption uses keepTogether, spacing and the depth counters.
                keepTogether = el.getFlag(236);

                if (el.hasProperty(238))
                    c2.setSpacing(el.getNumber(238));

                if (el.hasProperty(239))
                    c2.setHasBreak(el.getFlag(239));

                // Depth tracking starts again for each text block, with maxDepth starting at 1.
                currentDepth = 0;
                maxDepth = 1;

                dctTransform.save();
                int x = scanEncoder;

                // Collecting clipping objects
                ElementBox clip = new ElementBox();
                // Output from the children goes into a separate box so the first path element can
                // be found and moved into the clip group afterwards.
                pushBox(clip);

                super.processElement(el);

                popBox();

                // Set full size of the combobox
                float w = c2.getSize().getWidth();
                float h = c2.getSize().getHeight();
                // With a break and zero spacing the height is recomputed from the first item; for
                // example, y 0, item height 10 and 4 items give 0 + 10 * 4 / 2 = 20.
                if (c2.isHasBreak() && c2.getSpacing() == 0)
                    h = ((ObjectIndex) c2.getItems().get_Item(0)).getPosition().getY() + ((ObjectIndex) c2.getItems().get_Item(0)).getSize().getHeight() * c2.getItems().size() / 2;

                c2.copySizeTo(new SizeF2(w, h));

                // Retrieve first held group
                PathElement group = findFirstGroup(clip);

                // The first path element found is moved out of the clip box into a new group, with
                // its pool bounds set to the text block's measured area; a second path holding an
                // empty pool with the same bounds is added alongside it.
                if (group != null) {
                    ObjectPool go1 = (ObjectPool) group.getChild(0);
                    go1.setItem(go1.getItem(0));
                    go1.setBounds(new RectangleF2(c2.measure().getX(), c2.measure().getY(), c2.measure().getWidth(), c2.measure().getHeight()));

                    ElementGroup ge = new ElementGroup();
                    ge.add((Element2) group);
                    clip.remove(group);

                    group = new PathElement();
                    go1 = new ObjectPool();
                    go1.setBounds(new RectangleF2(c2.measure().getX(), c2.measure().getY(), c2.measure().getWidth(), c2.measure().getHeight()));
                    group.addChild(go1);

                    ge.add(group);
                    c2.setClipGroup(ge);
                }
                dctTransform.restore();

                // As with containers, the horizontal position moves past the element from the
                // saved value, and the state is reset for the next node.
                scanEncoder = x + el.getWidth();

                currentElement = null;
                currentCode = 39;
            } else if (el.hasProperty(StyleKey.TYPE) && TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue() == 235)
                addOption(el, (GenericList) null);
            else if (el.hasProperty(StyleKey.TYPE) && TypeHelper.convert(el.getProperty(StyleKey.TYPE), int.class).intValue() == 207) {
                // The flag is only set for this one base call, so text outside the field renders
                // normally.
                collectingText = true;
                super.processElement(el);
                collectingText = false;

                // Store gathered field value
                FieldElement fe = TypeHelper.asType(currentElement, FieldElement.class);
                // Stores the captured text only when the open element is a field; the buffer is
                // cleared either way.
                if (fe != null) fe.setValue(textBuffer.toString());
                textBuffer.setLength(0);
                currentElement = null;
                currentCode = 39;
            } else super.processElement(el);
        } finally {
            // Runs after every node, including when processing throws.
            finishNode();
        }
    }

    /**
     * Reports whether the current box directly holds a TextBlock; it does not search nested boxes.
     */
    private boolean collectPendingClip() {
        for (int i = 0; i < currentBox().childCount(); i++) {
            if (TypeHelper.isInstance(currentBox().getChild(i), TextBlock.class)) {
                return true;
            }
        }
        return false;
    }

    private void resolveNested(ElementGroup el) {
        for (int i = 0; i < el.size(); i++) {
            ElementGroup group = TypeHelper.asType(el.get(i), ElementGroup.class);
            if (group != null) {
                for (int j = 0; j < group.size(); j++) {
                    if (TypeHelper.isInstance(group.get(j), PathElement.class)) {
                        el.remove(group);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Depth-first search that returns the item itself if it is a path element; otherwise it
     * returns the first path element found in a group's children, in order, or null.
     */
    private PathElement findFirstGroup(Element2 item) {
        if (item == null) return null;

        PathElement group = TypeHelper.asType(item, PathElement.class);
        if (group != null) return group;

        ElementGroup el = TypeHelper.asType(item, ElementGroup.class);
        if (el == null) {
            return null;
        }
        for (int i = 0; i < el.size(); i++) {
            group = findFirstGroup(el.get(i));
            if (group != null) break;
        }
        return group;
    }

    /**
     * Adds a line to the open text block and does nothing when no text block is open.
     */
    private void addOptionValue(StyleBase style, String value) {
        TextBlock c = TypeHelper.asType(currentElement, TextBlock.class);
        if (c != null) {
            // The line list is created here if the text block has none.
            if (c.getLines() == null) {
                c.setLines(new GenericList<String>());
            }
            // The placeholder string is stored as an empty line, so the option keeps its position
            // with blank text.
            if (StringHelper.equals("@{EMPTY_VALUE}", value)) {
                value = StringHelper.EMPTY;
            }
            c.getLines().addItem(value);
            // A visible option records its line index; for example, a third line gives 2, and a
            // later visible option overwrites it.
            if (isVisibleNode(style)) {
                c.setDepth(c.getLines().size() - 1);
            }
        }
    }

    /**
     * Builds an option item positioned relative to the open text block, renders the option's
     * content into a nested box, and attaches the item to the text block. currentElement is cast
     * to TextBlock at the start, so it must be an open text block.
     */
    private void addOption(StyleBase style, GenericList<StyleBase> children) {
        // Parse option
        TextBlock textBlock = (TextBlock) currentElement;
        // The option's position is the text block position plus the current layout position scaled
        // by 1/1000, and its selected state comes from VISIBILITY.
        ObjectIndex opt = new ObjectIndex(
                new PointF2(textBlock.getPosition().getX() + scanEncoder / 1000f, textBlock.getPosition().getY() + dctTransform.getY() / 1000f),
                new SizeF2(style.getWidth() / 1000f, style.getHeight() / 1000f), isVisibleNode(style));

        opt.setTag(style.getProperty(StyleKey.TAG));
        currentBox().add(opt);

        // Including other formfields and text into this formfield
        beginBox();
        if (TypeHelper.isInstance(style, ElementNode.class)) {
            super.processElement((ElementNode) style);
            // Element options deepen the count and raise maxDepth; group options reset a positive
            // count to 0 or otherwise increase it.
            currentDepth++;
            if (currentDepth > maxDepth) maxDepth = currentDepth;
        } else {
            super.processGroup((StyleNode) style, children);
            if (currentDepth > 0) currentDepth = 0;
            else currentDepth++;
        }
        // Adds a translation to the box content by the box offset plus the text block position.
        currentBox().add(new Matrix2(1, 0, 0, 1, currentBox().getOffset().getX() + textBlock.getPosition().getX(),
                currentBox().getOffset().getY() + textBlock.getPosition().getY()));

        // Options are added to the text block only while an element is still open after the
        // content is rendered; otherwise an exception is thrown.
        opt.accept(currentBox());

        // Adding formfield ref into box hierarchy to create parent-child relationships
        if (currentElement != null) {
            textBlock.addItem(opt);

            // Auto size combobox based on content?
            float w = textBlock.getSize().getWidth();
            // When keepTogether is set, the selected index is the last item, spacing is below 2,
            // and the option is wider than the block minus 10, the block widens by 10; for
            // example, a block 100 wide with a 95-wide option becomes 110.
            if (keepTogether) {
                if (textBlock.getDepth() == textBlock.getItems().size() - 1 &&
                        opt.getSize().getWidth() > textBlock.getSize().getWidth() - 10 && textBlock.getSpacing() < 2)
                    w = textBlock.getSize().getWidth() + 10;
            }
            float h = textBlock.getSize().getHeight();
            textBlock.copySizeTo(new SizeF2(w, h));

            endBox();
            // The nested box is closed and the option's box is removed from the outer box, leaving
            // the option reachable only through the text block's items.
            currentBox().remove(opt.getBox());
        } else
            throw new PdfEncryptionException("Option must have Combobox parent");
    }
}
