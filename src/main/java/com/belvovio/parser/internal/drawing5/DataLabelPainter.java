/*
 * Paints a chart data label as text. It resolves the label text (from the owner's text frame,
 * otherwise from a subclass fallback), measures it, and formats the auto shape that shows it.
 * Color, font, rotation, fill, line and effects all come from the owning DataLabelRenderer. When
 * the label has an explicit width and height, measure scales them by the chart size and trims text
 * that is too tall. The truncated flag then stops formatShape from copying the owner's full text
 * frame onto the shape. Margins default to 3 horizontally and 1.5 vertically when the text block
 * format leaves them NaN.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

abstract class DataLabelPainter
extends TextPainterBase {
    private final DataLabelRenderer owner;
    private String text;
    /**
     * These are the characters at which fitTextToHeight prefers to cut the text: space, hyphen,
     * carriage return and line feed.
     */
    private char[] separators = new char[]{' ', '-', '\r', '\n'};
    /**
     * Set once fitTextToHeight shortens the text and never cleared in this class. After that,
     * formatShape keeps the shape's own text instead of the owner's full frame.
     */
    private boolean truncated;

    protected abstract String getFallbackText();

    public final String getText() {
        // The text is resolved lazily and cached. An empty owner text falls back to
        // getFallbackText. A null fallback, or setText(null), makes the next call resolve the text
        // again.
        if (this.text == null) {
            String actual = this.owner.createTextFrame().getText();
            if (!StringHelper.isNullOrEmpty(actual)) {
                this.text = actual;
            } else {
                this.text = this.getFallbackText();
            }
        }
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    @Override
    public boolean isVisible() {
        return this.owner.hasVisibleText();
    }

    public final float getLeftMargin() {
        return this.createMargins().left;
    }

    protected DataLabelPainter(DataLabelRenderer owner) {
        this.owner = owner;
    }

    /**
     * The separator is resolved in three steps: the label's own separator, then the series'
     * default label format separator, then the caller's fallback. An empty string counts as
     * missing at each step.
     */
    protected final String getSeparator(String fallback) {
        DataLabel label = this.owner.getDataLabel();
        String text = label.getDataLabelFormat().getSeparator();
        if (StringHelper.isNullOrEmpty(text)) {
            text = label.getParentSeries().getLabels().getDefaultDataLabelFormat().getSeparator();
        }
        if (StringHelper.isNullOrEmpty(text)) {
            text = fallback;
        }
        return text;
    }

    @Override
    protected Color2 getColor() {
        return this.owner.getTextStyle();
    }

    @Override
    protected FontSpec getFont() {
        return this.owner.getTextMetricsSource();
    }

    final FontSpec getTextBlock() {
        return this.getFont();
    }

    @Override
    protected float getRotation() {
        return this.owner.getRotation();
    }

    @Override
    protected void formatShape(AutoShape shape) {
        this.applyTextFormat(this.owner.getDataLabel().getTextFormat());
        // The text frame is copied only when the owner has text and no truncation happened. The
        // vertical text type is set to -1 whenever the owner has text.
        if (!StringHelper.isNullOrEmpty(this.owner.createTextFrame().getText())) {
            if (!this.truncated) {
                shape.getTextFrameImpl().copyFrom((ITextFrame)this.owner.createTextFrame());
            }
            shape.getTextFrame().getTextFrameFormat().setTextVerticalType((byte)-1);
        }
        // Margins from the text block format, normalized, are used to fill any margins that the
        // shape's frame format leaves unset.
        CropMargins fontMargins = this.createMargins().normalize();
        TextFrameFormat format = (TextFrameFormat)shape.getTextFrameImpl().getTextFrameFormat();
        Margins layoutMargins = format.getMargins().withDefaults(fontMargins.toRect().toRectD()).toMutable();
        // When both the label width and height are set, the right and bottom margins are forced to
        // 0, while the left and top margins keep their values.
        if (!FloatHelper.isNaN(this.owner.getDataLabel().getWidth()) && !FloatHelper.isNaN(this.owner.getDataLabel().getHeight())) {
            layoutMargins.right = 0.0;
            layoutMargins.bottom = 0.0;
        }
        format.setMargins(layoutMargins.toImmutable());
        format.setAnchoringType((byte)1);
        ((FillFormat)shape.getFillFormat()).assign(this.owner.getFill());
        ((LineFormat)shape.getLineFormat()).assign(this.owner.getLine());
        ((EffectFormat)shape.getEffectFormat()).assign(this.owner.getEffect());
        // The label's portion effect format is copied onto every portion of labelShape's
        // paragraphs, unless that format has no effects.
        Iterator<IParagraph> iterator = this.labelShape.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                IParagraph paragraph = iterator.next();
                Iterator<IPortion> iterator2 = paragraph.getPortions().iterator();
                try {
                    while (iterator2.hasNext()) {
                        IPortion portion = iterator2.next();
                        if (this.owner.getDataLabel().getTextFormat().getPortionFormat().getEffectFormat().isNoEffects()) continue;
                        ((EffectFormat)portion.getPortionFormat().getEffectFormat()).assign(this.owner.getDataLabel().getTextFormat().getPortionFormat().getEffectFormat());
                    }
                }
                finally {
                    // Each iterator is disposed if it implements IDisposable, even when copying
                    // throws.
                    if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class)) {
                        ((IDisposable)iterator2).dispose();
                    }
                }
            }
        }
        finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // A callout whose fill and line fill types are both -1 gets a white solid fill and a solid
        // outline colored (191, 191, 191).
        if (this.owner.getDataLabel().getDataLabelFormat().getShowLabelAsDataCallout() && shape.getFillFormat().getFillType() == -1 && shape.getLineFormat().getFillFormat().getFillType() == -1) {
            shape.getFillFormat().setFillType((byte)1);
            ((ColorFormat)shape.getFillFormat().getSolidFillColor()).setColor(Color2.getWhite().toColor());
            shape.getLineFormat().getFillFormat().setFillType((byte)1);
            ((ColorFormat)shape.getLineFormat().getFillFormat().getSolidFillColor()).setColor(Color2.fromArgb(255, 191, 191, 191).toColor());
        }
    }

    @Override
    protected void measure(TextEventArgs args) {
        // Empty text gives a zero size, and no layout is done.
        if (StringHelper.isNullOrEmpty(this.getText())) {
            this.setWidth(0.0f);
            this.setHeight(0.0f);
        } else if (!FloatHelper.isNaN(this.owner.getDataLabel().getWidth()) && !FloatHelper.isNaN(this.owner.getDataLabel().getHeight())) {
            IChart chart = this.getContext().getOwner().getChart();
            float width = chart.getWidth() * this.owner.getDataLabel().getWidth();
            float height = chart.getHeight() * this.owner.getDataLabel().getHeight();
            String currentText = this.getText();
            PointF2 currentSize = (StringHelper.isNullOrEmpty(currentText) ? PointF2.EMPTY : this.layoutText(currentText, width, 1000.0f, true)).copy();
            if (currentSize.height > height && currentText.length() > 1) {
                currentText = this.fitTextToHeight(currentSize.copy(), height, currentText, width);
            }
            // A final layout runs in the target box. The reported size is always the fixed box,
            // whatever the size of the text.
            this.layoutText(currentText, width, height, false);
            this.setText(currentText);
            this.setSize(new PointF2(width, height));
        } else {
            // Without an explicit label size, the size is the measured text size within the bounds
            // given by args.
            PointF2 textSize = (StringHelper.isNullOrEmpty(this.getText()) ? PointF2.EMPTY : this.measureText(this.getText(), args.getWidth(), args.getHeight())).copy();
            this.setSize(textSize);
        }
    }

    // Cuts the text back to the previous separator (or by one character) until it fits the height.
    private String fitTextToHeight(PointF2 size, float maxHeight, String text, float width) {
        while (size.height > maxHeight && text.length() > 1) {
            if (StringHelper.split(text, this.separators).length > 1) {
                // This scans back from the last character to the nearest separator and cuts the
                // text before it, so the separator is dropped. Example: "Total sales" becomes
                // "Total" in one step. If the only separator is the first character, i reaches 0
                // and the text becomes empty, which ends the loop.
                int i = text.length() - 1;
                while (i > 0) {
                    if (ArrayHelper2.indexOf(ArrayHelper2.wrap(this.separators), Character.valueOf(text.charAt(i))) >= 0) break;
                    --i;
                }
                text = StringHelper.substring(text, 0, i);
            } else {
                text = StringHelper.substring(text, 0, text.length() - 1);
            }
            this.truncated = true;
            // The text is re-measured with the same width and the 1000 height used in measure, so
            // each height comparison uses the same layout.
            PointF2 textSize = this.measureText(text, width, 1000.0f);
            textSize.copyTo(size);
        }
        return text;
    }

    private CropMargins createMargins() {
        IChartTextBlockFormat format = this.owner.getDataLabel().getTextFormat().getTextBlockFormat();
        // The default of 3 applies to the left and right margins, and half of it, 1.5, to the top
        // and bottom.
        float defaultSize = 3.0f;
        float leftMargin = DoubleHelper.isNaN(format.getMarginLeft()) ? defaultSize : (float)format.getMarginLeft();
        float rightMargin = DoubleHelper.isNaN(format.getMarginRight()) ? defaultSize : (float)format.getMarginRight();
        float topMargin = DoubleHelper.isNaN(format.getMarginTop()) ? defaultSize / 2.0f : (float)format.getMarginTop();
        float bottomMargin = DoubleHelper.isNaN(format.getMarginBottom()) ? defaultSize / 2.0f : (float)format.getMarginBottom();
        return new CropMargins(leftMargin, topMargin, rightMargin, bottomMargin);
    }
}
