/*
 * Builds the appearance stream of a PDF text-entry field and manages the text field's flag bits,
 * maximum length, value, and conversion to an image or barcode. createAppearanceOperators first
 * picks the font, colour and alignment from the default appearance, the widget's resources and the
 * AcroForm default resources, and lets an OnFormat JavaScript rewrite the text. It then sizes the
 * font, wraps the text into lines and emits positioned text operators inside a Tx marked-content
 * block, which removeTextContent later finds and strips. The cached maxLen only applies until an
 * engine object exists; initializeEngineObject copies it into the dictionary before the first
 * appearance is built.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.FontNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.command.Operand;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.fontresolution.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.GlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.StandardGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.glyphs.SystemGlyphRenderer;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat;
import com.belvovio.parser.internal.c.a.p.internal.javascript.JavaScriptException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.operands.StringOperand;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfContext;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfString;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.scriptdetection.ScriptDetector;
import com.belvovio.parser.internal.text.justify.SegmentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.BMC;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// This type represents the text box field.
/// </summary>
public class TextBoxField extends Field {
    /**
     * Records exceptions from text measurement and OnFormat script evaluation at INFO level; both
     * are logged rather than rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(Annotation.class.getName());
    /**
     * A value of -1 means no limit. This cache is read and written only while getEngineObj() is
     * null; afterwards the MaxLen dictionary entry is used instead.
     */
    private int maxLen = -1;
    /**
     * When set, createAppearanceOperators hands the whole layout to FreeTextLayout with a justify
     * style instead of wrapping lines itself.
     */
    private boolean justified = false;
    /**
     * Multiplies a TrueType font's ascender minus descender to get the per-line height used while
     * searching for a multiline font size.
     */
    private static final double LINE_HEIGHT_FACTOR = 1.2;
    /**
     * Line height per point of font size for non-TrueType fonts in the multiline search; for
     * example, 3 lines at 10 pt give a text height of 39.6.
     */
    private static final double MULTILINE_LINE_FACTOR = 1.32;
    /**
     * Scales the padded box height into the largest multiline font size; for example, a 50 pt tall
     * box gives (50 - 6) * 0.77 = 33.88 pt.
     */
    private static final double MULTILINE_FONT_SCALE = 0.77;
    /**
     * Divisor applied when the multiline text has explicit line breaks and the size is shared
     * evenly between lines instead of searched.
     */
    private static final double FIT_FONT_FACTOR = 1.14;
    /**
     * Subtracted from the box height before MULTILINE_FONT_SCALE is applied to form the multiline
     * upper bound.
     */
    private static final double MULTILINE_PADDING = 6;

    /// <summary>
    /// Gets a value indicating whether text box is multiline.
    /// </summary>
    public boolean getMultiline() {
        // Tests bit 0x1000 of the Ff flags, the text field multiline bit.
        return (getFieldFlags((IPdfPrimitive) getEngineObj()) & 0x1000) != 0;
    }

    /// <summary>
    /// Sets a value indicating whether text box is multiline.
    /// </summary>
    public void setMultiline(boolean value) {
        // 4096 is the same 0x1000 bit the getter reads. The appearance is regenerated because
        // wrapping and font sizing both branch on this flag.
        setFieldFlag(4096, value);
        updateAppearances();
    }

    /// <summary>
    /// Gets or sets a value indicating whether the text field is subject to spell checking.
    /// </summary>
    public boolean getSpellCheck() {
        // The stored bit means "do not spell check", so the getter reports true when the bit is
        // clear.
        return (getFieldFlags((IPdfPrimitive) getEngineObj()) & 0x400000) == 0;
    }

    /// <summary>
    /// Gets or sets a value indicating whether the text field is subject to spell checking.
    /// </summary>
    public void setSpellCheck(boolean value) {
        // Stores the inverse of the value, because 0x400000 is a "do not" bit.
        setFieldFlag(4194304, !value);
    }

    /// <summary>
    /// Gets a value indicating whether field is scrollable.
    /// </summary>
    public boolean getScrollable() {
        // The stored bit means "do not scroll", so the getter reports true when the bit is clear.
        return (getFieldFlags((IPdfPrimitive) getEngineObj()) & 0x800000) == 0;
    }

    /// <summary>
    /// Sets a value indicating whether field is scrollable.
    /// </summary>
    public void setScrollable(boolean value) {
        // Stores the inverse of the value, because 0x800000 is a "do not" bit.
        setFieldFlag(8388608, !value);
    }

    /// <summary>
    /// Gets a value indicating whether field is a comb field (text divided into equally spaced cells).
    /// </summary>
    public boolean getForceCombs() {
        // Bit 0x1000000 makes createAppearanceOperators lay each character out in its own cell via
        // addCombCharacters.
        return (getFieldFlags((IPdfPrimitive) getEngineObj()) & 0x1000000) != 0;
    }

    /// <summary>
    /// Sets a value indicating whether field is a comb field (text divided into equally spaced cells).
    /// </summary>
    public void setForceCombs(boolean value) {
        // 16777216 equals the 0x1000000 bit the getter reads. Unlike setMultiline, this does not
        // refresh the appearance.
        setFieldFlag(16777216, value);
    }

    /// <summary>
    /// Gets maximum allowed length of field in characters.
    /// </summary>
    public int getMaxLen() {
        // Before the field is attached to a PDF object, the cached value (default -1) is returned.
        if (getEngineObj() == null) {
            return maxLen;
        }

        // Falls back to -1 when the dictionary has no MaxLen entry, matching the "no limit"
        // meaning of the cache.
        return EngineDictReader.getInt(getEngineDict(), "MaxLen", -1);
    }

    /// <summary>
    /// Sets maximum allowed length of field in characters.
    /// </summary>
    public void setMaxLen(int value) {
        // The value is cached here and written to the dictionary later by initializeEngineObject,
        // unless it is -1 or 0.
        if (getEngineObj() == null) {
            maxLen = value;
        }
        else {
            // MaxLen is written as a real number, and getMaxLen reads it back through
            // EngineDictReader.getInt.
            getEngineDict().put("MaxLen", new PdfReal(value));
        }
    }

    /**
     * A widget's own MaxLen takes precedence over the field's. The result is -1 when neither
     * dictionary has the entry, and comb layout then falls back to ordinary alignment.
     */
    private int resolveMaxLen(Annotation annotation) {
        if (annotation.getEngineDict().containsKey("MaxLen")) {
            return EngineDictReader.getInt(annotation.getEngineDict(), "MaxLen", -1);
        }
        else {
            return EngineDictReader.getInt(getEngineDict(), "MaxLen", -1);
        }
    }

    /**
     * Wraps an existing PDF object, so no MaxLen or FT entries are written here.
     */
    TextBoxField(PdfObject annotation, IDocument document) {
        super(annotation, document);
    }

    @Override
    void initializeEngineObject(PdfContext context) {
        super.initializeEngineObject(context);
        getEngineDict().add("FT", new PdfName("Tx"));

        // Both -1 and 0 are treated as "no limit" and leave MaxLen out of the dictionary.
        if (maxLen != -1 && maxLen != 0) {
            getEngineDict().add("MaxLen", new PdfReal(maxLen));
        }

        // Update appearance with current properties
        updateAppearances();
        Characteristics.apply(getEngineObj());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextBoxField" /> class
    /// with the given <see cref="IDocument" />, that serves as a factory.
    /// This constructor is used when a new annotation is added to the document.
    /// </summary>
    public TextBoxField(IDocument doc) {
        // ownerDocument must be set before initialize, because appearance generation later reads
        // the document's AcroForm and script engine through it.
        this();
        ownerDocument = doc;
        initialize(doc);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextBoxField" /> class.
    /// </summary>
    public TextBoxField() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextBoxField" /> class.
    /// </summary>
    /// <param name="page">The page that is associated with this annotation.</param>
    /// <param name="rect">The rectangle that bounds this annotation.</param>
    public TextBoxField(Page page, Rectangle rect) {
        super(page, rect);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextBoxField" /> class associated with a specific factory (document).
    /// </summary>
    /// <param name="doc">The document to which an annotation belongs.</param>
    /// <param name="rect">The rectangle that bounds this annotation.</param>
    public TextBoxField(IDocument doc, Rectangle rect) {
        super(doc, rect);
    }

    /* Word wrapping implementation, supports justify. */
    private double measureTextWidth(String text, FontObject font, double fontSize) {
        // Measuring failures are logged and yield 0. Wrapping therefore never breaks a line
        // because of text that cannot be measured.
        double width = 0.0;
        try {
            width = font.measureString(text, fontSize);
        }
        catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        return width;
    }

    private boolean isLineBreakAt(String s, int pos) {
        // Looks at the single character at pos and treats either a CR or an LF as a break.
        if ("\r".equals(StringHelper.substring(s, pos, "\r".length())) ||
                "\n".equals(StringHelper.substring(s, pos, "\n".length()))) {
            return true;
        }

        return false;
    }

    private boolean containsSpace(String text) {
        // Used by wrapText to choose word wrapping over character wrapping.
        return StringHelper.indexOf(text, " ") != -1;
    }

    /**
     * A null builder, an empty builder and one holding only spaces all count as blank.
     */
    private boolean isBlank(StringBuilder sb) {
        if (sb == null) {
            return true;
        }

        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) != ' ') {
                return false;
            }
        }

        return true;
    }

    /**
     * Splits on single spaces and emits each CR or LF as its own "\n" token. A space that follows
     * a word ends it and is dropped. A space with no word in progress is kept and starts a new
     * token, so "a  b" yields "a" and " b".
     */
    private List<String> splitWords(String string) {
        List<String> words = new ArrayList<String>();
        StringBuilder currentWord = null;

        for (int i = 0; i < string.length(); i++) {
            char chr = string.charAt(i);
            if (chr == ' ') {
                if (!isBlank(currentWord)) {
                    words.add(currentWord.toString());
                    currentWord = null;
                }
                else {
                    if (currentWord == null) {
                        currentWord = new StringBuilder();
                    }
                    currentWord.append(chr);
                }
            }
            else if (chr == '\n' || chr == '\r') {
                // A line break flushes whatever is in progress, including a token made only of
                // spaces, before emitting the "\n" token.
                if (currentWord != null) {
                    words.add(currentWord.toString());
                }

                currentWord = null;
                words.add("\n");
            }
            else {
                if (currentWord == null) {
                    currentWord = new StringBuilder();
                }
                currentWord.append(chr);
            }
        }

        // Flushes the last word when the text does not end with a space or line break.
        if (currentWord != null) {
            words.add(currentWord.toString());
        }

        return words;
    }

    /**
     * Builds lines greedily. A line is closed when a break token arrives or when the trimmed
     * candidate reaches maxWidth minus twice the border width minus 0.6.
     */
    private List<String> wrapWords(List<String> words, FontObject font, double fontSize, double maxWidth) {
        List<String> lines = new ArrayList<String>();

        String currentLine = StringHelper.EMPTY;

        for (String word : words) {
            // The border width is read again for each word, so a border change between calls only
            // affects later lines.
            double border = 0.0;
            if (getBorder() != null) {
                border += getBorder().getWidth();
            }
            if ("\n".equals(word) || "\r".equals(word) ||
                    measureTextWidth(StringHelper.trim(StringHelper.concatStrings(new String[]{currentLine, word})), font, fontSize) >= maxWidth - 2 * border - 0.6) {
                // This can add an empty line, so consecutive breaks survive as blank lines. For
                // example, "a\n\nb" yields "a", "" and "b".
                lines.add(currentLine);
                currentLine = StringHelper.EMPTY;
            }

            // Break tokens only close lines; they never become part of a line's text.
            if ("\r".equals(word) || "\n".equals(word)) {
                continue;
            }

            // A joining space is added only once the line already holds non-blank text.
            if (!GeometryHelper.isBlank(currentLine)) {
                currentLine = StringHelper.concat(currentLine, " ");
            }

            currentLine = StringHelper.concat(currentLine, word);
        }

        // A trailing line that is blank is dropped, so text ending in a break does not produce an
        // empty last line.
        if (!GeometryHelper.isBlank(currentLine)) {
            lines.add(currentLine);
        }

        return lines;
    }

    /**
     * Turns CRLF and LFCR pairs into a single "\n" and any lone CR into "\n". prevChar is reset
     * after a pair, so "\r\n\r\n" becomes two breaks rather than one.
     */
    private String normalizeNewlines(String string) {
        String result = "";

        char prevChar = '\0';
        for (int i = 0; i < string.length(); i++) {
            char currChar = string.charAt(i);

            if (currChar == '\n' && prevChar == '\r') {
                prevChar = '\0';
            }
            else if (currChar == '\r' && prevChar == '\n') {
                prevChar = '\0';
            }
            else if (currChar == '\n' || currChar == '\r') {
                result = StringHelper.appendChar(result, '\n');
                prevChar = currChar;
            }
            else {
                result = StringHelper.appendChar(result, currChar);
                prevChar = currChar;
            }
        }

        return result;
    }

    /**
     * Returns true only when the ScriptDetector reports code 6 for the text; such text is wrapped
     * character by character even if it contains spaces.
     */
    private boolean isDoubleByteText(String currentLine) {
        return new ScriptDetector().detect(currentLine) == 6;
    }

    /**
     * Has three modes. A width of -1 means no wrapping and returns one line with the line feeds
     * removed. Text with spaces that the detector does not report as code 6 is word-wrapped.
     * Everything else is wrapped character by character.
     */
    private List<String> wrapText(String text, FontObject font, double fontSize, double maxWidth) {
        text = normalizeNewlines(text);

        List<String> lines = new ArrayList<String>();

        if (text != null) {
            // Exact comparison with -1.0, the sentinel createAppearanceOperators passes for
            // single-line fields.
            if (Double.compare(maxWidth, -1.0) == 0) {
                lines.add(StringHelper.replace(text, "\n", ""));
            }
            else if (containsSpace(text) && !isDoubleByteText(text)) {
                // Word wrapping ends here; the character loop below is used only for text without
                // spaces or detected as code 6.
                return wrapWords(splitWords(text), font, fontSize, maxWidth);
            }
            else {
                String currentLine = StringHelper.EMPTY;

                for (int i = 0; i < text.length(); i++) {
                    char chr = text.charAt(i);
                    // A line is closed before the current character when that character is a break
                    // or when adding it would reach maxWidth; no border allowance is subtracted in
                    // this mode.
                    if (isLineBreakAt(text, i) || measureTextWidth(StringHelper.concatObjects(new Object[]{currentLine, chr}), font, fontSize) >= maxWidth) {
                        // Unlike word wrapping, empty lines are skipped here, so consecutive
                        // breaks collapse into one.
                        if (currentLine.length() > 0) {
                            lines.add(currentLine);
                        }

                        currentLine = StringHelper.EMPTY;
                    }

                    if (chr == '\r' || chr == '\n') {
                        continue;
                    }

                    currentLine = StringHelper.appendChar(currentLine, chr);
                }

                if (!StringHelper.areEqual(currentLine, StringHelper.EMPTY)) {
                    lines.add(currentLine);
                }
            }
        }

        return lines;
    }

    private boolean containsLineBreak(String text) {
        return StringHelper.indexOfChar(text, '\n') != -1 ||
                StringHelper.indexOfChar(text, '\r') != -1;
    }

    /**
     * Finds a font size for the box. For multiline fields the upper bound is (height - 6) * 0.77,
     * capped by getMaxFontSize when that is positive; otherwise it is height - 2. The lower bound
     * is 1, raised to getMinFontSize. Null or empty text keeps the default of 12.
     */
    private double fitMultilineFontSize(String text, FontObject font, double maxWidth, double maxHeight) {
        double maxFontSize = maxHeight - 2;

        if (getMultiline()) {
            maxFontSize = (maxHeight - MULTILINE_PADDING) * MULTILINE_FONT_SCALE;

            if (getMaxFontSize() > 0 && maxFontSize > getMaxFontSize()) {
                maxFontSize = getMaxFontSize();
            }
        }

        double minFontSize = 1.0;

        if (getMinFontSize() > 0 && minFontSize < getMinFontSize()) {
            minFontSize = getMinFontSize();
        }

        double epsilon = 0.1;

        double result = 12.0;

        if (!StringHelper.isNullOrEmpty(text)) {
            // A binary search runs unless the field is multiline and the text already contains
            // explicit line breaks.
            if (!containsLineBreak(text) || !getMultiline()) {
                // binary search for the largest font size that fits
                do {
                    // Each pass tries the midpoint of the current bounds.
                    result = (maxFontSize + minFontSize) / 2;
                    // Once the bounds are closer than 0.1, the lower bound is returned: it is the
                    // largest size known to fit, or the initial minimum.
                    if (maxFontSize - minFontSize < epsilon) {
                        result = minFontSize;
                        break;
                    }

                    // word wrapping, multiline
                    if (getMultiline()) {
                        // Multiline candidates are judged by the wrapped text's total height, not
                        // by its width.
                        List<String> lines = wrapText(text, font, result, maxWidth);
                        double textHeight = lines.size() * result * MULTILINE_LINE_FACTOR;

                        // TrueType fonts replace the flat 1.32 factor with their real
                        // ascender-to-descender height, scaled by 1.2 and the line count.
                        if (TypeHelper.is(font.getFontProgram(), TrueTypeFont.class)) {
                            textHeight = LINE_HEIGHT_FACTOR * (TypeHelper.as(font.getFontProgram(), TrueTypeFont.class).getMetrics().getAscender(result) -
                                    TypeHelper.as(font.getFontProgram(), TrueTypeFont.class).getMetrics().getDescender(result)) * lines.size();
                        }

                        // Text that is too tall lowers the upper bound; text that fits raises the
                        // lower bound.
                        if (textHeight > maxHeight) {
                            maxFontSize = result;
                        }
                        else {
                            minFontSize = result;
                        }
                    }
                    // single line
                    else {
                        // Single-line candidates are judged by width alone.
                        double measuredWidth = font.measureString(text, result);

                        if (measuredWidth > maxWidth) {
                            maxFontSize = result;
                        }
                        else {
                            minFontSize = result;
                        }
                    }
                }
                while (true);
            }
            else {
                // The line count is taken at 12 pt and the height is shared evenly between lines.
                // For example, a 60 pt box with 3 lines and a logical line height of 1.2 per point
                // gives 60 / 3 / 1.2 / 1.14, about 14.6 pt, before clamping.
                int linesCount = wrapText(text, font, 12.0, maxWidth).size();
                // Guards the division below for text that wraps to nothing.
                if (linesCount == 0) {
                    linesCount = 1;
                }

                result = maxHeight / linesCount / FontLayoutHelper.getLogicalLineHeight(font, 1.0) / FIT_FONT_FACTOR;
                // The evenly shared size is clamped to the same bounds the binary search uses.
                if (result > maxFontSize) {
                    result = maxFontSize;
                }

                if (result < minFontSize) {
                    result = minFontSize;
                }
            }
        }

        return result;
    }

    @Override
    boolean supportsTextAppearance() {
        return true;
    }

    /**
     * Stays null until first read; the getter then substitutes None, which applies no vertical
     * shift.
     */
    private VerticalAlignment textVerticalAlignment;

    /// <summary>
    /// Gets or sets the vertical alignment of the text within the widget.
    /// </summary>
    public final VerticalAlignment getTextVerticalAlignment() {
        if (textVerticalAlignment == null) {
            textVerticalAlignment = VerticalAlignment.None;
        }

        return textVerticalAlignment;
    }

    /// <summary>
    /// Sets or sets the vertical alignment of the text within the widget.
    /// </summary>
    public final void setTextVerticalAlignment(VerticalAlignment value) {
        textVerticalAlignment = value;
        // Regenerates the appearance, because the vertical shift is inserted while building the
        // operators.
        updateAppearances();
    }

    /**
     * Derives a size from the box height and the font's line height at 10 pt, then shrinks it to
     * fit the width. For example, a 20 pt high box with a 10 pt line height of 11.5 gives 20 *
     * 9.385 / 11.5, about 16.3 pt.
     */
    private double fitSingleLineFontSize(FontObject font, String text, double maxWidth, double maxHeight) {
        double fontSize = 10.0;
        double fontHeight = FontLayoutHelper.getLineHeight(font, fontSize);

        // A font reporting zero line height cannot be scaled, so the 10 pt probe size is returned
        // unchanged.
        if (GeometryHelper.nearlyEqual(fontHeight, 0, 0.001)) {
            return fontSize;
        }

        fontSize = maxHeight * 9.385 / fontHeight;

        if (fontSize < 7.0) {
            // Sizes below 7 pt get a 2 percent boost.
            fontSize *= 1.02;
        }

        // Only 97 percent of the width is usable.
        maxWidth *= 0.97;

        double measuredWidth = font.measureString(text, fontSize);

        // Zero measured width, for example for empty text, falls back to 10 pt.
        if (GeometryHelper.nearlyEqual(measuredWidth, 0, 0.001)) {
            return 10.0;
        }

        if (measuredWidth >= maxWidth) {
            // Scales the size in proportion to the overflow; for example, 130 pt of text in a 100
            // pt budget at 13 pt becomes 10 pt.
            fontSize = maxWidth * fontSize / measuredWidth;

            // The shrunken text is kept at least 35 percent of the box height tall.
            double minFiHeight = 0.35 * maxHeight;
            double fiHeight = FontLayoutHelper.getLineHeight(font, fontSize);

            if (fiHeight > minFiHeight) {
                return fontSize;
            }

            // Scales back up to the height floor, which can let the text exceed the width again.
            return fontSize * minFiHeight / fiHeight;
        }

        return fontSize;
    }

    @Override
    List<Operator> createAppearanceOperators(Annotation.AppearanceState state, Annotation annotation) {
        // Lays out the field's text in the widget's appearance rectangle and returns the operator
        // list for the appearance state.
        Rectangle rect = annotation.getAppearanceRect();

        DefaultAppearance defaultAppearance = getDefaultAppearance();
        // A DA entry on the widget overrides the field-level default appearance.
        if (annotation.getEngineDict().containsKey("DA")) {
            defaultAppearance = new DefaultAppearance(annotation.getEngineDict().get("DA"));
        }

        List<Operator> operators = new ArrayList<Operator>();
        // The Tx marked-content block opened here is what removeTextContent searches for when the
        // text is replaced. It is closed, together with the GSave, at the end of both layout
        // paths.
        operators.add(new BMC("Tx"));
        operators.add(new GSave());
        operators.addAll(createBackgroundOperators(state, annotation));

        String text = getValue();

        // The DV default value is displayed only when the field has no value at all.
        if (getValue() == null && getEngineDict().containsKey("DV")) {
            text = getEngineDict().get("DV").asPdfString().extractString();
        }

        if (isJustified()) {
            FreeTextLayout layout = new FreeTextLayout(annotation, getMultiline());

            double fontSize = defaultAppearance != null ? defaultAppearance.getFontSize() : 0.0;
            // Only a raw bit pattern of positive zero counts as "no size given", and it is
            // replaced by 12 pt.
            if (Double.doubleToRawLongBits(fontSize) == 0) {
                fontSize = 12.0;
            }

            String fontName = defaultAppearance != null ? defaultAppearance.getFontName() : null;

            String style = StringHelper.concatObjects(new Object[]{"text-align:justify;font-size:", fontSize, "pt"});
            // The DA font name is passed through the CSS style so FreeTextLayout can use the same
            // font resource.
            if (fontName != null && !GeometryHelper.isBlank(fontName)) {
                style = StringHelper.concat(style, StringHelper.concatStrings(new String[]{";$font-resource:", fontName}));
            }

            layout.addText(text, new FreeTextLayout.CssStyle(style));
            operators.addAll(layout.createOperators());
            operators.add(new EMC());
            operators.add(new GRestore());

            return operators;
        }

        double borderWidth = 0.0;
        if (getBorder() != null) {
            borderWidth = getBorder().getWidth();
        }

        // Remembers the position of BT, so that the vertical alignment move can later be inserted
        // directly after it at index opsCount + 1.
        int opsCount = operators.size();
        operators.add(new BT());

        java.awt.Color fontColor = java.awt.Color.BLACK;

        // The starting size is two thirds of the widget height, or 12 pt for multiline fields; a
        // non-zero DA size replaces either.
        double fontSize = annotation.getRect().getHeight() / 1.5;

        if (getMultiline()) {
            fontSize = 12.0;
        }

        String fontName = "Helv";

        double bkFontSize = 0.0;

        if (defaultAppearance != null) {
            if (Double.doubleToRawLongBits(defaultAppearance.getFontSize()) != 0) {
                fontSize = defaultAppearance.getFontSize();
            }

            fontName = defaultAppearance.getFontName();
            fontColor = defaultAppearance.getTextColor();

            // An empty or missing DA font name falls back to the Helv resource name.
            if (StringHelper.areEqual(fontName, StringHelper.EMPTY) || fontName == null) {
                fontName = "Helv";
            }
        }

        // A C entry on the field makes getColor() override the DA text colour.
        if (getEngineDict().containsKey("C")) {
            fontColor = getColor().toRgb();
        }

        AppearanceDictionary states = annotation.getStates();
        states.get_Item("N").getResources().getFonts();

        PdfObject selectedFontObject = null;
        String fontResourceName = null;

        // The N appearance stream is assumed to exist and to carry a Resources dictionary; fonts
        // are looked up and registered there.
        IPdfDictionary n = states.get_Item("N").getEngineObj().asDictionary().get("Resources").asDictionary();
        if (n.containsKey("Font")) {
            IPdfDictionary nFonts = n.get("Font").asDictionary();
            // The widget's own font resources are searched first.
            if (nFonts.containsKey(fontName)) {
                selectedFontObject = nFonts.get(fontName).asPdfObject();
                fontResourceName = fontName;
            }
        }

        // When the AcroForm default resources have a font of the same name, that font replaces the
        // widget's choice and is copied into the N resources.
        if (ownerDocument.getEngineDoc().getCatalog().getAcroForm() != null) {
            if (ownerDocument.getEngineDoc().getCatalog().getAcroForm().containsKey("DR")) {
                IPdfDictionary dr = ownerDocument.getEngineDoc().getCatalog().getAcroForm().get("DR").asDictionary();

                // check document default resources
                if (dr.containsKey("Font")) {
                    IPdfDictionary drFonts = dr.get("Font").asDictionary();
                    if (drFonts.containsKey(fontName)) {
                        selectedFontObject = drFonts.get(fontName).asPdfObject();
                        fontResourceName = fontName;

                        if (selectedFontObject != null) {
                            String name2 = StringHelper.EMPTY;
                            int index = 0;

                            // copy this font object to the appearance widget if needed
                            if (!n.containsKey("Font")) {
                                // Creates the Font subdictionary when the appearance resources
                                // lack one, so the copied font has somewhere to go.
                                n.put("Font", new PdfDictionary((PdfContext) TypeHelper.as(n, PdfContext.class)));
                            }

                            IPdfDictionary nFonts = n.get("Font").asDictionary();

                            // When N has no entry of that name, or has the same font object under
                            // it, the name is kept. When the name maps to a different object,
                            // suffixes are tried: "Helv" becomes "Helv_1", then "Helv_2", until a
                            // free name is found.
                            if (!nFonts.containsKey(fontName) ||
                                    nFonts.get(fontName).asPdfObject() == null ||
                                    nFonts.get(fontName).asPdfObject().getObjectId() != selectedFontObject.getObjectId()) {
                                // name conflict, generate new name
                                while (nFonts.containsKey(StringHelper.concatStrings(new String[]{fontName, name2}))) {
                                    index++;
                                    name2 = StringHelper.concatObjects(new Object[]{"_", index});
                                }

                                fontName = StringHelper.concatStrings(new String[]{fontName, name2});
                            }

                            fontResourceName = fontName;
                            // Registers the chosen font under the final name, which may rewrite an
                            // entry that already points at the same object.
                            nFonts.put(fontName, selectedFontObject);
                        }
                    }
                }
            }
        }

        // The drawing context wraps the N resources, so fonts created or reused by FontHelper are
        // registered where the generated operators refer to them.
        DrawingContext context = PdfObjectFactory.createDictionaryEntry(
                states.get_Item("N").getEngineObj().asDictionary().get("Resources").asDictionary());

        PdfString encoding = null;
        FontObject font = null;

        // OnFormat JavaScript
        String dumpStr = text;

        // When the field has an OnFormat JavaScript action, its result replaces the text that is
        // drawn, while the field value itself is left unchanged.
        if (ownerDocument != null && getAnnotationActions() != null && getAnnotationActions().getOnFormat() != null) {
            try {
                if ("JavaScript".equals(getAnnotationActions().getOnFormat().getActionDictionary().get("S").asName().toString())) {
                    String javaScriptCode = null;
                    if (getAnnotationActions().getOnFormat().getActionDictionary().get("JS").asPdfString() != null) {
                        javaScriptCode = getAnnotationActions().getOnFormat().getActionDictionary().get("JS").asPdfString().extractString();
                    }
                    else if (getAnnotationActions().getOnFormat().getActionDictionary().get("JS").asStream() != null) {
                        // A script stored as a stream is decoded from the stream's bytes; a script
                        // stored as a string is extracted directly.
                        javaScriptCode = JavascriptAction.decodeScript(
                                getAnnotationActions().getOnFormat().getActionDictionary().get("JS").asStream().getData().toArray());
                    }

                    if (javaScriptCode != null) {
                        // The script is prefixed with getField("<full name>"). so that it is
                        // evaluated as a member access on this field.
                        dumpStr = JavascriptAction.getScriptEngine(ownerDocument)
                                .evaluate(StringHelper.concatStrings(new String[]{"getField(\"", getFullName(), "\").", javaScriptCode}))
                                .toString();
                    }
                }
            }
            catch (JavaScriptException e) {
                // When the script fails, the error is logged and the unformatted text is drawn.
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        // From here on the text to draw is never null, which later measurement and encoding rely
        // on.
        if (dumpStr == null) {
            dumpStr = "";
        }

        if (dumpStr == null) {
            dumpStr = "";
        }

        // Reuses the resolved resource font only when it exists and is not a PDF null.
        if (dumpStr != null && selectedFontObject != null &&
                !TypeHelper.is(selectedFontObject.resolve(), PdfNull.class) &&
                fontResourceName != null) {
            FontObject fontObj = PdfObjectFactory.createFont(selectedFontObject);

            // One-element arrays act as in/out parameters; FontHelper may replace the encoding,
            // the font and the resource name.
            PdfString[] pfEncoding = {encoding};
            FontObject[] pfFont = {fontObj};
            String[] pFontResourceName = {fontResourceName};

            try {
                FontHelper.reuseDocumentFont(
                        EngineDictReader.prepareText(dumpStr),
                        context,
                        pfEncoding,
                        pfFont,
                        pFontResourceName);
            }
            catch (Exception e) {
                // Any failure while reusing the document font ends appearance generation with
                // FontNotFoundException.
                throw new FontNotFoundException(
                        "The one of the document fonts (" +
                                fontResourceName + ") cannot be reused or created.");
            }

            encoding = pfEncoding[0];
            font = pfFont[0];
            fontResourceName = pFontResourceName[0];
        }

        // Reached when no font was reused or the text could not be encoded. A system renderer and
        // then a standard renderer are tried for the DA font name.
        if ((dumpStr != null && encoding == null) || fontResourceName == null) {
            if (defaultAppearance != null && defaultAppearance.getFontName() != null) {
                // We should try to find font with required name
                // and try it to load with glyph resolving.
                GlyphRenderer[] renders =
                        new GlyphRenderer[]{
                                new SystemGlyphRenderer(defaultAppearance.getFontName()),
                                new StandardGlyphRenderer(defaultAppearance.getFontName())
                        };

                // need to process not loaded and not embedded fonts also
                PdfString[] pfEncoding = {encoding};
                FontObject[] pfFont = {font};
                String[] pFontResourceName = {fontResourceName};

                FontHelper.findFont(
                        renders,
                        EngineDictReader.prepareText(dumpStr),
                        context,
                        TextEditOptions.NoCharacterAction.UseStandardFont,
                        true,
                        Annotation.isUseFontSubset(),
                        pfEncoding,
                        pfFont,
                        pFontResourceName);

                encoding = pfEncoding[0];
                font = pfFont[0];
                fontResourceName = pFontResourceName[0];
            }

            // As a last resort a default font is created, so that a font and encoding exist for
            // the measurement and encoding below.
            if ((dumpStr != null && encoding == null) || fontResourceName == null) {
                PdfString[] pfEncoding = {encoding};
                FontObject[] pfFont = {font};
                String[] pFontResourceName = {fontResourceName};
                FontHelper.createDefaultFont(dumpStr, context, pfEncoding, pfFont, pFontResourceName);

                encoding = pfEncoding[0];
                font = pfFont[0];
                fontResourceName = pFontResourceName[0];
            }
        }

        Rectangle originalAnnotRect = annotation.getRectangle(true);

        // A single-line field that must fit its rectangle is shrunk to 80 percent of the width
        // when it overflows. For example, 150 pt of text at 12 pt in a 100 pt rectangle becomes 12
        // * 100 * 0.8 / 150 = 6.4 pt.
        if (dumpStr != null && !getMultiline() && isFitIntoRectangle()) {
            double fontWidth = font.measureEncoded(encoding, fontSize);

            if (fontWidth > originalAnnotRect.getWidth()) {
                fontSize = (fontSize * originalAnnotRect.getWidth() * 0.8 / fontWidth);
            }
        }

        // With no DA size (auto size), the fitted size replaces any earlier value. The box is
        // inset by twice the border plus 2 pt for multiline fields, or plus 1 pt for single-line
        // ones.
        if (defaultAppearance == null ||
                Double.doubleToRawLongBits(defaultAppearance.getFontSize()) == 0) {
            if (getMultiline()) {
                fontSize = fitMultilineFontSize(
                        dumpStr,
                        font,
                        rect.getWidth() - borderWidth * 2.0 - 2.0,
                        rect.getHeight() - borderWidth * 2.0 - 2.0);
            }
            else {
                fontSize = fitSingleLineFontSize(
                        font,
                        dumpStr,
                        rect.getWidth() - borderWidth * 2.0 - 1.0,
                        rect.getHeight() - borderWidth * 2.0 - 1.0);
            }
        }

        // -1 tells wrapText not to wrap single-line text.
        double fontWidthLimit = getMultiline() ? rect.getWidth() - borderWidth * 2.0 - 2.0 : -1.0;
        List<String> lines = wrapText(dumpStr, font, fontSize, fontWidthLimit);

        double yPos = rect.getHeight();
        double boxTop = 0.0;
        double lineHeight = FontLayoutHelper.getLineHeight(font, fontSize);

        if (getMultiline()) {
            // Multiline layout steps lines by the logical line height instead of the glyph line
            // height.
            lineHeight = FontLayoutHelper.getLogicalLineHeight(font, fontSize); /* logical box height */
        }

        // Starts from the top edge plus the ascent, minus 2 pt; single-line fields replace this
        // value below.
        yPos = yPos + (FontLayoutHelper.getAscentFactor(font) * fontSize - 2);

        if (getMultiline()) {
            // A multiline start position is recomputed only when the box cannot hold two lines
            // below it.
            if (yPos - (2 * lineHeight) < 0) {
                yPos = ((rect.getHeight() - lineHeight) / 2) - getBoxBottom(font, fontSize) + FontLayoutHelper.getAscentFactor(font) * fontSize + 1.0 + lineHeight;
            }
        }
        else {
            // Type0 fonts are centred by their height factor; other fonts are centred using the
            // box bottom and descent. lineHeight is then added because each line moves down by one
            // lineHeight before it is drawn.
            if ("Type0".equals(font.getFontInfo().getSubtype())) {
                yPos = (rect.getHeight() - FontLayoutHelper.getHeightFactor(font) * fontSize) / 2.0;
            }
            else {
                yPos = ((rect.getHeight() - lineHeight) / 2.0) - getBoxBottom(font, fontSize) + FontLayoutHelper.getDescentFactor(font) * fontSize;
            }
            yPos += lineHeight;
        }

        // Text position moves are relative to the previous line's start, so the previous x and y
        // are kept to turn absolute positions into offsets.
        double lastStart = 0.0;

        double[] inOutLineSpacing = new double[1];
        inOutLineSpacing[0] = lineHeight;
        // computeLineSpacing returns 0 and leaves the spacing as passed, so the first move is
        // measured from the BT origin.
        boxTop = computeLineSpacing(lines.size(), (float)rect.getHeight(), inOutLineSpacing);
        lineHeight = inOutLineSpacing[0];

        // newYPos keeps the position of the last drawn line for the vertical alignment below.
        double newYPos = 0.0;
        double newXPos = 0.0;

        // A Q entry on the widget overrides the field's horizontal alignment.
        HorizontalAlignment alignment = getHorizontalAlignment_Annotation_New();
        if (annotation.getEngineDict().containsKey("Q")) {
            alignment = annotation.getHorizontalAlignment_Annotation_New();
        }

        for (String line : lines) {
            SegmentBuilder segmentBuilder = new SegmentBuilder();
            // Each line passes through SegmentBuilder before it is measured and encoded, so width
            // and output both use its result.
            segmentBuilder.load(line);
            line = segmentBuilder.getResult();

            double x = 0.0;

            double lineWidth = 0.0;
            double cellSize = 0.0;

            lineWidth = measureTextWidth(line, font, fontSize);

            // Comb fields divide the widget width, less the borders, into MaxLen cells. For
            // example, a 100 pt wide widget with a 1 pt border and MaxLen 7 gives 14 pt cells, and
            // the line width becomes cells times characters.
            if (getForceCombs()) {
                int maxLen = resolveMaxLen(annotation);
                cellSize = (annotation.getRect().getWidth() - borderWidth * 2) / maxLen;
                lineWidth = cellSize * line.length();
            }

            // Comb alignment is used only when a positive cell size exists; a MaxLen of -1 gives a
            // negative size and falls through to ordinary alignment.
            if (getForceCombs() && cellSize > 0.0) {
                switch (alignment) {
                    case Left:
                        x = 0.0;
                        break;

                    case Right:
                        x = cellSize * (resolveMaxLen(annotation) - line.length());
                        break;

                    case Center:
                        // The free cell count is divided as integers. For example, 7 cells and 4
                        // characters shift the text by one cell, 14 pt.
                        x = cellSize * ((resolveMaxLen(annotation) - line.length()) / 2);
                        break;
                }
            }
            else {
                switch (alignment) {
                    case Left:
                        // Ordinary left and right alignment keep 2 pt of padding from the edge.
                        x = 2.0;
                        break;

                    case Center:
                        x = (rect.getWidth() - lineWidth) / 2.0;
                        break;

                    case Right:
                        x = rect.getWidth() - lineWidth - 2.0;
                        break;
                }
            }

            // position of the current line
            newYPos = yPos - lineHeight;
            newXPos = x;

            operators.add(new SetRGBColor(fontColor));
            operators.add(new SelectFont(fontResourceName, fontSize));
            // Converts the absolute line position into an offset from the previous line's start.
            operators.add(new MoveTextPosition(newXPos - lastStart, newYPos - boxTop));

            if (getForceCombs()) {
                // comb characters
                addCombCharacters(annotation, operators, line, font, fontSize);
            }
            else {
                // check font coding and try to use correct char codes
                PdfString[] textOut = {null};
                // The line is encoded with the chosen font. Any zero character codes are then
                // turned into spaces and the line is re-encoded, starting from the previous
                // encoding.
                font.encode(line, textOut);
                encoding = textOut[0];

                // replace zero char codes with spaces
                String newDumpStr = "";
                boolean isSpaced = false;
                String fullString = encoding.extractString();

                for (int i = 0; i < fullString.length(); i++) {
                    if (fullString.charAt(i) == 0) {
                        newDumpStr = StringHelper.appendChar(newDumpStr, ' ');
                        isSpaced = true;
                    }
                    else {
                        newDumpStr = StringHelper.appendChar(newDumpStr, fullString.charAt(i));
                    }
                }

                if (isSpaced) {
                    textOut[0] = encoding;
                    font.encode(newDumpStr, textOut);
                    encoding = textOut[0];
                }

                operators.add(new ShowText(-1, new StringOperand(encoding)));
            }

            // remember the previous position
            boxTop = newYPos;
            lastStart = newXPos;

            yPos -= lineHeight;

            // Stops once the next line would start below the box, so overflowing lines are not
            // drawn.
            if (yPos < 0) {
                break;
            }
        }

        // Vertical alignment uses the last drawn line's y. Bottom shifts the whole block down by
        // that y minus twice the border; Center shifts it by half of that. For example, with the
        // last line at 30 and a 1 pt border, Bottom shifts by 28.
        if (newYPos > 0) {
            double pos = 0;

            switch (getTextVerticalAlignment()) {
                case Bottom:
                    pos = newYPos - (borderWidth * 2);
                    break;

                case Center:
                    pos = (newYPos - (borderWidth * 2)) / 2.0;
                    break;

                default:
                    break;
            }

            if (pos > 0) {
                // Inserted directly after BT, before the first line move, so the shift applies to
                // every line.
                operators.add(opsCount + 1, new MoveTextPosition(0, -pos));
            }
        }

        operators.add(new ET());

        // Restores the graphics state before closing the Tx block, keeping both inside the block
        // that removeTextContent deletes.
        operators.add(new GRestore());
        operators.add(new EMC());

        return operators;
    }

    /**
     * Simple fonts with metrics use the bounding-box minimum, in thousandths of the size; for
     * example, -250 at 12 pt gives -3. A Type1 font without a descriptor, font file or bounding
     * box takes head yMin over units per em, unless yMin is near zero. All other fonts use their
     * descent.
     */
    static double getBoxBottom(FontObject fobj, double fontSize) {
        double trueBoxBottom = 0.0;

        if (TypeHelper.is(fobj, SimpleFont.class) &&
                TypeHelper.as(fobj, SimpleFont.class).getMetrics() != null) {
            SimpleFont ttFont = TypeHelper.as(fobj, SimpleFont.class);
            trueBoxBottom = fontSize * ttFont.getMetrics().getFontBBox()[1] / 1000.0;
        }
        else {
            if ((fobj.getFontDescriptor() == null ||
                    fobj.getFontDescriptor().getFontFile() == null ||
                    fobj.getFontDescriptor().getFontBoundingBox() == null) &&
                    TypeHelper.is(fobj, Type1Font.class)) {
                TrueTypeFont tt = (TrueTypeFont)fobj.getFontProgram();

                double yMin = tt.getTables().getHead().getYMin();
                double yMax = tt.getTables().getHead().getYMax();

                if (!EngineDictReader.isClose(yMin, 0.0, 0.1)) {
                    return yMin / TypeHelper.convert(tt.getMetrics().getUnitsPerEm(), 10) * fontSize;
                }
            }

            trueBoxBottom = fobj.getDescent(fontSize);
        }

        return trueBoxBottom;
    }

    /**
     * Mirrors getBoxBottom using the bounding-box maximum, head yMax or the ascent. For example, a
     * bounding-box top of 900 at 10 pt gives 9.
     */
    static double getBoxTop(FontObject fobj, double fontSize) {
        double trueBoxTop = 0.0;

        if (TypeHelper.is(fobj, SimpleFont.class) &&
                TypeHelper.as(fobj, SimpleFont.class).getMetrics() != null) {
            SimpleFont ttFont = TypeHelper.as(fobj, SimpleFont.class);
            trueBoxTop = fontSize * ttFont.getMetrics().getFontBBox()[3] / 1000.0;
        }
        else {
            if ((fobj.getFontDescriptor() == null ||
                    fobj.getFontDescriptor().getFontFile() == null ||
                    fobj.getFontDescriptor().getFontBoundingBox() == null) &&
                    TypeHelper.is(fobj, Type1Font.class)) {
                TrueTypeFont tt = (TrueTypeFont)fobj.getFontProgram();

                double yMin = tt.getTables().getHead().getYMin();
                double yMax = tt.getTables().getHead().getYMax();

                if (!EngineDictReader.isClose(yMax, 0.0, 0.1)) {
                    return yMax / (tt.getMetrics().getUnitsPerEm() & 0xffffffffL) * fontSize;
                }
            }

            trueBoxTop = fobj.getAscent(fontSize);
        }

        return trueBoxTop;
    }

    /**
     * With useTtf, the offset is the bottom minus the top minus twice the descender; for example,
     * -3, 9 and -2 give -8. Otherwise it is the bottom minus the top, plus half of the
     * top-minus-height difference, plus the descender, minus 0.5.
     */
    double computeVerticalOffset(double hheaBasedHeight, double boxBottom, double boxTop, double boxHeigh, double hDescender, boolean useTtf) {
        double offsetY = 0;

        if (useTtf) {
            offsetY = boxBottom - boxTop - 2.0 * hDescender;
        }
        else {
            offsetY = boxBottom - boxTop + (boxTop - boxHeigh) / 2.0 + hDescender - 0.5;
        }

        return offsetY;
    }

    /**
     * Returns 0 and leaves inOutLineSpacing untouched.
     */
    float computeLineSpacing(int linesCount, float h, double inOutLineSpacing[]) {
        float verticalTextPos = 0;

        return verticalTextPos;
    }

    /**
     * Draws one character per cell, centred in its cell. The cell count comes from getMaxLen, not
     * resolveMaxLen, and falls back to the string length when it is negative. The cell width uses
     * the widget rectangle and the widget border.
     */
    private void addCombCharacters(Annotation annotation, List<Operator> operators, String str, FontObject font9, double fontSize9) {
        // comb-style characters
        int maxLen = getMaxLen();

        if (maxLen < 0) {
            maxLen = str.length();
        }

        // measure char width
        double cellWidth = (annotation.getRect().getWidth() - 2 * annotation.getBorder().getWidth()) / maxLen;

        double firstCharWidth = str.length() > 0 ?
                measureTextWidth(StringHelper.substring(str, 0, 1), font9, fontSize9) : 0;

        double xPos2 = 0;
        double prevXPos = getBorder().getWidth();

        // The first move by the border width is cancelled by prevXPos starting at the same value,
        // so the first character lands at its indent from the line start.
        operators.add(new MoveTextPosition(getBorder().getWidth(), 0.0));

        double curPos = 0;

        // Characters beyond the cell count are not drawn.
        for (int k = 0; k < maxLen && k < str.length(); k++) {
            String tempStr = StringHelper.substring(str, k, 1);
            double CharWidth = measureTextWidth(tempStr, font9, fontSize9);

            // For example, a 14 pt cell holding a 6 pt wide character gives a 4 pt indent, so
            // characters start at 4, 18, 32 and so on.
            double charIndent = (cellWidth - CharWidth) / 2.0;
            xPos2 = curPos + charIndent;

            // check one char string for avoid check for whole string correctness
            PdfString[] tempStr1 = {null};
            // Each character is encoded on its own, so one unencodable character does not affect
            // the others.
            font9.encode(tempStr, tempStr1);
            PdfString tempStr2 = tempStr1[0];

            operators.add(new MoveTextPosition(xPos2 - prevXPos, 0.0));
            prevXPos = xPos2;
            operators.add(new ShowText(-1, new StringOperand(tempStr2)));

            curPos += cellWidth;
        }
    }

    /// <summary>
    /// Gets or sets the value of field.
    /// </summary>
    /// <value>
    /// The value of field.
    /// </value>
    @Override
    public String getValue() {
        return super.getValue();
    }

    /// <summary>
    /// Sets the value of field.
    /// </summary>
    /// <value>
    /// The value of field.
    /// </value>
    @Override
    public void setValue(String value) {
        // Document.startOperation and endOperation bracket the update, and the finally block ends
        // the operation even when setting the value throws.
        Document.startOperation();
        try {
            String oldValue = super.getValue();
            // Cuts the value to MaxLen characters when a limit is set; for example, MaxLen 5 turns
            // "abcdefg" into "abcde". Shorter values are left as they are.
            if (value != null && getMaxLen() != -1) {
                int createMaxLen = getMaxLen();

                if (value.length() < createMaxLen) {
                    createMaxLen = value.length();
                }

                value = StringHelper.substring(value, 0, createMaxLen);
            }

            super.setValue(value);
        }
        finally {
            Document.endOperation();
        }
    }

    /// <summary>
    /// Adds the image.
    /// </summary>
    /// <param name="image">The image.</param>
    public void addImage(BufferedImage image) {
        // Converts the AWT image to the library's bitmap type and applies it to every widget of
        // the field.
        applyImage(Bitmap.fromImage(image));
    }

    void applyImage(ImageBase image) {
        // A field with Kids gets the image in each child widget; otherwise the field acts as its
        // own widget.
        if (getEngineDict().containsKey("Kids")) {
            // Widget handled
            for (WidgetAnnotation annot : this) {
                applyImageToAnnotation(annot, image);
            }
        }
        else {
            // Single widget/field
            applyImageToAnnotation(this, image);
        }
    }

    /**
     * Setting the value first builds the normal text appearance. Its ShowText operators are then
     * removed, the barcode is drawn into the same N form, and the field is made read-only.
     */
    public void addBarcode(String code) {
        setValue(code);

        XForm xform = getAppearance().get_Item("N");
        // remove text operators
        OperatorSelector selector = new OperatorSelector(new ShowText());
        xform.getContents().accept(selector);
        xform.getContents().delete(selector.getSelected());

        BarcodeGenerator creator = new BarcodeGenerator(code);
        creator.render(xform);

        setReadOnly(true);
    }

    /**
     * Replaces the N appearance with the image centred in the widget, aspect ratio kept, and turns
     * the field into a pushbutton showing that image as its icon.
     */
    private void applyImageToAnnotation(Annotation annot, ImageBase image) {
        XForm xform = getAppearanceForm("N", annot);
        xform.getContents().clear();

        MemoryStream imgStream = new MemoryStream();
        image.save(imgStream, ImageFormat.getDefaultFormat());
        // The stream is rewound so the image resource reads it from the start.
        imgStream.seek(0, 0);

        // The new image is expected to take the next numeric index, one past the current count.
        int imageNumericId = xform.getResources().getImages().size() + 1;

        // The text value is removed, because the field no longer shows text.
        getEngineDict().remove("V");

        xform.getResources().getImages().add(imgStream);
        String imageName = xform.getResources().getImages().get_Item(imageNumericId).getName();

        double ratio = image.getHeight() / image.getWidth();

        double margins = 2.0;
        // The margin is 2 pt, or the border width when that is larger.
        if (annot.getBorder() != null && margins < annot.getBorder().getWidth()) {
            margins = annot.getBorder().getWidth();
        }

        Rectangle annotRect = annot.getRectangle(true);

        double imageWidth = annotRect.getWidth() - (2.0 * margins);
        double imageHeight = (imageWidth * ratio);

        if (imageWidth > annotRect.getWidth() - (2.0 * margins)) {
            imageWidth = annotRect.getWidth() - (2.0 * margins);
            imageHeight = (imageWidth / image.getWidth()) * image.getHeight();
        }

        // Height overflow rescales both sides. For example, a 200x100 image in a 100x50 widget
        // with 2 pt margins first gets 96x48, which exceeds the 46 pt height, and ends at 92x46.
        if (imageHeight > annotRect.getHeight() - (2.0 * margins)) {
            imageHeight = annotRect.getHeight() - (2.0 * margins);
            imageWidth = (imageHeight / image.getHeight()) * image.getWidth();
        }

        // The cm matrix stretches the unit-square image to the computed size and offsets it so it
        // is centred in the widget.
        xform.getContents().add(new Operator[]{
                new GSave(),
                new ConcatenateMatrix(
                        imageWidth,
                        0.0,
                        0.0,
                        imageHeight,
                        (annotRect.getWidth() - imageWidth) / 2.0,
                        (annotRect.getHeight() - imageHeight) / 2.0),
                new Do(imageName),
                new GRestore()});

        // Converts the field to a button; 65536 is the pushbutton flag bit.
        getEngineDict().put("FT", new PdfName("Btn"));
        getEngineDict().put("Ff", new PdfReal((double)(65536)));

        // When MK exists, the form becomes the icon (I), TP 1 shows the icon only, and IF asks for
        // proportional scaling (S P) fitted to the bounds (FB).
        if (annot.getEngineDict().containsKey("MK")) {
            IPdfDictionary mk = annot.getEngineDict().get("MK").asDictionary();
            mk.put("I", xform.getEngineObj());
            mk.put("TP", new PdfReal(1.0));
            IPdfDictionary ifDict = new PdfDictionary((PdfContext) TypeHelper.as(mk, PdfContext.class));
            ifDict.put("FB", new PdfBoolean(true));
            ifDict.put("S", new PdfName("P"));

            mk.put("IF", ifDict);
        }
    }

    boolean isJustified() {
        return justified;
    }

    public void setJustification(boolean value) {
        justified = value;
    }

    /**
     * Counts GSave and GRestore operators. A surplus of restores is fixed by inserting saves at
     * index 1, and a surplus of saves by appending restores. For example, two saves and three
     * restores get one save inserted.
     */
    private void balanceGraphicsState(OperatorCollection op) {
        int balance = 0;

        for (Operator operator : op) {
            if (TypeHelper.is(operator, GSave.class)) {
                balance++;
            }

            if (TypeHelper.is(operator, GRestore.class)) {
                balance--;
            }
        }

        if (balance < 0) {
            for (int i = 0; i < -balance; i++) {
                op.insert(1, new GSave());
            }
        }

        if (balance > 0) {
            for (int i = 0; i < balance; i++) {
                op.add(new GRestore());
            }
        }
    }

    @Override
    void removeTextContent(OperatorCollection op) {
        // Finds the marked-content block tagged Tx, which is the block createAppearanceOperators
        // wraps around the generated text, and queues that BMC, the operators inside it and its
        // closing EMC for deletion. BDC operators are pushed on the stack too, so a nested tagged
        // block is tracked alongside the Tx block.
        List<Operator> toDelete = new ArrayList<Operator>();
        Stack<Operator> stack = new Stack<Operator>();
        BMC bmc = null;

        for (Operator operator : op) {
            // Once the Tx block has started, every following operator, including its closing EMC,
            // is queued.
            if (bmc != null) {
                toDelete.add(operator);
            }

            // Only marked-content operators affect the stack; all other operators are skipped
            // after being queued.
            if (!(operator instanceof BMC) && !(operator instanceof BDC) && !(operator instanceof EMC)) {
                continue;
            }

            if (!(operator instanceof EMC)) {
                stack.push(operator);
            }

            // Only the first BMC tagged Tx starts a block; the search resumes after that block
            // closes.
            if (bmc == null && TypeHelper.is(operator, BMC.class)) {
                BMC marked = (BMC)operator;
                if (marked.getParameters().size() > 0) {
                    IPdfName tag = TypeHelper.as(((Operand)marked.getParameters().get(0)).getPdfObject(),
                            IPdfName.class);

                    if (tag != null && "Tx".equals(tag.toString())) {
                        bmc = marked;
                        toDelete.add(bmc);
                    }
                }
                continue;
            }

            // An EMC ends the Tx block only when the marker it pops is the Tx BMC itself, so
            // nested tagged blocks inside it are deleted along with it.
            if (operator instanceof EMC && stack.size() > 0 && stack.pop() == bmc) {
                bmc = null;
            }
        }

        // The deletion can leave saves and restores unmatched. For example, the justified layout
        // closes EMC before GRestore, so deleting its block leaves a stray GRestore and one GSave
        // is inserted.
        op.delete(toDelete);

        balanceGraphicsState(op);
    }
}
