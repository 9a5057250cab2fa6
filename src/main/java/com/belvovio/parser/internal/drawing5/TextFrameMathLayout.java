/*
 * Lays out and paints a text frame whose paragraphs may mix ordinary text with math portions.
 * layout handles each segment in order. It feeds a bullet or column start, then every portion's
 * shape, into a MathColumnLayouter, and records the placed shapes in items plus one index range
 * per segment. It then applies vertical anchoring and derives per-segment and per-portion
 * rectangles from the placed shapes for the bounds queries. paint draws every item under a
 * translated transform. createMathLayout, measureSegment and measureText read the autofit scale
 * that the latest layout call set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class TextFrameMathLayout extends LayoutBase2 {
    /**
     * Processed in array order; a segment's position in this array is also the position of its
     * entry in ranges.
     */
    private final ByteSource[] segments;
    /**
     * Every shape placed by the last layout call, in layout order; paint draws them in this order
     * and ranges index into it.
     */
    private final List<ShapeFormat> items;
    /**
     * One entry per segment, holding the half-open item index range [start, end) and the union
     * rectangle of those items.
     */
    private final List<ItemRange> ranges;
    /**
     * Per source portion, the rectangle of the first shape produced for it and the union of all
     * its shapes; rebuilt on each layout.
     */
    private final Dictionary<Portion, PortionBounds> portionBounds;
    /**
     * Content size taken from the column layouter; empty until layout runs.
     */
    private PointF2 bounds;
    /**
     * Font scale used whenever fonts are resolved; stays 1 unless the autofit type is 1.
     */
    private float autofitScale;
    final TextLayoutEngine context;
    private final PortionFontResolver measurer;

    public TextFrameMathLayout(TextFrame frame, ByteSource[] segments, PortionFontResolver measurer, TextLayoutEngine context) {
        super(frame);

        this.items = new List<>();
        this.bounds = new PointF2();
        this.autofitScale = 1.0F;
        this.segments = segments;
        PointF2.EMPTY.copyTo(this.bounds);
        this.measurer = measurer;
        this.context = context;
        // Capacity matches the segment count because layout adds exactly one range per segment.
        this.ranges = new List<>(segments.length);
        this.portionBounds = new Dictionary<>();
    }

    public final PointF2 getBounds() {
        return this.bounds;
    }

    public final void layout(PointF2 size) {
        // All three collections are cleared first, so repeated layout calls do not accumulate
        // shapes or keep stale bounds.
        this.items.clear();
        this.ranges.clear();
        this.portionBounds.clear();

        TextAutofitInfo autofit = this.frame.getFrameFormat().getAutofitInfo();

        boolean hasFraction = TextFrame.hasMixedMathPortions(this.frame);

        // With autofit type 1 the scale is the float returned by hasFontSchemeChanged; any other
        // type leaves fonts at scale 1.
        this.autofitScale = autofit.getAutofitType() == 1 ? autofit.hasFontSchemeChanged() : 1.0F;

        MathColumnLayouter columnLayouter = new MathColumnLayouter(size.copy(), autofit, hasFraction);

        for (ByteSource segment : this.segments) {
            // Index of the first item this segment will add; paired with the item count after the
            // segment to form its range.
            int itemStartIndex = this.items.size();
            // Stays zero when the segment has no portions or only math portions.
            PointF4 bulletOffset = new PointF4(0.0F, 0.0F);
            EffectiveParagraphFormat format2 = segment.paragraphFormat;
            List<MathPortionHolder> portions = segment.getPortions();
            if (portions.size() > 0) {
                // Skip leading math portions; the bullet is measured against the first text portion.
                int nextPortionIndex;
                for (nextPortionIndex = 0; (nextPortionIndex < portions.size()) && (ObjectCasts.isInstanceOf(((MathPortionHolder) portions.get_Item(nextPortionIndex)).portion, MathPortion.class)); nextPortionIndex++)
                    ;

                // Only a text portion has a font to measure here; the offset is (first minus
                // second, second) of its extent, so an extent of (14, 3) gives an offset of (11,
                // 3).
                if (nextPortionIndex < portions.size()) {
                    TextCursor3 cursor = new TextCursor3(segment, nextPortionIndex, 0);
                    FloatPair bulletSize = TextLayoutEngine.getMetrics(this.measurer.resolve(cursor, this.autofitScale).getFontInfo().getFont()).getExtent();
                    bulletOffset = new PointF4(bulletSize.first - bulletSize.second, bulletSize.second);
                }

                // When a bullet is produced it is appended as the column's first item; otherwise
                // the column starts at the left margin with the computed offset.
                BulletTextElement bullet = BulletTextElement.create(segment, this.measurer, this.context, this.autofitScale, bulletOffset.copy());
                if (bullet != null) {
                    columnLayouter.appendItem(bullet, format2);
                    this.items.addItem(bullet);
                } else {
                    columnLayouter.beginColumn(bulletOffset.copy(), format2.getMarginLeft(), format2);
                }
            } else {
                // A segment with no portions tries no bullet and starts its column at the left
                // margin with a zero offset.
                columnLayouter.beginColumn(bulletOffset.copy(), format2.getMarginLeft(), format2);
            }

            PortionIterator portions2 = new PortionIterator(segment, this);

            ShapeFormat[] shapes = new ShapeFormat[]{null};
            // fillNextPortion writes the next shape into shapes[0] and returns false once the
            // segment has no more.
            while (portions2.fillNextPortion(shapes)) {
                ShapeFormat shape = shapes[0];
                if (ObjectCasts.isInstanceOf(shape, ShapeRenderer.class)) {
                    // A renderer shape is split by layoutParagraphs into several shapes, each laid
                    // out and stored as its own item, so one portion can own several items.
                    Iterator iterator = columnLayouter.layoutParagraphs((ShapeRenderer) shape).iterator();
                    try {
                        while (iterator.hasNext()) {
                            ShapeFormat paragraphLayout = (ShapeFormat) iterator.next();
                            columnLayouter.layoutItem(paragraphLayout);
                            this.items.addItem(paragraphLayout);
                        }
                    } finally {
                        // Disposes the iterator when it supports IDisposable, also when the loop
                        // throws.
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                            ((IDisposable) iterator).dispose();
                    }
                } else {
                    columnLayouter.layoutItem(shape);
                    this.items.addItem(shape);
                }
            }

            // Closes the segment's block in the layouter before its item range is recorded.
            columnLayouter.finishBlock();

            // The range is half-open, so a segment that added no items gets start equal to end.
            this.ranges.addItem(new ItemRange(itemStartIndex, this.items.size()));
        }

        // Column alignment runs once, after all segments, and before the content size is read.
        columnLayouter.alignColumns();
        columnLayouter.getContentSize().copyTo(this.bounds);

        byte anchoring = autofit.getAnchoringType();
        // Anchoring 1 centers the content and 2 aligns it to the bottom; other values leave items
        // where the layouter put them. With a size height of 100 and a content height of 40 the
        // shift is 30 for 1 and 60 for 2; content taller than the size gives a negative shift.
        if ((anchoring == 1) || (anchoring == 2)) {
            PointF2 bias = PointF2.EMPTY.copy();
            if (anchoring == 1)
                bias.y = ((size.y - this.bounds.y) / 2.0F);
            else if (anchoring == 2) {
                bias.y = (size.y - this.bounds.y);
            }

            Iterator iterator = this.items.iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeFormat contentLayout = (ShapeFormat) iterator.next();

                    // Each item's position plus the shift is passed to setFillStyle.
                    PointF2 rebiased = PointF2.add(contentLayout.getPosition(), bias);
                    contentLayout.setFillStyle(rebiased.copy());
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        }

        // Range and portion bounds are computed after anchoring, so they include the vertical
        // shift.
        Iterator rangeIterator = this.ranges.iterator();
        try {
            while (rangeIterator.hasNext()) {
                ItemRange item = (ItemRange) rangeIterator.next();

                // assignFrom writes the union rectangle into the range's own bounds field.
                RectangleF2 rangeBounds = unionBounds(this.items, item.range.start.intValue(), item.range.end.intValue());
                rangeBounds.assignFrom(item.bounds);
            }
        } finally {
            if (ObjectCasts.isDisposable(rangeIterator, IDisposable.class))
                ((IDisposable) rangeIterator).dispose();
        }

        // Collect per-portion bounds: the first piece found and the union of all pieces.
        Iterator itemIterator = this.items.iterator();
        try {
            while (itemIterator.hasNext()) {
                ShapeFormat contentLayout2 = (ShapeFormat) itemIterator.next();
                Portion sourcePortion = null;
                // Only line layouts and renderers map back to a portion; a renderer's portion is
                // the direct parent of its context element, cast to MathPortion. Any other item is
                // skipped.
                if (ObjectCasts.isInstanceOf(contentLayout2, LineLayout.class))
                    sourcePortion = ((LineLayout) contentLayout2).source.portion;
                else if (ObjectCasts.isInstanceOf(contentLayout2, ShapeRenderer.class)) {
                    sourcePortion = (MathPortion) ((ShapeRenderer) contentLayout2).context.element.getParent_Immediate();
                }

                if (sourcePortion == null)
                    continue;

                RectangleF2 nextBounds = new RectangleF2(contentLayout2.getPosition().copy(), contentLayout2.getMeasurement().getSize().copy());
                PortionBounds[] found = {null};
                boolean notFound = !this.portionBounds.tryGetValue(sourcePortion, found);
                PortionBounds existing = found[0];
                // The first piece seeds both rectangles; later pieces only widen totalBounds, so
                // firstBounds keeps the earliest piece in item order.
                if (notFound) {
                    PortionBounds newRecord = new PortionBounds();
                    nextBounds.assignFrom(newRecord.totalBounds);
                    nextBounds.assignFrom(newRecord.firstBounds);
                    this.portionBounds.addItem(sourcePortion, newRecord);
                } else {
                    // Union of the stored total and the new piece, written back into totalBounds.
                    RectangleF2 newRegionBounds = RectangleF2.union(existing.totalBounds.duplicate(), nextBounds.duplicate());
                    newRegionBounds.assignFrom(existing.totalBounds);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(itemIterator, IDisposable.class))
                ((IDisposable) itemIterator).dispose();
        }
    }

    public final void paint(PageRenderer renderer, PointF2 position) {
        // Draws at position by translating a copy of the current transform, or an identity matrix
        // when none is set; the outer finally restores the original transform, even if it was null
        // or drawing fails.
        Matrix2 state = renderer.getTransform();
        Matrix2 transform = (state != null) ? state.copy() : new Matrix2();
        transform.translate(position.x, position.y);
        renderer.setTransform(transform);
        try {
            Iterator iterator = this.items.iterator();
            try {
                while (iterator.hasNext()) {
                    ShapeFormat contentLayout = (ShapeFormat) iterator.next();
                    // Items paint in layout order at positions that already include any anchoring
                    // shift.
                    contentLayout.applyEffect(renderer);
                }
            } finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }
        } finally {
            renderer.setTransform(state);
        }
    }

    @Override
    public RectangleF2 getParagraphBounds(Paragraph paragraph) {
        // The paragraph's index selects the range, so paragraphs must line up in order with
        // segments; the result is meaningful only after layout.
        int index = paragraph.getIndex();
        return this.ranges.get_Item(index).bounds;
    }

    @Override
    public RectangleF2 getPortionBounds(Portion portion, boolean original) {
        PortionBounds[] found = {null};
        boolean hasBounds = this.portionBounds.tryGetValue(portion, found);
        PortionBounds r = found[0];
        // original selects the first piece's rectangle, otherwise the union of all pieces; a
        // portion with no shapes gets an empty rectangle at the origin.
        return hasBounds ? (original ? r.firstBounds : r.totalBounds) : new RectangleF2(PointF2.EMPTY.copy(), PointF2.EMPTY.copy());
    }

    final MathParagraphLayout createMathLayout(final MathPortion mathPortion, final MathPortionHolder holder, EffectiveParagraphFormat paragraphFormat, boolean allowFractionReduction, boolean fractionReductionSettingValue) {
        // The base font size is the first defined font height found in the math tree, then the
        // portion's effective font height, then 18.
        ParagraphFormatValues effectiveFormat = new ParagraphFormatValues();
        // NaN marks the size as not yet found for the fallback chain below.
        effectiveFormat.spacing = Float.NaN;

        final MathParagraph source = (MathParagraph) mathPortion.getMathParagraph();
        // Starts with the paragraph's top-level blocks; the loop below appends children to this
        // same list, so it visits them too.
        List elements = new List<>();
        Iterator sourceElements = source.iterator();
        try {
            while (sourceElements.hasNext()) {
                elements.addItem((IMathBlock) sourceElements.next());
            }
        } finally {
            if (ObjectCasts.isDisposable(sourceElements, IDisposable.class))
                ((IDisposable) sourceElements).dispose();
        }

        // Breadth-first search for the first mathematical text with a defined font height.
        for (int i = 0; i < elements.size(); i++) {
            IMathElement item = (IMathElement) elements.get_Item(i);
            if (ObjectCasts.isInstanceOf(item, MathematicalText.class)) {
                effectiveFormat.spacing = ((MathematicalText) item).getFormat().getFontHeight();

                // A math text whose height is NaN does not stop the search; its children are
                // queued like any other element's.
                if (!FloatHelper.isNaN(effectiveFormat.spacing))
                    break;
            }
            // Children are appended for every visited element, which extends the loop bound while
            // the loop runs.
            elements.addRange(ArrayHelper2.toList(item.getChildren()));
        }

        if (FloatHelper.isNaN(effectiveFormat.spacing)) {
            EffectivePortionFormat portionFormat = (EffectivePortionFormat) mathPortion.getPortionFormat().getEffective();
            effectiveFormat.spacing = portionFormat.getFontHeight();
        }
        if (FloatHelper.isNaN(effectiveFormat.spacing)) {
            effectiveFormat.spacing = 18.0F;
        }

        // Default brush built from the holder's fill color, returned by the resolver in the cases
        // listed below.
        Color solidColor = ((ColorSource) holder.format.getFillFormat()).getColorValue().copy();
        final SolidBrush2 solidBrush = new SolidBrush2(solidColor.copy());

        AsyncDelegate getFill = new AsyncDelegate() {

            // A null format gets the default brush. A fill type of −1 defers to the math portion's
            // own fill: type 1 gives a brush of its solid color and −1 gives the default brush.
            // Every other case resolves the color through a throwaway text shape.
            public Paint2 resolveFill(PortionFormat dummyPortionFormat) {
                Color solidColor2;

                if (dummyPortionFormat != null) {
                    byte fillType = dummyPortionFormat.getFillFormat().getFillType();
                    if (fillType == -1) {
                        byte fillType2 = mathPortion.getPortionFormat().getFillFormat().getFillType();
                        if (fillType2 == 1) {
                            solidColor2 = ((ColorFormat) mathPortion.getPortionFormat().getFillFormat().getSolidFillColor()).getColorValue().copy();
                            return new SolidBrush2(solidColor2.copy());
                        }
                        else if (mathPortion.getPortionFormat().getFillFormat().getFillType() == -1) {
                            return solidBrush;
                        }
                    }

                    // Lay out a throwaway text shape with this format to get its effective fill color.
                    AutoShape shape = new AutoShape(source);
                    shape.setShapeType(5);
                    String text = "Text";
                    shape.addTextFrame(StringHelper.concat(text, StringHelper.valueOf(NewLine.value())));
                    shape.getInternalTextFrame().copyFormatFrom(TextFrameMathLayout.this.frame);
                    shape.getInternalTextFrame().getTextFrameFormat().setWrapText((byte) 0);
                    Paragraph p = (Paragraph) ((TextFrame) shape.getTextFrame()).getParagraphs().get_Item(0);
                    IParagraphFormat pf = p.getParagraphFormat();
                    // A bullet type of −1 on the throwaway paragraph is set to 0 before the format
                    // is copied in.
                    if (pf.getBullet().getType() == -1) {
                        pf.getBullet().setType((byte) 0);
                    }

                    ((PortionFormat) pf.getDefaultPortionFormat()).copyFrom((BasePortionFormat) dummyPortionFormat);

                    // fromParagraph splits the paragraph into segments; the first portion of the
                    // first segment carries the fill color resolved for the copied format.
                    Color solidColor3 = ((ColorSource) ((MathPortionHolder) ((ByteSource) ByteSource.fromParagraph(p, 0).get_Item(0)).getPortions().get_Item(0)).format.getFillFormat()).getColorValue().copy();
                    return new SolidBrush2(solidColor3.copy());
                }

                return solidBrush;
            }

            @Override
            public Object invoke(Object dpf) {
                return resolveFill((PortionFormat) dpf);
            }
        };

        // Receives the base size found above, the fill resolver, a measurer that routes to
        // measureText with the holder's portion, and the reduction flag.
        MathLayoutBuilder layouter = new MathLayoutBuilder(source, effectiveFormat.spacing, getFill, new MathLayoutBuilder.TextMeasurer2() {
            @Override
            public FontSpec measure(MathematicalText text, byte fontStyle, float fontSize) {
                return TextFrameMathLayout.this.measureText(text, fontStyle, fontSize, holder.portion);
            }
        }, allowFractionReduction);

        // setMeasured receives whether the frame mixes math and text portions; setScaled receives
        // the caller's fraction reduction setting.
        layouter.setMeasured(TextFrame.hasMixedMathPortions(this.frame));
        layouter.setScaled(fractionReductionSettingValue);

        return new MathParagraphLayout(source, paragraphFormat, layouter, effectiveFormat.copy());
    }

    final TextRunStyle measureSegment(ByteSource segment, int itemIndex) {
        // Resolves the run style at the start of the item at itemIndex, using the scale from the
        // last layout call.
        TextCursor3 cursor = new TextCursor3(segment, itemIndex, 0);
        return this.measurer.resolve(cursor, this.autofitScale);
    }

    private FontSpec measureText(MathematicalText text, byte fontStyle, float fontSize, Portion source) {
        IPortionFormat portionFormat = text.getFormat();

        // Style 3 uses the symbol font, falling back to the Latin font when none is set; it
        // returns the resolved font with its resolved size rather than fontSize, swapping an
        // italic result for a style-0 copy.
        if (fontStyle == 3) {
            FontData font = (FontData) portionFormat.getSymbolFont();
            if (font == null)
                font = (FontData) portionFormat.getLatinFont();
            EffectivePortionFormat effectiveFormat = (EffectivePortionFormat) portionFormat.getEffective();
            TextRunStyle textRunStyle = this.measurer.createSymbolFont(null, source, effectiveFormat, font, this.autofitScale);
            FontSpec fontSpec = textRunStyle.getFontInfo().getFont();
            if (fontSpec.isItalic4()) {
                fontSpec = new FontSpec(fontSpec, 0);
            }
            return fontSpec;
        }
        FontSpec fontSpec;
        // Other styles use the Latin font, but switch to the default font when none is set or when
        // the run is italic and the resolved font is not.
        if (portionFormat.getLatinFont() != null) {
            EffectivePortionFormat effectiveFormat = (EffectivePortionFormat) portionFormat.getEffective();
            TextRunStyle textRunStyle = this.measurer.createPortionFont(null, source, effectiveFormat, (FontData) portionFormat.getLatinFont(), this.autofitScale);

            fontSpec = textRunStyle.getFontInfo().getFont();

            if (textRunStyle.isItalic() && (!fontSpec.isItalic4())) {
                fontSpec = Defaults.getDefaultFont();
            }
        } else {
            fontSpec = Defaults.getDefaultFont();
        }
        // Only the family is kept; the size comes from fontSize and the style is 0.
        return FontSpec.create(fontSpec.getFamily(), fontSize, 0);
    }

    private static RectangleF2 unionBounds(IGenericList<ShapeFormat> items, int start, int end) {
        // Bounding box of items [start, end); an empty range gives an empty rectangle. Items at
        // (10,5) size (20,10) and (0,30) size (15,5) give min (0,5) and max (30,35), so a
        // rectangle at (0,5) with size (30,30).
        if (start < end) {
            PointF2 min = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
            // Negative Float.MAX_VALUE, so the first item's far corner replaces it.
            PointF2 max = new PointF2(-3.4028235E38F, -3.4028235E38F);
            for (int i = start; i < end; i++) {
                ShapeFormat item = items.get_Item(i);
                PointF2.min(min.copy(), item.getPosition().copy()).copyTo(min);
                PointF2.max(max.copy(), PointF2.add(item.getPosition(), item.getMeasurement().getSize()).copy()).copyTo(max);
            }
            return new RectangleF2(min.copy(), PointF2.subtract(max, min).copy());
        }
        return new RectangleF2(PointF2.EMPTY.copy(), PointF2.EMPTY.copy());
    }
}
