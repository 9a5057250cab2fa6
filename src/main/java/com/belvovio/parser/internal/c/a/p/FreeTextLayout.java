/*
 * Turns styled text into PDF content-stream operators for a free-text annotation's appearance.
 * Callers pass text and a CssStyle to addText, which cuts the text into word runs and, when
 * wrapping, into chunks that fit the width. createOperators then calls layoutLines, which groups
 * the runs into lines and sets their x positions, alignment and vertical offsets. It then emits
 * one BT/ET text block followed by the underline and strike-through strokes. Each TextRun picks
 * its fonts from the annotation's normal appearance resources, a standard font or a fallback
 * source, and measures its width when it is built. CssStyle stores CSS-like declarations as
 * strings and turns them into typed values with defaults.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.enumeration.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.SimpleFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.fontselection.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FallbackFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.NamedFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.ResourceFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.StandardFontSource;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericIterator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.operands.TextOperand;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.resources.ResourceDictionary;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTextPosition;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.SelectFont;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out styled text of an annotation into lines and builds the content stream operators for it.
 */
class FreeTextLayout {
    private static final Logger LOGGER = LoggerFactory.getLogger(FreeTextLayout.class.getName());

    /**
     * Supplies the rectangle that bounds the layout, the normal ("N") appearance resources
     * searched for fonts, and the engine dictionary used to create standard fonts.
     */
    private Annotation annotation;

    /**
     * Filled by addText in call order; layoutLines reads the runs in that same order.
     */
    private List<TextRun> runs = new ArrayList<>();
    /**
     * Filled by layoutLines, which appends to it and never clears it.
     */
    private List<TextLine> lines = new ArrayList<>();
    /**
     * When true, over-wide words are split and lines break at the rectangle width; when false,
     * every run stays on one line until a "\n" run, and the block is centred vertically.
     */
    private boolean wrap;

    FreeTextLayout(Annotation annotation, boolean wrap) {
        this.annotation = annotation;
        this.wrap = wrap;
    }

    /**
     * Returns the run unchanged when it is no wider than the rectangle. Otherwise it returns the
     * longest prefix that fits inside a 2pt margin on each side, but never a prefix shorter than
     * one character, so callers always advance.
     */
    private TextRun fitRun(String text, CssStyle style) {
        double indent = 2.0D;
        // Example: a rectangle 100 wide gives maxWidth 96.
        double maxWidth = this.annotation.getRect().getWidth() - 2.0D * indent;

        TextRun run = new TextRun(this.annotation, text, style);

        // The trigger compares against the full rectangle width, not maxWidth. A run between 96
        // and 100 on a 100-wide rectangle is returned whole.
        if (run.getWidth22() > this.annotation.getRect().getWidth()) {
            // binary search for the longest prefix that fits into the annotation width
            for (int lower = 1, upper = text.length(); upper > lower + 1;) {
                // The loop keeps lower as a length known to fit (or 1) and upper as a length known
                // to overflow; middle is always at least 1.
                int middle = (lower + upper) / 2;
                run = new TextRun(this.annotation, StringHelper.substring(text, 0, middle), style);
                if (run.getWidth22() > maxWidth) {
                    upper = middle;
                } else {
                    lower = middle;
                }
            }
            // When the loop exits, upper == lower + 1. If the last probe overflowed, cutting one
            // character gives exactly lower. For a text of length 2 the loop never runs, so the
            // full text is tried and trimmed to 1 character.
            if (run.getWidth22() > maxWidth && run.getText().length() > 1) {
                run = new TextRun(this.annotation,
                        StringHelper.substring(text, 0, run.getText().length() - 1), style);
            }
        }

        return run;
    }

    /**
     * Cuts a run into consecutive pieces that each fit the width, all with the original style.
     * Example: "abcdefgh" where three characters fit gives "abc", "def", "gh".
     */
    private List<TextRun> splitRun(TextRun run) {
        List<TextRun> result = new ArrayList<>();
        String remained = run.toString();
        CssStyle style = run.getStyle();

        // This ends because fitRun always returns at least one character. A single character wider
        // than the box still becomes its own piece.
        while (remained.length() > 0) {
            TextRun additionalRun = fitRun(remained, style);
            result.add(additionalRun);
            int length = additionalRun.toString().length();
            // StringHelper.substring takes a start and a count here, so this keeps everything
            // after the piece just taken.
            remained = StringHelper.substring(remained, length, remained.length() - length);
        }

        return result;
    }

    /**
     * Appends runs to this.runs. Each space-separated piece keeps its trailing space, except the
     * last, so the spaces count in the run widths. A piece that is empty before the space is added
     * becomes a one-space run. Only an empty last piece, as from trailing text ending in a space,
     * is dropped.
     */
    void addText(String text, CssStyle style) {
        String[] words = StringHelper.split(text, ' ');
        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            if (i < words.length - 1) {
                word = StringHelper.concat(word, " ");
            }

            if (StringHelper.areEqual(word, StringHelper.EMPTY)) {
                continue;
            }

            // Each run gets its own CssStyle object from deepClone, and the TextRun constructor
            // picks the fonts and measures the width at once.
            TextRun run = new TextRun(this.annotation, word,
                    TypeHelper.cast(style.deepClone(), CssStyle.class));

            // Words are split only when wrapping is on. Otherwise an over-wide word is kept whole
            // and may extend past the rectangle.
            if (run.getWidth22() > this.annotation.getRect().getWidth() && this.wrap) {
                for (TextRun additionalRun : splitRun(run)) {
                    this.runs.add(additionalRun);
                }
                continue;
            }
            this.runs.add(run);
        }
    }

    /**
     * Fills this.lines from this.runs, then positions every line. It must run after all addText
     * calls, because it only reads runs already present.
     */
    void layoutLines() {
        // Running x position within the current line, reset to the 2pt left margin for each new
        // line.
        double indent = 2.0D;

        TextLine line = null;
        for (TextRun run : this.runs) {
            // A new line starts for the first run, for a run that would cross the right edge while
            // wrapping, and for a run whose text is exactly "\n". Example: on a 100-wide box with
            // indent 80, a run 25 wide starts a new line at x = 2.
            if (line == null || indent + run.getWidth22() > this.annotation.getRect().getWidth() && this.wrap
                    || "\n".equals(run.getText())) {
                indent = 2.0D;
                line = new TextLine(this.annotation);
                this.lines.add(line);
            }

            // A "\n" run only forces the break. It is not placed on any line, so it gets no x and
            // produces no operators.
            if (!"\n".equals(run.getText())) {
                run.setX(indent);

                indent += run.getWidth22();

                line.addRun(run);
            }
        }

        double height = 0.0D;

        for (TextLine line2 : this.lines) {
            if (height + line2.getHeight17() < this.annotation.getRect().getHeight() - 2.0D) {
                height += line2.getHeight17();
            }
        }

        // With no lines there is nothing to position, and the first-line height lookup below would
        // fail.
        if (this.lines.size() > 0) {
            double y;
            if (this.wrap) {
                y = this.annotation.getRect().getHeight()
                        - TypeHelper.cast(this.lines.get(0), TextLine.class).getHeight17() - 2.0D;
            } else {
                y = 2.0D + (this.annotation.getRect().getHeight()
                        - TypeHelper.cast(this.lines.get(0), TextLine.class).getHeight17()) / 2.0D;
            }

            for (TextLine line2 : this.lines) {
                // A line's alignment comes from its first run only. An empty line keeps left
                // alignment (0).
                int alignment = 0;
                if (line2.runs.size() > 0) {
                    alignment = TypeHelper.cast(line2.runs.get_Item(0), TextRun.class).getAlignment();
                }

                switch (alignment) {
                    case 1:
                        line2.alignRuns((this.annotation.getRect().getWidth() - line2.getWidth23() - 4.0D) / 2.0D);
                        break;

                    case 2:
                        // Right alignment: the same numbers give x = 36, so the line ends 2pt
                        // before the right margin edge.
                        line2.alignRuns(this.annotation.getRect().getWidth() - line2.getWidth23() - 4.0D);
                        break;

                    case 3:
                        if (line2.runs.size() > 1) {
                            line2.distributeRuns(2.0D, (this.annotation.getRect().getWidth() - line2.getWidth23()
                                    - 4.0D) / (line2.runs.size() - 1));
                            break;
                        }
                        // A justified line with one run is placed at the left margin, then falls
                        // through to case 0, which ends the switch.
                        line2.alignRuns(2.0D);

                    case 0:
                    default:
                        break;
                }

                // A line's height depends only on the differences between its runs' y values.
                // Since setOffsetY shifts every run on the line by the same amount, the height
                // measured after it matches the height measured before.
                line2.setOffsetY(y);
                y -= line2.getHeight17();
            }
        }
    }

    /**
     * Calls layoutLines itself, so it should run once, after all text has been added. A second
     * call would append a second set of lines to this.lines.
     */
    List<Operator> createOperators() {
        layoutLines();

        // Text-position moves are relative to the previous run's start, so the last run's absolute
        // coordinates are tracked here, starting at the text-space origin.
        double prevX = 0.0D;
        double prevY = 0.0D;

        List<Operator> textOps = new ArrayList<>();
        List<Operator> decorationOps = new ArrayList<>();
        List<Operator> allOps = new ArrayList<>();

        for (FreeTextLayout.TextLine line : this.lines) {
            for (Iterator<FreeTextLayout.TextRun> it = line.getRuns(); it.hasNext(); ) {
                FreeTextLayout.TextRun run = (FreeTextLayout.TextRun) it.next();

                // Example: runs at (2, 18) and then (30, 18) produce moves of (2, 18) and (28, 0).
                textOps.add(new MoveTextPosition(run.getX() - prevX, run.getY() - prevY));
                prevX = run.getX();
                prevY = run.getY();

                // The colour is set for both fill and stroke before each run, so each run's colour
                // does not depend on the run before it.
                textOps.add(new SetRGBColor(run.getColor()));
                textOps.add(new SetRGBColorStroke(run.getColor()));
                for (FreeTextLayout.TextRun.TextRunSegment segment : run.segments) {
                    // A segment's text field holds the resource name chosen during font selection.
                    // Each segment selects its own font at the run's size before its glyph data is
                    // shown.
                    textOps.add(new SelectFont(segment.getText(), run.getFontSize()));
                    textOps.add(new ShowText(-1, new TextOperand(segment.getFontDescriptor())));
                }

                // Decoration values follow TextDecoration: 1 gives an underline and 2 gives a
                // line-through.
                if (run.getDecoration() != 0) {
                    decorationOps.add(new SetRGBColor(run.getColor()));
                    decorationOps.add(new SetRGBColorStroke(run.getColor()));

                    decorationOps.add(new SetLineWidth(0.5D));

                    double baseY = run.getY();
                    if (run.getDecoration() == 2) {
                        // Example: a 12pt line-through sits 6 above the baseline, and an underline
                        // sits 2 below it.
                        baseY += run.getFontSize() / 2.0D;
                    } else {
                        baseY -= 2.0D;
                    }
                    decorationOps.add(new MoveTo(run.getX(), baseY));
                    // The stroke spans the run's measured width, including any trailing space.
                    decorationOps.add(new LineTo(run.getX() + run.getWidth22(), baseY));

                    decorationOps.add(new Stroke());
                }
            }
        }

        // Decoration paths are added after ET because PDF does not allow path construction inside
        // a text object (BT ... ET).
        allOps.add(new BT());
        allOps.addAll(textOps);
        allOps.add(new ET());
        allOps.addAll(decorationOps);
        return allOps;
    }

    /**
     * An ordered group of runs sharing one vertical offset. Its width is the sum of its run
     * widths, and its height is the vertical extent of its runs.
     */
    static class TextLine implements Iterable<FreeTextLayout.TextRun> {
        GenericList<FreeTextLayout.TextRun> runs = new GenericList<>();

        TextLine(Annotation annotation) {}

        void addRun(FreeTextLayout.TextRun run) {
            this.runs.add(run);
        }

        public GenericIterator<FreeTextLayout.TextRun> getRuns() {
            return this.runs.iterator();
        }

        public ElementEnumerator enumerateRuns() {
            return this.runs.iterator();
        }

        /**
         * Gives every run on the line the same offset. Each run's y is this offset plus its own
         * baseline shift.
         */
        void setOffsetY(double offsetY) {
            for (FreeTextLayout.TextRun run : this.runs) {
                run.setOffsetY(offsetY);
            }
        }

        /**
         * Places the runs side by side with no extra space, starting at indent.
         */
        void alignRuns(double indent) {
            distributeRuns(indent, 0.0D);
        }

        /**
         * Example: indent 2, justify 18 and run widths 10, 20 and 30 give x = 2, 30 and 68.
         */
        void distributeRuns(double indent, double justify) {
            double x = indent;

            for (FreeTextLayout.TextRun run : this.runs) {
                run.setX(x);

                x += run.getWidth22() + justify;
            }
        }

        /**
         * Despite its name, this returns a vertical extent at fontSize. It uses the bounding box
         * when a SimpleFont has metrics, the TrueType bounds for a Type1 font that lacks ascent or
         * descent, and ascent minus descent otherwise.
         */
        private double measureWidth(FontObject font, double fontSize) {
            double width = 0.0D;

            if (TypeHelper.isInstance(font, SimpleFont.class)
                    && TypeHelper.cast(font, SimpleFont.class).getFontMetrics() != null) {
                int[] bbox = TypeHelper.cast(font, SimpleFont.class).getFontMetrics().getBoundingBox();
                // The bounding box is in 1/1000 text-space units. Example: a box from -200 to 800
                // at 12pt gives 12.
                width = fontSize * (bbox[3] - bbox[1]) / 1000.0D;
            } else if ((font.getDescriptor() == null || font.getDescriptor().getAscent() == null
                    || font.getDescriptor().getDescent() == null)
                    && TypeHelper.isInstance(font, Type1Font.class)) {
                // no usable descriptor metrics: derive the height from the font's vertical bounds
                TrueTypeFont trueTypeFont = (TrueTypeFont) font.getFontData();

                // The font data is cast to TrueTypeFont here, so this branch relies on the font
                // data actually being one.
                double minY = trueTypeFont.getContext().getBounds().getYMin();
                double maxY = trueTypeFont.getContext().getBounds().getYMax();

                // If either bound is within 0.1 of zero, the bounds are treated as unusable and
                // the ascent and descent are used instead.
                if (!EngineDictReader.isClose(minY, 0.0D, 0.1D)
                        && !EngineDictReader.isClose(maxY, 0.0D, 0.1D)) {
                    // The masked unitsPerEm is taken as unsigned. Example: -500 to 1500 over 2048
                    // at 10pt gives about 9.77.
                    width = (maxY - minY) / (trueTypeFont.getHead().getUnitsPerEm() & 0xFFFFFFFFL) * fontSize;
                } else {
                    width = font.getAscent(fontSize) - font.getDescent(fontSize);
                }
            } else {
                width = font.getAscent(fontSize) - font.getDescent(fontSize);
            }

            return width;
        }

        /**
         * Returns the tallest segment extent, each one adjusted by the height correction for its
         * font name scaled to the run's font size.
         */
        private double measureRun(FreeTextLayout.TextRun run) {
            double width = 0.0D;

            double fontSize = run.getFontSize();

            for (FreeTextLayout.TextRun.TextRunSegment segment : run.segments) {
                double segCharSpacing = StandardFontMetrics.getHeightCorrection(segment.getFont().getFontName())
                        * fontSize;

                double segWidth = measureWidth(segment.getFont(), fontSize) + segCharSpacing;

                if (width < segWidth) {
                    width = segWidth;
                }
            }
            return width;
        }

        /**
         * Each run covers [y, y + height], where height is the line-height if one is set
         * (getLineHeight returns -1 when it is absent) and the font size otherwise. Example: runs
         * at y 10 with size 12 and y 16 with size 8 span 10 to 24, giving 14. An empty line gives
         * 0.
         */
        double getHeight17() {
            double y1 = 0.0D, y2 = 0.0D;
            for (int i = 0; i < this.runs.size(); i++) {
                FreeTextLayout.TextRun run = TypeHelper.cast(this.runs.get_Item(i), FreeTextLayout.TextRun.class);
                double height = run.getFontSize();
                if (run.getStyle().getLineHeight() > 0.0D) {
                    height = run.getStyle().getLineHeight();
                }
                if (i == 0) {
                    y1 = run.getY();
                    y2 = run.getY() + height;
                    continue;
                }
                if (y1 > run.getY()) {
                    y1 = run.getY();
                }
                if (y2 < run.getY() + height) {
                    y2 = run.getY() + height;
                }
            }

            return y2 - y1;
        }

        /**
         * Sums the stored run widths. The alignment math in layoutLines subtracts this from the
         * rectangle width.
         */
        double getWidth23() {
            double width = 0.0D;

            for (FreeTextLayout.TextRun run : this.runs) {
                width += run.getWidth22();
            }
            return width;
        }

        @Override
        public Iterator iterator() {
            return getRuns();
        }
    }

    /**
     * One piece of text with one style. Its fonts, segments, width, baseline shift, colour,
     * decoration and alignment are all fixed by computeMetrics in the constructor. Only x and
     * offsetY change afterwards.
     */
    static class TextRun {
        private Annotation annotation;

        private CssStyle style;
        private int decoration;
        private int alignment;
        /**
         * The initial value, ARGB 0, is replaced by the style colour in computeMetrics.
         */
        private Color color = new Color(0, true);
        private double x;
        /**
         * Set per line by TextLine.setOffsetY.
         */
        private double offsetY;
        private double width;
        /**
         * Vertical shift in points, taken from the vertical-align property.
         */
        private double baseline;
        private double fontSize;
        private String fontFamily;
        private String text;
        /**
         * Holds one segment when a single font covers the whole text, and one per character when
         * the per-character fallback is used.
         */
        TextRunSegment[] segments;
        private PdfBoolean2 fontDescriptor;

        String getText() {
            return this.text;
        }

        CssStyle getStyle() {
            return this.style;
        }

        @Override
        public String toString() {
            return this.text;
        }

        int getDecoration() {
            return this.decoration;
        }

        int getAlignment() {
            return this.alignment;
        }

        Color getColor() {
            return this.color;
        }

        double getX() {
            return this.x;
        }

        void setX(double value) {
            this.x = value;
        }

        void setOffsetY(double value) {
            this.offsetY = value;
        }

        /**
         * Absolute baseline: the line offset plus this run's vertical-align shift.
         */
        double getY() {
            return this.offsetY + this.baseline;
        }

        String getFontFamily() {
            return this.fontFamily;
        }

        PdfBoolean2 getFontDescriptor() {
            return this.fontDescriptor;
        }

        double getWidth22() {
            return this.width;
        }

        double getFontSize() {
            return this.fontSize;
        }

        /**
         * Building a run does font selection and measuring at once, so fitRun's binary search pays
         * for one selection per probe.
         */
        TextRun(Annotation annotation, String text, CssStyle style) {
            this.annotation = annotation;
            this.text = text;
            this.style = style;
            computeMetrics();
        }

        /**
         * Picks a standard font index from family prefix and style: Courier, Times, else the
         * default family; flags are bit 1 for bold and bit 2 for italic. Bold italic gives 13 for
         * Courier and 11 for Times.
         */
        private int standardFontIndex(String family, boolean isItalic, boolean isBold) {
            int flags = (isItalic ? 2 : 0) + (isBold ? 1 : 0);

            if (StringHelper.startsWith(family, "Courier")) {
                switch (flags) {
                    case 0:
                        return 2;

                    case 1:
                        return 6;

                    case 2:
                        return 10;
                    case 3:
                        return 13;
                }
                return 1;
            }

            if (StringHelper.startsWith(family, "Times")) {
                switch (flags) {
                    case 0:
                        return 0;

                    case 1:
                        return 4;

                    case 2:
                        return 8;
                    case 3:
                        return 11;
                }
                return 1;
            }

            switch (flags) {
                case 0:
                    return 1;

                case 1:
                    return 5;

                case 2:
                    return 9;
                case 3:
                    return 12;
            }
            return 1;
        }

        /**
         * Matches when the font's name starts with the family (case-sensitive) and its style flags
         * equal exactly the value built here. A null font never matches.
         */
        private boolean matchesFont(FontObject font, String family, boolean isItalic, boolean isBold) {
            if (font == null) {
                return false;
            }

            if (!font.getFontName().startsWith(family)) {
                return false;
            }

            // Regular is 1. Italic clears bit 0 and sets 4, and bold clears bit 0 and sets 2, so
            // bold italic is 6.
            int flags = 1;
            if (isItalic) {
                flags &= 0xFFFFFFFE;
                flags |= 0x4;
            }
            if (isBold) {
                flags &= 0xFFFFFFFE;
                flags |= 0x2;
            }

            if (flags != font.getFontData().getStyleFlags()) {
                return false;
            }

            return true;
        }

        /**
         * Removes every single and double quote anywhere in the input. Example: "'Times New
         * Roman'" becomes Times New Roman.
         */
        private String stripQuotes(String input) {
            StringBuilder output = new StringBuilder();

            for (int i = 0; i < input.toCharArray().length; i++) {
                if (input.toCharArray()[i] != '"' && input.toCharArray()[i] != '\'')
                    output.append(input.toCharArray()[i]);
            }
            return output.toString();
        }

        /**
         * Returns the segments for this run's text. With no usable family and no resource name,
         * the font helper chooses freely. Otherwise a source chain is built and tried on the whole
         * text first, then on each character when the result does not match the requested family
         * and style.
         */
        private TextRunSegment[] buildSegments(String fontFamily, String fontResource, boolean isItalic,
                boolean isBold, String text) {
            List<TextRunSegment> segments = new ArrayList<>();

            FontObject fontObject = null;
            PdfBoolean2 fontDescriptor = null;
            String name = null;

            ResourceDictionary resources = PdfObjectFactory.toResourceDictionary(
                    this.annotation.getAppearance().get_Item("N").getResources().getDictionary());

            // A missing family becomes Helvetica. The free-choice branch below is then reached
            // only when the family text is empty or consists only of quotes.
            if (fontFamily == null) {
                fontFamily = "Helvetica";
            }

            // Only the first comma-separated family is used, with its quotes stripped. The split
            // at 606 therefore always yields a single entry.
            String singleFontFamily = fontFamily.split(",")[0];
            singleFontFamily = stripQuotes(singleFontFamily);

            if (GeometryHelper.isNullOrEmpty(singleFontFamily) && GeometryHelper.isNullOrEmpty(fontResource)) {
                // One-element arrays act as output parameters for the font helper. The results are
                // copied back into the locals after the call.
                String[] nameHolder = { name };
                PdfBoolean2[] fontDescriptorHolder = { fontDescriptor };
                FontObject[] fontObjectHolder = { fontObject };
                FontHelper2.selectFont(text, resources, fontDescriptorHolder, fontObjectHolder, nameHolder);
                fontDescriptor = fontDescriptorHolder[0];
                fontObject = fontObjectHolder[0];
                name = nameHolder[0];

                segments.add(new TextRunSegment(fontObject, name, fontDescriptor));
            } else {
                // Sources are tried in order: the explicit $font-resource font, then resource
                // fonts matching the family and style, then a standard font, and last a fallback.
                List<Object> chain = new ArrayList<>();

                // If looking up the resource font throws PdfEncryptionException, the exception is
                // logged and handled, and the chain is built without that font.
                if (!GeometryHelper.isNullOrEmpty(fontResource)) {
                    try {
                        Font resourceFont = this.annotation.getAppearance().get_Item("N").getResources().getFonts()
                                .get_Item(fontResource);
                        if (resourceFont != null) {
                            chain.add(new ResourceFontSource(resourceFont.getIPdfFont(), fontResource));
                        }
                    } catch (PdfEncryptionException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                        EngineDictReader.handleException(ex);
                    }
                }
                if (!GeometryHelper.isNullOrEmpty(singleFontFamily)) {
                    String[] fontFamilies = singleFontFamily.split(",");

                    for (String s : fontFamilies) {
                        // Every font in the normal appearance's font dictionary is checked, and
                        // each match is added both by object and by name.
                        Iterator iterator = this.annotation.getAppearance().get_Item("N").getResources().getFonts()
                                .getFontDictionary().getKeys().iterator();
                        while (iterator.hasNext()) {
                            String fontName = (String) iterator.next();
                            FontObject iPdfFont = this.annotation.getAppearance().get_Item("N").getResources()
                                    .getFonts().get_Item(fontName).getIPdfFont();
                            if (matchesFont(iPdfFont, s, isItalic, isBold)) {
                                chain.add(new ResourceFontSource(iPdfFont, fontName));
                                chain.add(new NamedFontSource(fontName));
                            }
                        }

                        // The standard font index comes from standardFontIndex using this family
                        // and the style flags.
                        FontObject iPdfFont2 = PdfObjectFactory.createStandardFont(
                                (FontMetrics2) TypeHelper.cast(this.annotation.getEngineDict(), FontMetrics2.class),
                                standardFontIndex(s, isItalic, isBold));
                        chain.add(new StandardFontSource(iPdfFont2));
                    }
                }

                chain.add(new FallbackFontSource());

                FontSource[] fontInfoChain = new FontSource[chain.size()];

                for (int j = 0; j < chain.size(); j++) {
                    fontInfoChain[j] = TypeHelper.cast(chain.get(j), FontSource.class);
                }

                String[] nameHolder = { name };
                PdfBoolean2[] fontDescriptorHolder = { fontDescriptor };
                FontObject[] fontObjectHolder = { fontObject };
                // The UseStandardFont action and the subset flag from Annotation are passed on as
                // they are. The chosen descriptor, font and name come back through the holders.
                FontHelper2.selectFontFromChain(fontInfoChain, text, resources,
                        TextEditOptions.NoCharacterAction.UseStandardFont, true, Annotation.isUseFontSubset(),
                        fontDescriptorHolder, fontObjectHolder, nameHolder);
                fontDescriptor = fontDescriptorHolder[0];
                fontObject = fontObjectHolder[0];
                name = nameHolder[0];

                if (!matchesFont(fontObject, singleFontFamily, isItalic, isBold)) {
                    // the requested font was not found for the whole text: choose a font per character
                    for (char c : text.toCharArray()) {
                        String singleCharacter = new String(new char[] { c });

                        // The holders are reset to the previous choice before each character, so
                        // each call starts from the last selected font.
                        fontDescriptorHolder[0] = fontDescriptor;
                        fontObjectHolder[0] = fontObject;
                        nameHolder[0] = name;
                        FontHelper2.selectFontFromChain(fontInfoChain, singleCharacter, resources,
                                TextEditOptions.NoCharacterAction.UseStandardFont, true,
                                Annotation.isUseFontSubset(), fontDescriptorHolder, fontObjectHolder, nameHolder);
                        fontDescriptor = fontDescriptorHolder[0];
                        fontObject = fontObjectHolder[0];
                        name = nameHolder[0];

                        // Each character gets its own segment, even when consecutive characters
                        // end up with the same font.
                        segments.add(new TextRunSegment(fontObject, name, fontDescriptor));
                    }
                } else {
                    segments.add(new TextRunSegment(fontObject, name, fontDescriptor));
                }
            }
            TextRunSegment[] result = new TextRunSegment[segments.size()];
            for (int i = 0; i < segments.size(); i++) {
                result[i] = TypeHelper.cast(segments.get(i), FreeTextLayout.TextRun.TextRunSegment.class);
            }
            return result;
        }

        /**
         * Runs the same font-source chain selection as buildSegments, without splitting per
         * character. It returns the chosen resource name and passes the descriptor and font back
         * through the caller's holder arrays.
         */
        private String resolveSegmentFont(String fontFamily, String fontResource, boolean isItalic, boolean isBold,
                String text, PdfBoolean2[] fontDescriptorHolder, FontObject[] fontObjectHolder) {
            ResourceDictionary resources = PdfObjectFactory.toResourceDictionary(
                    this.annotation.getAppearance().get_Item("N").getResources().getDictionary());

            String name = null;

            if (fontFamily == null) {
                fontFamily = "Helvetica";
            }

            String result;
            // Because of the Helvetica default, this branch needs an empty family string and no
            // resource.
            if (GeometryHelper.isNullOrEmpty(fontFamily) && GeometryHelper.isNullOrEmpty(fontResource)) {
                String[] nameHolder = { name };
                FontHelper2.selectFont(text, resources, fontDescriptorHolder, fontObjectHolder, nameHolder);
                result = nameHolder[0];
            } else {
                List<Object> chain = new ArrayList<>();

                if (!GeometryHelper.isNullOrEmpty(fontResource)) {
                    try {
                        Font resourceFont = this.annotation.getAppearance().get_Item("N").getResources().getFonts()
                                .get_Item(fontResource);
                        if (resourceFont != null) {
                            chain.add(new ResourceFontSource(resourceFont.getIPdfFont(), fontResource));
                        }
                    } catch (PdfEncryptionException ex) {
                        LOGGER.log(Level.INFO, "Exception occur", ex);
                        EngineDictReader.handleException(ex);
                    }
                }
                if (!GeometryHelper.isNullOrEmpty(fontFamily)) {
                    String[] fontFamilies = fontFamily.split(",");

                    // Each family entry adds a StandardFontSource, with the index computed by
                    // standardFontIndex from the fontFamily string.
                    for (String s : fontFamilies) {
                        FontObject iPdfFont = PdfObjectFactory.createStandardFont(
                                (FontMetrics2) TypeHelper.cast(this.annotation.getEngineDict(), FontMetrics2.class),
                                standardFontIndex(fontFamily, isItalic, isBold));
                        chain.add(new StandardFontSource(iPdfFont));
                    }
                }

                chain.add(new FallbackFontSource());

                FontSource[] fontInfoChain = new FontSource[chain.size()];

                for (int j = 0; j < chain.size(); j++) {
                    fontInfoChain[j] = TypeHelper.cast(chain.get(j), FontSource.class);
                }

                String[] nameHolder = { name };
                FontHelper2.selectFontFromChain(fontInfoChain, text, resources,
                        TextEditOptions.NoCharacterAction.UseStandardFont, true, Annotation.isUseFontSubset(),
                        fontDescriptorHolder, fontObjectHolder, nameHolder);
                result = nameHolder[0];
            }
            return result;
        }

        /**
         * The font size is read before the width loop because each segment is measured at that
         * size. The total width is the sum of the segment widths.
         */
        void computeMetrics() {
            this.fontSize = this.style.getFontSize();

            this.segments = buildSegments(this.style.getFontFamily(), this.style.getFontResource(),
                    this.style.isItalic(), this.style.isBold(), this.text);

            this.width = 0.0D;

            for (FreeTextLayout.TextRun.TextRunSegment segment : this.segments) {
                this.width += segment.getFont().measureString(segment.getFontDescriptor(), this.fontSize);
            }

            // Read as points from vertical-align, so 0 when the property is absent or not written
            // as "<number>pt".
            this.baseline = this.style.getVerticalAlign();

            this.color = this.style.getColor();
            this.decoration = this.style.getTextDecoration();
            this.alignment = this.style.getTextAlign();
        }

        /**
         * Pairs a chosen font with the resource name (stored as text) and the descriptor object
         * returned by font selection.
         */
        class TextRunSegment {
            private String text;
            private PdfBoolean2 fontDescriptor;
            private FontObject font;

            TextRunSegment(FontObject font2, String text, PdfBoolean2 fontDescriptor) {
                this.font = font2;
                this.text = text;
                this.fontDescriptor = fontDescriptor;
            }

            String getText() {
                return this.text;
            }

            PdfBoolean2 getFontDescriptor() {
                return this.fontDescriptor;
            }

            FontObject getFont() {
                return this.font;
            }
        }
    }

    /**
     * A CSS-like style kept as a string map. Getters parse on every call and fall back to
     * defaults; setters write strings in the same form the getters read back.
     */
    static class CssStyle implements DeepCloneable {
        static final String FONT_SIZE = "font-size";
        static final String VERTICAL_ALIGN = "vertical-align";
        static final String TEXT_DECORATION = "text-decoration";
        static final String FONT_STYLE = "font-style";
        static final String FONT_WEIGHT = "font-weight";
        static final String FONT_FAMILY = "font-family";
        static final String COLOR = "color";
        static final String FONT = "font";
        static final String TEXT_ALIGN = "text-align";
        static final String LINE_HEIGHT = "line-height";
        /**
         * The name of a font entry in the appearance resources, tried first during font selection.
         */
        static final String FONT_RESOURCE = "$font-resource";
        Dictionary2<String, String> properties;

        /**
         * Reads "key: value" pairs separated by semicolons. Keys and values are trimmed and stored
         * with setValue, so a repeated key is set again. Example: "font-size: 12pt; color:#FF0000"
         * stores two entries. Any font shorthand is expanded last.
         */
        void parse(String text) {
            // Neither the key nor the value may contain ':' or ';'. A value such as rgb(1,2,3)
            // contains neither, so it is captured whole.
            Matcher matcher = Pattern.compile("([^:;]+)\\s*:\\s*([^:;]+)").matcher(text);

            while (matcher.find()) {
                String key = StringHelper.trim(matcher.group(1));
                String value = StringHelper.trim(matcher.group(2));
                this.properties.setValue(key, value);
            }

            expandFontShorthand();
        }

        /**
         * Parses into the object returned by deepClone, not into this one, so the receiver keeps
         * its properties.
         */
        CssStyle parsedCopy(String value) {
            CssStyle copy = (CssStyle) deepClone();

            copy.parse(value);

            return copy;
        }

        /**
         * Returns defaultValue when the property is absent, when valueFormat does not match, or
         * when the first captured group does not parse as a number in the invariant culture.
         */
        private double readNumber(String property, double defaultValue, String valueFormat) {
            double result = defaultValue;

            if (this.properties.containsKey(property)) {
                RegexMatch match = Regex.match(this.properties.getValue(property), valueFormat);
                if (match.isSuccess()) {
                    double[] refValue = { 0.0D };

                    if (DoubleParser.tryParse(match.getGroups().getGroup(1).getValue(), 167,
                            Culture.getInvariantCulture(), refValue)) {
                        result = refValue[0];
                    }
                }
            }

            return result;
        }

        /**
         * Requires a "pt" suffix. Example: font-size "12pt" gives 12, while "12px" does not match
         * and falls back to the default.
         */
        private double readPoints(String property, double defaultValue) {
            return readNumber(property, defaultValue, "([0-9\\.\\-]+)\\s*pt");
        }

        /**
         * Reads the first run of digits, dots and minus signs with no unit required.
         */
        private double readUnitless(String property, double defaultValue) {
            return readNumber(property, defaultValue, "([0-9\\.\\-]+)");
        }

        /**
         * Keywords map to 400 and 700, and other values are parsed as numbers. A value that is
         * neither a keyword nor a number gives 400.
         */
        double getFontWeight() {
            double result = 400.0D;
            if (this.properties.containsKey("font-weight")) {
                String value = this.properties.getValue("font-weight");
                if ("normal".equals(value)) {
                    result = 400.0D;
                } else if ("bold".equals(value)) {
                    result = 700.0D;
                } else {
                    double[] refValue = { 0.0D };
                    if (DoubleParser.tryParse(value, 167, Culture.getInvariantCulture(), refValue)) {
                        result = refValue[0];
                    }
                }
            }
            return result;
        }

        /**
         * Returns -1 as a "not set" marker, which getHeight17 checks with > 0. A value that is
         * present but not in points gives 16.
         */
        double getLineHeight() {
            if (!this.properties.containsKey("line-height")) {
                return -1.0D;
            }

            return readPoints("line-height", 16.0D);
        }

        /**
         * Written with the invariant number format and a "pt" suffix, so readPoints can read it
         * back.
         */
        void setLineHeight(double value) {
            this.properties.setValue("line-height",
                    StringHelper.format(Culture.getInvariantCulture().getNumberFormat(), "{0,1:G}pt",
                            new Object[] { TypeHelper.box(Double.valueOf(value)) }));
        }

        /**
         * The threshold is strict, so weight 500 is not bold and 600 is.
         */
        boolean isBold() {
            return (getFontWeight() > 500.0D);
        }

        void setBold(boolean value) {
            this.properties.setValue("font-weight", value ? "bold" : "normal");
        }

        /**
         * Maps exact keywords to the numbers used by the switch in layoutLines. "left", any other
         * value, or no value gives 0.
         */
        int getTextAlign() {
            int definition = 0;
            if (this.properties.containsKey("text-align")) {
                String value = this.properties.getValue("text-align");

                if ("center".equals(value)) {
                    definition = TextAlignment2.CENTER;
                } else if ("right".equals(value)) {
                    definition = TextAlignment2.RIGHT;
                } else if ("justify".equals(value)) {
                    definition = TextAlignment2.JUSTIFY;
                }
            }
            return definition;
        }

        /**
         * Only the exact value "italic" counts. Any other font-style value reads as not italic.
         */
        boolean isItalic() {
            boolean result = false;

            if (this.properties.containsKey("font-style")) {
                String value = this.properties.getValue("font-style");
                if ("italic".equals(value)) {
                    result = true;
                }
            }

            return result;
        }

        void setItalic(boolean value) {
            this.properties.setValue("font-style", value ? "italic" : "normal");
        }

        String getFontFamily() {
            String result = null;
            if (this.properties.containsKey("font-family")) {
                result = this.properties.getValue("font-family");
            }
            return result;
        }

        void setFontFamily(String value) {
            this.properties.setValue("font-family", value);
        }

        String getFontResource() {
            String result = null;
            if (this.properties.containsKey("$font-resource")) {
                result = this.properties.getValue("$font-resource");
            }
            return result;
        }

        void setFontResource(String value) {
            this.properties.setValue("$font-resource", value);
        }

        /**
         * Positive values raise the run, because getY adds this value to the line offset.
         */
        double getVerticalAlign() {
            return readPoints("vertical-align", 0.0D);
        }

        /**
         * Defaults to 16 when the property is missing or not given in points.
         */
        double getFontSize() {
            return readPoints("font-size", 16.0D);
        }

        void setFontSize(double value) {
            this.properties.setValue("font-size",
                    StringHelper.format(Culture.getInvariantCulture().getNumberFormat(), "{0,1:G}pt",
                            new Object[] { Double.valueOf(value) }));
        }

        /**
         * Only a single exact keyword is recognised. A combined value such as "underline
         * line-through" gives 0.
         */
        int getTextDecoration() {
            int definitions = 0;

            if (this.properties.containsKey("text-decoration")) {
                String value = this.properties.getValue("text-decoration");

                if ("underline".equals(value)) {
                    definitions = TextDecoration.UNDERLINE;
                } else if ("line-through".equals(value)) {
                    definitions = TextDecoration.LINE_THROUGH;
                }
            }
            return definitions;
        }

        /**
         * Builds the value four bits per character. A character that is not a hex digit still
         * shifts the value but adds nothing. Example: "1a" gives 26 and "FF" gives 255.
         */
        private int parseHex(String value) {
            int result = 0;
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                result <<= 4;
                if (c >= '0' && c <= '9') {
                    result += ((byte) c & 0xFF) - 48;
                } else if (c >= 'a' && c <= 'f') {
                    result += ((byte) c & 0xFF) - 97 + 10;
                } else if (c >= 'A' && c <= 'F') {
                    result += ((byte) c & 0xFF) - 65 + 10;
                }
            }

            return result;
        }

        /**
         * Assumes every character is a decimal digit, which the rgb() pattern ensures. Example:
         * "128" gives 128.
         */
        private int parseDecimal(String value) {
            int result = 0;
            int length = value.length();
            for (int i = 0; i < length; i++) {
                result = result * 10 + value.charAt(i) - 48;
            }
            return result;
        }

        /**
         * Accepts "#RRGGBB" or "rgb(r, g, b)". Any other form, including three-digit hex, returns
         * the empty Color2 unchanged.
         */
        private Color2 parseColor(String cssColorString) {
            Color2 color = Color2.getEmpty().copy();

            RegexMatch hexStringMatch =
                    Regex.match(cssColorString, "#([0-9a-fA-F]{2})([0-9a-fA-F]{2})([0-9a-fA-F]{2})");

            if (hexStringMatch.isSuccess()) {
                Color2 color2 = Color2.fromRgb(
                        parseHex(hexStringMatch.getGroups().getGroup(1).getValue()),
                        parseHex(hexStringMatch.getGroups().getGroup(2).getValue()),
                        parseHex(hexStringMatch.getGroups().getGroup(3).getValue()));

                color2.copyTo(color);
            } else {
                RegexMatch rgbStringMatch = Regex.match(cssColorString,
                        "rgb\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)");

                if (rgbStringMatch.isSuccess()) {
                    Color2 color2 = Color2.fromRgb(
                            parseDecimal(rgbStringMatch.getGroups().getGroup(1).getValue()),
                            parseDecimal(rgbStringMatch.getGroups().getGroup(2).getValue()),
                            parseDecimal(rgbStringMatch.getGroups().getGroup(3).getValue()));

                    color2.copyTo(color);
                }
            }

            return color;
        }

        /**
         * Black is used only when the property is absent. A value that is present but unrecognised
         * becomes whatever the empty Color2 converts to.
         */
        Color getColor() {
            Color defaultColor = Color.BLACK;

            if (this.properties.containsKey("color")) {
                String cssColorString = this.properties.getValue("color");

                defaultColor = parseColor(cssColorString).toColor();
            }

            return defaultColor;
        }

        /**
         * Writes uppercase "#RRGGBB" and drops alpha. Example: pure red becomes "#FF0000", which
         * parseColor accepts.
         */
        void setColor(Color value) {
            this.properties.setValue("color",
                    String.format("#%02X%02X%02X", value.getRed(), value.getGreen(), value.getBlue()));
        }

        /**
         * Splits the shorthand on spaces and classifies each token. Weight and style are first set
         * to normal, so the shorthand always overwrites both. Example: "bold 12pt Helvetica" sets
         * weight bold, style normal, size 12pt and family Helvetica.
         */
        private void parseFontShorthand(String text) {
            GenericDictionary fontProperties = new GenericDictionary<>();

            fontProperties.set_Item("font-weight", "normal");
            fontProperties.set_Item("font-style", "normal");

            for (String str : StringHelper.split(text, ' ')) {
                if (!StringHelper.areEqual(StringHelper.trim(str), StringHelper.EMPTY)) {
                    if ("italic".equals(str)) {
                        fontProperties.set_Item("font-style", str);
                        continue;
                    }
                    if ("bold".equals(str)) {
                        fontProperties.set_Item("font-weight", str);
                        continue;
                    }
                    // The size test comes before the weight test, so "100pt" is taken as a size.
                    if (Regex.match(str, "\\d+(\\.\\d*){0,1}pt").isSuccess()) {
                        fontProperties.set_Item("font-size", str);
                        continue;
                    }
                    if (Regex.match(str, "\\d00").isSuccess()) {
                        fontProperties.set_Item("font-weight", str);
                        continue;
                    }
                    // Any token that is not classified becomes the family, and later tokens
                    // replace earlier ones. "Times New Roman" therefore leaves family "Roman".
                    fontProperties.set_Item("font-family", str);
                }
            }

            // The expanded keys are copied into properties, replacing any earlier values for the
            // same keys.
            Iterator iterator = fontProperties.getKeys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                ((Dictionary2) this.properties).setValue((Object) key, fontProperties.get_Item(key));
            }
        }

        /**
         * The shorthand key is removed after expansion. Otherwise a later parse on a copy would
         * expand it again and overwrite properties set after it.
         */
        private void expandFontShorthand() {
            if (this.properties.containsKey("font")) {
                parseFontShorthand(this.properties.getValue("font"));
                this.properties.removeItemByKey("font");
            }
        }

        public CssStyle() {
            this.properties = new Dictionary2<>();
        }

        public CssStyle(String str) {
            this();
            parse(str);
        }

        /**
         * deepClone goes through this constructor, passing the source's property map to a new
         * Dictionary2.
         */
        public CssStyle(CssStyle style) {
            this.properties = new Dictionary2<>(style.properties);
        }

        @Override
        public Object deepClone() {
            return new CssStyle(this);
        }

        /**
         * These numbers are what getTextAlign returns and what the switch in layoutLines branches
         * on. The static block registers each number under a display name.
         */
        static final class TextAlignment2 extends EnumBase {
            public static final int LEFT = 0;

            public static final int CENTER = 1;

            public static final int RIGHT = 2;

            public static final int JUSTIFY = 3;

            static {
                EnumBase.register(new EnumBase.EnumRegistration(TextAlignment2.class, Integer.class) {
                    {
                        addValue("Left", 0L);
                        addValue("Center", 1L);
                        addValue("Right", 2L);
                        addValue("Justify", 3L);
                    }
                });
            }

            private TextAlignment2() {}
        }

        /**
         * getTextDecoration returns these numbers. createOperators tests for 2 to draw a
         * line-through and treats any other non-zero value as an underline.
         */
        static final class TextDecoration extends EnumBase {
            public static final int NONE = 0;
            public static final int UNDERLINE = 1;
            public static final int LINE_THROUGH = 2;

            static {
                EnumBase.register(new EnumBase.EnumRegistration(TextDecoration.class, Integer.class) {
                    {
                        addValue("None", 0L);
                        addValue("Underline", 1L);
                        addValue("LineThrough", 2L);
                    }
                });
            }

            private TextDecoration() {}
        }
    }
}
