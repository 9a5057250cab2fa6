/*
 * Sizes a replaced box from an explicit width or from its font, builds its line box, lays out the
 * child boxes it collects, and lazily builds its canvas, property block and content drawing state.
 * initialize sets contentWidth2, fixedHeight, spacing and borders; createLineBox derives halfWidth
 * and the line geometry from them; ensureDrawState reads those fields and can read lineBox, so it
 * must come after both. layoutChildren first collects the wrapped child boxes, then either lays
 * them out through a new listener or, when a SubBreakerPosition turns up, calls breakHere on its
 * breaker instead. Once the canvas state exists, layoutChildren also appends the properties block
 * built by ensureDrawState.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxOrdering;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.PositionProxy;
import com.belvovio.parser.internal.c.a.p.internal.layout4.SubBreakerPosition;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class SubBreakerLayout extends ReplacedBox
{
    public SubBreakerLayout(com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement element) {
        super(element);
    }

    /**
     * Multiplies the font-derived width when the element has a positive size factor.
     */
    private static final float lineHeightFactor = 1.2f;
    /**
     * Added to the font height to form the width when the width unit is 9.
     */
    private final static int defaultWidth = 750;
    private final static int initialOffset = 0;
    /**
     * Extra space added to the layout width of overflowing boxes and to the height of floating
     * boxes.
     */
    private final static int extraSpace = 12000;
    /**
     * Built by ensureDrawState and appended to the element list in layoutChildren once a canvas
     * state exists.
     */
    private com.belvovio.parser.internal.c.a.p.internal.elements.BlockElement properties = null;
    private int contentWidth2 = 0;
    /**
     * Zero means no fixed height; ensureDrawState may then fill it in from a percentage height.
     */
    private int fixedHeight = 0;
    /**
     * Set when a content width of 0 is assigned, and it stops ensureDrawState from indenting the
     * canvas by halfWidth.
     */
    private boolean firstLine = false;

    @Override
    public void initialize()
    {
        super.initialize();
        this.spacing =  getFloatInfo();
        // Borders may be null here: createLineBox checks for that, but ensureDrawState uses
        // borders without a check.
        this.borders =  getBorderSpec();
        // Any height whose unit is not 9 becomes the fixed height; otherwise fixedHeight stays 0.
        if(BoxLengths.getHeight(this).getUnit() != 9) fixedHeight = BoxLengths.getHeight(this).getResolved().getValue();
        com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement element = (com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement)(this.macroBlockEncoder);
        if (this.widthValue.getUnit() == 9)
        {
            // For example, a font height of 1000 gives 1000 + 0 + 750 = 1750.
            this.contentWidth2 = getFormatter().getHeight() + initialOffset + defaultWidth;
            // With a size factor of 2, 1.2 * 1750 * 2 gives 4200; the raw value must be an
            // Integer, or the cast fails.
            if (element.getSizeFactor() != null && element.getSizeFactor().getResolved().getValue() > 0) {
                this.contentWidth2 = TypeHelper.castToInt(lineHeightFactor * contentWidth2 * ((Integer)element.getSizeFactor().getRawValue())
                        , 13);
            }
        }
        else
        {
            this.contentWidth2 = this.widthValue.getValue();
        }
    }

    private com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo cachedFormat;

    /**
     * Resolves the element's font once and keeps it for every later call.
     */
    private com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo getFormatter()
    {
        if (cachedFormat == null)
        {
            com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement element = (com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement)(macroBlockEncoder);
            cachedFormat = element.getDocument().getContext().getFontCache().resolve(element.getFont());
        }
        return cachedFormat;
    }

    @Override
    protected LineBox createLineBox(com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext context)
    {
        // Integer half of the content width, used later as the canvas indent, so 1751 gives 875.
        halfWidth = contentWidth2/2;
        int boxWidth = this.contentWidth2;
        // An auto width adds the right border to boxWidth, and boxWidth is kept only when the font
        // size is 84 and the width is fixed.
        if (this.isAutoWidth() && this.borders != null) {
            boxWidth += this.borders.right.getValue();
        }
        if (this.getFontSize() == 84 && !this.isAutoWidth()) this.dctTransform = boxWidth;
        int initOffset = 0;
        // The gap between the line height and the font height, so a line height of 1200 over a
        // font height of 1000 gives 200.
        int correction = lineHeight - getFormatter().getHeight();
        if (this.borders != null)
            initOffset -= (correction + this.borders.left.getValue());
        int lineWidth = this.contentWidth2 + (this.borders == null ? 0 : this.borders.right.getValue());
        // A width of 1750 plus a right border of 50 gives 1800; adding the correction of 200 makes
        // 2000, which is kept only when the font size is not 84 and 2000 is below dctTransform.
        if (this.getFontSize() != 84 && (lineWidth + correction) < dctTransform) lineWidth += correction;

        // The third and fourth arguments span from initOffset to lineWidth, so 2000 - (-250) gives
        // 2250.
        this.lineBox = new LineBox(
                lineWidth,
                initOffset,
                lineWidth - initOffset,
                lineWidth - initOffset,
                this.getLineStyle(),
                this.getFontSize(),
                this.getFontFamily(),
                this.getFontStyle(),
                context.getDirection(), 0, 0);
        return this.lineBox;
    }

    @Override
    public void setContentWidth(int value)
    {
        super.setContentWidth(value);
        // A width of 0 marks the box as firstLine; any other value leaves the flag as it was.
        if (value == 0) firstLine = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void layoutChildren(LayoutListener<T> listener, com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext context)
    {
        // The first pass only collects child boxes; layout happens after the loop.
        GenericList<T> innerItems = new GenericList<T>();
        LayoutNode item = null;
        BoxWrapper box = null;
        SubBreakerPosition breakerPosition = null;
        while (listener.hasNext())
        {
            BoxWrapper rendering = listener.next();
            BoxWrapper wrapper = rendering;
            // Proxies are replaced by the box they wrap
            if (TypeHelper.isInstanceOf(rendering, PositionProxy.class))
            {
                wrapper = (BoxWrapper)rendering.unwrap();
            }
            // The check uses the unwrapped rendering, so a proxy is never counted as a breaker
            // position, and a second breaker position throws.
            if (TypeHelper.isInstanceOf(rendering, SubBreakerPosition.class))
            {
                if (breakerPosition != null) throw new PdfEncryptionException("Only one SubBreakerPosition allowed");
                breakerPosition = (SubBreakerPosition)rendering;
            }
            else if (wrapper == null || TypeHelper.isInstanceOf(wrapper, BoxOrdering.Marker.class))
            {
            }
            else
            {
                // item and box end up holding the last collected child, which later decides the
                // last-node flag and the boundary's breakability.
                innerItems.addItem((T)wrapper);
                item = wrapper.getNode();
                box = wrapper;
            }
        }
        prepareLayout();
        // When no child was collected, the boundary is marked breakable.
        markBoundary(true, true, box == null ? true : isBreakable(box));
        LayoutNode last = null;
        if (breakerPosition == null)
        {
            // A fresh listener over the collected items only, so markers, nulls and the breaker
            // position never reach the child layouts.
            LayoutListener<T> current = new LayoutListener<T>(new com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemSequence<T>(innerItems));
            LayoutNode node;
            while ((node = current.nextNode()) != null)
            {
                // Flag 128 is true only while laying out the last collected node of a context that
                // is itself last.
                context.setFlag(128, context.isLast() && node == item);
                node.layoutChildren(current, context);
                // Each child starts from the base state, and flag 256 stays set from the first
                // child on.
                context.setState(context.getBaseState());
                context.setFlag(256, true);
                last = node;
            }
            // The canvas state exists only after ensureDrawState has run; only then are the draw
            // state and properties attached.
            if(getCanvasState() != null){
                getCanvasState().addChild(getDrawState());
                getElementList().append(properties);
            }
        }
        else
        {
            ((com.belvovio.parser.internal.c.a.p.internal.layout4.SubBreaker)breakerPosition.getBreaker()).breakHere();
        }
        markBoundary(false, true, box == null ? true : isBreakable(box));
        // In the breaker branch last stays null, so the flag then follows context.isLast alone.
        context.setFlag(128, context.isLast() && last == null);
    }


    @Override
    @SuppressWarnings("all")
    protected int getLayoutWidth(com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext context)
    {
        int width = super.getLayoutWidth(context);
        // An overflowing box reports 12000 more than the inherited width, for example 4000 becomes
        // 16000.
        if (this.isOverflowing())
        {
            return width + this.extraSpace;
        }else{
            return  width;
        }
    }

    private int halfWidth = 0;
    private com.belvovio.parser.internal.c.a.p.internal.box.SpacingSpec spacing;
    private com.belvovio.parser.internal.c.a.p.internal.box.BorderSpec borders;


    @Override
    public com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase ensureDrawState(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase style)
    {
        // Builds the drawing structures only once; later calls return the existing draw state
        // unchanged.
        if (this.getDrawState() == null)
        {
            com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement element = (com.belvovio.parser.internal.c.a.p.internal.nodes.ReplacedElement)(this.macroBlockEncoder);
            this.attach(new com.belvovio.parser.internal.c.a.p.internal.elements.CanvasElement(style));
            properties = new com.belvovio.parser.internal.c.a.p.internal.elements.BlockElement();
            properties.setParentStyle((com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase) this.getCanvasState());
            properties.setIndent(0);
            BorderUtils.apply(properties, macroBlockEncoder.getVisualStyle());
            BorderUtils.configure(properties, macroBlockEncoder.getClipping());

            BorderUtils.apply(properties, this.getFormatter());
            BorderUtils.apply(properties, this.macroBlockEncoder.getTextAttributes());
            if (element.getFontVariant() != null)
            {
                // Property 239 records whether the font variant kind equals 149.
                boolean val = element.getFontVariant().getKind() == 149;
                properties.setProperty((int)239, val);
            }
            if (this.isFloating())
            {
                // For a floating box, a position of 3000, vertical spacing of 200 and borders of
                // 50 and 50 give a height of 15300.
                properties.setHeight( this.getPosition() + spacing.getVertical(false, this) + this.borders.top.getValue() + this.borders.bottom.getValue() + this.extraSpace);
                properties.setProperty((int)236, true);
                BorderUtils.setHeight(properties,  this.getPosition() + spacing.getTop(false, this) +  spacing.getBottom(false, this) + this.extraSpace);
                getCanvasState().setHeight(properties.getHeight());
            }
            else
            {
                // A percentage height is resolved against getPosition only when no fixed height
                // was found, so 50% of 4000 gives 2000.
                if (fixedHeight == 0 && TypeHelper.isInstanceOf(BoxLengths.getHeight(this), com.belvovio.parser.internal.c.a.p.internal.units.PercentLength.class)) {
                    fixedHeight = TypeHelper.castToInt(
                            ((com.belvovio.parser.internal.c.a.p.internal.units.PercentLength)BoxLengths.getHeight(this))
                                    .getPercent() * this.getPosition() / 100d
                            , 14);
                }
                // With display type 220, spacing is left out of the height and subtracted from the
                // inner height: for a fixed height of 2000 with top and bottom spacing of 100
                // each, that gives 1800, while other types give 2200.
                if(displayType == 220) {
                    properties.setHeight(fixedHeight
                            + this.borders.top.getValue() + this.borders.bottom.getValue());
                }else {
                    properties.setHeight(fixedHeight
                            + spacing.getVertical(false, this)
                            + this.borders.top.getValue() + this.borders.bottom.getValue());
                }
                properties.setProperty((int)236, false);
                if(displayType == 220) {
                    BorderUtils.setHeight(properties, (fixedHeight
                            - spacing.getTop(false)
                            - spacing.getBottom(false)
                    ));
                }else {
                    BorderUtils.setHeight(properties, ( fixedHeight
                            +  spacing.getTop(false, this) + spacing.getBottom(false, this)
                    ));
                }
                // The canvas takes the fixed height without borders or spacing.
                getCanvasState().setHeight(fixedHeight);

            }
            BorderUtils.configure(properties, 210);

            if (element.getSizeFactor() != null && element.getSizeFactor().getResolved().getValue() > 0)
            {
                properties.setProperty((int)238, element.getSizeFactor().getRawValue());
            }

            // With an auto width, the extent includes the left and right spacing and the canvas
            // gets the same extent; a fixed width gives the canvas contentWidth2 alone.
            if (this.isAutoWidth())
            {
                BorderUtils.setWidth(properties, contentWidth2 + spacing.getLeft(false, this) + spacing.getRight(false, this));
                properties.setExtent(contentWidth2
                        + spacing.getLeft(false, this) + spacing.getRight(false, this));
                getCanvasState().setExtent(properties.getExtent());
                properties.setProperty((int)237, true);
            }else{
                BorderUtils.setWidth(properties, contentWidth2  + spacing.getLeft(false, this) + spacing.getRight(false, this));
                getCanvasState().setExtent(contentWidth2);
                properties.setProperty((int)237, false);
            }
            int lineShift = 0;
            // lineBox is read only when a line style exists and its type is not 14, and in that
            // case createLineBox must already have run.
            if( getLineStyle() != null && getLineStyle().getType() != 14) lineShift = lineBox.getShift();
            properties.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.INSET_TOP, spacing.getTop(false) + this.borders.top.resolveFor(this));
            properties.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.INSET_END, spacing.getRight(false) + this.borders.right.resolveFor(this) + lineShift);
            getCanvasState().setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.CANVAS_FLAG, true);

            BorderUtils.apply(getCanvasState(), macroBlockEncoder.getVisualStyle());
            BorderUtils.configure(getCanvasState(), macroBlockEncoder.getClipping());
            BorderUtils.configure(getCanvasState(), spacing, false, false, false, false, this);
            BorderUtils.apply(getCanvasState(), spacing, this);
            getCanvasState().setDisplayMode(hasSpecialDisplay());
            getCanvasState().setBounds(new RectangleF2(0.0F, 0.0F, this.getPosition(), this.getActualHeight()));
            // The canvas is indented by halfWidth only for a fixed-width box that is not marked
            // firstLine and whose right margin is below contentWidth2.
            if (firstLine == false && !isAutoWidth() && this.getMarginRight() < contentWidth2)  getCanvasState().setIndent( this.halfWidth );

            attach(new com.belvovio.parser.internal.c.a.p.internal.elements.ContentElement());
            // The content element is indented by the right spacing and added to the element list
            // before BoxStyle2 is attached and the properties block is added.
            this.getDrawState().setIndent(spacing.getRight(false, this));
            getDrawState().setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.CONTENT_FLAG, true);
            BorderUtils.apply(getDrawState(), macroBlockEncoder.getVisualStyle());
            BorderUtils.configure(getDrawState(), macroBlockEncoder.getClipping());
            this.getElementList().add(getDrawState());
            attach(new com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2());
            getDrawState().setBorderStyle(getBorderStyle());
            addElement(properties);
        }

        // Returns the draw state, whether it was just built or already existed.
        return getDrawState();
    }


}
