/*
 * Writes drawing shapes into an ODF text document as XML, driven by the export visitor passed in.
 * writeShape runs when a shape is entered and writeStartShape when it is left. The second repeats
 * the branch choices of the first so that each element the first opened gets closed. Depending on
 * the visitor's state, entry either writes style links, collects shape attributes (mode 5), or
 * emits one geometry element (group, line, connector, rect, ellipse, custom shape or frame)
 * followed by text-box and image content. The visitor's XmlWriter, style sheet and custom-shape
 * flag are shared with the rest of the export.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.Iterator;

final class ShapeWriter {
    /**
     * Visitor that owns the XmlWriter, style sheet, settings and pass state that every method here
     * reads.
     */
    private OdtExportVisitor context;
    private RunWriter inlineTracker;
    private OdfStylesWriter linkWriter;
    private StyleNameProvider styleProvider;
    private ShapeTracker imageWriter;
    private FallbackWriter fallbackWriter;

    ShapeWriter(OdtExportVisitor context, RunWriter tracker, OdfStylesWriter styles,
                StyleNameProvider sidProvider, ShapeTracker imgWriter) {
        this.context = context;
        this.inlineTracker = tracker;
        this.linkWriter = styles;
        this.styleProvider = sidProvider;
        this.imageWriter = imgWriter;
        // The fallback writer shares the same visitor, so its output goes into the same XML
        // stream.
        this.fallbackWriter = new FallbackWriter(this.context);
    }

    /**
     * Returns 1 only when the shape was written as a script, otherwise 0. The script check comes
     * first, so a script shape is never tested for skipping and gets no geometry. Text-path lines
     * are written after every branch, including the link pass.
     */
    final int writeShape(ShapeBase shapeBase) throws Exception {
        if (this.writeScript(shapeBase)) {
            return 1;
        } else if (this.isSkipped(shapeBase)) {
            return 0;
        } else {
            if (this.context.isLinkPass()) {
                this.writeLinks(shapeBase);
            } else if (this.context.getMode() == 5) {
                this.writeAttributes(shapeBase);
            } else {
                this.writeByType(shapeBase);
            }

            this.writeTextLines(shapeBase);
            return 0;
        }
    }

    /**
     * The branch order must match the closing branches in writeStartShape exactly, or the opened
     * and closed element names would not pair up.
     */
    private void writeByType(ShapeBase shapeBase) throws Exception {
        if (isInlineTopLevel(shapeBase)) {
            this.inlineTracker.beginInline();
        }

        // Groups are tested before any shape type, so a group never reaches the casts to Shape
        // below.
        if (shapeBase instanceof GroupShape) {
            this.writeGroup(shapeBase);
        } else if (shapeBase.getShapeType() == 20) {
            this.writeLine((Shape) shapeBase, "draw:line");
        } else if (isConnectorType(shapeBase.getShapeType())) {
            this.writeLine((Shape) shapeBase, "draw:connector");
        } else if (isRectangle(shapeBase)) {
            this.writeBox((Shape) shapeBase, "draw:rect");
        } else if (shapeBase.getShapeType() == 3) {
            this.writeBox((Shape) shapeBase, "draw:ellipse");
        } else if (isCustomShape(shapeBase)) {
            this.writeCustomShape((Shape) shapeBase);
        } else if (!isWrappedImage(shapeBase)) {
            this.writeLinkedFrame(shapeBase);
        }

        // Both calls run after the element start, so the text box and image are written inside the
        // element just opened.
        this.writeTextBoxSize(shapeBase);
        this.writeImageShape(shapeBase);
    }

    /**
     * OLE objects take precedence over the image checks, so an OLE shape that also has image bytes
     * goes to the fallback writer.
     */
    private void writeImageShape(ShapeBase shapeBase) throws Exception {
        Shape shape;
        if ((shape = NodeUtils.cast(shapeBase, Shape.class)) != null) {
            if (shape.isOleObject()) {
                this.fallbackWriter.write(shape);
            } else if (shape.isImage() || shape.hasImageBytes() || shape.isSvgImage()) {
                this.imageWriter.track("draw:image", shape);
            }

        }
    }

    /**
     * Both styles can be written for one shape: first the inline style (true), then the wrapped
     * one (false).
     */
    private void writeLinks(ShapeBase shapeBase) throws Exception {
        if (isInlineTopLevel(shapeBase)) {
            this.linkWriter.writeShapeStyle(shapeBase, true);
        }

        if (isWrappedText(shapeBase)) {
            this.linkWriter.writeShapeStyle(shapeBase, false);
        }

    }

    /**
     * Opens draw:text-box without closing it. writeStartShape closes it when the shape is left.
     */
    private void writeTextBoxSize(ShapeBase shapeBase) throws Exception {
        if (!isTextBox(shapeBase)) {
            return;
        }

        XmlWriter xmlWriter;
        (xmlWriter = this.context.getXmlWriter()).openElement("draw:text-box");
        // At most one min-height is written: the first needs a height above zero, the second a
        // height of zero or less.
        if (isTextBoxHeightSet(shapeBase)) {
            xmlWriter.writeAttribute("fo:min-height", this.context.formatValue(AngleChecks.heightOf(shapeBase.getSize().packedValue())));
        }

        if (AngleChecks.heightOf(shapeBase.getSize().packedValue()) <= 0.0F) {
            xmlWriter.writeAttribute("fo:min-height", this.context.getZeroLength());
        }

        // The low 32 bits of a packed size hold the width.
        if (Float.intBitsToFloat((int) shapeBase.getSize().packedValue()) <= 0.0F) {
            xmlWriter.writeAttribute("fo:min-width", this.context.getZeroLength());
        }

    }

    /**
     * Gives the stroke weight only for a stroked shape with no rotation, otherwise 0. Callers name
     * the result halfStroke, and formatLength adds twice its value to a width or height.
     */
    private static double getStrokeWidth(ShapeBase shapeBase) {
        Shape shape = NodeUtils.cast(shapeBase, Shape.class);
        boolean rotated = !FloatUtil.isZero(shapeBase.getRotation());
        boolean lineSet = shape != null && shape.getStroked();
        return lineSet && !rotated ? shape.getStrokeWeight() : 0.0D;
    }

    /**
     * True only when attribute 190 is Boolean true, attribute 4132 is present and the packed
     * height is above zero.
     */
    private static boolean isTextBoxHeightSet(ShapeBase shapeBase) {
        ShapeAttrs shapeAttrs;
        Object object;
        return (object = (shapeAttrs = shapeBase.getAttrs()).getAttr(190)) != null && (Boolean) object && shapeAttrs.getAttr(4132) != null && AngleChecks.heightOf(shapeBase.getSize().packedValue()) > 0.0F;
    }

    /**
     * The draw:a link is opened before the frame so it wraps the frame. writeStartShape closes the
     * frame first and the link after.
     */
    private void writeLinkedFrame(ShapeBase shapeBase) throws Exception {
        XmlWriter writer = this.context.getXmlWriter();
        if (hasHyperlink(shapeBase)) {
            writer.startElement("draw:a");
            writer.addAttribute("xlink:type", "simple");
            writer.addAttribute("xlink:href", shapeBase.getHRef());
            writer.writeOptionalAttribute("office:target-frame-name", shapeBase.getTarget());
        }

        this.writeSizedElement(shapeBase, "draw:frame");
    }

    /**
     * Shapes inside a group never get their own link element, even when they have an href.
     */
    private static boolean hasHyperlink(ShapeBase shapeBase) {
        return StringHelper.isNotEmpty(shapeBase.getHRef()) && !(shapeBase.getParentNode() instanceof GroupShape);
    }

    /**
     * The script element is written and closed in one step with writeElement, the same call
     * writeStartShape uses to close elements.
     */
    private boolean writeScript(ShapeBase shapeBase) {
        if (!this.isScript(shapeBase)) {
            return false;
        } else {
            XmlWriter writer;
            (writer = this.context.getXmlWriter()).startElement("text:script");
            writer.writeOptionalAttribute("script:language", "JavaScript");
            writer.writeText(((Shape) shapeBase).getScriptText());
            writer.writeElement("text:script");
            return true;
        }
    }

    /**
     * Scripts are only recognised in the normal writing pass. In the link pass and in mode 5 this
     * returns false, so those passes fall through to the usual handling.
     */
    private boolean isScript(ShapeBase shapeBase) {
        Shape shape = NodeUtils.cast(shapeBase, Shape.class);
        Object attr = shapeBase.getAttrs().getAttr(952);
        if (shape == null) {
            return false;
        } else if (!this.context.isLinkPass() && this.context.getMode() != 5) {
            return attr != null && (Boolean) attr && "text/javascript".equals(shape.getScriptMimeType());
        } else {
            return false;
        }
    }

    /**
     * Each newline-separated piece of the text path becomes its own paragraph with a single run.
     * It is tied to the shape and handed back to the visitor. For example, "A\nB" yields two
     * paragraphs.
     */
    private void writeTextLines(ShapeBase shapeBase) throws Exception {
        if (isWordArt(shapeBase)) {
            String[] lines = MessageFormatter.split((((Shape) shapeBase).getTextPath().getText()), '\n');

            for (String line : lines) {
                Paragraph paragraph;
                (paragraph = new Paragraph(this.context.getDocument())).setShape(shapeBase);
                paragraph.getRuns().add(new Run(this.context.getDocument(), line));
                paragraph.accept(this.context);
            }

        }
    }

    private static boolean isWordArt(ShapeBase shapeBase) throws Exception {
        Shape shape;
        return (shape = NodeUtils.cast(shapeBase, Shape.class)) != null && isCustomShape(shapeBase) && shape.getTextPath().getOn() && StringHelper.isNotEmpty(shape.getTextPath().getText());
    }

    /**
     * The custom-shape flag set here is cleared in writeStartShape when the draw:custom-shape
     * element is closed. The geometry is written after the element's attributes.
     */
    private void writeCustomShape(Shape shape) throws Exception {
        this.context.setCustomShape(true);
        CustomShapeWriter customWriter = new CustomShapeWriter(this.context);
        this.writeSizedElement(shape, "draw:custom-shape");
        customWriter.write(shape);
    }

    /**
     * The checks run in order and the first match skips the shape: mode 6, a group whose shape
     * children are all skipped, a hidden shape while floating shapes are skipped, or any ancestor
     * found by getAncestor(19). A non-Shape node that passes these is never skipped. A Shape is
     * kept only when it is supported, passes isPlaceholder and shape skipping is off.
     */
    private boolean isSkipped(ShapeBase shapeBase) throws Exception {
        if (this.context.getMode() == 6) {
            return true;
        } else if (this.allChildrenSkipped(shapeBase)) {
            return true;
        } else if (!OdtExportVisitor.isVisible(shapeBase) && this.context.isSkipFloating()) {
            return true;
        } else if (shapeBase.getAncestor(19) != null) {
            return true;
        } else {
            Shape shape;
            return (shape = NodeUtils.cast(shapeBase, Shape.class)) == null || !isUnsupported(shape) && isPlaceholder(shape) && !this.context.isSkipShapes() ? false : true;
        }
    }

    /**
     * Recurses through isSkipped, so nested groups are checked all the way down. Children that are
     * not ShapeBase are ignored, and a group with no shape children counts as fully skipped.
     */
    private boolean allChildrenSkipped(ShapeBase shapeBase) throws Exception {
        if (!(shapeBase instanceof GroupShape)) {
            return false;
        } else {
            Iterator iterator = shapeBase.getChildNodes(0, false).iterator();

            Node node;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
            } while (!((node = (Node) iterator.next()) instanceof ShapeBase) || this.isSkipped(NodeUtils.cast(node, ShapeBase.class)));

            return false;
        }
    }

    /**
     * False only for an image or placeholder-text shape whose image data has neither bytes nor a
     * link. isSkipped then drops such a shape.
     */
    private static boolean isPlaceholder(Shape shape) throws Exception {
        ImageData imageData = shape.getImageData();
        return !(shape.isImage() || shape.isPlaceholderText()) || imageData.hasImageBytes() || imageData.isLink();
    }

    /**
     * Only keys 462, 464 and 465 with non-null values have an effect. Every other attribute is
     * ignored in this pass.
     */
    private void writeAttributes(ShapeBase shapeBase) {
        ShapeAttrs shapeAttrs = shapeBase.getAttrs();

        for (int attrIndex = 0; attrIndex < shapeAttrs.getCount(); ++attrIndex) {
            int key = shapeAttrs.getAttrKey(attrIndex);
            Object value;
            if ((value = shapeAttrs.getAttrValue(attrIndex)) != null) {
                switch (key) {
                    case 462:
                        this.ensureNamedStyle(shapeBase, value);
                        break;
                    case 464:
                        this.context.applyFlag(shapeAttrs, (Integer) value, true);
                        break;
                    case 465:
                        this.context.applyFlag(shapeAttrs, (Integer) value, false);
                }
            }
        }

    }

    /**
     * Adds the dash style to the style sheet only for a non-zero value and only when no style of
     * that name exists yet, so repeated shapes do not add duplicates.
     */
    private void ensureNamedStyle(ShapeBase shapeBase, Object strokePattern) {
        int enumValue = (Integer) strokePattern;
        DashStyle dashStyle = EnumConverter.toDashStyle(shapeBase, this.context.getStyleSheet().getDefaultStyleName());
        if (enumValue != 0 && enumValue != 0 && this.context.getStyleSheet().findStyle(dashStyle.getName(), null, false, false) == null) {
            this.context.getStyleSheet().addStyle(dashStyle, false, false);
        }

    }

    private static boolean isConnectorType(int shapeType) {
        return shapeType == 32;
    }

    private static boolean isUnsupported(Shape shape) throws Exception {
        return !isSupported(shape);
    }

    /**
     * Types 20, 1 and 3 are always supported. Any other type needs to be a text frame, pass
     * isPlaceholder, carry image bytes, be an OLE object, be a connector, or qualify as a custom
     * shape.
     */
    private static boolean isSupported(Shape shape) throws Exception {
        int shapeType;
        return (shapeType = shape.getShapeType()) != 20 && shapeType != 1 && shapeType != 3 ? (isTextFrame(shape) || isPlaceholder(shape) || shape.hasImageBytes() ? true : (shape.isOleObject() ? true : (isConnectorType(shapeType) ? true : isCustomShape(shape)))) : true;
    }

    /**
     * Every type listed here returns false. Any other type counts as a custom shape unless it is a
     * Shape that carries image bytes.
     */
    private static boolean isCustomShape(ShapeBase shapeBase) throws Exception {
        switch (shapeBase.getShapeType()) {
            case -2:
            case -1:
            case 1:
            case 3:
            case 20:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 37:
            case 75:
            case 189:
            case 190:
            case 191:
            case 192:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 201:
            case 202:
                return false;
            default:
                return !(shapeBase instanceof Shape) || !NodeUtils.cast(shapeBase, Shape.class).hasImageBytes();
        }
    }

    static boolean hasVisualContent(Shape shape) throws Exception {
        return shape.isImage() || shape.isTextShape() || shape.getShapeType() == 20 || shape.getShapeType() == 3 || isCustomShape(shape);
    }

    /**
     * A shape with an image or SVG image is never a text frame. Otherwise type 202 qualifies
     * outright, and other types need a text box, no visual content from hasVisualContent, and at
     * least one child node.
     */
    private static boolean isTextFrame(Shape shape) throws Exception {
        return !shape.hasImage() && !shape.isSvgImage()
                && (shape.getShapeType() == 202
                || shape.getTextBox() != null && !hasVisualContent(shape) && shape.hasChildNodes());
    }

    /**
     * The checks run in priority order: inline gives as-char, then page, then char. A shape that
     * matches none gets no anchor-type attribute.
     */
    private void writeAnchorType(ShapeBase shapeBase) throws Exception {
        XmlWriter xmlWriter = this.context.getXmlWriter();
        if (shapeBase.isInline()) {
            xmlWriter.addAttribute("text:anchor-type", "as-char");
        } else if (isPageAnchored(shapeBase)) {
            xmlWriter.addAttribute("text:anchor-type", "page");
        } else if (isCharAnchored(shapeBase)) {
            xmlWriter.addAttribute("text:anchor-type", "char");
        }

    }

    /**
     * Page anchoring needs the value 1 for both the vertical and the horizontal relative position;
     * one alone is not enough.
     */
    private static boolean isPageAnchored(ShapeBase shapeBase) {
        return shapeBase.getRelativeVerticalPosition() == 1 && shapeBase.getRelativeHorizontalPosition() == 1;
    }

    private static boolean isCharAnchored(ShapeBase shapeBase) throws Exception {
        return shapeBase.isImage() || shapeBase.isOleObject() || shapeBase instanceof Shape && isTextFrame(NodeUtils.cast(shapeBase, Shape.class));
    }

    // Closes the elements opened for the shape by writeShape.
    final int writeStartShape(ShapeBase shapeBase) throws Exception {
        // Uses the same skip and pass checks as writeShape, so nothing is closed for shapes that
        // had nothing opened.
        if (this.isSkipped(shapeBase)) {
            return 0;
        } else if (!this.context.isLinkPass() && this.context.getMode() != 5) {
            XmlWriter xmlWriter = this.context.getXmlWriter();
            // The text box is closed first because it was opened last, inside the shape element.
            if (isTextBox(shapeBase)) {
                xmlWriter.closeElement("draw:text-box");
            }

            // Title and description are written as children of the shape element, just before that
            // element is closed.
            if (StringHelper.isNotEmpty(shapeBase.getTitle())) {
                xmlWriter.writeTextElement("svg:title", shapeBase.getTitle());
            }

            if (StringHelper.isNotEmpty(shapeBase.getAlternativeText())) {
                xmlWriter.writeTextElement("svg:desc", shapeBase.getAlternativeText());
            }

            if (shapeBase instanceof GroupShape) {
                xmlWriter.writeElement("draw:g");
            } else if (shapeBase.getShapeType() == 20) {
                xmlWriter.writeElement("draw:line");
            } else if (isConnectorType(shapeBase.getShapeType())) {
                xmlWriter.writeElement("draw:connector");
            } else if (isRectangle(shapeBase)) {
                xmlWriter.writeElement("draw:rect");
            } else if (shapeBase.getShapeType() == 3) {
                xmlWriter.writeElement("draw:ellipse");
            } else if (isCustomShape(shapeBase)) {
                xmlWriter.writeElement("draw:custom-shape");
                this.context.setCustomShape(false);
            } else if (!isWrappedImage(shapeBase)) {
                xmlWriter.writeElement("draw:frame");
                if (hasHyperlink(shapeBase)) {
                    xmlWriter.writeElement("draw:a");
                }
            }

            if (isInlineTopLevel(shapeBase)) {
                this.inlineTracker.endInline();
            }

            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Each call takes the next name from the style provider, so every written shape consumes
     * exactly one style name.
     */
    private void writeCommonAttrs(ShapeBase shapeBase, long size) throws Exception {
        this.context.getXmlWriter().addAttribute("draw:style-name", this.styleProvider.nextStyleName());
        this.writeAnchorType(shapeBase);
        this.writeTransform(shapeBase, size);
        // A negative z-order is written as 0; for example, -3 becomes "0".
        this.context.getXmlWriter().writeOptionalAttribute("draw:z-index", Integer.toString(shapeBase.getZOrder() < 0 ? 0 : shapeBase.getZOrder()));
    }

    /**
     * For a rotated shape, the transform rotates about the shape's centre. Example: width 100,
     * height 50, position (10, 20), rotation 90 gives translate(-50 -25) rotate(-1.5708)
     * translate(60 45), before value formatting. The angle is converted to radians with its sign
     * flipped.
     */
    private void writeTransform(ShapeBase shapeBase, long size) {
        if (!FloatUtil.isZero(shapeBase.getRotation())) {
            long pos = shapeBase.relativeTo(FixedPoint.pack((float) shapeBase.getLeft(), (float) shapeBase.getTop()));
            float widthHalf = Float.intBitsToFloat((int) size) / 2.0F;
            float heightHalf = AngleChecks.heightOf(size) / 2.0F;
            String widthStr = this.context.formatValue(-widthHalf);
            String heightStr = this.context.formatValue(-heightHalf);
            double rotation = 3.141592653589793D * -shapeBase.getRotation() / 180.0D;
            String xStr = this.context.formatValue(Float.intBitsToFloat((int) pos) + widthHalf);
            String yStr = this.context.formatValue(FixedPoint.highBits(pos) + heightHalf);
            this.context.getXmlWriter().addAttribute("draw:transform", MessageFormatter.format("translate({0} {1}) rotate ({2}) translate({3} {4})", widthStr, heightStr, NumberFormatter.formatDouble(rotation), xStr, yStr));
        }
    }

    /**
     * Both end points start at the shape's position, and the width and height are added to one of
     * them according to the flip. With position (10, 20), w 30 and h 40, case 0 gives (10,20) to
     * (40,60), case 1 gives (40,20) to (10,60), case 2 gives (10,60) to (40,20), and case 3 gives
     * (40,60) to (10,20).
     */
    private void writeLine(Shape shape, String elementName) throws Exception {
        long pos = shape.relativeTo(FixedPoint.pack((float) shape.getLeft(), (float) shape.getTop()));
        double originalX = Float.intBitsToFloat((int) pos);
        double originalY = FixedPoint.highBits(pos);
        double startX = Float.intBitsToFloat((int) pos);
        double startY = FixedPoint.highBits(pos);
        double w = clampDimension(shape, Float.intBitsToFloat((int) shape.getSize().packedValue()));
        double h = clampDimension(shape, AngleChecks.heightOf(shape.getSize().packedValue()));
        // The flip orientation decides which end point gets the width and height offsets.
        switch (shape.getFlipOrientation()) {
            case 1:
                startX += w;
                originalY += h;
                break;
            case 2:
                startY += h;
                originalX += w;
                break;
            case 3:
                startX += w;
                startY += h;
                break;
            default:
                originalX += w;
                originalY += h;
        }

        XmlWriter xmlWriter;
        (xmlWriter = this.context.getXmlWriter()).startElement(elementName);
        xmlWriter.addAttribute("draw:type", EnumConverter.toName(shape.getGeometryType()));
        xmlWriter.addAttribute("svg:x1", this.context.formatValue(startX));
        xmlWriter.addAttribute("svg:y1", this.context.formatValue(startY));
        xmlWriter.addAttribute("svg:x2", this.context.formatValue(originalX));
        xmlWriter.addAttribute("svg:y2", this.context.formatValue(originalY));
        // The clamped size, not the raw size, is passed on, so any rotation transform is centred
        // on the clamped box.
        this.writeCommonAttrs(shape, AngleChecks.packSize((float) w, (float) h));
    }

    private void writeBox(Shape shape, String elementName) throws Exception {
        XmlWriter xmlWriter;
        (xmlWriter = this.context.getXmlWriter()).startElement(elementName);
        // A rotated box gets x and y of zero. writeCommonAttrs then places it through the
        // draw:transform attribute.
        if (FloatUtil.isZero(shape.getRotation())) {
            long pos = shape.relativeTo(FixedPoint.pack((float) shape.getLeft(), (float) shape.getTop()));
            xmlWriter.addAttribute("svg:x", this.context.formatValue(Float.intBitsToFloat((int) pos)));
            xmlWriter.addAttribute("svg:y", this.context.formatValue(FixedPoint.highBits(pos)));
        } else {
            xmlWriter.addAttribute("svg:x", this.context.getZeroLength());
            xmlWriter.addAttribute("svg:y", this.context.getZeroLength());
        }

        double w = clampDimension(shape, Float.intBitsToFloat((int) shape.getSize().packedValue()));
        double h = clampDimension(shape, AngleChecks.heightOf(shape.getSize().packedValue()));
        xmlWriter.addAttribute("svg:width", this.context.formatValue(w));
        xmlWriter.addAttribute("svg:height", this.context.formatValue(h));
        this.writeCommonAttrs(shape, AngleChecks.packSize((float) w, (float) h));
    }

    private void writeSizedElement(ShapeBase shapeBase, String elementName) throws Exception {
        XmlWriter xmlWriter = this.context.getXmlWriter();
        boolean rotated = !FloatUtil.isZero(shapeBase.getRotation());
        double halfStroke = getStrokeWidth(shapeBase);
        xmlWriter.startElement(elementName);
        // Position is shifted up and left by halfStroke. For example, (10, 20) with halfStroke 1
        // gives x 9 and y 19. When attribute 914 equals 3, y is negated, giving -19.
        if (!rotated) {
            long pos = shapeBase.relativeTo(FixedPoint.pack((float) shapeBase.getLeft(), (float) shapeBase.getTop()));
            xmlWriter.addAttribute("svg:x", this.context.formatValue(Float.intBitsToFloat((int) pos) - halfStroke));
            double y = FixedPoint.highBits(pos) - halfStroke;
            boolean flipV;
            if (flipV = shapeBase.getAttrs().hasAttr(914) && (Integer) shapeBase.getAttrs().getAttr(914) == 3) {
                y = -y;
            }

            xmlWriter.addAttribute("svg:y", this.context.formatValue(y));
        } else {
            xmlWriter.addAttribute("svg:x", this.context.getZeroLength());
            xmlWriter.addAttribute("svg:y", this.context.getZeroLength());
        }

        // Width and height are written only when above zero. Height is first passed through
        // adjustRelativeSize.
        long size = getRotatedExtent(shapeBase);
        if (Float.intBitsToFloat((int) size) > 0.0F) {
            xmlWriter.addAttribute("svg:width", this.formatLength(halfStroke, Float.intBitsToFloat((int) size)));
        }

        float height;
        if ((height = adjustRelativeSize(shapeBase, AngleChecks.heightOf(size))) > 0.0F) {
            xmlWriter.addAttribute("svg:height", this.formatLength(halfStroke, height));
        }

        // The size passed on for the transform is rounded by convertSize. The written width and
        // height are not rounded.
        this.writeCommonAttrs(shapeBase, this.convertSize(Float.intBitsToFloat((int) size), height));
    }

    /**
     * Measure unit 0 rounds to 3 digits and unit 1 to 5. Any other unit throws, which stops the
     * shape from being written.
     */
    private long convertSize(float width, float height) {
        int digits;
        switch (this.context.getSettings().getMeasureUnit()) {
            case 0:
                digits = 3;
                break;
            case 1:
                digits = 5;
                break;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
        }

        return AngleChecks.packSize((float) MathUtils.round(width, digits), (float) MathUtils.round(height, digits));
    }

    /**
     * The height is scaled by 0.01, so 5000 becomes 50, only when attribute 1985 is non-zero, the
     * relative vertical size is 0 and the Shape is layout-locked.
     */
    private static float adjustRelativeSize(ShapeBase shapeBase, float heightValue) {
        return shapeBase.getDirectShapeAttr(1985) != null && (Integer) shapeBase.getDirectShapeAttr(1985) != 0 && shapeBase.getRelativeVerticalSize() == 0 && NodeUtils.cast(shapeBase, Shape.class).isLayoutLocked() ? heightValue * 0.01F : heightValue;
    }

    /**
     * Between 45 and 135 degrees or between 225 and 315 degrees, a shape inside a group has its
     * width computed from the group's height and its height from the group's width, each divided
     * by the group's scale. Example: width 10, height 20, group 200 by 100, scale 1000 on both
     * axes gives 1 by 4. Other angles, and shapes that are not in a group, use the stored size.
     */
    private static long getRotatedExtent(ShapeBase shapeBase) {
        double rotation;
        if ((rotation = shapeBase.getRotation()) >= 45.0D && rotation < 135.0D || rotation >= 225.0D && rotation < 315.0D) {
            ShapeBase parentGroup;
            if (shapeBase != (parentGroup = shapeBase.getParentGroup()) && parentGroup.isGroup()) {
                float width = (float) (shapeBase.getWidth() * parentGroup.getHeight() / parentGroup.getScale().getScaleX());
                float height = (float) (shapeBase.getHeight() * parentGroup.getWidth() / parentGroup.getScale().getScaleY());
                return AngleChecks.packSize(width, height);
            }
        }

        return shapeBase.getSize().packedValue();
    }

    /**
     * A zero value gives the context's zero length. Otherwise the full stroke is added: 100 with
     * halfStroke 2 gives 104.
     */
    private String formatLength(double halfStroke, double value) {
        return FloatUtil.isZero(value) ? this.context.getZeroLength() : this.context.formatValue(value + halfStroke * 2.0D);
    }

    /**
     * A group gets no x, y, width or height attributes, only the common ones computed from its
     * unclamped stored size.
     */
    private void writeGroup(ShapeBase shapeBase) throws Exception {
        this.context.getXmlWriter().startElement("draw:g");
        this.writeCommonAttrs(shapeBase, shapeBase.getSize().packedValue());
    }

    /**
     * True when the shape's only child is a paragraph whose only child is an image Shape, and the
     * shape itself sits in a GroupShape. isTextBox uses this to suppress the text box.
     */
    private static boolean isSingleImageInGroup(ShapeBase shapeBase) {
        Paragraph outerP;
        if (shapeBase.getChildNodes(0, false).getCount() != 1) {
            return false;
        } else if ((outerP = NodeUtils.cast(shapeBase.getChildNodes(0, false).get(0), Paragraph.class)) != null && outerP.getChildNodes(0, false).getCount() == 1) {
            Shape innerShape;
            return (innerShape = NodeUtils.cast(outerP.getChildNodes(0, false).get(0), Shape.class)) != null && innerShape.isImage() && shapeBase.getParentNode() instanceof GroupShape;
        } else {
            return false;
        }
    }

    /**
     * An image counts as wrapped when it is alone in its paragraph, the paragraph belongs to a
     * text-frame Shape, that Shape has at most one child, and the Shape sits in a GroupShape. Such
     * images are written without a frame of their own.
     */
    private static boolean isWrappedImage(ShapeBase shapeBase) throws Exception {
        Paragraph parentParagraph = shapeBase.getParentParagraph();
        return isSingleImageParagraph(shapeBase, parentParagraph) && parentParagraph.getParentNode() instanceof Shape && isTextFrame((Shape) parentParagraph.getParentNode()) && isSoleChildOfGroup(parentParagraph);
    }

    private static boolean isSoleChildOfGroup(Paragraph paragraph) {
        return paragraph.getParentNode().getChildNodes(0, false).getCount() <= 1 && paragraph.getParentNode().getParentNode() instanceof GroupShape;
    }

    private static boolean isSingleImageParagraph(ShapeBase shapeBase, Paragraph paragraph) {
        return shapeBase.isImage() && paragraph != null && paragraph.getChildNodes(0, false).getCount() == 1;
    }

    /**
     * Only inline, top-level shapes qualify. A plain shape without image, OLE or bytes always
     * qualifies. An image-like one qualifies only when its paragraph's parent has more than one
     * child and that parent sits in a GroupShape.
     */
    private static boolean isInlineTopLevel(ShapeBase shapeBase) throws Exception {
        Paragraph parentParagraph = shapeBase.getParentParagraph();
        boolean shapeHolder = !shapeBase.isImage() && !shapeBase.isOleObject() && (!(shapeBase instanceof Shape) || !NodeUtils.cast(shapeBase, Shape.class).hasImageBytes());
        boolean isInlineTopLevel = shapeBase.isInline() && shapeBase.isTopLevel();
        boolean parentAvailable = parentParagraph != null && parentParagraph.getParentNode() != null;
        return isInlineTopLevel && (shapeHolder || parentAvailable && parentParagraph.getParentNode().getChildNodes(0, false).getCount() > 1 && parentParagraph.getParentNode().getParentNode() instanceof GroupShape);
    }

    private static boolean isTextBox(ShapeBase shapeBase) throws Exception {
        Shape shape;
        return (shape = NodeUtils.cast(shapeBase, Shape.class)) != null && isTextFrame((Shape) shapeBase) && !isSingleImageInGroup(shapeBase);
    }

    /**
     * Groups, type 20, type 3 and plain rectangles always return true. Any other shape returns
     * true unless it is a wrapped image.
     */
    private static boolean isWrappedText(ShapeBase shapeBase) throws Exception {
        int shapeType;
        boolean isRect = (shapeType = shapeBase.getShapeType()) == 1 && (((Shape) shapeBase).getTextBox() == null || !shapeBase.hasChildNodes());
        return !(shapeBase instanceof GroupShape) && shapeType != 20 && shapeType != 3 && !isRect ? !isWrappedImage(shapeBase) : true;
    }

    /**
     * Type 1 is written as draw:rect only when it has no text box or no children. Otherwise the
     * later checks decide its element.
     */
    private static boolean isRectangle(ShapeBase shapeBase) {
        return shapeBase.getShapeType() == 1 && (((Shape) shapeBase).getTextBox() == null || !shapeBase.hasChildNodes());
    }

    /**
     * Values above 1584 are capped at 1584; for example, 2000 becomes 1584. A shape with no parent
     * node keeps its full value.
     */
    private static double clampDimension(Shape shape, double value) {
        if (value > 1584.0D) {
            return shape.getParentNode() == null ? value : 1584.0D;
        } else {
            return value;
        }
    }
}
