package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFormat;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.command.Command;
import com.belvovio.parser.internal.c.a.p.internal.transform.TransformOperator;
import com.belvovio.parser.internal.c.a.p.internal.textstate.HorizontalScalingOperator;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SelectFontOperator;
import com.belvovio.parser.internal.c.a.p.internal.style.StyleInfo;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.TextShowOperator;

public abstract class ContentContext 
{
    ContentStreamProcessor.OperatorRef endItem;

    ContentStreamProcessor.OperatorRef lastOperation;

    public Rectangle[] bounds;

    private ContentStreamProcessor graphicsState;

    protected double originX;

    protected double originY;

    protected GraphicsState2 contentStream;

    private SegmentBuilder buffer = new SegmentBuilder();
    private PendingState pending;

    private GenericList<ContentStreamProcessor.OperatorRef> pendingItems = new GenericList<ContentStreamProcessor.OperatorRef>();
    private GenericList<ContentStreamProcessor.OperatorRef> deferredItems = new GenericList<ContentStreamProcessor.OperatorRef>();
    private boolean deferred;

    private ContentStreamProcessor.OperatorRef fallbackFont = null;
    private boolean enabled = true;
    private ContentStreamProcessor.OperatorRef lastState = null;

    protected StyleInfo textProperties = null;
    protected String fontName = null;
    protected String fontFamily = null;
    protected String encoding = null;

    protected ExtractionOptions operators = new ExtractionOptions();

    protected PositionList positions = new PositionList();

    /**
     * fontIndex 0 makes the box calculations shift y by the font's measure.
     */
    private int fontIndex = 1;
    /**
     * This is the 10% margin computeBounds adds to the font size for the box height.
     */
    private static double floatError = 0.1;
    
    private boolean hasSpaceBefore;
    private boolean detached;
    protected boolean changed;
    private boolean adjusted;

    private PdfBoolean2 currentFont;
    
    private double baseline;

    /**
     * A float value that remembers whether it has been set.
     */
    public static class FloatProperty
    {
        private float value;
        boolean isSet = false;
        boolean isInherited = false;

        public float getValue()
        {
            return value;
        }

        public void setValue(float value)
        {
            isSet = true;
            this.value = value;
        }
    }

    private class PendingState
    {
        ColorSpace2 style;
        boolean closed;
        GenericList<ContentStreamProcessor.OperatorRef> colorOperands = new GenericList<ContentStreamProcessor.OperatorRef>();
    }
    
    /**
     * The walk stops at index 1, so operator 0 is never examined. It stops at the first font
     * selection or at a text-show operator, whichever comes first. The line's font name is set
     * even when nothing in the stream was rewritten.
     */
    private void writeFontOperator(String fontName, float fontSize)
    {
        // walk back from the start font to the nearest font selection before any text was shown
        for (int i = this.getStartFont().getIndex() - 1; i >= 1; i--)
        {
            Operator operand = this.getContentStream().getOperator(i);
            if (TypeHelper.isInstance(operand, SelectFont.class))
            {
                GenericList operands = new GenericList<>();
                operands.addItem(PdfObjectFactory.createString(fontName));
                operands.addItem(PdfObjectFactory.createReal((double)fontSize));
                
                operand.getCommand().clearArguments();
                operand.getCommand().setArguments(operands);
                InternalHelper.replaceOperator(operand, new SelectFontOperator(fontName, fontSize));
                break;
            }

            if (TypeHelper.isInstance(operand, TextShowOperator.class))
                break;
        }
        
        this.getLine().setFontName(fontName);
    }
    
    /**
     * findFontOperand and layoutSegmentInto report their results through one-element arrays. The
     * fallback runs only when no font was found or it cannot render str. When nothing is found,
     * fontStyle[0] is cleared and null is returned.
     */
    protected FontObject layoutSegment(FontFormat inputData, boolean cidFont, boolean modifiesPageContent, String str, TextEditOptions.NoCharacterAction noCharReplacementAction, FontObject fallbackDescription, Font fallbackFont, PdfBoolean2[] fontStyle)
    {
        FontObject fontObject = null;
        String fontName = null;
        
        if (inputData.getFontEntries() != null && inputData.getFontEntries().getFonts().length > 0)
        {
            FontObject[] refFontObject = new FontObject[] { fontObject };
            String[] refFontAlias = new String[] { fontName };
            this.findFontOperand(inputData, refFontObject, refFontAlias);
            fontObject = refFontObject[0];
            fontName = refFontAlias[0];
            
            if (fontObject == null || !fontObject.canRender(str, fontStyle))
            {
                refFontObject[0] = fontObject;
                refFontAlias[0] = fontName;
                this.layoutSegmentInto(inputData, cidFont, modifiesPageContent, str, noCharReplacementAction, fallbackDescription, fallbackFont, refFontObject, refFontAlias, fontStyle);
                fontObject = refFontObject[0];
                fontName = refFontAlias[0];
            }
            
            if (fontObject != null)
            {
                // The current font is read before applyFontWithSize, so the resource swap replaces
                // the font that was in effect before the change.
                boolean preserveColorSpace = this.needsSubstitution(this.contentStream.getFontObject());
                FontObject originObject = null;
                if (preserveColorSpace)
                    originObject = this.contentStream.getFontObject();

                this.applyFontWithSize(fontObject, fontName);
                if (preserveColorSpace)
                    InternalHelper.replaceFontResource(this.getContentStream().resources, originObject, fontObject, this.getResources());
                return fontObject;
            }
        }
        
        fontStyle[0] = null;
        return null;
    }

    PdfBoolean2 getTextStyle()
    {
        return currentFont;
    }

    public void setTextStyle(PdfBoolean2 textStyle)
    {
        this.currentFont = textStyle;
    }
    
    public void showText(FontObject fontDescription, String str)
    {
        // restoreOrigin runs in finally, so the baseline is restored on the early return as well.
        this.saveOrigin();
        try
        {
            boolean preserveColorSpace = this.needsSubstitution(this.contentStream.getFontObject());
            FontObject originObject = null;
            if (preserveColorSpace)
                originObject = this.contentStream.getFontObject();

            this.applyFontWithSize(fontDescription, str);
            // A set text style is used in place of the style canRender reports, and the font
            // resource replacement is not reached.
            if (this.getTextStyle() != null)
            {
                GenericList<PdfBoolean2> fontStyle = new GenericList<PdfBoolean2>();
                fontStyle.add(this.getTextStyle());
                this.appendTextAdvance(fontStyle, 0.0);
                return;
            }
            PdfBoolean2[] fontStyle = new PdfBoolean2[] { null };
            // Only the style written into fontStyle[0] is used; the boolean result is ignored.
            fontDescription.canRender(this.buffer.build(), fontStyle);
            PdfBoolean2 renderStyle = fontStyle[0];
            if (preserveColorSpace)
                InternalHelper.replaceFontResource(this.getContentStream().resources, originObject, fontDescription, this.getResources());
            
            this.renderFont(renderStyle);
        }
        finally
        {
            this.restoreOrigin();
        }
    }
    
    /**
     * value is passed on as the font size operand and stored as word spacing. The method always
     * returns true.
     */
    boolean applySpacing(float value)
    {
        this.saveOrigin();
        
        boolean requiresEdit = this.getEditOptions() != null && InternalHelper.requiresEdit(this.getEditOptions());
        
        if (requiresEdit)
        {
            this.writeFontOperator(this.getLine().getFontName(), value);
        }
        else
        {
            this.applyFont(this.getLine().getFontName(), value);
        }
        
        this.getLine().setWordSpacing(value);
        
        this.restoreOrigin();
        
        return true;
    }
    
    public void setFontSize(float value)
    {
        // Sizes are compared by integer part only. 12.7 against 12.2 inserts no restoring
        // operator; 12.7 against 11.9 inserts one.
        boolean reset = ((int)value != (int)this.getLine().getFontSize());
        this.getContentStream().insertOperator(this.getStartFont().getIndex(), InternalHelper.wrapCommand(-1, (Command) new HorizontalScalingOperator(value)));
        if (reset)
            this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(), InternalHelper.wrapCommand(-1, (Command) new HorizontalScalingOperator(this.getLine().getFontSize())));
        
        this.getLine().setFontSize(value);
    }
    
    /**
     * Only Y is saved. restoreOrigin lays text out again at char 0's current X and the saved
     * baseline.
     */
    protected void saveOrigin()
    {
        baseline = this.originY;
    }
    
    protected void restoreOrigin()
    {
        this.layoutText((float)this.getOffsetX(0), (float)baseline, 0);
    }
   
    public boolean applyMatrix(double[] matrix)
    {
        // Only a 6-element array is accepted. Anything else returns false and leaves the stream
        // and the line unchanged.
        if (matrix.length == 6)
        {
            Operator m = InternalHelper.wrapCommand(new TransformOperator(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]));
            // The current line matrix is captured before setMatrix, so the operator inserted after
            // the start font restores the previous matrix.
            Operator m2 = InternalHelper.wrapCommand(new TransformOperator(this.getLine().getMatrix().toArray()[0], this.getLine().getMatrix().toArray()[1], this.getLine().getMatrix().toArray()[2], this.getLine().getMatrix().toArray()[3], this.getLine().getMatrix().toArray()[4], this.getLine().getMatrix().toArray()[5]));
            this.getContentStream().insertOperator(this.getStartFont().getIndex(), m);
            // The ref is updated between the two insertions so insertOperatorAfter uses the start
            // font's shifted index.
            this.getContentStream().onRefChanged(this.getStartFont());
            this.getContentStream().insertOperatorAfter(this.getStartFont().getIndex(), m2);
            this.getLine().setMatrix(new Matrix2(matrix));
            return true;
        }
        
        return false;
    }
    
    public static void arrangeLines(Pcl6PdfComposer composer, ContentStreamProcessor processor, ContentContext[] elements, double x, double y, double width, double height)
    {
        // Earlier quaternary operators are removed first, so appendSegmentOperators fills an empty
        // list. elements must hold at least one item.
        flushQuaternary(composer, processor);
        
        ContentStreamProcessor.OperatorRef startItem = elements[0].getStartItem();
        ContentStreamProcessor.OperatorRef lastItem = elements[elements.length - 1].endItem;

        int firstIndex = startItem.getIndex();
        int lastIndex = lastItem.getIndex();
        double realHeight = height;
        
        boolean moveUp = false;
        boolean shift = false;
        
        for (ContentContext element : elements)
        {
            int current = element.getStartItem().getIndex();
            if (current < firstIndex)
            {
                startItem = element.getStartItem();
                firstIndex = startItem.getIndex();
            }
            if (current > lastIndex)
            {
                lastItem = element.endItem;
                lastIndex = lastItem.getIndex();
            }
            
            // The 12.6% extra height is added only once, for the first element with
            // hasSpaceBefore: height 100 becomes 112.6.
            if (element.hasSpaceBefore && !moveUp)
            {
                    moveUp = true;
                    realHeight += height * 0.126;
            }
            
            // Only the first detached element counts. Its height share, minus the font measure
            // when a font object exists, grows the box and lowers y by the same amount.
            if (element.detached && !shift)
            {
                double top = height * 0.126;
                if (element.contentStream.getFontObject() != null)
                    top = top - element.getLine().getFontObject().measure(element.getLine().getSize());
                
                realHeight += top;
                y -= top;
                shift = true;
            }
        }
        
        double topPadding = 0;
        double bottomPadding = 0;
        
        double matricOffsetX = 0;
        double matricOffsetY = 0;
        
        double[] pdfBoxFix2PdfBoxFix3x = new double[] {0};
        double[] pdfBoxFix2PdfBoxFix3y = new double[] {0};
        // The origin is passed through the inverse matrix after its translation is removed. Width
        // and the adjusted height are then transformed the same way.
        elements[0].contentStream.getInverseMatrix().transformPoint(x - elements[0].contentStream.getInverseMatrix().getTranslateX(), y - elements[0].contentStream.getInverseMatrix().getTranslateY(), pdfBoxFix2PdfBoxFix3x, pdfBoxFix2PdfBoxFix3y);
        matricOffsetX = pdfBoxFix2PdfBoxFix3x[0];
        matricOffsetY = pdfBoxFix2PdfBoxFix3y[0];

        double[] pdfBoxFix2PdfBoxFix3w = new double[] {0};
        double[] pdfBoxFix2PdfBoxFix3h = new double[] {0};
        
        elements[0].contentStream.getInverseMatrix().transformPoint(width, realHeight, pdfBoxFix2PdfBoxFix3w, pdfBoxFix2PdfBoxFix3h);
        width = pdfBoxFix2PdfBoxFix3w[0];
        height = pdfBoxFix2PdfBoxFix3h[0];

        appendSegmentOperators(
            composer.quaternaryItems, processor, startItem, lastItem,
            matricOffsetX,
            matricOffsetY,
            width,
            height);
    }
    
    public double[] getBounds(int startIndex, int endIndex, boolean paddingAfter)
    {
        return computeBounds(new ContentContext[] { this }, startIndex, endIndex, paddingAfter);
    }
    
    /**
     * Returns {0, 0, 0, 0} for an empty array. Elements are walked last to first. Only the first
     * element starts at startIndex and only the last ends at endIndex; middle elements span their
     * whole buffer. A single element gets both limits.
     */
    public static double[] computeBounds(ContentContext[] elements, int startIndex, int endIndex, boolean paddingAfter)
    {
        double[] bounds;
        
        double[] rect = new double[] { 0, 0, 0, 0 };
        if (elements.length > 0)
        {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        double t, r, b, l;
        t = r = b = l = 0;
        boolean swapMetrics = false;
        
        for (int i = elements.length - 1; i >= 0; i--)
        {
            // exactly one of the two matrices is rotated by 90 degrees: width and height trade places
            swapMetrics = ((GeometryHelper.nearlyEquals(elements[i].contentStream.getMatrix().getScaleX(), (double)0, (double)0.0001)) ^ (GeometryHelper.nearlyEquals(elements[i].contentStream.getInverseMatrix().getScaleX(), (double)0, (double)0.0001)));
            
            int firstCharIndex = 0;
            int lastCharIndex = elements[i].buffer.getContent().length() - 1;
            if (i == 0) firstCharIndex = startIndex;
            if (i == elements.length - 1) lastCharIndex = endIndex;
            
            // Setting adjusted and replacing positions with an empty list makes measureRange
            // compute fresh positions in the swapped mode. Lines 386-389 undo both, so neither the
            // flag nor the swapped positions outlive this measurement.
            if (swapMetrics)
            {
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
            }
            
            // Trailing padding is measured for every element except the last, unless paddingAfter
            // asks for it there too.
            double width = elements[i].measureRange(firstCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1)));
            if (i == elements.length - 1)
            {
                // Only the last element gets this extra: 27% of the width of its final character.
                // It applies when the line spacing is nonzero or font descriptor flag value 4 is
                // set. Comparing raw bits means -0.0 also counts as nonzero.
                if (Double.doubleToRawLongBits(elements[i].getLineSpacing2()) != 0L || (elements[i].getLine().getFontObject().getDescriptor() != null && (elements[i].getLine().getFontObject().getDescriptor().getFlags() & 4) != 0))
                    width += elements[i].measureRange(lastCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1))) * 0.27;
            }
                
            if (swapMetrics)
            {
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            
            // The box height is the font size plus a floatError share (10%), so size 10 gives 11
            // before transformY.
            double top = elements[i].transformY(elements[i].contentStream.getSize() + elements[i].contentStream.getSize() * floatError);
            double tx = 0;
            double bottomPadding = 0;
            
            if (elements[i].fontIndex == 0)
                tx = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize()));
            
            double x1, y1, x2, y2;
            if (swapMetrics)
            {
                bottomPadding = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize()));
                
                // first character not from the line begin?
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
                // In swapped mode the start is char 0's offset plus the width of the characters
                // before firstCharIndex. For firstCharIndex 0 the range is (0, -1).
                y1 = elements[i].getOffsetY(0) + elements[i].measureRange(0, firstCharIndex - 1, true);
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            else
            {
                y1 = elements[i].getOffsetY(firstCharIndex) + tx;
            }

            x1 = elements[i].getOffsetX(firstCharIndex) + bottomPadding;

            if (swapMetrics)
            {
                x2 = x1 + top;
                y2 = y1 + width;
            }
            else
            {
                x2 = x1 + width;
                y2 = y1 + top;
            }
            
            if (x1 < minX) minX = x1;
            if (y1 < minY) minY = y1;
            
            if (x2 > maxX) maxX = x2;
            if (y2 > maxY) maxY = y2;
        }
        
        rect[0] = minX;
        // Min and max are taken again because a flipped matrix can leave minY above maxY. The
        // result is always [left, bottom, right, top].
        rect[1] = Math.min(minY, maxY);
        
        rect[2] = maxX;
        rect[3] = Math.max(minY, maxY);
        }
        
        bounds = rect;
        return bounds;
    }
    
    /**
     * Like computeBounds, but the height has no 10% margin and width and height are never swapped.
     * With a measure of 5, tx is 4.5 when fontIndex is 0 and -0.5 otherwise. In swapped mode tx is
     * 0 and x moves by 4.5 instead.
     */
    public static double[] computeExtents(ContentContext[] elements, int startIndex, int endIndex, boolean paddingAfter)
    {
        double[] bounds;
        
        double[] rect = new double[] { 0, 0, 0, 0 };
        if (elements.length > 0)
        {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        
        double t, r, b, l;
        t = r = b = l = 0;
        boolean swapMetrics = false;
        
        for (int i = elements.length - 1; i >= 0; i--)
        {
            int firstCharIndex = 0;
            int lastCharIndex = elements[i].buffer.getContent().length() - 1;
            
            swapMetrics = ((GeometryHelper.nearlyEquals(elements[i].contentStream.getMatrix().getScaleX(), (double)0, (double)0.0001)) ^ (GeometryHelper.nearlyEquals(elements[i].contentStream.getInverseMatrix().getScaleX(), (double)0, (double)0.0001)));
            
            if (i == 0) firstCharIndex = startIndex;
            if (i == elements.length - 1) lastCharIndex = endIndex;
            
            if (swapMetrics)
            {
                elements[i].adjusted = true;
                elements[i].positions = new PositionList();
            }
            
            double width = elements[i].measureRange(firstCharIndex, lastCharIndex, paddingAfter || (i != (elements.length - 1)));
                
            if (swapMetrics)
            {
                elements[i].adjusted = false;
                elements[i].positions = new PositionList();
            }
            
            double top = elements[i].transformY(elements[i].contentStream.getSize());
            double tx = 0;
            double bottomPadding = 0;

            if (elements[i].fontIndex == 0)
                tx = elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize())) - (elements[i].transformY(elements[i].contentStream.getFontObject().measure(elements[i].contentStream.getSize())) / 10.0);
            else
                tx = -(elements[i].transformY(elements[i].contentStream.getFontObject().measure( elements[i].contentStream.getSize()))/10);
                
            if (swapMetrics)
            {
                bottomPadding = 0.9 * elements[i].transformY(elements[i].contentStream.getFontObject().measure( elements[i].contentStream.getSize()));
                tx = 0;
            }

            double x1 = elements[i].getOffsetX(firstCharIndex) + bottomPadding;
            double y1 = elements[i].getOffsetY(firstCharIndex) + tx;

            double x2 = x1 + width;
            double y2 = y1 + top;
            
            if (x1 < minX) minX = x1;
            if (y1 < minY) minY = y1;
            
            if (x2 > maxX) maxX = x2;
            if (y2 > maxY) maxY = y2;
        }
        
        rect[0] = minX;
        rect[1] = Math.min(minY, maxY);
        
        rect[2] = maxX;
        rect[3] = Math.max(minY, maxY);
        }
        
        bounds = rect;
        return bounds;
    }
    
    public static void flushPrimary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        // Each removed operator is also cleared from the list, so a later flush never removes the
        // same ref twice.
        for (ContentStreamProcessor.OperatorRef primaryItem : composer.primaryItems)
            processor.removeOperator(primaryItem);
        
        composer.primaryItems.clear();
    }
    
    public static void flushSecondary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef secondaryItem : composer.secondaryItems)
            processor.removeOperator(secondaryItem);

        composer.secondaryItems.clear();
    }

    public static void flushTertiary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef tertiaryItem : composer.tertiaryItems)
            processor.removeOperator(tertiaryItem);

        composer.tertiaryItems.clear();
    }

    public static void flushQuaternary(Pcl6PdfComposer composer, ContentStreamProcessor processor)
    {
        for (ContentStreamProcessor.OperatorRef quaternaryItem : composer.quaternaryItems)
            processor.removeOperator(quaternaryItem);

        composer.quaternaryItems.clear();
    }

    public void layoutRun(boolean rightEdge)
    {

        this.deferred = rightEdge;

        // Operators left by the previous layout are removed before new ones are added to the same
        // list.
        this.flushItems(this.deferredItems);

        double totalWidth = this.measureWidthOf(rightEdge);


        double height = this.contentStream.getSize() * this.contentStream.getMatrix().toArray()[3];
        double descent = this.contentStream.getFontObject().measure(this.contentStream.getSize() * Math.abs(this.contentStream.getMatrix().toArray()[3])) * Math.abs(this.contentStream.getInverseMatrix().toArray()[3]);

        double degrees = computeAngle(this.contentStream.getMatrix());
        // sin holds the cosine of degrees, not the sine.
        double sin = MathHelper.cos(degrees);

        double offsetX = 0;

        // Division by the cosine is skipped when scaleX is within 0.001 of zero, where the cosine
        // is near zero too. A negative scaleX flips the sign of both the width and the height.
        if (!GeometryHelper.nearlyEquals(this.contentStream.getMatrix().getScaleX(), 0, 0.001))
        {
            totalWidth /= sin;
            height /= sin;

            if (this.contentStream.getMatrix().getScaleX() < -0.001)
            {
                totalWidth = MathHelper.negate(totalWidth);
                height = MathHelper.negate(height);
            }
        }
        
        // This pushes the run sideways by descent plus 45% of the height, scaled by the sine of
        // the angle; at angle 0 the shift is 0.
        offsetX += -1.0 * (((descent) + ((height * 0.45)))) * MathHelper.sin(degrees);

        // Subtracting translation elements 4 and 5 and dividing by scales 0 and 3 of the inverse
        // matrix maps the page position back into the stream's own coordinates.
        layoutLine(this.deferredItems, 
            this.getContentStream(), this.getStartItem(), this.getLine().getColorSpace(),
            (this.originX + offsetX - this.contentStream.getInverseMatrix().get(4)) / this.contentStream.getInverseMatrix().get(0),
            ((this.originY + ((descent + ((height * 0.45)))) * sin) - this.contentStream.getInverseMatrix().get(5)) / this.contentStream.getInverseMatrix().get(3),
            totalWidth / this.contentStream.getInverseMatrix().get(0),
            height, degrees);
    }

    public void flushPending()
    {

        this.flushItems(this.deferredItems);
    }

    private void flushItems(GenericList<ContentStreamProcessor.OperatorRef> targetList)
    {

        for (ContentStreamProcessor.OperatorRef operation : targetList)
            this.getContentStream().removeOperator(operation);

        targetList.clear();
    }

    public static void layoutAll(Pcl6PdfComposer composer, ContentStreamProcessor processor, ContentContext[] segments, double left, double top, double right, double bottom, ColorSpace2 style, int alignment, int rotation)
    {
        ContentStreamProcessor.OperatorRef target = null;

        // The first quaternary item is read before any flush. When it exists, it replaces the
        // computed start as the insertion point.
        if (composer.quaternaryItems.size() > 0)
            target = composer.quaternaryItems.get_Item(0);

        flushTertiary(composer, processor);

        ContentStreamProcessor.OperatorRef layoutStart = segments[0].getStartItem();
        ContentContext layoutDecorator = segments[0];

        // find the segment that starts earliest in the content stream
        for (ContentContext layoutSegment : segments)
        {
            if (layoutSegment.getStartItem().getIndex() < layoutStart.getIndex())
            {
                layoutStart = layoutSegment.getStartItem();
                layoutDecorator = layoutSegment;
            }
        }

        ContentStreamProcessor.OperatorRef start;

        if (layoutDecorator.pending != null)
            start = layoutDecorator.pending.colorOperands.get_Item(0);
        else
            start = layoutDecorator.getStartItem();

        if (target != null) start = target;
        
        for (double[] result : buildBoxes(segments, alignment, rotation))
        {
            // Each box moves up along its rotated vertical by 43% of its height. Height 10 at
            // angle 0 gives dx 0 and dy 4.3.
            double dx = -1.0 * (((result[3] * 0.43))) * MathHelper.sin(result[4]);
            double dy = (result[3] * 0.43)  * MathHelper.cos(result[4]);

            layoutLine(
                composer.tertiaryItems, processor, start, style,
                result[0] + dx,
                result[1] + dy,
                result[2],
                result[3],
                result[4]);
        }
    }
    
    /**
     * Every item is removed before any is reinserted at the site's index. The list then holds only
     * the refs returned by the insertions.
     */
    static void transferItems(GenericList<ContentStreamProcessor.OperatorRef> target,  ContentStreamProcessor content, ContentStreamProcessor.OperatorRef site)
    {
        GenericList<Operator> capture = new GenericList<Operator>();
        for (ContentStreamProcessor.OperatorRef tertiaryItem : target)
        {
            content.removeOperator(tertiaryItem);
            capture.addItem(tertiaryItem.getOperator());
        }
        target.clear();

        for (Operator captureItem : capture)
            target.addItem(content.insertOperator(site.getIndex(), captureItem));
    }
}
