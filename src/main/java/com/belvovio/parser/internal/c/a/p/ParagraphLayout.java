/*
 * Lays out styled text into positioned text runs and draws them as glyph nodes, with optional
 * underline and strikeout lines. layout walks a stack of style contexts and reads numeric property
 * keys for font, spacing, margins, alignment, tabs and anchors. It wraps each text to the
 * available width, with optional hyphenation, records every placed piece as a TextRun, then aligns
 * runs one paragraph group at a time through alignLine and justifyWords. layoutSegments instead
 * places ready-positioned text segments where they stand. Both methods set started and rebuild
 * runs; render and getText only produce output after one of them has run.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

import java.util.Iterator;
import java.util.logging.Logger;

class ParagraphLayout {
    private static final Logger logger = LoggerFactory.getLogger(ParagraphLayout.class.getName());
	/**
	 * Stays false until layout or layoutSegments runs; render returns early and getText returns an
	 * empty string while it is false.
	 */
	private boolean started = false;
	/**
	 * Placed runs in layout order; layout replaces this list with the aligned list, which may hold
	 * one run per character after justification or stretching.
	 */
	private GenericList<TextRun> runs = new GenericList<TextRun>();
    /**
     * Keyed by the anchor href after trimEnd; it keeps its entries across layout calls, and only
     * lookups that yield a CachedStyle are stored, so other hrefs are looked up in the registry
     * again on every call.
     */
    private Dictionary2<String, CachedStyle> styleCache = new Dictionary2<String, CachedStyle>();
	
    boolean isStarted() {
        return started;
    }

    /**
     * Joins the run texts with no separator, so after justification, which drops the spaces
     * between words, the result has no spaces between those words.
     */
    String getText() {
        if (!isStarted())
            return "";
        TextBuilder2 sb = new TextBuilder2();
        for (TextRun textRun : runs)
            sb.append(textRun.text);
        return sb.toString();
    }

    /**
     * Every run is emitted into one child list translated to location; the glyph text is the
     * trimmed run text, and a null run colour becomes black for both colour arguments of the glyph
     * node.
     */
    void render(RenderNodeList renderList, PointF2 location,
            SizeF2 flowRectangle, float textAngle) {
        if (!isStarted())
            return;
        RenderNodeList paragraphNode = new RenderNodeList();
        paragraphNode.setTransform(new Matrix2(1, 0, 0, 1, location.getX(), location.getY()));
        // The rotation is applied after the translation and uses the negated angle; a zero angle,
        // within FloatParser tolerance, leaves the plain translation.
        if (!FloatParser.areEqual(textAngle, 0.0F))
            paragraphNode.getTransform().rotate(-textAngle);
        renderList.addChild((ApsNode) paragraphNode);
        for (TextRun run : runs) {
            Color2 color = run.color != null ? run.color : Color2.BLACK;
            paragraphNode.addChild(
                new Glyphs(run.font, color, color, run.position.copy(), StringHelper.trim(run.text, new char[0]), flowRectangle.copy(), run.tracking)
            );
            // Measured on the same trimmed string the glyphs draw, so any decoration line spans
            // only the visible text.
            float width = TextMetrics.measureString(run.font, StringHelper.trim(run.text, new char[0]));
            // style bit 4: underline, bit 8: strikeout
            if ((run.font.getStyle() & (int)4) == 4)
                addLineDecoration(run, TextMetrics.getUnderlineThickness(run.font), TextMetrics.getUnderlinePosition(run.font), width, paragraphNode);
            // Style bits 4 and 8 are checked separately, so a font with both gets two lines, each
            // measured with its own thickness and offset.
            if ((run.font.getStyle() & (int)8) == 8)
                addLineDecoration(run, run.font.getFontInfo().getStrikeoutThickness(), run.font.getFontInfo().getStrikeoutPosition(), width, paragraphNode);
        }
    }

    /**
     * Draws one horizontal line of length textWidth from the run's position raised by skipInk,
     * using a pen of width lineWidth in the run's colour. Example: position (10, 50), skipInk 3
     * and textWidth 40 give a line from (10, 47) to (50, 47).
     */
    private static void addLineDecoration(TextRun run, float lineWidth, float skipInk, float textWidth, RenderNodeList paragraph) {
        AnnotationNode decorationLine = new AnnotationNode(new Pen2(run.color, lineWidth));
        PathFigure p = new PathFigure();
        PointF2 d = new PointF2(run.position.getX(), run.position.getY() - skipInk);
        p.addLine(d.copy(), new PointF2(d.getX() + textWidth, d.getY()));
        decorationLine.addChild((ApsNode) p);
        paragraph.addChild((ApsNode) decorationLine);
    }

    /**
     * Strips line break characters, ignores pieces that are empty or whitespace only, and stores
     * the run with its y offset by the font's ascent; n becomes the run's paragraph id and line
     * its row number, which alignLine uses to group rows.
     */
    private void addRun(String str, FontMetrics2 fs, PointF2 p, SizeF2 sz, int n, AttributeValueParser.TextAlignment2 textAlignment, 
            AttributeValueParser.VerticalAlignment2 verticalAlignment, Color2 color, int line, float tracking) {
        str = StringHelper.replace(str, "\r", StringHelper.EMPTY);
        str = StringHelper.replace(str, "\n", StringHelper.EMPTY);
        str = StringHelper.replace(str, "", StringHelper.EMPTY);
        // A whitespace-only piece such as a lone space is dropped here, though the caller has
        // already advanced x by its width, so it still takes up horizontal room.
        if (str.length() == 0 || StringHelper.trim(str, new char[0]).length() == 0)
            return;
        PointF2 p1 = new PointF2(p.getX(), p.getY() + TextMetrics.getAscent(fs));
        TextRun textRun = new TextRun(str, fs, p1.copy(), sz.copy(), n, 
            textAlignment, verticalAlignment, color, tracking);
        textRun.line = line;
        this.runs.addItem(textRun);
    }

    /**
     * Returns the block size: width is lineWidth, and height is the lowest placed point plus
     * vertical padding when the bounds have no height, otherwise the resolved line height.
     * Wrapping state in x, y, lff and the counters carries from one style item to the next.
     */
    SizeF2 layout(GenericList<RenderContext2> styleStack,
            ParagraphContext context) {
        // Clearing here and setting started lets layout be called repeatedly without runs piling
        // up from earlier calls.
        this.runs.clear();
        started = true;
        float maxW = context.getBounds().getWidth();
        // Width falls back to the available width, then to 10000 when both are zero, so text
        // without known bounds effectively never wraps.
        if (maxW == 0f)
            maxW = context.getBounds().getAvailableWidth() == 0 ? 10000f : context.getBounds().getAvailableWidth();

        if (context.getPadding() != null)
            maxW -= context.getPadding().getLeft() + context.getPadding().getRight();

        // x is the pen position on the current row and y the current row offset; bottomMostPoint
        // tracks the lowest baseline reached and becomes the height in the auto-height case.
        float x = 0f;
        float y = 0;
        float bottomMostPoint = 0;
        float maxX = 0;
        int lastParagraphId = 0;
        // Space after of the previous paragraph, added to y once the next paragraph id is seen.
        float lastDepth = 0;
        boolean isDropCap = false;
        int dropCapLength = 7;
        int dropCapSize = 3;
        int dropCapSpan = 3;
        // The hyphenation settings drive isDropCap and the three thresholds used by the wrap loop:
        // minimum word length, minimum characters before a break and minimum characters after it;
        // without settings, 7, 3 and 3 apply while hyphenation stays off.
        if (context.getHyphenation() != null)
        {
            isDropCap = context.getHyphenation().isEnabled();
            dropCapLength = context.getHyphenation().getMinWordLength();
            dropCapSize = context.getHyphenation().getMinCharsBefore();
            dropCapSpan = context.getHyphenation().getMinCharsAfter();
        }

        // Row number inside the current paragraph, starting at 1, reset on each paragraph change
        // and raised for each wrapped or broken row; each run records it as its line value.
        int pCtr = 1;
        // lff is the current line height and carries over to later items unless a key overrides
        // it; lastLineHeight holds the previous paragraph's value for the first row advance of the
        // next paragraph.
        float lff = 0;
        float lastLineHeight = 0;
        for (RenderContext2 item : styleStack) {
            boolean useRawText = true;
            float defaultLH = 0;
            float defaultMarginLeft = 0;
            float defaultMarginRight = 0;
            float defaultBorders = 0;
            float borders = 0;
            float bg = 0;
            float defaultTabWidth = 36;
            float fi = 0;
            float margin = 0;
            float indent = 0;
            String text = StringHelper.EMPTY;
            Color2 textColor = context.getTextColor();

            // Single-element arrays act as out parameters: each is preloaded with the default,
            // which stands unless the tryGet call writes a value into it.
            float[] f = new float[1];
            f[0] = defaultTabWidth;
            item.tryGetFloat(14, f);
            float tabWidth = f[0];

            float fontSize;
            float fontAspect;
            AttributeValueParser.FontStyle2 fontStyle;
            AttributeValueParser.FontWeight fontWeight;
            // Anchor text is resolved only when keys 21, 20 and 19 are all present, 19 is "uri"
            // and 20 is "raw"; otherwise the plain text from key 16 is read further down.
            if (item.hasProperty(21) && item.hasProperty(20) && item.hasProperty(19))
            {
                String anchorHref = StringHelper.EMPTY;
                String anchorType = StringHelper.EMPTY;
                String t = StringHelper.EMPTY;
                String[] s1 = new String[1];
                s1[0] = anchorHref;
                item.tryGetString(21, s1);
                anchorHref = s1[0];
                s1[0] = anchorType;
                item.tryGetString(20, s1);
                anchorType = s1[0];
                s1[0] = t;
                item.tryGetString(19, s1);
                t = s1[0];
                if ("uri".equals(t) && "raw".equals(anchorType))
                {
                    s1[0] = text;
                    item.tryGetString(16, s1);
                    text = s1[0];
                    useRawText = false;
                    // The marker becomes one space, which advances x by a space width during
                    // wrapping though addRun drops it as blank.
                    if ("###EmbedAnchor".equals(text))
                        text = " ";
                    if (!StringHelper.isNullOrEmpty(anchorHref))
                    {
                        if (context.getResolver().getDocument() != null)
                        {
                            String key = StringHelper.trimEnd(anchorHref, new char[0]);
                            CachedStyle cachedStyle = null;
                            if (!styleCache.containsKey(key))
                            {
                                LayoutRegistry layoutRegistry = context.getResolver().getRegistry();
                                // direct map, if one exists
                                Anchor[] a1 = new Anchor[1];
                                a1[0] = null;
                                boolean b = layoutRegistry.getAnchors().tryGetValue(key, a1);
                                Anchor a = a1[0];
                                if (b)
                                {
                                    cachedStyle = TypeHelper.castAs(a, CachedStyle.class);
                                    if (cachedStyle != null) {
                                        // Binding to the resolver happens before the entry is
                                        // cached, so later hits on the same key reuse the bound
                                        // style without binding again.
                                        cachedStyle.bind(context.getResolver());
                                        styleCache.set_Item(key, cachedStyle);
                                    }
                                }
                            }
                            else
                                cachedStyle = styleCache.get_Item(key);
                            if (cachedStyle != null)
                            {
                                text = cachedStyle.getText();
                                // A cached style with null text still yields a single space rather
                                // than a null string.
                                if (text == null)
                                    text = " ";
                            }
                        }
                    }
                }
            }

            if (useRawText)
            {
                String[] s2 = new String[1];
                s2[0] = text;
                item.tryGetString(16, s2);
                text = s2[0];
            }
            String fontFamily = StringValue.asString(item.getPropertyOrDefault(0, StringValue.fromString("Arial")));
            fontSize = StringValue.asFloat(item.getPropertyOrDefault(1, StringValue.fromFloat(10f)));
            // A zero font size skips the whole item, so it changes neither x, y nor the paragraph
            // tracking.
            if (FloatParser.areEqual(fontSize, 0.0f))
                continue;
            // Key 26 is parsed as extra letter spacing; it is passed to every measureText call for
            // this item and stored on the runs as tracking.
            fontAspect = SpacingParser.parse(StringValue.asString(item.getPropertyOrDefault(26, StringValue.fromString("0"))));
            fontStyle = StringValue.asFontStyle(item.getPropertyOrDefault(2, StringValue.fromFontStyle(AttributeValueParser.FontStyle2.NORMAL)));
            fontWeight = StringValue.asFontWeight(item.getPropertyOrDefault(3, StringValue.fromFontWeight(AttributeValueParser.FontWeight.NORMAL)));
            int superscript = StringValue.asInt(item.getPropertyOrDefault(22, StringValue.fromInt(0)));
            int subscript = StringValue.asInt(item.getPropertyOrDefault(23, StringValue.fromInt(0)));
            // The paragraph style supplies default left and right margins, and its space before,
            // times three, is added to y on each paragraph change.
            if (context.getParagraphStyle() != null)
            {
                defaultMarginLeft = context.getParagraphStyle().getMarginLeft();
                defaultMarginRight = context.getParagraphStyle().getMarginRight();
                margin = context.getParagraphStyle().getSpaceBefore() * 3;
                float marginAfter = context.getParagraphStyle().getSpaceAfter() * 3;
            }
            int[] parId = new int[1];
            parId[0] = 0;
            // Key 6 is the paragraph id, 0 when absent; runs sharing an id are aligned together
            // after wrapping.
            item.tryGetInt(6, parId);
            int paragraphId = parId[0];
            f[0] = defaultMarginLeft;
            item.tryGetFloat(9, f);
            float marginLeft = f[0];
            f[0] = defaultMarginRight;
            item.tryGetFloat(10, f);
            float marginRight = f[0];
            f[0] = 0;
            item.tryGetFloat(11, f);
            float spaceBefore = f[0];
            f[0] = 0;
            item.tryGetFloat(8, f);
            float spaceAfter = f[0];
            AttributeValueParser.TextAlignment2 dt = AttributeValueParser.TextAlignment2.DEFAULT;
            AttributeValueParser.VerticalAlignment2 d = AttributeValueParser.VerticalAlignment2.DEFAULT;
            AttributeValueParser.VerticalAlignment2[] d1 = new AttributeValueParser.VerticalAlignment2[1];
            d1[0] = d;
            item.tryGetVerticalAlignment(18, d1);
            d = d1[0];
            AttributeValueParser.TextAlignment2[] dt1 = new AttributeValueParser.TextAlignment2[1];
            dt1[0] = dt;
            item.tryGetTextAlignment(17, dt1);
            dt = dt1[0];
            if (item.hasProperty(27))
                textColor = StringValue.asColor(item.getProperty(27));
            // Key 7 overrides all four spacings at once, replacing margins and spaces read just
            // above.
            if (item.hasProperty(7))
            {
                float val = StringValue.asFloat(item.getProperty(7));
                spaceAfter = val;
                spaceBefore = val;
                marginRight = val;
                marginLeft = val;
            }
            boolean newLineNeeded = false;
            // On a new paragraph id, y advances by the scaled space before, the item's space
            // before and the previous paragraph's space after; x, the pending line break and the
            // remembered id and depth are updated only for positive ids on items other than the
            // first.
            if (paragraphId != lastParagraphId)
            {
                pCtr = 1;
                y += margin + spaceBefore + lastDepth;
                if (paragraphId > 0 && styleStack.indexOf(item) != 0)
                {
                    x = marginLeft;
                    newLineNeeded = true;
                    lastParagraphId = paragraphId;
                    lastDepth = spaceAfter;
                    // The old line height is saved and lff cleared, so the new paragraph takes its
                    // own line height from key 4 or a later default.
                    lastLineHeight = lff;
                    lff = 0;
                }
            }
            float[] f1 = new float[1];
            f1[0] = 0;
            item.tryGetFloat(12, f1);
            // Wrapped rows restart at marginLeft minus this value; with marginLeft 20 and text
            // indent 5, continuation rows start at x 15.
            float textIndent = f1[0];
            f1[0] = lff;
            item.tryGetFloat(4, f1);
            lff = f1[0];
            // A non-zero line height in the paragraph style overrides whatever key 4 or the
            // carried value gave.
            if (context.getParagraphStyle() != null && context.getParagraphStyle().getLineHeight() != 0)
                lff = context.getParagraphStyle().getLineHeight();
            // sty gets bit 2 for italic and bit 1 for bold; a superscript or subscript value of 1
            // sets bit 4 or 8, while a value of 2 sets decoration flag 0x20 or 0x10, which is
            // applied only when non-zero.
            int sty = (int)0;
            short fd = 0;
            if (fontStyle.equals(AttributeValueParser.FontStyle2.ITALIC))
                sty |= 2;
            if (fontWeight.equals(AttributeValueParser.FontWeight.BOLD))
                sty |= 1;
            if (superscript == 1)
                sty |= 4;
            else if (superscript == 2)
                fd |= 0x20;
            if (subscript == 1)
                sty |= 8;
            else if (subscript == 2)
                fd |= 0x10;
            FontMetrics2 fi1 = FontFactory.createFont(context.getResolver().getRegistry().getFontSource(), fontFamily, fontSize, sty, text);
            if (fd != 0)
                fi1.setDecorationFlags(fd);
            // n is non-null only when the resolver is a BoxNode; its positive line height later
            // caps lff.
            BoxNode n =  TypeHelper.castAs(context.getResolver(), BoxNode.class);
            // Height is descent minus ascent; when it comes out near zero it is measured again
            // from the fixed fallback family at the same size and style, and the font for this
            // item is then created again.
            float fontHeight = TextMetrics.getDescent(fi1) - TextMetrics.getAscent(fi1);
            if (EngineDictReader.nearlyEquals(fontHeight, 0f))
            {
                FontMetrics2 fallback = FontFactory.createFont(context.getResolver().getRegistry().getFontSource(), "Arial", fontSize, sty, text);
                fontHeight = TextMetrics.getDescent(fallback) - TextMetrics.getAscent(fallback);
                fi1 = FontFactory.createFont(context.getResolver().getRegistry().getFontSource(), fontFamily, fontSize, sty, text);
            }

            float verticalCorrection = 0;
            // The item's own vertical alignment is used unless it is DEFAULT, in which case the
            // paragraph style's applies when there is one.
            boolean verticalAlignmentOverride = d.equals(AttributeValueParser.VerticalAlignment2.DEFAULT);
            AttributeValueParser.VerticalAlignment2 verticalAlignment = verticalAlignmentOverride && context.getParagraphStyle() != null ? context.getParagraphStyle().getVerticalAlignment() : d;
            // Without any line height yet, lff becomes the font size; for alignment values 0 and 3
            // in a boxed context, a font taller than its size, with room in the box, pushes y down
            // by the difference, so font height 12 at size 10 moves y by 2.
            if (FloatParser.areEqual(lff, 0))
            {
                lff = fontSize;
                switch (verticalAlignment.getValue()) {
                    case 0:
                    case 3:
                        float paddingFromLeft = 0.0f;
                        if (context.getPadding() != null)
                            paddingFromLeft = context.getPadding().getTop() + context.getPadding().getBottom();
                        if (context.isBoxed() && MathHelper.max(context.getBounds().getHeight(), context.getBounds().getMinHeight()) - paddingFromLeft > fontHeight && fontHeight > fontSize)
                            y += fontHeight - fontSize;
                        break;
                }
            }
            // A font taller than a fixed box is pulled back by half the overflow for values 0 and
            // 3: font height 20 in a box 14 high gives a correction of 3.
            if (!FloatParser.areEqual(context.getBounds().getHeight(), 0f) && fontHeight > context.getBounds().getHeight())
            {
                switch (verticalAlignment.getValue()) {
                    case 0:
                    case 3:
                        verticalCorrection = (fontHeight - context.getBounds().getHeight()) / 2f;
                        break;
                }
            } else if (fontHeight < lff)
            {
                switch (verticalAlignment.getValue()) {
                    case 0:
                    case 2:
                    case 3:
                        float rH = lff;
                        if (context.getBounds().getHeight() != 0 && context.getBounds().getHeight() < lff)
                            rH = context.getBounds().getHeight();
                        verticalCorrection = fontHeight - rH;
                        break;
                }
            }
            if (n != null && n.getLineHeight() > 0 && n.getLineHeight() < lff)
                lff = n.getLineHeight();
            // Key 24 is applied last, so it wins over every other source of line height.
            if (item.hasProperty(24))
                lff = StringValue.asFloat(item.getProperty(24));
            // Key 15 marks a line break item: it starts a new row at the indented margin, moves y
            // by lff plus the correction and lays out none of its text.
            if (item.hasProperty(15))
            {
                x = marginLeft - textIndent;
                bottomMostPoint += lff;
                y = y + lff + verticalCorrection;
                pCtr++;
            }
            else
            {
                // Only the first item is placed at the left margin; later items continue from the
                // current x on the same row.
                if (styleStack.indexOf(item) == 0)
                    x = marginLeft;
                // Key 13 marks a tab item, which moves x without placing text; with one tab, a
                // width of 36 and x at 50, x becomes 50 + 36 - 14 = 72. With key 28, the first tab
                // stop's position is used instead, and only when that stop's alignment is 0.
                if (item.hasProperty(13))
                {
                    if (item.hasProperty(28))
                    {
                        GenericList<TabStop> stops = StringValue.asTabStops(item.getProperty(28));
                        if (stops.get_Item(0).getAlignment() == 0)
                            x += stops.get_Item(0).getPosition() - (x % tabWidth);
                    }
                    else
                        x += StringValue.asInt(item.getProperty(13)) * tabWidth - (x % tabWidth);
                    if (newLineNeeded)
                        y += lff;
                }
                else
                {
                    // A short text in a single-item stack gets slack of 5 percent of the font size
                    // on the maximum width, 0.5 at size 10, so it does not wrap over a tiny
                    // measuring difference.
                    if (text.length() < 30 && styleStack.size() == 1)
                        maxW += 0.05f * fontSize;
                    // CR LF and LF CR pairs become one CR so each produces one break, and a tab
                    // becomes four spaces before the split on CR, LF and the paragraph separator.
                    String rn = StringHelper.replace(text, "\r\n", "\r");
                    rn = StringHelper.replace(rn, "\n\r", "\r");
                    rn = StringHelper.replace(rn, "\t", "    ");
                    rn = StringHelper.replace(rn, "", "&");
                    String[] lines = StringHelper.split(rn, '\r', '\n', '\u2029');
                    for (int ii = 0; ii < lines.length; ii++)
                    {
                        String currentLine = lines[ii];
                        // Once a line contains the string checked here, fi1 switches to the fixed
                        // fallback family with style 1, built from the whole item text, and stays
                        // switched for the item's remaining lines.
                        if (StringHelper.contains(currentLine, ""))
                            fi1 = FontFactory.createFont(context.getResolver().getRegistry().getFontSource(), "Arial", fontSize, 1, rn);
                        // An empty source line places no run but still lowers bottomMostPoint to
                        // its baseline.
                        if (currentLine.length() == 0)
                            bottomMostPoint = MathHelper.max(bottomMostPoint, new PointF2(x, lff + y).getY());
                        boolean lastLine = false;
                        // Each pass places the whole remainder and stops, or places a prefix that
                        // fits and keeps the rest for the next row.
                        while (currentLine.length() > 0)
                        {
                            // A row break left pending by an earlier wrap or line is applied
                            // before anything is placed: y moves by the previous paragraph's line
                            // height when that is at least the font size, otherwise by lff.
                            if (newLineNeeded)
                            {
                                y += lastLineHeight < fontSize ? lff : lastLineHeight;
                                pCtr++;
                                newLineNeeded = false;
                            }
                            // BOTTOM is stored as the run's vertical alignment when the text holds
                            // a CR and the text after the first CR does not begin with this line;
                            // otherwise DEFAULT.
                            AttributeValueParser.VerticalAlignment2 softBreak = StringHelper.contains(rn, "\r") && !StringHelper.startsWith(StringHelper.substringFrom(rn, StringHelper.indexOf(rn, "\r") + 1), currentLine) ?
                            AttributeValueParser.VerticalAlignment2.BOTTOM : AttributeValueParser.VerticalAlignment2.DEFAULT;
                            float sW = TextMetrics.measureText(fi1, currentLine, fontAspect);
                            // When a line measures as exactly one space or as zero, its width is
                            // taken as one space per character, so three such characters count as
                            // three spaces.
                            if (sW == TextMetrics.measureText(fi1, " ", 0.0f) || sW == 0)
                                sW = TextMetrics.measureText(fi1, " ", 0.0f) * currentLine.length();
                            // The whole remainder fits: it is placed at the current row, x moves
                            // past it and the loop ends with currentLine left as it is.
                            if (x + sW <= maxW - marginRight)
                            {
                                PointF2 tp = new PointF2(x, lff + y + verticalCorrection);
                                addRun(currentLine, fi1, tp.copy(), new SizeF2(sW, fontHeight), paragraphId, 
                                    dt, softBreak, textColor, pCtr, fontAspect);
                                bottomMostPoint = MathHelper.max(bottomMostPoint, tp.getY());
                                x = sW + x;
                                maxX = MathHelper.max(maxX, x);
                                break;
                            }
                            else
                            {
                                int len = currentLine.length();
                                short[] lCol = null;
                                short[] cCol = null;
                                // Example: for "ab cd", the characters of "ab" and of "cd" each
                                // get word length 2 and positions 1 and 2, while the space gets 0
                                // in both tables.
                                if (isDropCap)
                                {
                                    // per character: length of its word and its 1-based position in it
                                    lCol = new short[len];
                                    cCol = new short[len];
                                    short lineLen = 0;
                                    short cPos = 0;
                                    int lineStart = 0;
                                    for (int k = 0; k < len; k++)
                                        if (currentLine.charAt(k) == ' ' || currentLine.charAt(k) == '/')
                                        {
                                            lCol[k] = 0;
                                            cCol[k] = 0;
                                            for (int kl = 1; k > 0 && lineStart < k; kl++)
                                            {
                                                lCol[lineStart] = lineLen;
                                                cPos = (short)kl;
                                                cCol[lineStart++] = cPos;
                                            }
                                            lineStart = k + 1;
                                            lineLen = 0;
                                        }
                                        else
                                            lineLen += 1;
                                    if (lineLen != 0)
                                    {
                                        cPos = 1;
                                        for (int kl = lineStart; kl < len; kl++)
                                        {
                                            lCol[kl] = lineLen;
                                            cCol[kl] = cPos++;
                                        }
                                    }
                                }
                                // Scans backwards for the rightmost break that fits: a space or
                                // slash at k, or with hyphenation a break inside a word. There,
                                // the character before k must lie in a word of at least the
                                // minimum length, be at least the minimum-before position, and
                                // leave at least the minimum-after count behind it; with 7, 3 and
                                // 3, "example" can break as "exam-" or "exa-".
                                for (int k = len - 1; k >= 0; k--)
                                {
                                    if (currentLine.charAt(k) == ' ' || currentLine.charAt(k) == '/')
                                        lastLine = true;
                                    boolean enoughToHyphen;
                                    if (isDropCap && !lastLine && k > 0)
                                    {
                                        lastLine = lCol[k - 1] >= dropCapLength && cCol[k - 1] >= dropCapSize && (lCol[k - 1] - cCol[k - 1]) >= dropCapSpan;
                                        enoughToHyphen = true;
                                    }
                                    else
                                        enoughToHyphen = false;
                                    // The prefix before k, with a hyphen appended for a word
                                    // break, is placed only if it fits; otherwise lastLine is
                                    // cleared and the scan moves further left.
                                    if (lastLine && k != 0)
                                    {
                                        String s1 = StringHelper.substring(currentLine, 0, k);
                                        if (enoughToHyphen)
                                            s1 = StringHelper.concat(s1, "-");
                                        float chunkWidth = TextMetrics.measureText(fi1, s1, fontAspect);
                                        if (x + chunkWidth <= maxW - marginRight)
                                        {
                                            PointF2 tp = new PointF2(x, lff + y + verticalCorrection);
                                            addRun(s1, fi1, tp.copy(), new SizeF2(chunkWidth, fontHeight), 
                                                paragraphId, dt, softBreak, textColor, pCtr, fontAspect);
                                            bottomMostPoint = MathHelper.max(bottomMostPoint, tp.getY() + lff);
                                            maxX = MathHelper.max(maxX, x + chunkWidth);
                                            // The remainder starts at k, skipping a space there; a
                                            // row break is left pending and x returns to the
                                            // indented margin for the next pass.
                                            if (k < currentLine.length() - 1)
                                            {
                                                if (currentLine.charAt(k) == ' ')
                                                    k = k + 1; // drop the hanging space
                                                currentLine = StringHelper.substring(currentLine, k, currentLine.length() - k);
                                                newLineNeeded = true;
                                                x = marginLeft - textIndent;
                                                break;
                                            }
                                            // A break at the last character places the prefix and
                                            // drops that final separator, ending the line on this
                                            // row.
                                            x += chunkWidth;
                                            currentLine = StringHelper.EMPTY;
                                            break;
                                        }
                                        lastLine = false;
                                    }
                                    // No break point was found: an over-wide line already at the
                                    // row start is placed overflowing and widens maxX to maxW; if
                                    // x is not at the row start, nothing is placed and the next
                                    // pass tries again on a fresh row.
                                    if (k == 0)
                                    {
                                        float chunkWidth = TextMetrics.measureText(fi1, currentLine, fontAspect);
                                        if (x + chunkWidth > maxW - marginRight)
                                        {
                                            if (Float.compare(x, marginLeft - textIndent) == 0)
                                            {
                                                PointF2 tp = new PointF2(x, lff + y + verticalCorrection);
                                                addRun(currentLine, fi1, tp.copy(), new SizeF2(chunkWidth, fontHeight), 
                                                    paragraphId, dt, softBreak, textColor, pCtr, fontAspect);
                                                bottomMostPoint = MathHelper.max(bottomMostPoint, tp.getY() + lff);
                                                maxX = MathHelper.max(maxX, maxW);
                                                currentLine = StringHelper.EMPTY;
                                            }
                                        }
                                        else if (StringHelper.indexOf(currentLine, " ") == -1)
                                            lastLine = true;
                                        else
                                            currentLine = StringHelper.EMPTY;
                                        x = marginLeft - textIndent;
                                        newLineNeeded = true;
                                    }
                                }
                            }
                        }
                        // A line placed whole by the fit branch keeps currentLine non-empty, so
                        // after the item's last line x stays at the text's end and the next item
                        // continues on that row; earlier lines always end their row.
                        if (currentLine.length() == 0 || ii + 1 <= lines.length - 1)
                        {
                            x = marginLeft - textIndent;
                            newLineNeeded = true;
                        }
                    }
                }
            }
        }
        if (context.getParagraphStyle() != null)
        {
            // STRETCH turns auto width off on the context, so the fixed bounds width is used below
            // when it is set.
            if (context.getParagraphStyle().getTextAlignment().equals(AttributeValueParser.TextAlignment2.STRETCH))
                context.setAutoWidth(false);
        }
        // getRightEdge is read here, before runs is replaced by the aligned list, so it reflects
        // the wrapped, unaligned positions; the result is never below the minimum width.
        float lineWidth = MathHelper.max(context.getBounds().getMinWidth(),
            context.isAutoWidth() ?
                getRightEdge() :
                FloatParser.areEqual(context.getBounds().getWidth(), 0f) ?
                    getRightEdge() :
                    context.getBounds().getWidth()
        );
        OffsetInfo oi = TypeHelper.castAs(context.getOffset(), OffsetInfo.class);
        if (oi != null && !FloatParser.areEqual(context.getBounds().getWidth(), 0f) && oi.isEnabled())
            lineWidth -= context.getOffset().getWidth();

        // Uses lff as left by the last item, the bounds height and the minimum height, whichever
        // is largest; vertical padding is removed only when the bounds have a height and some
        // vertical padding is non-zero.
        float lineHeight = MathHelper.max(context.getBounds().getMinHeight(), MathHelper.max(lff, context.getBounds().getHeight()));
        if (!FloatParser.areEqual(context.getBounds().getHeight(), 0.0f))
            if (context.getPadding() != null && (!FloatParser.areEqual(context.getPadding().getBottom(), 0.0f) || !FloatParser.areEqual(context.getPadding().getTop(), 0.0f)))
                lineHeight -= context.getPadding().getBottom() + context.getPadding().getTop();
        GenericList<TextRun> currentLine = new GenericList<TextRun>();
        GenericList<TextRun> linesAligned = new GenericList<TextRun>();
        // Consecutive runs with the same paragraph id form one group for alignLine; a repeated id
        // after a different one starts a new group.
        for (int i = 0; i < this.runs.size(); i++)
        {
            if (i > 0 && this.runs.get_Item(i).paragraphId != this.runs.get_Item(i - 1).paragraphId)
            {
                linesAligned.addRange(alignLine(currentLine, lineWidth, lineHeight, bottomMostPoint, context));
                currentLine.clear();
            }
            currentLine.addItem(this.runs.get_Item(i));
        }
        if (currentLine.size() > 0)
            linesAligned.addRange(alignLine(currentLine, lineWidth, lineHeight, bottomMostPoint, context));
        this.runs = linesAligned;
        // With no fixed height, the size is the lowest baseline reached plus vertical padding, at
        // least the minimum height, and the stretch step below is skipped.
        if (FloatParser.areEqual(context.getBounds().getHeight(), 0.0f))
        {
            if (context.getPadding() != null)
                bottomMostPoint += context.getPadding().getTop() + context.getPadding().getBottom();
            return new SizeF2(lineWidth, MathHelper.max(bottomMostPoint, context.getBounds().getMinHeight()));
        }

        float stretchAlignWidth = 0;
        // Stretching applies only to a fixed-size box holding exactly one run of two or more
        // characters that is narrower than the width left after padding. Example: 100 free, run
        // width 60 and stretch count 4 give a gap of 10, with the first character at x 5 and each
        // next one after the previous width plus 10.
        if (context.getStretchCount() > 0 && context.getBounds().getWidth() > 0 && runs.size() == 1 && runs.get_Item(0).text.length() > 1)
        {
            GenericList<TextRun> l = new GenericList<TextRun>();
            float reservedWidth = lineWidth;
            if (context.getPadding() != null)
                reservedWidth -= context.getPadding().getLeft() + context.getPadding().getRight();
            if (runs.get_Item(0).size.getWidth() < reservedWidth)
            {
                stretchAlignWidth = reservedWidth - runs.get_Item(0).size.getWidth();
                stretchAlignWidth /= context.getStretchCount();
                float dx = 0.5f * stretchAlignWidth;
                TextRun src = runs.get_Item(0);
                for (int c = 0; c < src.text.length(); c++)
                {
                    char ch = src.text.charAt(c);
                    float so = TextMetrics.measureString(src.font, CharHelper.toString(ch));
                    l.addItem(new TextRun(
                        CharHelper.toString(ch),
                        src.font,
                        new PointF2(dx, src.position.getY()),
                        new SizeF2(so, src.size.getHeight()),
                        src.paragraphId,
                        src.textAlignment,
                        src.verticalAlignment,
                        src.color,
                        src.tracking
                    ));
                    dx += so + stretchAlignWidth;
                }
                runs = l;
            }
        }

        return new SizeF2(lineWidth, lineHeight);
    }

    /**
     * Places each text segment at its own coordinates minus left and top padding; subtracting the
     * ascent here cancels the ascent that addRun adds, so the run's y ends up as the segment's y
     * minus the top padding.
     */
    final SizeF2 layoutSegments(GenericList<RenderContext2> stylesStack, ParagraphContext context, SegmentItem[] segmentBox) {
        runs.clear();
        started = true;
        int pCtr = 0;
        int pLineCtr = 0;
        float ly = 0f;
        float deltaX = 0f;
        float deltaY = 0f;

        if (context != null && context.getPadding() != null)
        {
            deltaX = context.getPadding().getLeft();
            deltaY = context.getPadding().getTop();
        }

        for (int i = 0; i < segmentBox.length; i++) {
            TextSegment2 seg = TypeHelper.castAs(segmentBox[i], TextSegment2.class);
            if (seg!= null)
            {
                String t = seg.getText();
                String family = seg.getFontFamily();
                float fSize = (float)seg.getFontSize();
                int sty = (int)0;
                if (seg.isItalic())
                    sty |= 2;
                if (seg.isBold())
                    sty |= 1;
                FontMetrics2 fs = FontFactory.createFont(context.getResolver().getRegistry().getFontSource(), family, fSize, sty, t);

                float lW = TextMetrics.measureText(fs, t, 0f);
                float lY = (float)seg.getY();

                float lH = TextMetrics.getAscent(fs);
                PointF2 p = new PointF2((float)seg.getX() - deltaX, lY - lH - deltaY);
                Color2 color = seg.getColor();
                // A new row number starts whenever a segment's y is not close, within 1.0, to the
                // previous segment's y, so rows follow order in the array, not sorted position.
                if (pCtr != 0 && !GeometryHelper.areClose(lY, ly, 1.0))
                    pLineCtr++;
                addRun(t, fs, p.copy(), new SizeF2(lW, fSize), 0, 
                    AttributeValueParser.TextAlignment2.DEFAULT, AttributeValueParser.VerticalAlignment2.DEFAULT, color, pLineCtr, 0.0f);
                pCtr++;
                ly = lY;
            }
        }
        return measureSegments(segmentBox).copy();
    }

    /**
     * Returns the width and height of the last Margins entry in the array, or a zero size when
     * there is none.
     */
    private SizeF2 measureSegments(SegmentItem[] segmentBox)
    {
        SizeF2 sz = new SizeF2();
        for (int i = 0; i < segmentBox.length; i++) {
            Margins _n = TypeHelper.castAs(segmentBox[i], Margins.class);
            if (_n != null)
            {
                sz.setWidth((float)_n.getWidth());
                sz.setHeight((float)_n.getHeight());
            }
        }
        return sz;
    }

    /**
     * Rightmost point reached by any run, x plus width; 0 when there are no runs.
     */
    private float getRightEdge()
    {
        float x = 0.0f;
        for (TextRun r : runs)
            x = MathHelper.max(x, r.position.getX() + r.size.getWidth());
        return x;
    }

    /**
     * Aligns one paragraph group: horizontal alignment comes from the first run, or from the
     * paragraph style when that run's value is DEFAULT, and so does vertical alignment. Value 1
     * centres each run, 2 and 3 justify rows and 5 shifts rows to the right; the other values
     * leave x unchanged.
     */
    private static GenericList<TextRun> alignLine(GenericList<TextRun> line, float lineWidth, float lineHeight, float textHeight, ParagraphContext context)
    {
        TextRun r0 = line.get_Item(0);
        AttributeValueParser.TextAlignment2 textAlign = r0.textAlignment.equals(AttributeValueParser.TextAlignment2.DEFAULT) ? (context.getParagraphStyle() != null ? context.getParagraphStyle().getTextAlignment() : AttributeValueParser.TextAlignment2.DEFAULT) : r0.textAlignment;
        AttributeValueParser.VerticalAlignment2 boxAlign = r0.verticalAlignment.equals(AttributeValueParser.VerticalAlignment2.DEFAULT) ? (context.getParagraphStyle() != null ? context.getParagraphStyle().getVerticalAlignment() : AttributeValueParser.VerticalAlignment2.DEFAULT) : r0.verticalAlignment;
        if (context.isBoxed() && context.getPadding() != null)
            lineWidth -= context.getPadding().getLeft() + context.getPadding().getRight();
        float dx = 0;

        float moddx = 0.0f;
        // A positive reserve on a caption positioned LEFT narrows only the centring case, through
        // moddx.
        PropertyBag caption = TypeHelper.castAs(context.getResolver().getNamedItems().getByName("caption"), PropertyBag.class);
        if (caption != null && caption.getProperties().containsKey("reserve"))
        {
            ReserveSpec spec = TypeHelper.castAs(caption.getProperties().get_Item("reserve"), ReserveSpec.class);
            float value = 0;
            if (spec != null)
                value = TypeHelper.unboxAs(spec.getValue(), float.class).floatValue();
            if (caption.getPosition().equals(AttributeValueParser.LabelPosition.LEFT) && value>0.0f)
            {
                moddx = value;
            }
        }

        float dy = 0.0f;
        switch (textAlign.getValue()) {
            case 1:
                for (TextRun run : line) {
                    // Each run is shifted by half of the width left after the runs on its visual
                    // row; with lineWidth 100 and a row 60 wide, a run at x 0 moves to 20.
                    float shift = (lineWidth - moddx - sumOverlappingWidths(line, run)) / 2.0f;
                    run.position = new PointF2(run.position.getX() + shift, run.position.getY());
                }
                break;
            case 2:
            case 3:
                GenericList result = new GenericList();
                GenericList oldLine = new GenericList();
                for (TextRun run : line) {
                    if (oldLine.size() == 0)
                        oldLine.addItem(run);
                    else {
                        float lastY = ((TextRun) oldLine.get_Item(oldLine.size() - 1)).position.getY();
                        int _yLid = ((TextRun) oldLine.get_Item(oldLine.size() - 1)).line;
                        int _ypid = ((TextRun) oldLine.get_Item(oldLine.size() - 1)).paragraphId;
                        // A row ends when the next run has the same paragraph id but another row
                        // number, or another id and another y; finished rows of one paragraph are
                        // justified and other rows copied unchanged.
                        if ((_ypid == run.paragraphId && _yLid != run.line) || (_ypid != run.paragraphId && lastY != run.position.getY())) {
                            if (_ypid == run.paragraphId)
                                justifyWords(lineWidth, oldLine, result);
                            else {
                                Iterator it = oldLine.iterator();
                                while (it.hasNext())
                                    result.addItem((TextRun) it.next());
                            }
                            oldLine.clear();
                        }
                        oldLine.addItem(run);
                    }
                }
                // The final row is justified only for JUSTIFY_ALL; otherwise it keeps its wrapped
                // positions.
                if (oldLine.size() > 0)
                    if (textAlign.equals(AttributeValueParser.TextAlignment2.JUSTIFY_ALL))
                        justifyWords(lineWidth, oldLine, result);
                    else {
                        Iterator it = oldLine.iterator();
                        while (it.hasNext())
                            result.addItem((TextRun) it.next());
                    }
                line = result;
                break;

            case 5:
                int rowid = 1;
                GenericList<TextRun> data = new GenericList<TextRun>();
                // k runs one past the end so the last row is also flushed; with lineWidth 100 and
                // a row spanning x 0 to 60, the shift is 40 and the row ends at 100, less any
                // right padding and paragraph margin.
                for (int k = 0; k <= line.size(); k++)
                    if (k == 0) {
                        data.addItem(line.get_Item(k));
                    } else {
                        if (k == line.size() || rowid != line.get_Item(k).line) {
                            if (data.size() > 0) {
                                float originalX = ((TextRun) data.get_Item(0)).position.getX();
                                float shift = lineWidth - (((TextRun) data.get_Item(data.size() - 1)).position.getX() + ((TextRun) data.get_Item(data.size() - 1)).size.getWidth()) + originalX;
                                if (context.isBoxed() && context.getPadding() != null)
                                    shift -= context.getPadding().getRight();

                                for (TextRun _r : data) {
                                    if (context.getParagraphStyle() != null)
                                        shift -= context.getParagraphStyle().getMarginRight();
                                    _r.position = new PointF2(_r.position.getX() + shift, _r.position.getY());
                                }
                                data.clear();
                            }
                            if (k < line.size())
                                rowid = line.get_Item(k).line;
                        }
                        if (k < line.size())
                            data.addItem(line.get_Item(k));
                    }
                break;
        }
        // For value 1, the unused height moves the group down: lineHeight 40 and text height 30
        // give dy 10. For value 2, runs move down by half of it, 5 here, then up by half their
        // font's ascent.
        switch (boxAlign.getValue()) {
            case 1:
                if (lineHeight != 0.0f && !FloatParser.areEqual(lineHeight, textHeight)) {
                    dy = lineHeight - MathHelper.min(textHeight, lineHeight);
                }
                break;
            case 2:
                if (lineHeight != 0.0f && !FloatParser.areEqual(lineHeight, textHeight)) {
                    float shift = (lineHeight - MathHelper.min(textHeight, lineHeight)) / 2.0f;
                    for (TextRun _b : line) {
                        _b.position = new PointF2(_b.position.getX(), (_b.position.getY() + shift) - (TextMetrics.getAscent(_b.font) / 2.0f));
                    }
                }
                break;
            default:
                break;
        }
        // The paragraph style's space before is added to every run's y here, after the vertical
        // alignment shift.
        if (context.getParagraphStyle() != null)
            dy += context.getParagraphStyle().getSpaceBefore();
        if (dx != 0 || dy != 0) {
            for (TextRun _k : line) {
                _k.position = new PointF2(_k.position.getX() + dx, _k.position.getY() + dy);
            }
        }
        return line;
    }

    /**
     * Splits every run on spaces and re-emits each word as one run per character, spreading the
     * words to fill lineWidth; if the gap test fails, the original runs are copied unchanged.
     * Example: start x 0, words 30 and 40 wide and a space width of 5 give gap (100 - 75) / 2 =
     * 12.5, so the second word starts at 30 + 17.5 = 47.5.
     */
    private static void justifyWords(float lineWidth, GenericList<TextRun> line, GenericList<TextRun> linesAligned)
    {
        float tw = 0;
        GenericList<String> words = new GenericList<String>();
        GenericList<Float> wordsDims = new GenericList<Float>();
        GenericList<Integer> binding = new GenericList<Integer>();
        float totalSpaceWidth = 0.0f;
        for (int i = 0; i < line.size(); i++)
        {
            TextRun r = line.get_Item(i);
            float spaceWidth = TextMetrics.measureString(r.font, " ");
            totalSpaceWidth += spaceWidth;
            String[] strArray = StringHelper.splitOnChar(r.text, ' ');
            for (String st : strArray)
            {
                words.addItem(st);
                float w = TextMetrics.measureString(r.font, st);
                wordsDims.addItem(w);
                tw += w;
                binding.addItem(i);
            }
        }
        if (line.size() > 0 && words.size() > 0)
        {
            float curX = line.get_Item(0).position.getX();
            tw += curX;
            // The space width is averaged over runs, not words, so mixed fonts share one base gap
            // between words.
            float spaceGap = totalSpaceWidth / line.size();
            float gap = lineWidth - (tw + spaceGap * (words.size() - 1));
            gap /= words.size();
            // Spreading happens when the extra gap is clearly positive or smaller in size than
            // half a space; a row that would need much tighter spacing is kept as it was.
            if (!FloatParser.areEqual(gap, 0.0f) && gap > 0 || MathHelper.abs(gap) < spaceGap / 2.0f)
            {
                gap = spaceGap + gap;
                for (int i = 0; i < words.size(); i++)
                {
                    String wText = words.get_Item(i);
                    TextRun pR = line.get_Item(binding.get_Item(i));
                    for (int c = 0; c < wText.length(); c++)
                    {
                        char ch = wText.charAt(c);
                        float so = TextMetrics.measureString(pR.font, CharHelper.toString(ch));
                        linesAligned.addItem(new TextRun(
                                CharHelper.toString(ch),
                                pR.font,
                                new PointF2(curX, pR.position.getY()),
                                new SizeF2(so, pR.size.getHeight()),
                                pR.paragraphId,
                                pR.textAlignment,
                                pR.verticalAlignment,
                                pR.color,
                                pR.tracking
                        ));
                        curX += so;
                    }
                    curX += gap;
                }
                return;
            }
        }
        for (TextRun r : line)
            linesAligned.addItem(r);
    }

    /**
     * Sums the widths of runs whose y is within half of runQ's height of runQ's y, runQ included,
     * giving the width of its visual row; the iterator is disposed when it is Disposable.
     */
    private static float sumOverlappingWidths(GenericList<TextRun> line, TextRun runQ)
    {
        if (line.size() == 0)
            return 0;
        float sumW = 0;
        float anchorY = runQ.position.getY();
        float ySlant = runQ.size.getHeight();
        Iterator<TextRun> it = line.iterator();
        try {
            while (it.hasNext()) {
                TextRun run = (TextRun) it.next();
                if (MathHelper.abs(run.position.getY() - anchorY) > 0.5 * ySlant)
                    continue;
                sumW += run.size.getWidth();
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class))
                ((Disposable) it).dispose();
        }
        return sumW;
    }


}
