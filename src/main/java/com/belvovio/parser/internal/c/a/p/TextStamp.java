/*
 * Builds a form XObject that holds a block of text and places it on a page. The text is kept as
 * indented lines. put() splits each line into word tokens, by spaces when word wrap is on or by
 * script groups otherwise, and lays them out into rows. It then shifts the rows for justify, right
 * or center alignment and derives the zoom from the requested width and height. Finally it emits
 * the fragments either as text operators through a TextBuilder or as glyph outline paths built by
 * buildFragmentContent and written by writeStream. The finished form is cached, so later puts
 * reuse it until setValue or lf clears the cache.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.facades.FormattedText;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l13if;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l15j;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l15p;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l18n;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l34f;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l44if;
import com.belvovio.parser.internal.c.a.p.internal.truetype.l44n;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l2j;
import com.belvovio.parser.internal.c.a.p.operators.EOFill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// An object that allows the insertion of text into a PDF file
/// </summary>
public class TextStamp extends Stamp
{
    /**
     * Only buildFragmentContent uses this logger, to record a font that cannot be loaded before it
     * throws.
     */
    private static final Logger LOGGER = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(TextStamp.class.getName());

    // A line of text together with its indent
    private static class IndentedText
    {
        private String text;
        /**
         * put adds this value to the font size to get the vertical step taken after this line, and
         * after each wrapped row inside it.
         */
        private double indent;

        public IndentedText(String text, double indent)
        {
            this.text = text;
            this.indent = indent;
        }

        /**
         * Used by setValue, so a plain string value always has zero indent.
         */
        public IndentedText(String text)
        {
            this.text = text;
            this.indent = 0;
        }

        final public String getText()
        {
            return text;
        }

        final public double getIndent()
        {
            return indent;
        }
    }

    /**
     * The stamp's lines in order. setValue replaces them with a single item, while the
     * FormattedText constructor adds one item per line break. put lays them out and getValue joins
     * them.
     */
    private l0t<IndentedText> textItems = new l0t<IndentedText>();

    /**
     * Rebuilt on each put that builds a new form. lj reads it, so before the first such put the
     * intrinsic bounds cover no text.
     */
    private l0t<TextFragment> fragments = new l0t<TextFragment>();

    /// <summary>
    /// Gets the TextState
    /// </summary>
    /// <value>The text state.</value>
    private TextState textState;

    /**
     * Lazily filled by lj. It is cleared by setValue and at the start of every put, so the bounds
     * always follow the latest layout.
     */
    private Rectangle cachedBounds = null;

    /// <summary>
    /// The field is responsible for whether to break to next line if string is larger than width
    /// </summary>
    private boolean wordWrap = false;

    /// <summary>
    /// The field is responsible to scale according to field width
    /// </summary>
    private boolean scale = true;

    /// <summary>
    /// The field is responsible to whether to draw in content stream or insert text commands
    /// </summary>
    private boolean draw = false;

    /// <summary>
    /// The field is responsible to whether the Y indent is treated as the text baseline
    /// </summary>
    private boolean treatYIndentAsBaseLine = false;

    /**
     * Becomes true on the first call to setTreatYIndentAsBaseLine and is never reset. After that,
     * setDraw no longer overrides the baseline flag.
     */
    private boolean treatYIndentExplicit = false;

    /// <summary>
    /// Gets or sets a value indicating whether to draw text by content stream or use one of TJ commands.
    /// </summary>
    /// <value>
    ///   <c>true</c> if draw; otherwise, <c>false</c>.
    /// </value>
    public boolean getDraw()
    {
        return draw;
    }

    /**
     * Until the baseline flag is set explicitly, it tracks this value. setDraw(true) alone
     * therefore also makes the Y indent act as the baseline.
     */
    public void setDraw(boolean value)
    {
        draw = value;
        // if user doesn't set this value explicitly, the value is set to draw
        if (!treatYIndentExplicit) treatYIndentAsBaseLine = draw;
    }

    public boolean getTreatYIndentAsBaseLine()
    {
        return treatYIndentAsBaseLine;
    }

    public void setTreatYIndentAsBaseLine(boolean value)
    {
        // Marked before assignment so that any later setDraw call keeps the value chosen here.
        treatYIndentExplicit = true;
        treatYIndentAsBaseLine = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="TextStamp"/> is wordwrap.
    /// </summary>
    /// <value>
    ///   <c>true</c> if [allow wrap]; otherwise, <c>false</c>.
    /// </value>
    public boolean isWordWrap()
    {
        return wordWrap;
    }

    public void setWordWrap(boolean value)
    {
        wordWrap = value;
    }

    public boolean isJustify()
    {
        // Justify has no field of its own. It is read from textAlignment, so it shares state with
        // getTextAlignment.
        return textAlignment == HorizontalAlignment.Justify;
    }

    public void setJustify(boolean value)
    {
        // Passing false resets the alignment to Left even when Right or Center was set before.
        textAlignment = value ? HorizontalAlignment.Justify : HorizontalAlignment.Left;
    }

    /// <summary>
    /// Gets or sets a value indicating whether th object must be scaled. Default value is <c>True</c>
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is scale; otherwise, <c>false</c>.
    /// </value>
    public boolean isScale()
    {
        return scale;
    }

    public void setScale(boolean value)
    {
        scale = value;
    }

    /// <summary>
    /// Gets default font for text stamp
    /// </summary>
    /// <value>The default font.</value>
    public static Font getDefaultFont()
    {
        // The font is looked up by name on every call, so each caller gets the result of a fresh
        // repository lookup.
        return FontRepository.findFont("Helvetica").lt();
    }

    /// <summary>
    /// Resets the cached form
    /// </summary>
    @Override
    void lf()
    {
        // Dropping the cached form makes the next put build a new form instead of cloning the old
        // one.
        super.lf();
        cachedForm = null;
    }

    /// <summary>
    /// Gets or sets the text
    /// </summary>
    /// <value>The text.</value>
    public String getValue()
    {
        // Joins the text of every line in order. A single space goes before each item once result
        // differs from its starting value, so indents and line breaks from the FormattedText
        // constructor are lost.
        String result = l10l.lI;
        for (IndentedText item : textItems)
        {
            if (!l10l.lb(result, l10l.lI))
                result = l10l.lI(result, " ");
            result = l10l.lI(result, item.getText());
        }
        return result;
    }

    public void setValue(String value)
    {
        // The value is stored as one line with zero indent, without splitting on line breaks. Both
        // caches are cleared so the next put lays the text out again.
        textItems = new l0t<IndentedText>();
        textItems.addItem(new IndentedText(value));
        cachedForm = null;
        cachedBounds = null;
    }

    public TextState getTextState()
    {
        return textState;
    }

    /**
     * Package-private and also written by setJustify. put reads it to choose justify, right or
     * center shifting.
     */
    HorizontalAlignment textAlignment = HorizontalAlignment.Left;

    /// <summary>
    /// Gets or sets the text alignment within stamp
    /// </summary>
    /// <value>The text alignment.</value>
    public HorizontalAlignment getTextAlignment()
    {
        return textAlignment;
    }

    public void setTextAlignment(HorizontalAlignment value)
    {
        textAlignment = value;
    }

    /**
     * Used by both string constructors when no size is given.
     */
    private static final float DEFAULT_FONT_SIZE = 10;

    /// <summary>
    /// Default font size
    /// </summary>
    /// <value>The default size of the font.</value>
    public static float getDefaultFontSize()
    {
        return DEFAULT_FONT_SIZE;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextStamp"/> class.
    /// </summary>
    /// <param name="value">The value.</param>
    public TextStamp(String value)
    {
        // setValue touches only textItems and the caches, so it can run before textState exists.
        setValue(value);
        textState = new TextState();
        textState.setFont(getDefaultFont());
        textState.setFontSize(getDefaultFontSize());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextStamp"/> class.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <param name="textState">State of the text.</param>
    public TextStamp(String value, TextState textState)
    {
        setValue(value);
        this.textState = new TextState();
        // The caller's settings are applied to a new TextState owned by this stamp. The default
        // font and size fill in whenever l1u() or l2if() returns false.
        this.textState.applyChangesFrom(textState);

        if (!this.textState.l1u())
            this.textState.setFont(getDefaultFont());

        if (!this.textState.l2if())
            this.textState.setFontSize(getDefaultFontSize());
    }

    private boolean isSpace(char c)
    {
        // Only the ASCII space separates words. Tabs and other whitespace stay inside a word.
        return c == ' ';
    }

    /**
     * A word plus the run of spaces that followed it. put measures the space only when placing the
     * next word. sourceText, when set, is looked up as a font name in put.
     */
    private static class WordToken
    {
        private String word = l10l.lI;
        private String space = l10l.lI;
        private String sourceText;

        /**
         * Gets the Font name that is used when the word is split by format
         */
        final String getSourceText()
        {
            return sourceText;
        }

        /**
         * Sets the Font name that is used when the word is split by format
         */
        final void setSourceText(String value)
        {
            sourceText = value;
        }

        public WordToken(String value)
        {
            setWord(value);
        }

        public String getWord()
        {
            return word;
        }

        public void setWord(String value)
        {
            word = value;
        }

        public String getSpace()
        {
            return space;
        }

        public void setSpace(String value)
        {
            space = value;
        }
    }

    /**
     * Scanner states for splitWords: inside a word or inside a run of spaces.
     */
    private static final int DefaultState = 0;
    private static final int SpaceState = 1;

    /**
     * Splits a line into tokens at each change between space and non-space characters. For
     * example, "ab  cd" yields "ab" with space "  " and then "cd". Each token is appended when its
     * space run ends. A trailing word is flushed from current after the loop, while trailing
     * spaces are dropped because no token receives them.
     */
    private l0t<WordToken> splitWords(String s)
    {
        l0t<WordToken> result = new l0t<WordToken>();

        int state = DefaultState;
        WordToken token = new WordToken(l10l.lI);
        String current = l10l.lI;
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int cur = isSpace(c) ? SpaceState : DefaultState;
            if (cur == state)
            {
                current = l10l.lf(current, c);
            }
            else
            {
                if (state == DefaultState)
                {
                    token.setWord(current);
                }
                else
                {
                    token.setSpace(current);
                    result.addItem(token);
                    token = new WordToken(l10l.lI);
                }

                current = l10l.lI(new char[]{c});
                state = cur;
            }
        }

        if (!l10l.lb(token.getWord(), l10l.lI))
            result.addItem(token);

        if (!l10l.lb(current, l10l.lI) && state == DefaultState)
        {
            WordToken word = new WordToken(l10l.lI);
            word.setWord(current);
            result.addItem(word);
        }

        return result;
    }

    /**
     * Splits a line where the script entry changes. scripts is indexed per character, so it needs
     * at least as many entries as s has characters. Each token's sourceText is the script entry of
     * its run.
     */
    private l0t<WordToken> splitWordsByFormat(String s, l0t<String> scripts)
    {
        l0t<WordToken> result = new l0t<WordToken>();
        // Returning early keeps scripts.get_Item(0) from being read for an empty line.
        if (s.length() == 0)
            return result;

        com.belvovio.parser.internal.c.a.p.internal.l69p.l1j current = new com.belvovio.parser.internal.c.a.p.internal.l69p.l1j();
        String currentScript = scripts.get_Item(0);

        WordToken token = new WordToken(l10l.lI);
        token.setSourceText(currentScript);

        // split where the script changes
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int cur = i;
            if (l10l.lb(scripts.get_Item(cur), currentScript))
            {
                current.lI(c);
            }
            else
            {
                token.setWord(current.toString());
                current = new com.belvovio.parser.internal.c.a.p.internal.l69p.l1j();

                // A space found at a script boundary becomes the finished token's trailing space
                // instead of starting the next word.
                if (isSpace(c))
                    token.setSpace(com.belvovio.parser.internal.c.a.p.internal.ms.System.l1y.l0j(c));
                else
                    current.lI(c);

                // A token is only appended when its word differs from the initial value. Otherwise
                // the same token is reused and its sourceText is overwritten below.
                if (!l10l.lb(token.getWord(), l10l.lI))
                {
                    result.addItem(token);
                    token = new WordToken(l10l.lI);
                }

                currentScript = scripts.get_Item(cur);
                token.setSourceText(currentScript);
            }
        }

        // Flushes the last finished token, then starts a new one for any characters still buffered
        // in current.
        if (!l10l.lb(token.getWord(), l10l.lI))
        {
            result.addItem(token);
            token = new WordToken(l10l.lI);
            token.setSourceText(currentScript);
        }

        // Characters gathered after the last boundary form the final token, tagged with the last
        // script seen.
        if (current.lj() > 0)
        {
            token.setWord(current.toString());
            result.addItem(token);
        }

        return result;
    }

    /**
     * Renders each character of the fragment as glyph outline path operators instead of text
     * operators. Glyphs are placed left to right by their advance widths from a pen position. The
     * result is wrapped in stroke and fill colour operators with an optional background rectangle,
     * and put concatenates it for every fragment in draw mode.
     */
    private String buildFragmentContent(com.belvovio.parser.internal.c.a.p.XForm form, com.belvovio.parser.internal.c.a.p.TextFragment f)
    {
        com.belvovio.parser.internal.c.a.p.Font font = f.getTextState().getFont();
        l18n truetypeFont = font.getIFont();

        // A font whose IFont is an l44n is reloaded by name. If that fails, the cause is logged
        // and a RuntimeException naming the font is thrown.
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(truetypeFont, l44n.class))
        {
            String name = com.belvovio.parser.internal.c.a.p.internal.l6h.lI.lf(font.getFontName());
            l13if request = com.belvovio.parser.internal.c.a.p.internal.l6u.l0v.lj().lf(name);
            try
            {
                truetypeFont = com.belvovio.parser.internal.c.a.p.internal.l21p.l12v.lI(request);
            }
            catch (Exception e)
            {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new RuntimeException("The font object can't be created from the font: " + name);
            }
        }

        l15j prev = null;
        double currentWidth = 0;
        // Stays 2 when the Y indent is treated as the baseline; otherwise it is replaced by the
        // cap height plus a rotation-dependent term.
        double offsetY = 2;
        if (!getTreatYIndentAsBaseLine())
        {
            double captHeight = 0;
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(truetypeFont, l44if.class))
            {
                l44if type1Font = (l44if) truetypeFont;
                if (type1Font.l0if() != null)
                {
                    // For example, a value of 718 with font size 10 gives a cap height of 0.718 *
                    // 10 = 7.18, which is then passed through l13p.lI.
                    captHeight = type1Font.l0if().lf() / 1000.0d * f.getTextState().getFontSize();
                }
            }
            else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(truetypeFont, l34f.class))
            {
                l34f trueTypeFont = (l34f) truetypeFont;
                // For this font kind the cap height is the ratio of two font table values, each
                // converted through lb.lk, times the font size.
                captHeight = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(trueTypeFont.lj().lh().le(), 7)
                        / com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(trueTypeFont.lj().lj().lu(), 10)
                        * f.getTextState().getFontSize();
            }

            captHeight = l13p.lI(captHeight);

            // The rotation angle is converted from degrees to radians before it is passed to
            // l13p.lu and l13p.le.
            currentWidth += -1 * l13p.lu(Math.PI / 180 * getRotateAngle());
            offsetY = captHeight + (1 - l13p.le(Math.PI / 180 * getRotateAngle())) * 2;
        }

        String contentStream = l10l.lI(new String[]{" ", "q", " "});
        String content = contentStream;

        // The pen starts one unit left of and below the fragment's position.
        double left = f.getPosition().getXIndent();
        left--;
        double top = f.getPosition().getYIndent();
        top--;

        String text = f.getText();
        for (int j = 0; j < text.length(); j++)
        {
            char c = text.charAt(j);
            l15j glyph = truetypeFont.l0l().lI(c);
            l15p metrics = truetypeFont.l1if().lI(glyph);
            double fontSize = f.getTextState().getFontSize();
            double scale = 1;
            // The advance is one metric value divided by another, times the font size; scale is
            // fixed at 1. For example, 500 / 1000 * 10 gives 5 units.
            double width = metrics.lv() / metrics.ly() * fontSize * scale;
            double kerning = 0;
            if (prev != null)
            {
                kerning = truetypeFont.l0if().lI(prev, glyph)
                        / metrics.ly() * fontSize * scale;
            }

            double offsetX = currentWidth + kerning;
            l12k contentBuffer = new l12k();
            com.belvovio.parser.internal.c.a.p.internal.l21p.l16t renderer = new com.belvovio.parser.internal.c.a.p.internal.l21p.l16t(
                    new com.belvovio.parser.internal.c.a.p.internal.l11t.lj(contentBuffer));
            // The matrix scales the outline by the font size and moves it to the pen position plus
            // the fragment offset.
            renderer.lI(truetypeFont, glyph, new com.belvovio.parser.internal.c.a.p.internal.l21p.l31n(new double[]{fontSize * scale, 0.0, 0.0, fontSize * scale, offsetX + left, offsetY + top}));
            // The pen advances by the kerning plus the glyph width. After the loop, currentWidth
            // is the fragment's total drawn width, which the background rectangle uses.
            currentWidth = offsetX + width;

            String fontValue = contentBuffer.lI();

            content = l10l.lI(content, fontValue);

            if (!l10l.lf(fontValue))
            {
                // 0: fill, 1: stroke, 2 and others: fill and stroke
                switch (f.getTextState().getRenderingMode())
                {
                    case 0:
                        content = l10l.lI(content, l10l.lI(new String[]{"f", " "}));
                        break;
                    case 1:
                        content = l10l.lI(content, l10l.lI(new String[]{"s", " "}));
                        break;
                    case 2:
                        content = l10l.lI(content, l10l.lI(new String[]{"b", " "}));
                        break;
                    // The default shares case 2's operator, so negative modes and modes above 2
                    // also fill and stroke.
                    default:
                        content = l10l.lI(content, l10l.lI(new String[]{"b", " "}));
                        break;
                }
            }
        }

        // Each colour component byte is converted through lb.lk and divided by 255 to give a 0 to
        // 1 value for the rg and RG operators. For example, 255 becomes 1 and 51 becomes 0.2.
        com.belvovio.parser.internal.c.a.p.internal.l66y.ld foreColor = f.getTextState().getForegroundColor().lf().l12if();
        com.belvovio.parser.internal.c.a.p.internal.l66y.ld strokeColor = f.getTextState().getStrokingColor().lf().l12if();
        String background = null;

        // The background is only emitted when the text state has a background colour. It paints a
        // rectangle from 0 0 that is currentWidth wide and font size high.
        if (f.getTextState().getBackgroundColor() != null)
        {
            com.belvovio.parser.internal.c.a.p.internal.l66y.ld backColor = f.getTextState().getBackgroundColor().lf().l12if();
            background = l10l.lI(new String[]{
                    l2j.lI(
                            Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(backColor.l0if()), 6) / 255.0d),
                            com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                    " ",
                    l2j.lI(
                            Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(backColor.l0l()), 6) / 255.0d),
                            com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                    " ",
                    l2j.lI(
                            Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(backColor.l0t()), 6) / 255.0d),
                            com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                    " "});
        }

        String foreground = l10l.lI(new String[]{
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(foreColor.l0if()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " ",
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(foreColor.l0l()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " ",
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(foreColor.l0t()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " "});

        String stroke = l10l.lI(new String[]{
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(strokeColor.l0if()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " ",
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(strokeColor.l0l()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " ",
                l2j.lI(
                        Double.valueOf(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lk(Byte.valueOf(strokeColor.l0t()), 6) / 255.0d),
                        com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                " "});

        // The glyph block gets one more q, which the closing " Q Q " below balances.
        String resultContent = l10l.lI(new String[]{"q ", content});

        if (background != null)
        {
            // The background rectangle is placed before the glyphs so the text paints over it.
            resultContent = l10l.lI(new String[]{l10l.lI(new String[]{background, " rg ", background, " RG ", " 0 0 ",
                    l2j.lI(Double.valueOf(currentWidth), com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                    " ",
                    l2j.lI(Float.valueOf(f.getTextState().getFontSize()),
                            com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt().l0y()),
                    " re  b "}), resultContent});
        }

        // The stroke and fill colours are set before the glyph block so that they apply to every
        // outline inside it. The closing "Q Q" ends both the q added above and the one content
        // opens with.
        resultContent = l10l.lI(new String[]{stroke, " RG ", foreground, " rg  ", resultContent, " Q Q "});
        return resultContent;
    }

    /**
     * Replaces the stream's data with the compressed bytes. Every dictionary entry except Filter
     * and Length is copied out before the write and put back after it, so those entries survive
     * while Filter and Length keep whatever the write set.
     */
    private void writeStream(com.belvovio.parser.internal.c.a.p.internal.l7v.le stream,
                             byte[] bytes)
    {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf map = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        // Entries are gathered into a separate map first, so the stream's key collection is not
        // changed while it is being iterated.
        Iterator keys = stream.l1h().iterator();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            if ("Filter".equals(key) || "Length".equals(key))
                continue;

            map.set_Item(key, stream.lf(key));
        }

        com.belvovio.parser.internal.c.a.p.internal.l7n.le options = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(2);
        com.belvovio.parser.internal.c.a.p.internal.l7n.lh compressor = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2);
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l obj = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(
                (com.belvovio.parser.internal.c.a.p.internal.l7v.l0h) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(stream,
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        stream.l1v().lI(options, obj,
                new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(compressor.lI(bytes, null)));

        Iterator mapKeys = map.getKeys().iterator();
        while (mapKeys.hasNext())
        {
            String key = (String) mapKeys.next();
            stream.lI(key, (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) map.get_Item(key));
        }
    }

    /**
     * Paints one rectangle behind all the text. It is the union of the rectangles of every
     * fragment with positive width and height, computed only when the background alpha is above 0.
     * For example, rectangles (0,0,50,12) and (10,-14,40,-2) give (0,-14,50,12). If no fragment
     * qualifies, the rectangle stays all zeros.
     */
    private void drawBackground(XForm form, l0t<TextFragment> fragments)
    {
        double llx = 0;
        double lly = 0;
        double urx = 0;
        double ury = 0;
        boolean start = true;
        int ibg = 0;
        if (getTextState().getBackgroundColor().getA() > 0)
        {
            for (TextFragment f : fragments)
            {
                if (f.getRectangle().getWidth() > 0 && f.getRectangle().getHeight() > 0)
                {
                    ibg++;

                    if (start)
                    {
                        llx = f.getRectangle().getLLX();
                        urx = f.getRectangle().getURX();
                        lly = f.getRectangle().getLLY();
                        ury = f.getRectangle().getURY();
                        start = false;
                    }
                    else
                    {
                        llx = l13p.lt(llx, f.getRectangle().getLLX());
                        urx = l13p.lj(urx, f.getRectangle().getURX());
                        lly = l13p.lt(lly, f.getRectangle().getLLY());
                        ury = l13p.lj(ury, f.getRectangle().getURY());
                    }
                }
            }
        }
        l0t background = new l0t<>();
        background.addItem(new GSave());
        background.addItem(new Re(llx, lly, urx, ury));
        background.addItem(new SetRGBColor(getTextState().getBackgroundColor().lf().lI()));
        background.addItem(new SetRGBColorStroke(getTextState().getBackgroundColor().lf().lI()));
        background.addItem(new EOFill());
        // Updates are suppressed while the form's contents are edited and always resumed in the
        // finally block, even if an insert throws.
        form.getContents().suppressUpdate();
        try
        {
            // The save-state block goes in at index 1 and the restore is appended at the end, so
            // the background colours stay enclosed around the content that follows.
            form.getContents().insert(1, background);
            form.getContents().add(new GRestore());
        }
        finally
        {
            form.getContents().resumeUpdate();
        }
    }

    /// <summary>
    /// Put the object on a page.
    /// </summary>
    /// <param name="page">The page.</param>
    @Override
    public void put(Page page)
    {
        // Every put is bracketed by startOperation and endOperation; the finally block runs
        // endOperation even when layout throws.
        Document.startOperation();
        try
        {
            // Cleared so that lj, called during layout below, measures the fragments built by this
            // put.
            cachedBounds = null;
            // prepare stream
            com.belvovio.parser.internal.c.a.p.XForm form;
            // Only the first put, or the first after the cache is cleared, builds and lays out a
            // form. Setters that do not clear cachedForm, such as setWidth or setTextAlignment,
            // have no effect on later puts until setValue or lf runs.
            if (cachedForm == null)
            {
                // create the form
                form = createForm(page);

                // add the form to the page.
                page.getResources().getForms().add(form);

                // Make the text stream.
                TextBuilder builder = new TextBuilder(form);

                fragments = new l0t<TextFragment>();

                l0t<l0t<TextFragment>> rows = new l0t<l0t<TextFragment>>();

                // add text
                double y = 0;

                // A probe fragment carrying the stamp's text state is passed to the builder. The
                // font of its last segment, or the stamp's own font when it has no segments,
                // replaces the stamp's font and is used for all measuring below.
                TextFragment fragment = new TextFragment();
                fragment.setText(l10l.lI);
                fragment.getTextState().applyChangesFrom(getTextState());
                fragment.getTextState().lh(false);
                builder.lI(fragment, false);

                Font font = textState.getFont();
                for (TextSegment segment : fragment.getSegments())
                {
                    font = segment.getTextState().getFont();
                }

                getTextState().setFont(font);

                double minY = 0;

                for (int i = 0; i < textItems.size(); i++)
                {
                    l0t<TextFragment> row = new l0t<TextFragment>();
                    IndentedText indentedText = textItems.get_Item(i);

                    l0t<WordToken> words = null;
                    // With wrapping on, words split at spaces. Otherwise the detector reports
                    // script groups through the one-element splits array. If it returns true the
                    // line splits per group; if not, the whole line becomes a single token.
                    if (wordWrap)
                    {
                        words = splitWords(indentedText.getText());
                    }
                    else
                    {
                        com.belvovio.parser.internal.c.a.p.internal.l2p.l0f detector = new com.belvovio.parser.internal.c.a.p.internal.l2p.l0f();
                        l0t<String>[] splits = new l0t[]{null};
                        boolean splitIntoGroups = detector.lI(
                                indentedText.getText(), splits);
                        l0t<String> formats = splits[0];

                        if (splitIntoGroups)
                            words = splitWordsByFormat(indentedText.getText(), formats);
                        else
                        {
                            words = new l0t<WordToken>();
                            words.addItem(new WordToken(indentedText.getText()));
                        }
                    }

                    double x = 0;
                    WordToken prev = null;

                    for (WordToken word : words)
                    {
                        TextFragment textFragment = new TextFragment();
                        textFragment.setText(word.getWord());
                        textFragment.getTextState().applyChangesFrom(getTextState());
                        textFragment.getTextState().lh(false);

                        // A word's width comes from the font's measurer. It falls back to
                        // textState.measureString when that measurement is 0. It is replaced by
                        // half the width measured with the token's sourceText font when that font
                        // is found.
                        double fontSize = font.lI().lI(word.getWord(), textState.l0f());
                        if (fontSize == 0)
                            fontSize = textState.measureString(word.word);
                        if (!l10l.lf(word.getSourceText()))
                        {
                            Font font2 = FontRepository.findFont(word.getSourceText());
                            if (font2 != null)
                                fontSize = font2.measureString(word.getWord(), textState.l0f()) * 0.5;
                        }
                        double spaceWidth = 0;

                        if (prev != null)
                            spaceWidth = font.lI().lI(prev.getSpace(), textState.l0f());

                        // A row wraps only when wrapping is on, maxRowWidth is positive, and the
                        // word plus its preceding space would pass the limit. For example, with a
                        // limit of 100, x at 80, a space of 3 and a word of 25, the total of 108
                        // wraps. The word then starts the next row at x 0 without the space.
                        if (maxRowWidth > 0 && (x + spaceWidth + fontSize) > maxRowWidth && wordWrap)
                        {
                            y -= textState.getFontSize() + indentedText.getIndent();
                            x = 0;
                            rows.addItem(row);
                            row = new l0t<TextFragment>();
                        }
                        else if (prev != null)
                        {
                            x += spaceWidth;
                        }

                        textFragment.setPosition(new Position(x, y));
                        fragments.addItem(textFragment);
                        row.addItem(textFragment);

                        prev = word;
                        x += fontSize;

                        // minY tracks the lowest row, which is never above 0, so all positions can
                        // be shifted up later.
                        if (minY > y)
                            minY = y;
                    }

                    // Each source line steps down by the font size plus its indent, even when it
                    // produced no tokens.
                    y -= textState.getFontSize() + indentedText.getIndent();
                    if (row.size() > 0)
                        rows.addItem(row);
                }

                // Adding -minY lifts the lowest row to y 0 and keeps every Y position
                // non-negative. For example, rows at 0, -12 and -24 become 24, 12 and 0.
                for (TextFragment f : fragments)
                {
                    builder.lI(f, false);
                    Position p = f.getPosition();
                    p.setYIndent(p.getYIndent() - minY);
                    f.setPosition(p);
                }

                // width and height start at the form's box, which createForm set to the page size.
                // bounds is the intrinsic text size from lj.
                double width = form.getBBox().getWidth();
                double height = form.getBBox().getHeight();
                Rectangle bounds = lj();
                double maxwidth = 0;
                if (maxwidth == 0)
                    maxwidth = bounds.getWidth();

                // Each row with more than one fragment spreads its words across maxwidth,
                // including the last row. For example, a maxwidth of 200 with three words
                // totalling 140 gives gaps of (200 - 140) / 2 = 30. Single-word rows keep their
                // positions.
                if (isJustify())
                {
                    for (l0t<TextFragment> row : rows)
                    {
                        if (row.size() > 1)
                        {
                            double wordsWidth = 0;
                            for (TextFragment f : row)
                            {
                                wordsWidth += font.lI().lI(f.getText(), textState.l0f());
                            }

                            double x = 0;
                            double space = (maxwidth - wordsWidth) / (row.size() - 1);
                            for (TextFragment f : row)
                            {
                                Position p = f.getPosition();
                                p.setXIndent(x);
                                f.setPosition(p);
                                x += font.lI().lI(f.getText(), textState.l0f()) + space;
                            }
                        }
                    }
                }

                // The whole row shifts by the space left after its last fragment. For example, a
                // maxwidth of 200 with the last word ending at 150 shifts the row by 50 for Right
                // and by 25 for Center.
                if (getTextAlignment() == HorizontalAlignment.Right
                        || getTextAlignment() == HorizontalAlignment.Center)
                {
                    for (l0t<TextFragment> row : rows)
                    {
                        if (row.size() > 0)
                        {
                            TextFragment last = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(row.get_Item(row.size() - 1), TextFragment.class);
                            double lastWidth = font.lI().lI(last.getText(),
                                    textState.l0f());
                            if (lastWidth == 0)
                                lastWidth = textState.measureString(last.getText());
                            double xDiff = maxwidth - (last.getPosition().getXIndent() + lastWidth);
                            if (getTextAlignment() == HorizontalAlignment.Center)
                                xDiff /= 2;

                            for (TextFragment f : row)
                            {
                                Position p = f.getPosition();
                                p.setXIndent(p.getXIndent() + xDiff);
                                f.setPosition(p);
                            }
                        }
                    }
                }

                // With scaling on, the zoom is the requested size over the intrinsic size. For
                // example, a width of 300 over intrinsic 150 gives zoomX 2. A zero width or height
                // leaves that axis unchanged.
                if (scale && this.width > 0)
                    setZoomX(this.width / bounds.getWidth());

                if (scale && this.height > 0)
                    setZoomY(this.height / bounds.getHeight());

                // The box only grows to fit the text; it never shrinks below the page size given
                // by createForm.
                if (width < bounds.getWidth())
                    width = bounds.getWidth();

                if (height < bounds.getHeight())
                    height = bounds.getHeight();

                form.setBBox(new Rectangle(0, 0, width, height));

                // Accumulates the manual outline content in draw mode; it shadows the draw field,
                // which is read through getDraw().
                String draw = l10l.lI;

                for (int i = 0; i < fragments.size(); i++)
                {
                    TextFragment f = fragments.get_Item(i);
                    // In baseline mode each fragment gets lI(0) on its text state. Its position
                    // then moves by 2 units scaled by l13p.le and l13p.lu of the rotation angle in
                    // radians.
                    if (getTreatYIndentAsBaseLine())
                    {
                        f.getTextState().lI(0);
                        double offset = 2;
                        f.getPosition().setYIndent(f.getPosition().getYIndent() + offset * l13p.le(Math.PI * getRotateAngle() / 180));
                        f.getPosition().setXIndent(f.getPosition().getXIndent() + offset * l13p.lu(Math.PI * getRotateAngle() / 180));
                    }

                    // The fragment's box in page coordinates is the stamp origin plus the
                    // fragment's position and rectangle size. If the crop box does not include it
                    // at the current rotation, lf(false) is set on the fragment's text state.
                    Point origin = lI(page);
                    Rectangle fragmentBox = new Rectangle(origin.getX() + f.getPosition().getXIndent(),
                            origin.getY() + f.getPosition().getYIndent(),
                            origin.getX() + f.getPosition().getXIndent() + f.getRectangle().getWidth(),
                            origin.getY() + f.getPosition().getYIndent() + f.getRectangle().getHeight());
                    if (!page.getCropBox().isInclude(fragmentBox, Math.PI * getRotateAngle() / 180))
                        f.getTextState().lf(false);

                    if (!getDraw())
                        builder.lI(f, false);
                    else
                    {
                        // draw text in manual mode
                        draw = l10l.lI(draw, buildFragmentContent(form, fragments.get_Item(i)));
                    }
                }

                // In draw mode the accumulated content is encoded and written into the form's
                // stream. The built content holds only paths and colours, so lI(1) is then called
                // on the form's fonts until none remain.
                if (getDraw())
                {
                    writeStream(form.lj_3.l5if(), com.belvovio.parser.internal.c.a.p.internal.l69p.l0p.l0j().lj(draw));
                    while (form.getResources().getFonts().size() > 0)
                    {
                        form.getResources().getFonts().lI(1);
                    }
                }

                // Runs after the text content is final, so the background block inserted at index
                // 1 lands ahead of the text.
                if (getTextState().getBackgroundColor() != null)
                    drawBackground(form, fragments);

                // Later puts clone this stored form instead of laying the text out again.
                cachedForm = form.lj_3;
            }
            else
            {
                // The clone's name is cleared before it is added to the page's forms.
                form = new com.belvovio.parser.internal.c.a.p.XForm(cachedForm);
                form.setName(null);
                page.getResources().getForms().add(form);
            }

            // Add to the page contents.
            lI(page, form.getName());
        }
        finally
        {
            // Runs whether or not layout or placement threw, keeping each startOperation paired.
            Document.endOperation();
        }
    }

    /**
     * Splits on CR and LF, treating any run of them as one break, so blank lines collapse. For
     * example, "a\r\n\r\nb" gives "a" and "b". The last segment is always added, so "a\n" gives
     * "a" followed by the initial value.
     */
    private l0t<String> splitLines(String s)
    {
        l0t<String> result = new l0t<String>();
        String currentItem = l10l.lI;
        for (int i = 0; i < s.length(); )
        {
            char c = s.charAt(i);
            if (c == '\r' || c == '\n')
            {
                result.addItem(currentItem);
                currentItem = l10l.lI;
                while (i < s.length() && (c == '\r' || c == '\n'))
                {
                    i++;
                    if (i >= s.length())
                        break;

                    c = s.charAt(i);
                }
            }
            else
            {
                currentItem = l10l.lf(currentItem, c);
                i++;
            }
        }
        result.addItem(currentItem);
        return result;
    }

    /**
     * Each entry of the formatted text becomes one or more lines, split at line breaks, that share
     * the indent stored under the entry's index. Only Double or Float indents are read; anything
     * else leaves 0. Colours, font and size come straight from formattedText, with no default
     * fallback.
     */
    public TextStamp(FormattedText formattedText)
    {
        this.textItems = new l0t<IndentedText>();
        for (int i = 0; i < formattedText.getText().size(); i++)
        {
            double indent = 0;
            if (com.belvovio.parser.internal.c.a.p.facades.lj.lI(formattedText).containsKey(i))
            {
                Object obj = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(
                        com.belvovio.parser.internal.c.a.p.facades.lj
                                .lI(formattedText).get_Item(Integer.valueOf(i)));
                if (obj != null)
                {
                    if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(obj, Double.class))
                        indent = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lt(obj, double.class).doubleValue();
                    else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(obj, Float.class))
                        indent = (Float) obj;
                }
            }

            for (String s : splitLines((String) formattedText.getText().get_Item(i)))
            {
                textItems.addItem(new IndentedText(s, indent));
            }
        }

        textState = new TextState();
        textState.setBackgroundColor(Color.fromRgb(formattedText.getBackColor().lI()));
        textState.setForegroundColor(Color.fromRgb(formattedText.getTextColor().lI()));
        textState.setFont(formattedText.getFont());
        textState.setFontSize(formattedText.getFontSize());
    }

    /// <summary>
    /// Gets the bounds of the intrinsic content
    /// </summary>
    /// <returns>Returns size of text stamp</returns>
    @Override
    Rectangle lj()
    {
        // The intrinsic size is the largest right edge and the largest top edge over all
        // fragments, with the origin fixed at 0,0. Draw mode adds 2 units of height. For example,
        // a fragment reaching x 120 and y 36 gives (0,0,120,36), or a height of 38 when drawing.
        if (cachedBounds == null)
        {
            double left = 0;
            double top = 0;

            for (TextFragment f : fragments)
            {
                double urx = f.getRectangle().getWidth() + f.getPosition().getXIndent();
                double ury = f.getPosition().getYIndent() + f.getRectangle().getHeight();
                if (urx > left)
                    left = urx;

                if (ury > top)
                    top = ury;
            }

            if (draw)
                top += 2;

            cachedBounds = new Rectangle(0, 0, left, top);
        }

        return cachedBounds;
    }

    /**
     * Creates the form.
     *
     * @param page The page.
     * @return Returns form as XForm
     */
    protected XForm createForm(Page page)
    {
        // The new form is tied to the page's engine page, passed to lI, and given a box the size
        // of the page. put may enlarge that box later.
        XForm form = XForm.createNewForm(
                com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(page.getEnginePage(),
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0h.class));
        lI(form.lj_3);
        form.setBBox(new Rectangle(0, 0, page.getRect().getWidth(), page.getRect().getHeight()));
        return form;
    }

    /**
     * Holds the object behind the first laid-out form. setValue and lf clear it to force a new
     * layout on the next put.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if cachedForm = null;

    /// <summary>
    /// Width of text stamp. If width is bigger than size of text then <see cref="scale"/> function is applied
    /// </summary>
    private double width = 0;

    @Override
    public double getWidth()
    {
        return width;
    }

    /**
     * Setting the width also sets the wrap limit. A later setMaxRowWidth call can still change the
     * limit without affecting the zoom.
     */
    @Override
    public void setWidth(double value)
    {
        width = value;
        maxRowWidth = value;
    }

    /// <summary>
    /// Height of text stamp. If height is bigger than size of text then <see cref="scale"/> function is applied
    /// </summary>
    private double height = 0;

    @Override
    public double getHeight()
    {
        return height;
    }

    /**
     * Only affects zoomY in put, and only while scaling is on.
     */
    @Override
    public void setHeight(double value)
    {
        height = value;
    }

    /**
     * Wrap limit used by put; 0 disables wrapping even when wordWrap is on.
     */
    private double maxRowWidth = 0;

    /**
     * Gets the maximum width of single string
     */
    public double getMaxRowWidth()
    {
        return maxRowWidth;
    }

    /**
     * Sets the maximum width of single string
     */
    public void setMaxRowWidth(double value)
    {
        maxRowWidth = value;
    }
}
