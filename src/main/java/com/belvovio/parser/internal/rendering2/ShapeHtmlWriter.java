/*
 * Writes document shapes into the HTML writer as either an img element with an optional image map
 * or a span of inline text. The two entry points both go through writeShapeInternal. It opens an
 * extra floating span for absolutely positioned shapes that have a layout, writes revision
 * markers, writes the body, then closes the revision and any floating span. CSS is gathered into
 * CssStyle objects and handed to the style writer after the element's attributes. Two pieces of
 * state persist across calls: shapeSpans remembers where earlier floating spans were inserted, and
 * imageMapCounter keeps map names distinct.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UriHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Encapsulates all shape/image HTML write logic for the HTML exporter.
 */
final class ShapeHtmlWriter {

    private HtmlContext context;
    private HtmlStyleWriter styleWriter;
    private RevisionWriter revisionWriter;
    private HtmlSaveOptions options;
    private ConversionContext zOrderProvider;
    private WarningCollector warnings;
    private ResourceNameProvider resourceNameProvider;
    /**
     * Keys are the current node at the moment a floating span was inserted, and values are the
     * node current after insertion. A later floating shape under the same node inserts at the
     * stored node's index instead of at 0.
     */
    private HashMap<HtmlElement, HtmlElement> shapeSpans;
    /**
     * The counter is never reset, so every image map written by one instance gets its own number.
     */
    private int imageMapCounter;

    ShapeHtmlWriter(HtmlContext context, HtmlStyleWriter styleWriter, RevisionWriter revisionWriter, HtmlSaveOptions options, ConversionContext zOrderProvider, WarningCollector warnings, ResourceNameProvider resourceNameProvider) {
        this.context = context;
        this.styleWriter = styleWriter;
        this.revisionWriter = revisionWriter;
        this.options = options;
        this.zOrderProvider = zOrderProvider;
        this.warnings = warnings;
        this.resourceNameProvider = resourceNameProvider;
        this.shapeSpans = new HashMap<>();
    }

    /**
     * The image bytes are read as a string and written as span text, with isSvgImage set, instead
     * of being used as an img source. No drawing info is passed, so no map areas can be written.
     */
    final void writeShape(ShapeBase shape, byte[] imageBytes, RectF scaleFactor) throws Exception {
        this.writeShapeInternal(shape, false, ResourceHelper.getInstance().readString(imageBytes), 37, scaleFactor, null, true);
    }

    /**
     * This takes the img path, where imageFileName becomes the src or recindex value and
     * drawingInfos supplies any map areas.
     */
    final void writeShapeWithFormat(ShapeBase shape, boolean isImageLinked, String imageFileName, int imageSaveFormat, RectF scaleFactor, DrawingGroup drawingInfos) throws Exception {
        this.writeShapeInternal(shape, isImageLinked, imageFileName, imageSaveFormat, scaleFactor, drawingInfos, false);
    }

    /**
     * Opens the div that wraps a horizontal rule and returns the style for it.
     */
    final CssStyle buildShapeStyle(Shape shape) {
        shape.getShapeData().getGroupInfo();
        CssStyle style = new CssStyle();
        // The div is left open here. writeShapeBody closes it after the img, the map and this
        // style have been written.
        this.getWriter().startElement("div", 0);
        DrawingOrderEntry drawingOrderEntry = shape.getShapeData().getGroupInfo();
        // Only alignment codes 1 and 2 produce output. Any other value leaves both the attribute
        // and text-align unset.
        if (drawingOrderEntry.getAlignment() == 1 || drawingOrderEntry.getAlignment() == 2) {
            String alignment = WhitespaceChecks.toTextAlign(drawingOrderEntry.getAlignment());
            // The legacy align attribute is used only outside HTML5, while CSS text-align is
            // always added.
            if (!this.options.isHtml5Output()) {
                this.getWriter().addAttribute("align", alignment);
            }
            style.addStringProperty("text-align", alignment);
        }
        if (shape.getParentParagraph() != null) {
            ParagraphFormat paragraphFormat = shape.getParentParagraph().getParagraphFormat();
            // A bidi paragraph swaps its indents. With left indent 10 and right indent 20, it gets
            // margin-left 20 and margin-right 10.
            double marginLeft = paragraphFormat.getBidi() ? paragraphFormat.getRightIndent() : paragraphFormat.getLeftIndent();
            double marginRight = paragraphFormat.getBidi() ? paragraphFormat.getLeftIndent() : paragraphFormat.getRightIndent();
            style.addNumberWithUnit("margin-left", marginLeft, 4);
            style.addNumberWithUnit("margin-right", marginRight, 4);
        }
        return style;
    }

    private void writeShapeInternal(ShapeBase shape, boolean isImageLinked, String imageFileName, int imageSaveFormat, RectF scaleFactor, DrawingGroup drawingInfos, boolean isSvgImage) throws Exception {
        boolean needExtraFloatingEnd = false;
        ImageLayout imageLayout = null;
        // The assignment inside the condition leaves imageLayout null unless the writer has a
        // current node, the wrap type is 3 and the context has a layout. The null value later
        // makes applyPositionStyles compute the position from geometry.
        if (this.getWriter().getCurrentNode() != null && shape.getWrapType() == 3 && (imageLayout = this.context.getImageLayout(shape)) != null) {
            this.writeFloatingContainer(shape);
            needExtraFloatingEnd = true;
        }
        // Insert and delete markers can both be written. A single closeRevision call after the
        // body ends the revision markup.
        if (shape.getRevisionInfo().hasInsertRevision()) {
            this.revisionWriter.writeInsert(false, this.options.getExportRoundtripInformation(), shape.getRevisionInfo().getInsertRevision().getAuthor(), shape.getRevisionInfo().getInsertRevision().getDate(), false);
        }
        if (shape.getRevisionInfo().hasDeleteRevision()) {
            this.revisionWriter.writeDelete(false, this.options.getExportRoundtripInformation(), shape.getRevisionInfo().getDeleteRevision().getAuthor(), shape.getRevisionInfo().getDeleteRevision().getDate(), false);
        }
        if (isSvgImage) {
            this.writeShapeSpanWrapper(shape, imageFileName, scaleFactor, imageLayout, needExtraFloatingEnd);
        } else {
            this.writeShapeBody(shape, isImageLinked, imageFileName, imageSaveFormat, scaleFactor, drawingInfos, imageLayout, needExtraFloatingEnd);
        }
        this.revisionWriter.closeRevision();
        // A node of type 18 with wrap type 1 is followed by a br element, so following content
        // starts on a new line.
        if (shape.getNodeType() == 18 && shape.getWrapType() == 1) {
            this.getWriter().startElement("br", 1);
            this.getWriter().endElement("br");
        }
        // Closes the span inserted by writeFloatingContainer, which encloses the revision markers
        // and the shape body.
        if (needExtraFloatingEnd) {
            this.getWriter().endElement("span");
        }
    }

    private void writeShapeBody(ShapeBase shape, boolean isImageLinked, String imageFileName, int imageSaveFormat, RectF scaleFactor, DrawingGroup drawingInfos, ImageLayout imageLayout, boolean needExtraFloatingEnd) throws Exception {
        shape.prepare();
        DrawingOrderEntry drawingOrderEntry = null;
        CssStyle imageStyle = null;
        // Only horizontal rules supply group info, and that info decides whether a wrapping div
        // and its style are produced.
        if (shape.isHorizontalRule()) {
            Shape shape2 = (Shape)shape;
            drawingOrderEntry = shape2.getShapeData().getGroupInfo();
        }
        if (drawingOrderEntry != null) {
            imageStyle = this.buildShapeStyle((Shape)shape);
        }
        this.getWriter().startElement("img", 1);
        // In HTML5 output the file name is URL-encoded. It may then be replaced below.
        String imageSource = this.options.isHtml5Output() ? UrlEncoder.encode(imageFileName) : imageFileName;
        // Save format 53 combined with image format 37 uses the resource name provider's name in
        // place of the file name.
        if (this.options.getSaveFormat() == 53 && imageSaveFormat == 37) {
            imageSource = this.resourceNameProvider.getName();
        }
        // For format 51 with CID export, relative sources gain a "cid:" prefix, so "image1.png"
        // becomes "cid:image1.png". Absolute URIs are left as they are.
        if (this.options.getSaveFormat() == 51 && this.options.getExportCidUrlsForMhtmlResources()) {
            if (!UriHelper.isAbsoluteUri(imageSource)) {
                imageSource = "cid:" + imageSource;
            }
        }
        // Format 54 puts the source in a recindex attribute instead of src.
        String attrName = this.options.getSaveFormat() == 54 ? "recindex" : "src";
        this.getWriter().addAttribute(attrName, imageSource);
        // The result packs two ints into the long, with width in the low 32 bits and height in the
        // high 32 bits. For width 200 and height 100 the value is (100L << 32) | 200, which the
        // casts below split apart again.
        long imageSize = UnitConverter.convert(scaleFactor.getScale(), 1.0f, 96.0f, 96.0f, FileFormatUtil.getFormat(imageSaveFormat));
        // A horizontal rule with a set width percentage uses a truncated percentage instead, so
        // 50.7 becomes "50%". Height still comes from the packed size.
        if (drawingOrderEntry != null && !FloatUtil.isUnset(drawingOrderEntry.getWidthPercent())) {
            this.getWriter().addAttribute("width", NumberFormatter.formatInt((int)drawingOrderEntry.getWidthPercent()) + "%");
        } else {
            this.getWriter().addIntAttribute("width", (int)imageSize);
        }
        this.getWriter().addIntAttribute("height", (int)(imageSize >>> 32));
        this.getWriter().addAttribute("alt", shape.getAlternativeText());
        boolean hasImageMap = ShapeHtmlWriter.hasImageMap(shape);
        String imageMapName = "awmap{0}";
        if (hasImageMap) {
            // "awmap{0}" is used as the format pattern, and the counter is pre-incremented. Each
            // mapped image written by this instance therefore gets a distinct map name, and usemap
            // refers to it with a leading '#'.
            imageMapName = MessageFormatter.format(imageMapName, NumberFormatter.formatInt(++this.imageMapCounter));
            this.getWriter().addAttribute("usemap", "#" + imageMapName);
        }
        this.writeShapeStyles(shape, isImageLinked, scaleFactor, imageLayout, needExtraFloatingEnd, hasImageMap);
        Cell cell = null;
        // This applies to a floating shape whose paragraph sits directly in a cell that has a row
        // with a set height and a non-zero vertical alignment. The marker records the img node,
        // which is still the current node because the img has not been ended yet.
        if (shape.getWrapType() == 3 && shape.getParentParagraph() != null && shape.getParentParagraph().getParentNode() instanceof Cell && (cell = (Cell)shape.getParentParagraph().getParentNode()).getParentRow() != null && !FloatUtil.isUnset(cell.getParentRow().getRowFormat().getHeight()) && cell.getCellFormat().getVerticalAlignment() != 0) {
            this.context.add(new CellAlignmentMarker(this.getWriter().getCurrentNode()));
        }
        // The end marker is recorded while the img is current, before endElement moves the writer
        // past it.
        if (imageStyle != null) {
            this.context.add(new ImageEndMarker(this.getWriter().getCurrentNode()));
        }
        this.getWriter().endElement("img");
        // The map follows the closed img and takes its name from the usemap value set above.
        if (hasImageMap) {
            this.getWriter().startElement("map", 0);
            this.getWriter().addAttribute("name", imageMapName);
            this.writeImageMapAreas(drawingInfos);
            this.getWriter().endElement("map");
        }
        // The rule's style is written only after the img and map are closed, so it goes to the div
        // that buildShapeStyle opened, which is then closed.
        if (imageStyle != null) {
            this.styleWriter.write(imageStyle);
            this.getWriter().endElement("div");
        }
        // This is a warning only, and the img, usemap and map are still written as they are.
        if (isImageLinked && hasImageMap && this.options.isHtml5Output()) {
            this.warnings.warn(268435456, "The element img with the attribute usemap appears as a descendant of the a element that doesn't conform to HTML5 standard.");
        }
    }

    /**
     * The styles are built with linking and image map both false, so border:none is never forced
     * here.
     */
    private void writeShapeSpanWrapper(ShapeBase shape, String imageFileName, RectF scaleFactor, ImageLayout imageLayout, boolean needExtraFloatingEnd) throws Exception {
        this.getWriter().startElement("span", 0);
        this.writeShapeStyles(shape, false, scaleFactor, imageLayout, needExtraFloatingEnd, false);
        this.getWriter().writeText(imageFileName, true);
        this.getWriter().endElement("span");
    }

    private void writeShapeStyles(ShapeBase shape, boolean isImageLinked, RectF scaleFactor, ImageLayout imageLayout, boolean needExtraFloatingEnd, boolean hasImageMap) throws Exception {
        CssStyle style = new CssStyle();
        // A shape counts as an equation when the z-order provider finds a group for it, or when it
        // is an OLE object whose ProgId compares with "equation" ignoring case. Either case makes
        // it centred vertically.
        boolean isEquation = this.zOrderProvider.findGroup(shape) != null || shape.isOleObject() && MessageFormatter.equalsWith(shape.getShapeData().getOleFormat().getProgId(), "equation", StringComparison.ORDINAL_IGNORE_CASE);
        if (isEquation) {
            style.add(new CssProperty("vertical-align", CssKeyword.middle));
        } else {
            ParagraphFormat pFormat = shape.getParentParagraph() != null ? shape.getParentParagraph().getParagraphFormat() : null;
            // Without a paragraph, or with text position 4 or 2, no vertical-align is added.
            if (pFormat != null && pFormat.getTextPosition() != 4 && pFormat.getTextPosition() != 2) {
                style.add(new CssProperty("vertical-align", CssLengthConverter.toFormatOption(pFormat.getTextPosition())));
            }
        }
        // Borders are suppressed when the image sits in a link or carries a map, so that no parent
        // border shows.
        ShapeHtmlWriter.applyBorderStyles(shape, isImageLinked || hasImageMap, style, this.options.getExportRoundtripInformation());
        this.applyPositionStyles(shape, scaleFactor, imageLayout, style);
        // A shape already wrapped in a floating span gets its z-index on that span, which is why
        // it is skipped here.
        if (shape.getWrapType() == 3 && !needExtraFloatingEnd) {
            this.applyZIndex(shape, style);
        }
        // An empty style produces no output at all.
        if (style.getCount() > 0) {
            this.styleWriter.write(style);
        }
    }

    private void writeFloatingContainer(ShapeBase shape) {
        HtmlElement elementWithId = this.getWriter().getCurrentNode();
        // The first floating shape under an element inserts at index 0, and later ones insert at
        // the index of the node recorded for that element.
        HtmlElement parent = NodeUtils.lookup(this.shapeSpans, elementWithId);
        int insertIndex = parent == null ? 0 : parent.getIndex();
        HtmlElement span = new HtmlElement("span");
        span.setNodeType(6);
        // After insertion the new span is expected to be the current node, and that node is what
        // gets recorded.
        this.getWriter().insertNode(insertIndex, span);
        this.shapeSpans.put(elementWithId, this.getWriter().getCurrentNode());
        CssStyle style = new CssStyle();
        // Format 52 uses relative positioning, and every other format uses absolute positioning.
        style.addStringProperty("position", this.options.getSaveFormat() == 52 ? "relative" : "absolute");
        style.addStringProperty("display", "block");
        boolean isRtl = shape.getParentParagraph() != null && shape.getParentParagraph().getParagraphFormat().getBidi();
        style.addStringProperty("text-align", isRtl ? "right" : "left");
        // The zero height keeps the container from taking up vertical space in the flow.
        style.addNumberWithUnit("height", 0.0, 4);
        this.applyZIndex(shape, style);
        HtmlElement current = this.getWriter().getCurrentNode();
        // This walks up to the nearest p or h1–h6 ancestor. If that ancestor's first margin-top
        // value is a PageDimension, the span gets the negated value in the same unit, so 12
        // becomes -12. The loop stops at the first block element whether or not it had a margin.
        while (current != null) {
            if (ShapeHtmlWriter.isBlockElement(current)) {
                StyleProperty prop = current.getStyle().getProperty("margin-top");
                if (prop != null) {
                    prop.getValues().getCount();
                    CssKeyword val = prop.getValues().getFirstValue();
                    if (val.getValueType() == 4) {
                        PageDimension pdim = (PageDimension)val;
                        style.addNumberWithUnit("margin-top", -pdim.getDoubleValue(), pdim.getUnit());
                    }
                }
                break;
            }
            current = current.getParentElement();
        }
        this.styleWriter.write(style);
    }

    static boolean hasVisibleBorder(Shape shape) {
        // Only shape types 75, -2 and 201 can report a border.
        if (shape.getShapeType() == 75 || shape.getShapeType() == -2 || shape.getShapeType() == 201) {
            Stroke stroke = shape.getStroke();
            // A stroke that is on and not fully transparent decides the result by markup language
            // alone, so image-data borders are not consulted.
            if (stroke.getOn() && stroke.getColorValue().getAlpha() > 0) {
                return shape.getMarkupLanguage() == 1;
            }
            // Image-data borders count only for wrap type 0 shapes that have image data, and one
            // visible border is enough.
            if (shape.getWrapType() != 0) {
                return false;
            }
            ImageData imageData = shape.getImageData();
            if (imageData == null) {
                return false;
            }
            for (Iterator iterator = imageData.getBorders().iterator(); iterator.hasNext();) {
                Border border = (Border)iterator.next();
                if (BorderStyler.isVisible(border.getLineStyle())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void applyBorderStyles(ShapeBase shape, boolean hasVisibleParentBorder, CssStyle style, boolean exportAdditionalPositionInfo) throws Exception {
        boolean needSetBorderNone = true;
        // The stroke path converts dash style, weight and colour into a Border. needSetBorderNone
        // becomes false only when the styler reports that it wrote something.
        if (shape.getNodeType() == 18 && ShapeHtmlWriter.hasVisibleBorder((Shape)shape)) {
            Stroke stroke;
            Shape s = (Shape)shape;
            if ((stroke = s.getStroke()).getOn() && stroke.getColorValue().getAlpha() > 0) {
                Border border = new Border();
                border.setLineStyle(ShapeHtmlWriter.convertDashStyle(stroke.getDashStyle()));
                border.setLineWidthUnchecked(stroke.getWeight());
                border.setColorValue(stroke.getColorValue());
                needSetBorderNone = !BorderStyler.styleBorder(border, style, exportAdditionalPositionInfo);
            } else if (s.getWrapType() == 0) {
                ImageData imageData = s.getImageData();
                if (imageData != null) {
                    needSetBorderNone = !BorderStyler.styleBorders(style, imageData.getBorders(), false, false, exportAdditionalPositionInfo);
                }
            }
        }
        // border:none is forced only for linked or mapped images that ended with no border
        // written.
        if (hasVisibleParentBorder && needSetBorderNone) {
            style.setBorder(CssKeyword.none, null, null);
        }
    }

    /**
     * Stroke dash codes 0–10 map onto border line style codes, with several codes sharing a
     * target: 2 and 5 give 6, 6 and 7 give 7, 3, 8 and 9 give 8, and 4 and 10 give 9. Unknown
     * codes fall back to 1, the same as code 0.
     */
    private static int convertDashStyle(int dashStyle) {
        switch (dashStyle) {
            case 0: {
                return 1;
            }
            case 1: {
                return 22;
            }
            case 2: {
                return 6;
            }
            case 3: {
                return 8;
            }
            case 4: {
                return 9;
            }
            case 5: {
                return 6;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 7;
            }
            case 8: {
                return 8;
            }
            case 9: {
                return 8;
            }
            case 10: {
                return 9;
            }
        }
        return 1;
    }

    private void applyPositionStyles(ShapeBase shape, RectF scaleFactor, ImageLayout imageLayout, CssStyle style) {
        switch (shape.getWrapType()) {
            case 2: 
            case 4: 
            case 5: {
                style.addStringProperty("position", "relative");
                // The top and left margins include the scale factor offsets, while the right and
                // bottom margins use the wrap distances alone.
                style.setMarginPoints(shape.getDistanceTop() + scaleFactor.getTopOffset(), shape.getDistanceRight(), shape.getDistanceBottom(), shape.getDistanceLeft() + scaleFactor.getLeftOffset());
                // Left-aligned shapes with relative horizontal position 2 in an ordinary
                // paragraph, neither a list item nor in a cell, float right only when they start
                // past 54 points and overrun the page. For a page width of 612, left 400 and width
                // 200, 400 + 200 + 18 = 618 > 612, so the shape floats right.
                if (shape.getHorizontalAlignment() == 0 && shape.getRelativeHorizontalPosition() == 2 && shape.getParentParagraph() != null && !ParagraphLayout3.forParagraph(shape.getParentParagraph()).isListItem() && !shape.getParentParagraph().isInCell()) {
                    Section section = (Section)shape.getAncestor(2);
                    if (shape.getLeft() > 54.0 && shape.getLeft() + shape.getWidth() + 18.0 > section.getPageSetup().getPageWidth()) {
                        style.addStringProperty("float", "right");
                        break;
                    }
                    style.addStringProperty("float", "left");
                    break;
                }
                // Otherwise horizontal alignment 3 floats right, and every other alignment floats
                // left.
                style.addStringProperty("float", shape.getHorizontalAlignment() == 3 ? "right" : "left");
                break;
            }
            case 3: {
                style.addStringProperty("position", "absolute");
                boolean isBidiParagraph = shape.getParentParagraph() != null && shape.getParentParagraph().getParagraphFormat().getBidi();
                if (imageLayout != null) {
                    double left = imageLayout.getOffset().getLeftOffset();
                    if (shape.getParentParagraph() != null) {
                        // The float is read from the low 32 bits of the packed offset.
                        left += Float.intBitsToFloat((int)imageLayout.getPackedOffset());
                        ParagraphLayout3 paragraphLayout = ParagraphLayout3.forParagraph(shape.getParentParagraph());
                        left -= paragraphLayout.getLeftIndent();
                        // The first-line indent is subtracted unless the paragraph is a list item
                        // whose first-line indent is zero or negative.
                        if (!paragraphLayout.isListItem() || paragraphLayout.getFirstLineIndent() > 0.0) {
                            left -= paragraphLayout.getFirstLineIndent();
                        }
                        Cell parentCell = (Cell)shape.getAncestor(7);
                        if (parentCell != null) {
                            left -= parentCell.getCellFormat().getLeftPadding();
                        }
                    }
                    // In a bidi paragraph the horizontal offset is measured from the right by
                    // using margin-right.
                    style.addNumberWithUnit(isBidiParagraph ? "margin-right" : "margin-left", left, 4);
                    style.addNumberWithUnit("margin-top", imageLayout.getOffset().getTopOffset(), 4);
                    break;
                }
                // Without a layout the position comes from shape geometry plus scale offsets, and
                // only list items subtract the left indent.
                double left = GeometryUtils.getHorizontalPosition(shape) + scaleFactor.getLeftOffset();
                if (shape.getParentParagraph() != null) {
                    ParagraphLayout3 paragraphLayout = ParagraphLayout3.forParagraph(shape.getParentParagraph());
                    if (paragraphLayout.isListItem()) {
                        left -= paragraphLayout.getLeftIndent();
                    }
                }
                double top = GeometryUtils.getVerticalPosition(shape) + scaleFactor.getTopOffset();
                style.addNumberWithUnit(isBidiParagraph ? "margin-right" : "margin-left", left, 4);
                style.addNumberWithUnit("margin-top", top, 4);
                break;
            }
        }
        // The roundtrip properties are added for every wrap type, including ones that receive no
        // positioning styles above.
        if (this.options.getExportRoundtripInformation()) {
            style.addStringProperty("-aw-wrap-type", WhitespaceChecks.toWrapType(shape.getWrapType()));
            style.addStringProperty("-aw-rel-hpos", WhitespaceChecks.toRelativeTo(shape.getRelativeHorizontalPosition()));
            style.addStringProperty("-aw-rel-vpos", WhitespaceChecks.toLineSpacingRule(shape.getRelativeVerticalPosition()));
            style.addNumberWithUnit("-aw-top-pos", shape.getTop(), 4);
            style.addNumberWithUnit("-aw-left-pos", shape.getLeft(), 4);
        }
    }

    private void applyZIndex(ShapeBase shape, CssStyle style) {
        style.addPointValue("z-index", this.zOrderProvider.getZIndex(shape));
    }

    private static boolean hasImageMap(ShapeBase shape) {
        // Both searches are deep. A field start of type 88 anywhere inside the shape is checked
        // first, then any descendant shape of node type 18 that has a non-empty hyperlink.
        Iterator fieldStarts = shape.getChildNodes(22, true).iterator();
        while (fieldStarts.hasNext()) {
            FieldStart start = (FieldStart)fieldStarts.next();
            if (start.getFieldType() == 88) {
                return true;
            }
        }
        Iterator childShapes = shape.getChildNodes(18, true).iterator();
        while (childShapes.hasNext()) {
            ShapeBase childShape = (ShapeBase)childShapes.next();
            if (StringHelper.hasText(childShape.getHRef())) {
                return true;
            }
        }
        return false;
    }

    private void writeImageMapAreas(DrawingGroup drawingInfos) throws Exception {
        // Each collected entry can hold several rectangles, and each rectangle becomes its own
        // rect area pointing at the entry's target.
        ArrayList imageMapEntries = ImageMapAreaCollector.collect(drawingInfos);
        Iterator iterator = imageMapEntries.iterator();
        while (iterator.hasNext()) {
            ImageMapEntry imageMapEntry = (ImageMapEntry)iterator.next();
            for (RectF rect : imageMapEntry.getAreas()) {
                this.getWriter().startElement("area", 1);
                this.getWriter().addAttribute("shape", "rect");
                String badge = this.options.isHtml5Output() ? UrlEncoder.encode(imageMapEntry.getTarget()) : imageMapEntry.getTarget();
                this.getWriter().addAttribute("href", badge);
                // HTML5 output also gets an empty alt on each area.
                if (this.options.isHtml5Output()) {
                    this.getWriter().addAttribute("alt", "");
                }
                // The coordinates are written as left, top, right and bottom, so a rectangle at x
                // 10 with width 20 uses x + width = 30 for the third value. Each value is
                // converted through toInches with 96 and then formatted as an int.
                String coords = MessageFormatter.format("{0},{1},{2},{3}", NumberFormatter.formatInt(NodeUtils.toInches(rect.getX(), 96.0)), NumberFormatter.formatInt(NodeUtils.toInches(rect.getY(), 96.0)), NumberFormatter.formatInt(NodeUtils.toInches(rect.getX() + rect.getWidth(), 96.0)), NumberFormatter.formatInt(NodeUtils.toInches(rect.getY() + rect.getHeight(), 96.0)));
                this.getWriter().addAttribute("coords", coords);
                this.getWriter().endElement("area");
            }
        }
    }

    private static final boolean isBlockElement(HtmlElement element) {
        // Indexes 0 to 6 cover all seven names in blockTagNames, and any other name returns false.
        switch (blockTagNames.indexOf(element.getName())) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: {
                return true;
            }
        }
        return false;
    }

    /**
     * The writer is fetched from the context on every call rather than stored.
     */
    private DocumentSource getWriter() {
        return this.context.getWriter();
    }

    private static final NameIndex blockTagNames = new NameIndex("p", "h1", "h2", "h3", "h4", "h5", "h6");
}
