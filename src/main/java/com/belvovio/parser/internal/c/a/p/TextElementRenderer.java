package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.foundation.rendering.ContentElement;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Base for text elements that lay out their text twice: once as a block through blockLayout and
 * once inline through inlineLayout, each kept in its own ParagraphLayout so the matching
 * create*Canvas method can render it later.
 */
abstract class TextElementRenderer extends DocumentElement2 implements Layoutable {

    /**
     * The block layout.
     */
    private ParagraphLayout blockLayout = new ParagraphLayout();

    /**
     * The inline layout.
     */
    private ParagraphLayout inlineLayout = new ParagraphLayout();

    /**
     * The current text.
     */
    protected String currentText = StringHelper.EMPTY;

    /**
     * Layouts content.
     *
     * @param items The items.
     * @param nodes The nodes.
     * @param renderer The renderer.
     * @param location  The location.
     * @param size The size.
     */
    @Override
    public abstract void layoutContent(RenderNodeList items, RenderNodeList nodes, ElementRenderer renderer, PointF2 location, SizeF2 size);

    /**
     * Applies the horizontal alignment.
     *
     * @param rect The rectangle.
     * @param alignment The alignment information.
     * @param container The container rectangle.
     * @return The rectangle aligned horizontally.
     */
    protected RectangleF2 applyHorizontalAlignment(RectangleF2 rect, AlignmentInfo alignment, RectangleF2 container) {
        if (alignment == null)
            return rect;

        // Only values 0, 1 and 5 move the rectangle; any other alignment returns it unchanged.
        switch (alignment.getHorizontalAlignment().getValue()) {
            case 0:
                rect = new RectangleF2(container.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
                break;

            case 1:
                // Centering adds half the container width to the rect's own X, not to the
                // container's X, so the result depends on where rect already sits.
                rect = new RectangleF2(rect.getX() + container.getWidth() / 2 - rect.getWidth() / 2
                        , rect.getY(), rect.getWidth(), rect.getHeight());
                break;

            case 5:
                rect = new RectangleF2(container.getRight() - rect.getWidth(), rect.getY(), rect.getWidth(), rect.getHeight());
                break;
        }

        return rect;
    }

    /**
     * Normalizes the text.
     *
     * @param text The text.
     * @param picture The picture information.
     * @return The normalized text string.
     */
    String normalizeText(String text, PictureInfo picture) {
        // Null and empty both map to EMPTY so later steps never see null; the picture is not used
        // here.
        if (StringHelper.isNullOrEmpty(text))
            return StringHelper.EMPTY;

        return text;
    }

    /**
     * Collects the text items.
     *
     * @param context The render context.
     * @param node The text node.
     * @param block If set to <c>true</c>, the element have block style.
     * @return The collection of text items.
     */
    GenericList<RenderContext2> collectTextItems(RenderContext2 context, TextNode node, boolean block) {
        GenericList<RenderContext2> items = new GenericList<RenderContext2>();

        HtmlData htmlData = TypeHelper.cast(node.getAttributes().getAttribute("exData"), HtmlData.class);
        // Rich HTML data replaces the plain text entirely; the parser fills items and no trimming
        // or normalization happens.
        if (htmlData != null && "text/html".equals(htmlData.getMimeType())) {
            HtmlParser.parseHtml(htmlData.getData(), context, items);
            return items;
        }

        PictureInfo picture = TypeHelper.cast(getParentElement().findElement("..#picture[0]"), PictureInfo.class);

        TextValue textValue = TypeHelper.cast(node.getAttributes().getAttribute("text"), TextValue.class);
        String text = (textValue != null) ? textValue.getValue() : node.getValue();

        // Block text is trimmed, while inline text keeps its spacing and is remembered in
        // currentText.
        if (block && !StringHelper.isNullOrEmpty(text)) {
            text = StringHelper.trim(text);
        }

        text = normalizeText(text, picture);

        if (!block)
            currentText = text;

        // The final text is stored under key 16 and the context itself becomes the single item.
        context.put(16, StringValue.of(text));
        items.addItem(context);

        return items;
    }

    /**
     * Computes the frame offset.
     *
     * @param element The element.
     * @param bag The property bag.
     * @return The bounding box metrics of the element.
     */
    protected BoxMetrics computeFrameOffset(DocumentElement2 element, PropertyBag bag) {
        SizeF2 size = new SizeF2(((BoxMetrics) element).getWidth(), ((BoxMetrics) element).getHeight());

        boolean hasWidth = false;
        boolean hasHeight = false;

        switch (bag.getType().getValue()) {
            case 0:
            case 3:
                // -1 means no explicit width, so the element's own width is kept and hasWidth
                // stays false.
                if (!FloatParser.isEqual(bag.getValue(), -1f)) {
                    // A value of 0 or below -1 means "fill the element": the width becomes element
                    // width minus a fixed 10 minus the indent, e.g. 200 wide with indent 15 gives
                    // 175.
                    if (FloatParser.isEqual(bag.getValue(), 0f) || bag.getValue() < -1f) {
                        float indent = 0f;

                        AlignmentInfo alignment = TypeHelper.cast(bag.getProperty(AlignmentInfo.getKey()), AlignmentInfo.class);
                        if (alignment != null)
                            indent = alignment.getIndent();

                        size = new SizeF2(size.getWidth() - 10f - indent, size.getHeight());
                    } else
                        size = new SizeF2(bag.getValue(), size.getHeight());

                    hasWidth = true;
                }
                break;

            case 1:
            case 4:
                if (!FloatParser.isEqual(bag.getValue(), -1f)) {
                    size = new SizeF2(size.getWidth(), bag.getValue());
                    hasHeight = true;
                }
                break;
        }

        // The flags tell layoutElement which dimension came from the bag, so only those override
        // the laid-out size.
        OffsetInfo offset = new OffsetInfo(size.toSizeF());
        offset.setHasHeight(hasHeight);
        offset.setHasWidth(hasWidth);
        return offset;
    }

    /**
     * Determines whether the element is splittable.
     *
     * @return Always returns <c>true</c>.
     */
    protected boolean isSplittable() {
        return true;
    }

    /**
     * Lays out the element.
     *
     * @param element The element.
     * @param metrics The offset information.
     * @return The size of laid out element.
     */
    SizeF2 layoutElement(DocumentElement2 element, BoxMetrics[] metrics) {
        // Cleared first so callers see null when the method returns early without a property bag
        // or text node.
        metrics[0] = null;

        PropertyBag bag = TypeHelper.cast(element.getProperty(PropertyBag.getKey()), PropertyBag.class);
        if (bag == null)
            return SizeF2.EMPTY;

        TextNode node = TypeHelper.cast(bag.getProperty(TextNode.getKey()), TextNode.class);
        if (node == null)
            return SizeF2.EMPTY;

        ParagraphContext paragraph = new ParagraphContext(element);

        paragraph.setPadding(TypeHelper.cast(bag.getProperty(Padding2.getKey()), Padding2.class));
        paragraph.setFrame(TypeHelper.cast(bag.getProperty(AlignmentInfo.getKey()), AlignmentInfo.class));

        FontInfo font = TypeHelper.cast(bag.getProperty(FontInfo.getKey()), FontInfo.class);
        if (font == null)
            font = TypeHelper.cast(element.getProperty(FontInfo.getKey()), FontInfo.class);

        RenderContext2 context = new RenderContext2(font);

        if (paragraph.getFrame() != null)
            context.put(18, StringValue.of(paragraph.getFrame().getVerticalAlignment()));

        FillInfo fill = TypeHelper.cast(bag.findElement("#font.#fill.#color"), FillInfo.class);
        if (fill != null)
            paragraph.setFill(fill.getColor());

        BoxMetrics metric = computeFrameOffset(element, bag);
        metrics[0] = metric;

        paragraph.setRun(metric);

        // Only above or below label positions with a set value pass the value to the layout
        // context as entry 24; -1 means unset.
        if ((bag.getType().equals(Enums.LabelPosition.ABOVE) || bag.getType().equals(Enums.LabelPosition.BELOW)) && bag.getValue() != -1f)
            context.put(24, StringValue.of(bag.getValue()));

        // Block layout keeps text together when the element is splittable, while
        // layoutElementWithFrame always turns this off and justifies instead.
        paragraph.setKeepTogether(isSplittable());
        paragraph.setJustified(false);

        ParagraphResult result = blockLayout.layoutElements(collectTextItems(context, node, true), paragraph);

        SizeF2 size = result.getSize();
        // metrics[0] is always the computeFrameOffset result by now, so the cast yields its
        // OffsetInfo and an explicit width or height replaces the measured one.
        OffsetInfo offset = TypeHelper.cast(metrics[0], OffsetInfo.class);
        if (offset != null) {
            if (offset.hasWidth())
                size.setWidth(offset.getWidth());
            if (offset.hasHeight())
                size.setHeight(offset.getHeight());
        }

        return size;
    }

    /**
     * Lays out the element within a frame.
     *
     * @param element The element.
     * @param metric The offset information.
     * @return The size of laid out element.
     */
    SizeF2 layoutElementWithFrame(DocumentElement2 element, BoxMetrics metric) {
        ParagraphResult result;

        TextNode node = TypeHelper.cast(element.getProperty(TextNode.getKey()), TextNode.class);
        if (node == null)
            return SizeF2.EMPTY;

        ParagraphContext paragraph = new ParagraphContext(element);
        paragraph.setNextRun(metric);

        FillInfo fill = TypeHelper.cast(element.findElement("#font.#fill.#color"), FillInfo.class);
        if (fill != null)
            paragraph.setFill(fill.getColor());

        RenderContext2 context = new RenderContext2(TypeHelper.cast(element.getProperty(FontInfo.getKey()), FontInfo.class));

        paragraph.setKeepTogether(false);
        paragraph.setJustified(true);

        BorderInfo2 border = TypeHelper.cast(getProperty(BorderInfo2.getKey()), BorderInfo2.class);
        if (border != null)
            paragraph.setBorder(border.getValue());

        FrameInfo frame = TypeHelper.cast(element, FrameInfo.class);
        // Wrapped frames lay text out along their segments; otherwise the text flows as one block.
        if (frame != null && frame.isWrapped())
            result = inlineLayout.layoutSegments(collectTextItems(context, node, false), paragraph, frame.getSegments());
        else
            result = inlineLayout.layoutElements(collectTextItems(context, node, false), paragraph);

        return result.getSize();
    }

    /**
     * Creates the inline canvas.
     *
     * @param rect The rectangle.
     * @param height The height.
     * @return The inline canvas.
     */
    RenderNodeList createInlineCanvas(RectangleF2 rect, float height) {
        RenderNodeList canvas = new RenderNodeList();
        inlineLayout.render(canvas, rect.getLocation().toPointF(), rect.getSize().toSizeF(), height);
        return canvas;
    }

    /**
     * Creates the block canvas.
     *
     * @param rect The rectangle.
     * @param height The height.
     * @return The block canvas.
     */
    RenderNodeList createBlockCanvas(RectangleF2 rect, float height) {
        RenderNodeList canvas = new RenderNodeList();
        blockLayout.render(canvas, rect.getLocation().toPointF(), rect.getSize().toSizeF(), height);
        return canvas;
    }

    /**
     * Writes the vertical alignment attribute to DOM element.
     *
     * @param alignment The alignment information.
     * @param el The DOM element.
     */
    protected void writeVerticalAlignment(AlignmentInfo alignment, ContentElement el) {

        if (alignment != null) {
            switch (alignment.getVerticalAlignment().getValue()) {
                case 1:
                    el.getAttributes().put("VAllign", "bottom");
                    break;
                case 2:
                    el.getAttributes().put("VAllign", "middle");
                    break;
                case 0:
                    el.getAttributes().put("VAllign", "top");
                    break;
            }
        }
    }

    /**
     * Gets the grandparent as a document element.
     *
     * @return The document element.
     */
    protected DocumentElement2 getParentElement() {
        // Returns null when the grandparent is not a DocumentElement2; callers here use the result
        // without checking.
        return TypeHelper.cast(getParent().getParent(), DocumentElement2.class);
    }

    /**
     * Draws the background.
     *
     * @param renderer The element renderer.
     * @param location The location.
     * @param size The size.
     * @param y The y coordinate.
     * @param outline If set to <c>true</c>, draw as outline.
     * @return The rectangle.
     */
    protected RectangleF2 drawBackground(ElementRenderer renderer, PointF2 location, SizeF2 size, float y, boolean outline) {
        FormField field = TypeHelper.cast(getParentElement(), FormField.class);
        if (field != null) {
            RectangleF2 rect = new RectangleF2(location.toPointF(), size.toSizeF());
            ShapeRenderer shape = TypeHelper.cast(getProperty(ShapeRenderer.getKey()), ShapeRenderer.class);
            if (shape != null) {

                RenderNodeList nodes = new RenderNodeList();
                // The shape's nodes are collected into a separate list and added to the renderer
                // as one group before the outline offset is applied.
                shape.draw(nodes, rect.getLocation().toPointF(), rect.getSize().toSizeF(), y, 3, false);

                renderer.add(nodes);

                // Outlines move up and left by half a unit, which lines a one-unit stroke up with
                // the area.
                if (outline)
                    rect.offset(-0.5f, -0.5f);
            }

            return rect;
        }

        return new RectangleF2(location.toPointF(), size.toSizeF());
    }

    /**
     * Creates the text font.
     *
     * @param text The text.
     * @return The font.
     */
    FontMetrics2 createTextFont(String text) {
        DocumentElement2 parent = getParentElement();

        FontInfo font = TypeHelper.cast(parent.getProperty(FontInfo.getKey()), FontInfo.class);
        if (font != null) {
            // Style bits: 1 bold, 2 italic, 4 underline, 8 strikeout; e.g. bold italic gives 3.
            int style = 0;
            if (font.getStyle().equals(Enums.FontStyle2.ITALIC))
                style |= 2;
            if (font.getWeight().equals(Enums.FontWeight.BOLD))
                style |= 1;
            if (font.getUnderline() == 0x01)
                style |= 4;
            if (font.getStrikeout() == 0x01)
                style |= 8;

            return FontFactory.create(parent.getDocument().getName(), font.getFamilyName(), font.getSize(), style, text);
        }

        // Without a font property the text falls back to Arial at size 10 with no style bits.
        return FontFactory.create(parent.getDocument().getName(), "Arial", 10f, 0, text);
    }

    /**
     * Determines whether this element is accessible.
     *
     * @return If set to <c>true</c>, this element is accessible.
     */
    protected boolean isAccessible() {
        // The cast fails if the "access" attribute holds anything other than a ViewMode.
        Enums.ViewMode mode = (Enums.ViewMode) getParentElement().getAttribute("access").getValue();
        return mode.equals(Enums.ViewMode.READ_ONLY) || mode.equals(Enums.ViewMode.EDITABLE) || mode.equals(Enums.ViewMode.FORM);
    }

    /**
     * Applies the mandatory attribute to the tagged element.
     *
     * @param validation The field validation.
     * @param el The tagged element.
     */
    protected void applyMandatoryAttribute(FieldValidation validation, ContentElement el) {
        if (validation == null || el == null)
            return;

        FormField field = TypeHelper.cast(validation.getInfo(), FormField.class);

        // With no form field the field counts as enabled; with one, only the exact value "enable"
        // enables it.
        boolean enabled = true;
        if (field != null)
            enabled = "enable".equals(field.getValue());

        if (validation.getAlertLevel().equals(Enums.AlertLevel.MANDATORY) && enabled)
            el.getAttributes().put("Mandatory", "1");
    }

    /**
     * Writes the horizontal alignment attribute to DOM element.
     *
     * @param alignment The alignment information.
     * @param el The tagged element.
     */
    protected void writeHorizontalAlignment(AlignmentInfo alignment, ContentElement el) {
        if (alignment != null) {
            switch (alignment.getHorizontalAlignment().getValue()) {
                case 1:
                    el.getAttributes().put("HAllign", "center");
                    break;

                case 2:
                    el.getAttributes().put("HAllign", "justify");
                    break;

                case 3:
                    el.getAttributes().put("HAllign", "justifyall");
                    break;

                case 0:
                    el.getAttributes().put("HAllign", "left");
                    break;

                case 4:
                    el.getAttributes().put("HAllign", "radix");
                    break;

                case 5:
                    el.getAttributes().put("HAllign", "right");
                    break;
            }
        }
    }

    /**
     * Applies the vertical alignment.
     *
     * @param rect The rectangle.
     * @param alignment The alignment information.
     * @param container The container rectangle.
     * @return The rectangle aligned vertically.
     */
    protected RectangleF2 applyVerticalAlignment(RectangleF2 rect, AlignmentInfo alignment, RectangleF2 container) {

        if (alignment == null) {
            return rect;
        }

        switch (alignment.getVerticalAlignment().getValue()) {

            case 0:
                rect = new RectangleF2(rect.getX(), container.getY(), rect.getWidth(), rect.getHeight());
                break;

            case 1:
                rect = new RectangleF2(rect.getX(), container.getBottom() - rect.getHeight(), rect.getWidth(), rect.getHeight());
                break;

            case 2:
                // As with horizontal centering, the offset is added to rect's own Y rather than
                // the container's Y.
                rect = new RectangleF2(rect.getX(), rect.getY() + container.getHeight() / 2 - rect.getHeight() / 2,
                        rect.getWidth(), rect.getHeight());
                break;
        }

        return rect;
    }

    /**
     * Splits the frame by border.
     *
     * @param rect  The rectangle.
     * @param size The size.
     * @return The array of rectangles, including the field frame and text container.
     */
    RectangleF2[] splitFrameByBorder(RectangleF2 rect, SizeF2 size) {
        RectangleF2 frame;
        RectangleF2 container;

        PropertyBag field = TypeHelper.cast(getParent().getParent().findProperty(PropertyBag.getKey()), PropertyBag.class);
        AlignmentInfo alignment = TypeHelper.cast(getParent().getParent().findProperty(AlignmentInfo.getKey()), AlignmentInfo.class);
        Padding2 padding = TypeHelper.cast(getParent().getParent().findProperty(Padding2.getKey()), Padding2.class);

        if (padding != null)
            rect = new RectangleF2(rect.getX() + padding.getLeft(), rect.getY() + padding.getTop(),
                    rect.getWidth() - padding.getLeft() - padding.getRight(),
                    rect.getHeight() - padding.getTop() - padding.getBottom());

        // Copies are taken so later assign calls never write into the shared EMPTY instance.
        frame = RectangleF2.EMPTY.copy();
        container = RectangleF2.EMPTY.copy();

        if (field != null) {
            switch (field.getType().getValue()) {
                case 0:
                case 2:
                    // Both -1 and 0 mean "no explicit size" here, so the measured size is kept;
                    // any other value, negative ones included, overrides the width.
                    if (!FloatParser.isEqual(field.getValue(), -1f) && !FloatParser.isEqual(field.getValue(), 0))
                        size.setWidth(field.getValue());

                    frame = new RectangleF2(rect.getX(), rect.getY(), size.getWidth(), size.getHeight());

                    // The container takes whatever width is left of rect after the frame, so a
                    // frame wider than rect gives the container a negative width; the same holds
                    // for heights in the other cases.
                    container = new RectangleF2(rect.getX() + size.getWidth(), rect.getY(), rect.getWidth() - size.getWidth(),
                            rect.getHeight());

                    // The aligned copy is written back into frame; the container is not realigned,
                    // so only the frame moves within rect.
                    applyVerticalAlignment(frame.copy(), alignment, rect.copy()).assign(frame);
                    break;

                case 1:
                    if (!FloatParser.isEqual(field.getValue(), -1f) && !FloatParser.isEqual(field.getValue(), 0))
                        size.setHeight(field.getValue());

                    frame = new RectangleF2(rect.getX(), rect.getBottom() - size.getHeight(),
                            size.getWidth(), size.getHeight());

                    container = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(),
                            rect.getHeight() - size.getHeight());

                    applyHorizontalAlignment(frame.copy(), alignment, rect.copy()).assign(frame);
                    break;

                case 3:
                    if (!FloatParser.isEqual(field.getValue(), -1f) && !FloatParser.isEqual(field.getValue(), 0))
                        size.setWidth(field.getValue());

                    frame = new RectangleF2(rect.getRight() - size.getWidth(), rect.getY(), size.getWidth(),
                            size.getHeight());

                    container = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth() - size.getWidth(), rect.getHeight());

                    applyVerticalAlignment(frame.copy(), alignment, rect.copy()).assign(frame);
                    break;

                case 4:
                    if (!FloatParser.isEqual(field.getValue(), -1f) && !FloatParser.isEqual(field.getValue(), 0))
                        size.setHeight(field.getValue());

                    frame = new RectangleF2(rect.getX(), rect.getY(), size.getWidth(), size.getHeight());

                    container = new RectangleF2(rect.getX(), rect.getY() + size.getHeight(), rect.getWidth(),
                            rect.getHeight() - size.getHeight());

                    break;
            }
        } else {
            // Without a property bag the whole padded rect becomes the container and the frame
            // stays empty.
            rect.assign(container);

        }

        return new RectangleF2[]{frame, container};
    }
}
