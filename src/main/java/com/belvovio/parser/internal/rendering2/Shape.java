package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.awt.Color;

/// <summary>
/// A shape is a graphical object such as a line, polygon, or rectangle.
/// Most shapes are built from a few simple properties and can contain a selection
/// of additional properties that extend the simple properties. Shapes form the
/// basis of many different types of graphics objects such as a vector drawing,
/// an image, or a text object with a visible border.
/// </summary>
public final class Shape extends ShapeBase implements NodeKey, ShapeFormatSource {
    /**
     * The default markup language is 1, which elsewhere selects the legacy line format and the
     * legacy child rules.
     */
    Shape(DocumentBase doc) {
        this(doc, (byte)1);
    }

    Shape(DocumentBase doc, byte markupLanguage) {
        super(doc, markupLanguage);
    }

    /// <summary>
    /// Initializes a new Shape object that has a specified shape
    /// type and is owned by the specified Document. 
    /// </summary>
    public Shape(DocumentBase doc, int shapeType) {
        this(doc, (byte)1);
        // Both checks must pass. Any type that is invalid or unsupported fails before setShapeType
        // runs, so no shape of that type is ever built through this constructor.
        if (!isValidShapeType(shapeType) || !ShapeTypeMapper.isSupported(shapeType)) {
            throw new UnsupportedOperationException("Cannot create shapes of this type.");
        }
        setShapeType(shapeType);
    }

    /// <summary>
    /// Accept method for the Visitor pattern.
    /// </summary>
    /// <param name="visitor"> The visitor that will visit the node.</param>
    @Override
    public final boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    @Override
    final int acceptStart(DocumentVisitor visitor) throws Exception {
        return visitor.visitShapeStart(this);
    }

    @Override
    final int acceptEnd(DocumentVisitor visitor) throws Exception {
        return visitor.visitShapeEnd(this);
    }

    /**
     * The copy is taken from the base class and then has every cached wrapper cleared: stroke,
     * line format, text box, signature line, horizontal rule format, chart, image data and fill. Those wrappers were built
     * around the source shape, so the copy has to build its own on first access. If they were left
     * in place, edits through the copy would reach the original.
     */
    @Override
    final Node duplicate(boolean deep, TagStore tagStore) {
        Shape dup = (Shape)super.duplicate(deep, tagStore);
        dup.stroke = null;
        dup.lineFormat = null;
        dup.textBox = null;
        dup.signatureLine = null;
        dup.horizontalRuleFormat = null;
        dup.chart = null;
        dup.imageData = null;
        dup.setFill(null);
        return dup;
    }

    /**
     * A shape counts as inline when it is inline itself, or when its text box uses layout flow 1,
     * 2, 3 or 5. Those are the same values hasVerticalLayout treats as vertical.
     */
    @Override
    final boolean hasInlineLayout() {
        if (isInline()) {
            return true;
        }
        if (!hasTextBox()) {
            return false;
        }
        int flow = getTextBox().getLayoutFlow();
        return (flow == 5 || flow == 2 || flow == 3 || flow == 1);
    }

    /**
     * Decides which child nodes this shape may hold, keyed on the shape node's kind. With markup
     * language 1, only what NumberListParser accepts as a shape node is allowed. Kind 8 also
     * accepts those. Beyond that, a child must have node type 18 or 17. The parent must hold
     * ContainerShapeData or be kind 6 or 13, and then the kind pairs below decide.
     */
    @Override
    final boolean canContainNode(Node child) {
        if (getMarkupLanguage() == 1) {
            return NumberListParser.isShapeNode(child);
        }
        int kind = getShapeNode().getShapeKind();
        if (kind == 8 && NumberListParser.isShapeNode(child)) {
            return true;
        }
        if (child.getNodeType() != 18 && child.getNodeType() != 17) {
            return false;
        }
        if (!(getShapeNode() instanceof ContainerShapeData) && kind != 6 && kind != 13) {
            return false;
        }
        int childKind = ((ShapeBase)child).getShapeNode().getShapeKind();
        if ((kind == 10 || kind == 9) && isTopLevelKind(childKind)) {
            return true;
        }
        if ((kind == 5 || kind == 3) && isFloatingKind(childKind)) {
            return true;
        }
        if ((kind == 6 || kind == 13) && isBlockKind(childKind)) {
            return true;
        }
        if (kind == 12 && (childKind == 6 || childKind == 13 || childKind == 7)) {
            return true;
        }
        // Kinds 3 and 9 can also hold a kind 12 child, in addition to the pairs already accepted
        // above.
        return (kind == 3 || kind == 9) && childKind == 12;
    }

    /// <summary>
    /// Returns the total horizontal margins value for a text frame in points. 
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final float getHorizontalMargins_ITextBox() {
        // A vertical text flow gives zero horizontal margins, and the calculator is not run at
        // all.
        if (hasVerticalLayout()) {
            return 0.0f;
        }
        HorizontalMarginCalculator h = new HorizontalMarginCalculator(this);
        return (float)h.calculate();
    }

    private static boolean isTopLevelKind(int kind) {
        return kind == 9 || kind == 8 || isInlineKind(kind);
    }

    private static boolean isFloatingKind(int kind) {
        return kind == 0 || kind == 1 || kind == 8 || isInlineKind(kind);
    }

    private static boolean isInlineKind(int kind) {
        return kind == 3 || kind == 2;
    }

    private static boolean isBlockKind(int kind) {
        return kind == 0 || kind == 12 || kind == 1 || isInlineKind(kind);
    }

    /// <summary>
    /// Creates a filled, unstroked inline shape with an obscured shadow,
    /// 1.5 point height and the page width of the first section.
    /// </summary>
    static Shape createDefaultShape(Document doc) throws Exception {
        Shape s = new Shape(doc, 1);
        s.setWrapType(0);
        s.setFilled(true);
        s.setFillColor(ShapeGroupInfo.DEFAULTS.getDefaultColor());
        s.setStroked(false);
        s.getShapeAttributes().getShadowFormat().setOn(true);
        s.getShapeAttributes().getShadowFormat().setObscured(true);
        s.setHeight(1.5);
        s.setWidthValue(doc.getFirstSection().getPageSetup().getPageWidth());
        s.getShapeAttributes().getShadowFormat().setBlur(100.0);
        return s;
    }

    /// <summary>
    /// Creates a new Shape whose image is the specified Drawable,
    /// rendered within a rectangle of the specified dimensions in points. 
    /// </summary>
    static Shape fromRenderedImage(Document doc, Drawable image, double widthInPoints, double heightInPoints) throws Exception {
        Shape shape = new Shape(doc, 75);
        shape.setWidthValue(widthInPoints);
        shape.setHeightValue(heightInPoints);
        ImageSaveOptions options = new ImageSaveOptions(101);
        options.setResolution((float)200);
        Bitmap2 bmp = RenderHelper.render(image, AngleChecks.createSize((float)widthInPoints, (float)heightInPoints), options, doc.getRenderSettings());
		try {
            ByteArrayStream stream = new ByteArrayStream();
			try {
                bmp.saveTo(stream);
                stream.seek(0L);
                shape.getImageData().loadFrom(stream);
			} finally {
				stream.close();
			}
		} finally {
			if (bmp != null) {
				bmp.dispose();
			}
		}
        return shape;
    }

    /**
     * Returns false for null. Otherwise the shape counts as visible when it is filled, has an
     * image, or uses markup language 0.
     */
    static boolean hasVisibleContent(Shape s) throws Exception {
        return s != null && (s.getFilled()
                || (s.hasImage() || s.getMarkupLanguage() == 0));
    }

    /// <summary>
    /// Updates the shape size after an image has been assigned to it.
    /// </summary>
    /// <param name="useDefaults">
    /// A value indicating whether the default values for unset
    /// width and height should be used instead of the image size.
    /// </param>
    final void resizeToImage(boolean useDefaults) throws Exception {
        if (hasImage()) {
            if (useDefaults) {
                if (FloatUtil.isUnset(getWidth())) {
                    setWidthValue(defaultSize);
                }
                if (FloatUtil.isUnset(getHeight())) {
                    setHeightValue(defaultSize);
                }
            } else if (hasImageBytes() && FloatUtil.isUnset(getWidth()) && FloatUtil.isUnset(getHeight())) {
                setWidthValue(getImageData().getImageSize().getWidthPoints());
                setHeightValue(getImageData().getImageSize().getHeightPoints());
            }
        }
    }

    /// <summary>
    /// Replaces the image data embedded in this shape with a fill image.
    /// </summary>
    final void convertImageToFill() throws Exception {
        getMarkupLanguage();
        getFill().setImageBytes(getImageData().getImageBytes());
        getFill().setFillType(3);
        setFilled(true);
        getImageData().setImageBytes(null);
    }

    /**
     * Resolves the theme line style that the shape's line reference points at. Line index 0 means
     * no theme style, and so does a document without a theme provider; both give a fresh default
     * LineFormat. Any other index n reads theme entry n - 1, so index 1 maps to the first theme
     * line style. The reference's colour is then applied to whichever format was chosen.
     */
    private LineFormat getOutlineStyle() {
        getMarkupLanguage();
        LineReference styleRef = ((ShapeData)getShapeNode()).getShapeProperties().getLineRef();
        int index = styleRef.getLineIndex();
        ThemeProvider theme = getDocument().getThemeProvider();
        LineFormat outline = (index == 0 || theme == null) ? new LineFormat() : theme.getLineStyle(index - 1);
        outline.applyReference(styleRef.getColorRef());
        return outline;
    }

    /// <summary>
    /// Foreground color of the stroke.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Color2 getStrokeForeColor() {
        return getLineFormatOrCreate().getForeColor();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStrokeForeColor(Color2 value) {
        getLineFormatOrCreate().setForeColor(value);
    }

    /// <summary>
    /// Background color of the stroke.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final Color2 getStrokeBackColor() {
        return getLineFormatOrCreate().getBackColor();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStrokeBackColor(Color2 value) {
        getLineFormatOrCreate().setBackColor(value);
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final boolean getStrokeVisible() {
        return getLineFormatOrCreate().getOn();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStrokeVisible(boolean value) {
        getLineFormatOrCreate().setOn(value);
    }

    /// <summary>
    /// Stroke forecolor transparency.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final double getStrokeTransparency() {
        // Transparency is stored as opacity, so transparency t maps to 1 - t. For example, 0.25
        // transparency is stored as 0.75 opacity.
        return 1.0 - getLineFormatOrCreate().getOpacity();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStrokeTransparency(double value) {
        getLineFormatOrCreate().setOpacity(1.0 - value);
    }

    /// <summary>
    /// Stroke width.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final double getWeight() {
        return getLineFormatOrCreate().getWeight();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setWeight(double value) {
        getLineFormatOrCreate().setWeight(value);
    }

    /// <summary>
    /// StrokeDashStyle specifies the style of the stroke.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getDashStyle() {
        return getLineFormatOrCreate().getDashStyle();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setDashStyle(int value) {
        getLineFormatOrCreate().setDashStyle(value);
    }

    /// <summary>
    /// Stroke joinstyle specifies how the stroke joins two line segments.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getJoinStyle() {
        return getLineFormatOrCreate().getJoinStyle();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setJoinStyle(int value) {
        getLineFormatOrCreate().setJoinStyle(value);
    }

    /// <summary>
    /// Stroke endcap.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getEndCap() {
        return getLineFormatOrCreate().getEndCap();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setEndCap(int value) {
        getLineFormatOrCreate().setEndCap(value);
    }

    /// <summary>
    /// LineStyle specifies the style of line.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getLineStyle() {
        return getLineFormatOrCreate().getLineStyle();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setLineStyle(int value) {
        getLineFormatOrCreate().setLineStyle(value);
    }

    /// <summary>
    /// StartArrowType specifies the style of line start arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getStartArrowType() {
        return getLineFormatOrCreate().getStartArrowType();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStartArrowType(int value) {
        getLineFormatOrCreate().setStartArrowType(value);
    }

    /// <summary>
    /// EndArrowType specifies the style of line end arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getEndArrowType() {
        return getLineFormatOrCreate().getEndArrowType();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setEndArrowType(int value) {
        getLineFormatOrCreate().setEndArrowType(value);
    }

    /// <summary>
    /// StartArrowWidth specifies the width of line start arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getStartArrowWidth() {
        return getLineFormatOrCreate().getStartArrowWidth();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStartArrowWidth(int value) {
        getLineFormatOrCreate().setStartArrowWidth(value);
    }

    /// <summary>
    /// StartArrowLength specifies the length of line start arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getStartArrowLength() {
        return getLineFormatOrCreate().getStartArrowLength();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStartArrowLength(int value) {
        getLineFormatOrCreate().setStartArrowLength(value);
    }

    /// <summary>
    /// EndArrowWidth specifies the width of line end arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getEndArrowWidth() {
        return getLineFormatOrCreate().getEndArrowWidth();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setEndArrowWidth(int value) {
        getLineFormatOrCreate().setEndArrowWidth(value);
    }

    /// <summary>
    /// EndArrowLength specifies the length of line end arrow.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getEndArrowLength() {
        return getLineFormatOrCreate().getEndArrowLength();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setEndArrowLength(int value) {
        getLineFormatOrCreate().setEndArrowLength(value);
    }

    /// <summary>
    /// Gets fill type of the stroke.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getLineFillType() {
        return getLineFormatOrCreate().getLineFillType();
    }

    /// <summary>
    /// Sets fill type of the stroke.
    /// </summary>
    @ReservedForInternalUse
    @Deprecated
    public final void setLineFillType(int value) {
        getLineFormatOrCreate().setLineFillType(value);
    }

    /// <summary>
    /// Returns the image bytes of the stroke.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final byte[] getStrokeImageBytes() throws Exception {
        return getLineFormatOrCreate().getImageBytes();
    }

    /// <summary>
    /// Gets theme provider.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final ThemeProvider getStrokeThemeProvider() {
        return getDocument().getThemeProvider();
    }

    /// <summary>
    /// Sets and gets stroke fill.
    /// </summary>
    @Override
    @ReservedForInternalUse
    @Deprecated
    public final StrokeFill getStrokeFill() {
        return getLineFormatOrCreate().getStrokeFill();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final void setStrokeFill(StrokeFill value) {
        getLineFormatOrCreate().setStrokeFill(value);
    }

    @Override
    public final int getNodeType() {
        return 18;
    }

    public final int getStoryType() {
        return 5;
    }

    /// <summary>
    /// Returns true if the extrusion is enabled.
    /// </summary>
    public final boolean getExtrusionEnabled() {
        return getShapeAttributes().getExtrusionEnabled();
    }

    /// <summary>
    /// Returns true if the shadow is enabled for the shape.
    /// </summary>
    public final boolean getShadowEnabled() {
        return getShapeAttributes().getShadowEnabled();
    }

    /// <summary>
    /// Returns a Stroke object that contains the line settings properties of the Shape object.
    /// </summary>
    public final Stroke getStroke() {
        if (stroke == null) {
            stroke = new Stroke(this);
        }
        return stroke;
    }
    private Stroke stroke; // Cache of the wrapper object for the stroke settings

    /// <summary>
    /// Gets or sets a value indicating whether the stroke (outline) of the Shape object is visible.
    /// </summary>
    public final boolean getStroked() {
        return getStroke().getOn();
    }

    public final void setStroked(boolean value) {
        getStroke().setOn(value);
    }

    /// <summary>
    /// Gets or sets the width of the stroke in points.
    /// </summary>
    public final double getStrokeWeight() {
        return getStroke().getWeight();
    }

    public final void setStrokeWeight(double value) {
        getStroke().setWeight(value);
    }

    /// <summary>
    /// Gets the color of the graphics object stroke (outline).
    /// </summary>
    public final Color getStrokeColor() {
        return getStroke().getColor();
    }

    /**
     * Sets the color of the graphics object stroke (outline).
     */
    public final void setStrokeColor(Color value) {
        getStroke().setColor(value);
    }

    /// <summary>
    /// Gets or sets a value indicating whether the shape is filled.
    /// </summary>
    public final boolean getFilled() {
        return getFill().getOn();
    }

    public final void setFilled(boolean value) {
        getFill().setOn(value);
    }

    /// <summary>
    /// Gets or sets the fill color of the shape.
    /// Getting this property calls getFilledColor(). Setting
    /// this property calls setFilledColor(Color).
    /// </summary>
    public final Color getFillColor() {
        return getFilledColor();
    }

    public final void setFillColor(Color value) {
        setFilledColor(value);
    }

    /// <summary>
    /// Indicates whether the shape has an image assigned. 
    /// </summary>
    public final boolean hasImage() throws Exception {
        // Shapes that cannot have an image return false before image data is touched, because
        // getImageData returns null for them.
        return this.canHaveImage() && getImageData().hasImage();
    }

    /// <summary>
    /// Provides access to the image data of the shape.
    /// Returns null if the shape cannot have an image.
    /// </summary>
    public final ImageData getImageData() {
        // Returns null when the shape cannot have an image. Otherwise the wrapper is created once
        // and cached. Cloned shapes start with this cache cleared.
        if (!this.canHaveImage()) {
            return null;
        }
        if (imageData == null) {
            imageData = new ImageData(this, NodeUtils.cast(getDocument(), Document.class));
        }
        return imageData;
    }

    private ImageData imageData; // Cache of the wrapper class for the image data

    /// <summary>
    /// OLE attributes of the shape.
    /// </summary>
    public final OleFormat getOleFormat() {
        return getShapeAttributes().getOleFormat();
    }

    /// <summary>
    /// Gives access to text box properties of the shape.
    /// </summary>
    public final TextBox getTextBox() {
        if (textBox == null) {
            textBox = new TextBox(this);
        }
        return textBox;
    }
    private TextBox textBox;

    /// <summary>
    /// Text path settings of the shape.
    /// </summary>
    public final TextPath getTextPath() {
        return getShapeAttributes().getTextPath();
    }

    /// <summary>
    /// Returns first paragraph of shape's content. 
    /// </summary>
    public final Paragraph getFirstParagraph() {
        return (Paragraph)getChild(8, 0, false);
    }

    /// <summary>
    /// Returns last paragraph of shape's content. 
    /// </summary>
    public final Paragraph getLastParagraph() {
        return (Paragraph)getChild(8, -1, false);
    }

    /// <summary>
    /// Gets horizontal rule format of the shape, or null if the shape is not a horizontal rule.
    /// </summary>
    public final HorizontalRuleFormat getHorizontalRuleFormat() {
        if (isHorizontalRule()) {
            if (horizontalRuleFormat == null) {
                horizontalRuleFormat = new HorizontalRuleFormat(this);
            }
            return horizontalRuleFormat;
        }
        return null;
    }
    private HorizontalRuleFormat horizontalRuleFormat;

    final String getAlternativeText() {
        return (String)fetchShapeAttr(910);
    }

    /**
     * Null is rejected before the attribute is stored.
     */
    final void setAlternativeText(String value) {
        NodeUtils.requireNotNull(value, "value");
        setShapeAttr(910, value);
    }

    final String getTitle() {
        return (String)fetchShapeAttr(919);
    }

    final void setTitle(String value) {
        NodeUtils.requireNotNull(value, "value");
        setShapeAttr(919, value);
    }

    final boolean hasImageBytes() throws Exception {
        return this.canHaveImage() && getImageData().hasImageBytes();
    }

    final boolean hasTextContent() {
        return hasTextBody() && getTextContent() instanceof TextContent;
    }

    /// <summary>
    /// Gets the signature line of the shape, or null if the shape has none.
    /// </summary>
    public final SignatureLine getSignatureLine() {
        if (getDirectShapeAttr(1983) == null) {
            return null;
        }
        if (signatureLine == null) {
            signatureLine = new SignatureLine(this);
        }
        return signatureLine;
    }
    private SignatureLine signatureLine;

    @Override
    final int computeDepth() {
        return super.computeDepth();
    }

    /// <summary>
    /// Determines the kind of OLE object. Returns 0 if the shape is not an OLE object.
    /// </summary>
    final int getOleKind() throws Exception {
        if (hasTextBody()) {
            return 3;
        }
        if (isOleObject()) {
            if (getOleFormat().isLink()) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    /*=== Shape attributes ===*/

    final RecordBlock[] getCustomGeometry() {
        return (RecordBlock[])fetchShapeAttr(326);
    }

    final GuideFormula[] getAdjustValues() {
        return (GuideFormula[])fetchShapeAttr(325);
    }

    final ShapeHandle[] getTextRectangles() {
        return (ShapeHandle[])fetchShapeAttr(342);
    }

    /**
     * Only indexes 1 to 10 are accepted, mapped in order to keys 327 to 336. For example, index 4
     * reads key 330. Any other index throws IllegalArgumentException.
     */
    final int getGuideValue(int index) {
        int key;
        switch (index) {
            case 1:
                key = 327;
                break;

            case 2:
                key = 328;
                break;

            case 3:
                key = 329;
                break;

            case 4:
                key = 330;
                break;

            case 5:
                key = 331;
                break;

            case 6:
                key = 332;
                break;

            case 7:
                key = 333;
                break;

            case 8:
                key = 334;
                break;

            case 9:
                key = 335;
                break;

            case 10:
                key = 336;
                break;

            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");

        }
        return (Integer)fetchShapeAttr(key);
    }

    /**
     * A missing colour, or the value -1, gives Color2.DEFAULT. Otherwise the stored value has its
     * alpha byte forced to fully opaque, and a new colour is built from the red, green and blue
     * parts only.
     */
    final Color2 getFillColorOrDefault() {
        Object colorObj = getDirectShapeAttr(282);
        if (colorObj == null || (Integer)colorObj == -1) {
            return Color2.DEFAULT;
        }
        Color2 c = new Color2((Integer)colorObj | -0x1000000);
        return new Color2(c.getRed(), c.getGreen(), c.getBlue());
    }

    final int getLeftInset() {
        return (Integer)fetchShapeAttr(339);
    }

    final int getTopInset() {
        return (Integer)fetchShapeAttr(340);
    }

    final boolean isLayoutLocked() {
        return (Boolean)fetchShapeAttr(190);
    }

    final int getRotationAngle() {
        return (Integer)fetchShapeAttr(516);
    }

    final Color2 getShadowColor() {
        return NumberListParser.resolveColor((Color2)fetchShapeAttr(513), this);
    }

    final Color2 getReflectionColor() {
        return NumberListParser.resolveColor((Color2)fetchShapeAttr(514), this);
    }

    final int getShadowOffsetX() {
        return (Integer)fetchShapeAttr(517);
    }

    final int getShadowOffsetY() {
        return (Integer)fetchShapeAttr(518);
    }

    final int getShadowBlur() {
        return (Integer)fetchShapeAttr(519);
    }

    final int getShadowSize() {
        return (Integer)fetchShapeAttr(520);
    }

    final int getGlowRadius() {
        return (Integer)fetchShapeAttr(521);
    }

    final int getSoftEdgeRadius() {
        return (Integer)fetchShapeAttr(524);
    }

    final int getReflectionBlur() {
        return (Integer)fetchShapeAttr(523);
    }

    final int getReflectionDistance() {
        return (Integer)fetchShapeAttr(522);
    }

    final int getBevelTopWidth() {
        return (Integer)fetchShapeAttr(528);
    }

    final int getBevelTopHeight() {
        return (Integer)fetchShapeAttr(529);
    }

    final int getBevelWidth() {
        return (Integer)fetchShapeAttr(525);
    }

    final int getBevelHeight() {
        return (Integer)fetchShapeAttr(526);
    }

    final int getShadowType() {
        return (Integer)fetchShapeAttr(512);
    }

    final boolean isPictureLocked() {
        return (Boolean)fetchShapeAttr(765);
    }

    //extrusions

    final int getExtrusionDepth() {
        return (Integer)fetchShapeAttr(720);
    }

    /// <summary>
    /// Gets text path spacing.
    /// </summary>
    final int getTextPathSpacing() {
        return (Integer)fetchShapeAttr(644);
    }

    /// <summary>
    /// Gets text path scale
    /// </summary>
    final int getTextPathScale() {
        return (Integer)fetchShapeAttr(645);
    }

    final Color2 getTextPathColor() {
        return (Color2)fetchShapeAttr(647);
    }

    /**
     * Extrusion is reported only when attribute 1984 or 1985 is set directly on the shape. Only
     * then does the extrusion-enabled flag decide.
     */
    final boolean hasExtrusion() {
        if (getDirectShapeAttr(1984) != null || getDirectShapeAttr(1985) != null) {
            return getExtrusionEnabled();
        }
        return false;
    }

    final int getExtrusionRotationX() {
        return (Integer)fetchShapeAttr(715);
    }

    final int getExtrusionRotationY() {
        return (Integer)fetchShapeAttr(716);
    }

    final int getExtrusionRotationZ() {
        return (Integer)fetchShapeAttr(717);
    }

    final int getExtrusionLightX() {
        return (Integer)fetchShapeAttr(718);
    }

    final int getExtrusionLightY() {
        return (Integer)fetchShapeAttr(719);
    }

    final int getExtrusionShininess() {
        return (Integer)fetchShapeAttr(705);
    }

    final int getExtrusionDepthValue() {
        return (Integer)fetchShapeAttr(704);
    }

    final int getExtrusionPerspective() {
        return (Integer)fetchShapeAttr(723);
    }

    final int getExtrusionBrightness() {
        return (Integer)fetchShapeAttr(724);
    }

    final int getExtrusionSpecularity() {
        return (Integer)fetchShapeAttr(725);
    }

    final int getExtrusionDiffuseness() {
        return (Integer)fetchShapeAttr(726);
    }

    final boolean isExtrusionLit() {
        return (Boolean)fetchShapeAttr(766);
    }

    final int getShadowScaleX() {
        return (Integer)fetchShapeAttr(727);
    }

    final int getShadowScaleY() {
        return (Integer)fetchShapeAttr(728);
    }

    final int getShadowSkewX() {
        return (Integer)fetchShapeAttr(729);
    }

    final int getShadowSkewY() {
        return (Integer)fetchShapeAttr(730);
    }

    final boolean isShadowObscured() {
        return (Boolean)fetchShapeAttr(767);
    }

    final int getExtrusionRenderMode() {
        return (Integer)fetchShapeAttr(722);
    }

    //3D Style

    final int getThreeDDepth() {
        return (Integer)fetchShapeAttr(640);
    }

    final int getThreeDRotation() {
        return (Integer)fetchShapeAttr(641);
    }

    final boolean isThreeDVisible() {
        return (Boolean)fetchShapeAttr(701);
    }

    final int getExtrusionFill() {
        return (Integer)fetchShapeAttr(713);
    }

    final ConnectorSite[] getConnectorSites() {
        return (ConnectorSite[])fetchShapeAttr(341);
    }

    // Falls back to the shape's layout bounds when no polygon is stored.
    final GuideSet[] getWrapPolygon() {
        GuideSet[] polygon = (GuideSet[])fetchShapeAttr(343);
        if (polygon != null && polygon.length > 0) {
            return polygon;
        }
        GuideSet polygonItem = new GuideSet();
        polygonItem.left = new GuideValue(-getShapeAttributes().getLayoutLeft(), false);
        polygonItem.top = new GuideValue(-getShapeAttributes().getLayoutTop(), false);
        polygonItem.right = new GuideValue(getShapeAttributes().getLayoutWidth() - getShapeAttributes().getLayoutLeft(), false);
        polygonItem.bottom = new GuideValue(getShapeAttributes().getLayoutHeight() - getShapeAttributes().getLayoutTop(), false);
        return new GuideSet[] {polygonItem};
    }

    final boolean isTextAnchored() {
        return (Boolean)fetchShapeAttr(442);
    }

    final boolean isLine() {
        return isLineGeometry() || getShapeType() == 20;
    }

    /// <summary>
    /// Returns true when the image is SVG.
    /// </summary>
    final boolean isSvgImage() throws Exception {
        return hasFillImage() && ArrayComparer.isSvgData(getFill().getImageBytes());
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getTextBoxWrapMode_ITextBox() {
        return getTextBox().getTextBoxWrapMode();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final int getTextboxLayoutFlow_ITextBox() {
        return getLayoutFlow();
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final boolean hasVerticalTextFlow_ITextBox() {
        return hasVerticalLayout();
    }

    /**
     * Layout flows 1, 2, 3 and 5 count as vertical. Every other value counts as horizontal.
     */
    private boolean hasVerticalLayout() {
        switch (getLayoutFlow()) {
            case 1:
            case 2:
            case 3:
            case 5:
                return true;

            default:
                return false;

        }
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public final byte getMarkupLanguage_ITextBox() {
        return getMarkupLanguage();
    }

    /// <summary>
    /// Returns true if this Shape has a Chart.
    /// </summary>
    public final boolean hasChart() {
        return getShapeNode() != null && (getShapeNode().getShapeKind() == 6 || getShapeNode().getShapeKind() == 13);
    }

    /// <summary>
    /// Returns true if this Shape has SmartArt.
    /// </summary>
    public final boolean hasSmartArt() {
        return getShapeNode() != null && getShapeNode().getShapeKind() == 7;
    }

    /// <summary>
    /// Assigns a render request for the SmartArt drawing of this shape.
    /// </summary>
    public final void updateSmartArtDrawing() throws Exception {
        if (!hasSmartArt()) {
            return;
        }
        SmartArtNode node = NodeUtils.cast(getShapeNode(), SmartArtNode.class);
        if (node == null) {
            return;
        }
        SmartArtOptions options = new SmartArtOptions();
        options.setWarningHandler(new WarningCallbackAdapter(getDocument().getWarningCallback()));
        SmartArtContext arts = new SmartArtContext(getDocument(), options);
        RenderRequest request = new RenderRequest(arts);
        request.setSettings(getDrawingSettings().getSettings());
        node.setRenderRequest(request);
    }

    /// <summary>
    /// Provides access to common chart features of the Shape object.
    /// </summary>
    public final Chart getChart() {
        if (!this.hasChart()) {
            throw new IllegalStateException("This Shape does not have a Chart.");
        }
        if (chart == null) {
            chart = new Chart((ChartData)this.getShapeNode());
        }
        return chart;
    }

    private Chart chart;

    /**
     * Creates the stroke formatting the first time it is asked for and caches it in lineFormat.
     * Markup language 1 gets a LegacyLineFormat wrapper. Any other value goes through
     * createLineFormat, which sets the field itself. Every deprecated stroke accessor in this
     * class goes through here, so the first read of any stroke property can create the format.
     */
    private LineFormatBase getLineFormatOrCreate() {
        if (lineFormat == null) {
            if (this.getMarkupLanguage() == 1) {
                lineFormat = new LegacyLineFormat(this);
            } else {
                createLineFormat(this);
            }
        }
        return lineFormat;
    }

    /**
     * Builds the stroke for shapes whose markup language is not 1 from the shape node's own
     * outline. The shape node must be an OutlineShapeData here, or the cast throws. When shape
     * properties exist, the outline first inherits from the theme line style picked by
     * getOutlineStyle. Its fill is then attached to this shape, and the outline object itself is
     * stored, so later stroke edits change the node's outline directly.
     */
    private void createLineFormat(Shape shape) {
        OutlineShapeData shapeData = (OutlineShapeData)getShapeNode();
        LineFormat linePrevious = shapeData.getOutline();
        if (shapeData.getShapeProperties() != null) {
            LineFormat lineTheme = getOutlineStyle();
            linePrevious.inheritFrom(lineTheme);
        }
        linePrevious.getFill().attachTo(shape);
        lineFormat = linePrevious;
    }
    private LineFormatBase lineFormat; // Cache of the wrapper class for the stroke settings
}
