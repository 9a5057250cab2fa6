/*
 * Lays out and draws a run of math text. The constructor normalizes the string, adjusts the
 * caller's font spacing for escapement and reduced-size cases, and splits the text into tokens.
 * measure lays the tokens out against a scratch bitmap graphics: each token gets a font, a width
 * and an x/y offset, and the result is a box built from the combined ascent, descent and total
 * width. render draws each token at its stored offset plus the escapement offset, so it needs
 * measure to have run first, because the token layouts are created there. Character heights come
 * from a fixed per-character table scaled by the font size, not from the font itself.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.CharExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.util.Iterator;

class MathTextPortion extends BlockLayout {

    public final String text;
    public final float fontSize;
    public final float scale;
    public final boolean italic;
    public final int level;

    /**
     * Vertical offset added when drawing; copied from escapementOffset on each measure.
     */
    private float offset = 0;
    /**
     * Offset for raised or lowered text; for example, spacing 20 and escapement 30 give -6.
     */
    private float escapementOffset = 0;

    /**
     * Filled once by the constructor; measure writes the layout positions into each token.
     */
    private final List<TextToken> tokens = new List<>();

    /**
     * Copy of the format values after this constructor's adjustments.
     */
    ParagraphFormatValues layoutState;

    MathTextPortion(MathematicalText portion, LayoutContext2 context, ParagraphFormatValues layout, String sourceString) {
        super(portion, context);
        layoutState = new ParagraphFormatValues();

        IPortionFormat format = portion.getFormat();

        // A non-empty sourceString takes precedence over the portion's own value.
        String text = StringExtensions.isNullOrEmpty(sourceString) ? portion.getValue() : sourceString;

        if (!StringExtensions.isNullOrEmpty(text)) {
            text = MathFontConverter.convertMathSymbols(text, MathematicalText.getVariant(format));

            TextBuilder2 sb = null;
            // The builder is created at the first dropped character and seeded with everything
            // before it, so a string without that pattern is kept as is.
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\u2061' && i + 1 < text.length() && text.charAt(i + 1) == '(') {
                    // the function application character before an opening parenthesis is dropped
                    if (sb == null) {
                        sb = new TextBuilder2(text.length());
                        if (i > 0) {
                            sb.appendRange(text, 0, i);
                        }
                    }
                } else if (sb != null) {
                    // Once the builder exists, every later character is copied except further
                    // dropped ones.
                    sb.append(text.charAt(i));
                }
            }

            if (sb != null)
                text = sb.toString();
        }

        this.text = text;

        // Escapement is treated as a percentage of the spacing, and the font shrinks to 66.6%. NaN
        // or zero leaves both unchanged. This writes to the caller's layout object.
        if (!FloatExtensions.isNaN(format.getEscapement()) && format.getEscapement() != 0) {
            escapementOffset = -0.01f * layout.spacing * format.getEscapement();
            layout.spacing *= 0.666f;
        }

        // keepWithNext selects a reduced size. Text starting with a symbol or whitespace is only
        // raised to at least 64% of the base size (base 20 with spacing 10 gives 12.8); other text
        // shrinks to 86%.
        if (layout.keepWithNext) {
            float scale = 0.86f;
            if (CharExtensions.isSymbol(text.charAt(0)) || CharExtensions.isWhiteSpace(text.charAt(0))) {
                if (layout.spacing / getStyleProvider().baseSize < 0.64) {
                    layout.spacing = getStyleProvider().baseSize * 0.64f;
                }
            } else {
                layout.spacing *= scale;
            }
        }
        this.fontSize = layout.spacing;
        this.level = layout.outlineLevel;
        this.scale = (layout.spacing / 96f);
        // The italic flag comes from keepTogether, not from the portion's format.
        this.italic = layout.keepTogether;

        TextToken.tokenize(this.text, tokens);

        layout.copyTo(layoutState);
    }


    public final MathematicalText getText() {
        return (MathematicalText) portion;
    }

    @Override
    protected LayoutBox measure(PointF2 availableSize) {
        // Token spacing uses 65% of the size when italic. The fonts use the size converted from
        // 96-dpi pixels to points, so 32 becomes 24pt.
        final float fontsize = SlideMetrics.scale(this.italic ? (fontSize * 0.65f) : fontSize);
        final float pointSize = fontSize * 72f / 96f;
        LayoutStyle style = new LayoutStyle();
        // Both providers ignore the text passed to them and build the font from the whole portion;
        // the script font uses 90% of the point size.
        style.baseFont = new FontProvider() {
            @Override
            public FontSpec createFont(String partialText, byte fontStyle) {
                return getStyleProvider().createFont(getText(), fontStyle, pointSize);
            }
        };
        style.scriptFont = new FontProvider() {
            @Override
            public FontSpec createFont(String childText, byte fontStyle) {
                return getStyleProvider().createFont(getText(), fontStyle, pointSize * 0.9f);
            }
        };
        style.spacing = fontsize;
        style.kerning = this.scale;


        LineResult metrics = layoutTokens(tokens, style.copy(), this.level).copy();

        GlyphMetrics2 glyphMetrics = metrics.metrics.copy();
        // The escapement offset takes effect only from here, because render reads offset.
        this.offset = escapementOffset;
        FloatRectangle bounds = new FloatRectangle();
        // Both origin fields get the combined ascent, and both span fields get the combined
        // descent.
        bounds.origin = glyphMetrics.ascent;
        bounds.originCopy = glyphMetrics.ascent;
        bounds.span = glyphMetrics.descent;
        bounds.spanCopy = glyphMetrics.descent;
        LayoutBox box = new LayoutBox();
        box.bounds = bounds;
        box.width = metrics.width;
        return box;
    }


    @Override
    public void render(DrawParams drawParams) {
        final Paint2 paint = getPortionFormat();

        final GraphicsContext g = drawParams.graphics;

        // Each token is drawn with its own font at the position set during layout, moved
        // vertically by the escapement offset.
        Iterator iterator = tokens.iterator();
        try {
            while (iterator.hasNext()) {
                TextToken token = (TextToken) iterator.next();
                final PortionLayout layout = token.layout.copy();
                final PointF2 tOffset = layout.offset.copy();
                g.drawStringXY(token.text, layout.font, paint, tOffset.x, tOffset.y + this.offset, StringFormat2.defaultFormat());
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

    }

    final Paint2 getPortionFormat() {
        PortionFormat format = (PortionFormat)getText().getFormat();
        // The paint is built on every call from the portion's format, through the style provider's
        // factory.
        return getStyleProvider().paintFactory.invoke(format);
    }

    /**
     * Returns table metrics in design units: ascent a, descent b and shift c, which layoutToken
     * later multiplies by the font scale.
     */
    private static GlyphMetrics2 getGlyphMetrics(MathChar s) {
        char chr = 0;

        // A surrogate is first mapped to a single char; if no mapping exists, newly constructed
        // metrics are returned.
        if (s.isSurrogate) {
            char[] c = {0};
            boolean notFound = !MathFontConverter.tryGetChar(s.toString(), c);
            chr = c[0];
            if (notFound) {
                return new GlyphMetrics2();
            }
        } else {
            chr = s.value;
        }

        int b = 0;

        float a;
        float c;

        // Characters that are neither uppercase nor digits start with the short lowercase values,
        // and the listed tall letters get larger ones.
        if (!CharExtensions.isUpper(chr) && !CharExtensions.isDigit(chr)) {
            a = 45f;
            c = -30f;

            // Lowercase letters with ascenders and some Greek letters
            switch (chr) {
                case 'b':
                case 'd':
                case 'f':
                case 'h':
                case 'i':
                case 'j':
                case 'k':
                case 'l':
                case '\u03b2':
                case '\u03b4':
                case '\u03b6':
                case '\u03b8':
                case '\u03bb':
                case '\u03be':
                case '\u03c8':
                    a = 68f;
                    c = -7f;
                    break;
                default:
                    break;
            }
        } else {
            // Uppercase letters and digits
            a = 64f;
            c = -11f;
            switch (chr) {
                case 0x401:
                    a = 80f;
                    c = 4f;
                    break;
                default:
                    break;
            }
        }

        // A second table then overrides some values. Parentheses get a taller ascent and a
        // descent, and descender letters and some Greek letters get a descent; 'j' therefore ends
        // with ascent 68, descent 21 and shift -7.
        switch (chr) {
            case '(':
            case ')':
                a = 68f;
                b = 22;
                c = -7f;
                break;
            case 'J':
            case 'Q':
                b = 18;
                break;
            case 'g':
            case 'j':
            case 'p':
            case 'q':
            case 'y':
                b = 21;
                break;
            case '\u03b2':
            case '\u03b3':
            case '\u03b6':
            case '\u03bc':
            case '\u03be':
            case '\u03c1':
            case '\u03c2':
            case '\u03c6':
                b = 19;
                break;
            case '\uF0E0':
                a = 70f;
                c = -16f;
                break;
            default:
                break;
        }

        GlyphMetrics2 result = new GlyphMetrics2();
        result.ascent = a;
        result.descent = b;
        result.shift = c;

        return result;
    }

    /**
     * Places tokens left to right, summing widths and combining metrics. An empty list returns
     * zero width, and a single token returns its own result.
     */
    private LineResult layoutTokens(IGenericList<TextToken> tokens, LayoutStyle style, int level) {
        GlyphMetrics2 metrics = new GlyphMetrics2();
        metrics.ascent = 0.0f;
        metrics.descent = 0.0f;
        // shift starts at the lowest finite float, the same start value layoutToken uses.
        metrics.shift = -3.4028235E+38f;

        LineResult result = new LineResult();
        result.width = 0.0f;
        result.metrics = metrics;

        if (tokens.size() == 0)
            return result;

        // The 2x2 bitmap exists only to provide a graphics context for measuring; both are
        // disposed in finally.
        Bitmap2 bitmap = new Bitmap2(2, 2);
        try {

            GraphicsContext g = GraphicsContext.getGraphicsOf(bitmap);
            try {

                if (tokens.size() > 1) {
                    // Per-token metrics are kept so that each token can later be moved relative to
                    // the line's combined ascent.
                    GlyphMetrics2[] heights = (GlyphMetrics2[]) ArrayHelper.unwrap(
                            ArrayHelper.createInstance(ObjectCasts.typeOf(GlyphMetrics2.class), tokens.size()));

                    result.width = 0;
                    for (int i = 0; i < tokens.size(); i++) {
                        TextToken token = tokens.get_Item(i);
                        LineResult tokenResult = layoutToken(g, token, style.copy()).copy();
                        // Each token's x is the width accumulated so far, including spacing added
                        // after earlier tokens.
                        token.layout.offset.x = result.width;
                        tokenResult.metrics.copyTo(heights[i]);
                        result.width += tokenResult.width;
                        result.metrics.add(tokenResult.metrics.copy()).copyTo(result.metrics);

                        // A leading minus sign is hidden when there is no previous portion or the
                        // previous one is math text "="; its width still counts.
                        if (i == 0 && "\u2212".equals(token.text) && (this.previousPortion == null
                                || ObjectCasts.isInstanceOf(this.previousPortion, MathTextPortion.class)
                                && "=".equals(((MathTextPortion) previousPortion).text))) {
                            token.visible = false;
                        }

                        // Level 2 (the limits from MathNaryPortion) gets no extra spacing.
                        // Otherwise a visible token after the first gets spacing before it, and a
                        // visible token that is not last gets spacing after it, except the first
                        // token at level 0. With widths 10, spacing 2 and level 1, three tokens
                        // sit at x 0, 14 and 28, and the total width is 38.
                        if (token.visible && level != 2) {
                            if (i > 0) {
                                token.layout.offset.x += style.spacing;
                                result.width += style.spacing;
                            }


                            if (i + 1 < tokens.size() && token.visible && (i != 0 || level != 0)) {
                                result.width += style.spacing;
                            }
                        }
                    }

                    for (int i = 0; i < tokens.size(); i++) {
                        // Moves each token down by how much its ascent falls short of the line's
                        // combined ascent.
                        tokens.get_Item(i).layout.offset.y += result.metrics.ascent - heights[i].ascent;
                    }
                } else if (tokens.size() > 0) {
                    TextToken token = tokens.get_Item(0);
                    LineResult tokenResult = layoutToken(g, token, style.copy()).copy();

                    // With a single token, no spacing or minus hiding applies.
                    tokenResult.copyTo(result);
                }

            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }

        return result;
    }

    private LineResult layoutToken(GraphicsContext g, TextToken token, LayoutStyle style) {


        GlyphMetrics2 metrics = new GlyphMetrics2();
        metrics.ascent = 0.0f;
        metrics.descent = 0.0f;
        metrics.shift = -3.4028235E+38f;

        FontSpec targetFont;

        // In italic text, single-character tokens use the smaller script font unless
        // LayoutRadical.isSpecial(scriptRef) holds.
        if (italic && token.text.length() == 1 && !LayoutRadical.isSpecial(scriptRef)) {
            targetFont = style.scriptFont.createFont(token.text, token.fontStyle);
        } else {
            targetFont = style.baseFont.createFont(token.text, token.fontStyle);
        }

        float width = measureString(g, token.text, targetFont, style.spacing, style.kerning);
        // fontScale is size*4/3/96, so size 72 gives 1.0; it converts the table metrics to the
        // font's size.
        float fontScale = (((targetFont.getSizeInUnit() * 4.0f) / 3.0f) / 96.0f);

        Iterator iterator = new TextEnumerator(token.text).iterator();
        try {
            while (iterator.hasNext()) {
                // The metrics of every character in the token are combined through add.
                metrics.add(getGlyphMetrics(((MathChar) iterator.next()).copy()).copy().copy()).copyTo(metrics);
            }
        } finally {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        metrics.ascent *= fontScale;
        metrics.descent *= fontScale;
        metrics.shift *= fontScale;

        token.layout = new PortionLayout();
        token.layout.font = targetFont;
        token.layout.size = new PointF2(width, metrics.totalHeight());
        token.layout.ascent = metrics.ascent;
        // The y offset starts at the scaled shift; layoutTokens later adds the ascent alignment.
        token.layout.offset = new PointF2(0, metrics.shift);

        LineResult result = new LineResult();
        result.width = width;
        metrics.copyTo(result.metrics);

        return result;
    }

    /**
     * Measures with the graphics context, switching to AWT string bounds if any surrogate appears,
     * then walks back over trailing whitespace, adding spacing for each whitespace character.
     */
    private static float measureString(GraphicsContext gr, String text, FontSpec font, float spacing, float kerning) {
        float totalWidth = gr.measureStringOnLine(text, font, new PointF(0, 0), StringFormat2.defaultFormat()).getWidth();


        for (int i = 0; i < text.length(); i++) {
            if (Character.isSurrogate(text.charAt(i))) {
                // Workaround for correct surrogate pair measurement
                totalWidth = (float) FontSpec.getFont(font).getStringBounds(text, gr.getGraphics6().getFontRenderContext()).getWidth();
                break;
            }
        }

        for (int i = text.length() - 1; i >= 0; i--) {
            if (CharExtensions.isWhiteSpaceAt(text, i)) {
                // Trailing whitespace adds spacing when the width so far is zero or less, or, in
                // multi-character text, unless it is a non-breaking space; a lone space therefore
                // gets spacing only if it measured zero width.
                if (totalWidth <= 0 || text.length() > 1 && text.charAt(i) != '\u00a0')
                    totalWidth += spacing;
                continue;
            }

            // a dot followed by trailing white space gets a small negative adjustment
            if (i < text.length() - 1 && text.charAt(i) == '.')
                totalWidth += (-5 * kerning);


            break;
        }
        return totalWidth;
    }

    static {
        // Registered once at class load, so ObjectCasts can create GlyphMetrics2 values before any
        // layout runs.
        ObjectCasts.registerFactory(GlyphMetrics2.class, new ValueProvider() {
            public GlyphMetrics2 create() {
                return new GlyphMetrics2();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    private abstract static class FontProvider extends DelegateBase {
        public abstract FontSpec createFont(String partialText, byte fontStyle);
    }

    /**
     * Bundle of the two font providers, spacing and kerning; layoutTokens hands each token a copy
     * so a per-token call cannot alter the caller's style.
     */
    private static class LayoutStyle extends ObservableBase {
        public FontProvider baseFont;
        public FontProvider scriptFont;
        public float spacing;
        public float kerning;

        public LayoutStyle() {


        }


        public void copyTo(LayoutStyle style) {
            style.baseFont = this.baseFont;
            style.scriptFont = this.scriptFont;
            style.spacing = this.spacing;
            style.kerning = this.kerning;
        }


        public LayoutStyle copy() {
            LayoutStyle style = new LayoutStyle();
            copyTo(style);
            return style;
        }


        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean equalsStyle(LayoutStyle other) {
            // Font providers compare by reference or equals, and floats with ==, so a NaN spacing
            // never matches itself.
            return ObjectExtensions.referenceOrEquals(other.baseFont, this.baseFont) && ObjectExtensions.referenceOrEquals(other.scriptFont, this.scriptFont) && other.spacing == this.spacing && other.kerning == this.kerning;
        }


        @Override
        public int hashCode() {
            return HashUtils.combine(this.baseFont, this.scriptFont, this.spacing, this.kerning);
        }


        @Override
        public boolean equals(Object obj) {
            if (ObjectExtensions.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectExtensions.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof LayoutStyle)) {
                return false;
            }
            return this.equalsStyle((LayoutStyle) obj);
        }


        @Override
        public Object Clone() {
            return copy();
        }


        @Override
        public void CloneTo(Object clone) {
            copyTo((LayoutStyle) clone);
        }
    }

}
