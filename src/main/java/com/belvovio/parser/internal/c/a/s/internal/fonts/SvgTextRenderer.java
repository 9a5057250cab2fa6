/*
 * Renders SVG text nodes by collapsing their whitespace, building a TextStyle from styled
 * ancestors, choosing a font measurer, and laying out glyphs one by one. The pen position and
 * rotation (currentX, currentY, rotation) live in fields and carry over between calls.
 * updateTextPosition sets or resets that pen from an element's attributes, and for LayoutMarker
 * elements it stores each chunk's text on its owning element. applyTextAnchor later measures that
 * stored text to shift the start of the chunk. Subclasses supply font measurers and shape drawing
 * through the three abstract hooks, and any text decoration is drawn as one rect spanning the pen
 * advance.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentInput;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svgvalues.FloatParser;
import com.belvovio.parser.internal.svgvalues.ValueList;
import com.belvovio.parser.internal.svgvalues.NumberList;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgElementFactory;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.ChildNodeList;
import com.belvovio.parser.internal.c.a.s.internal.casting.Bridge;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.svg3.SvgGroupElement;
import com.belvovio.parser.internal.svg3.SvgRootElement;
import com.belvovio.parser.internal.c.a.s.internal.text.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.text2.LayoutMarker;
import com.belvovio.parser.internal.c.a.s.internal.text.TextContentElement;
import com.belvovio.parser.internal.c.a.s.internal.text.TextSpan;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.scaled.ChartSeries;
import com.belvovio.parser.internal.svg.shapes.RectShape;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

import java.util.Iterator;

/// <summary>
/// Represents a text renderer that draws text.
/// </summary>
public abstract class SvgTextRenderer {
    /**
     * Source of the grouped font-face rules that resolveFont searches when neither an embedded nor
     * a system font matches.
     */
    protected final StyleRegistry context;
    /**
     * Converts attribute length strings into pixel lengths against the viewport for x, y, dx and
     * dy values.
     */
    protected final UnitConverter fontProvider;
    /**
     * Only handed on to each new TextStyle built in renderText.
     */
    protected final ResourceSource fontCache;
    /**
     * Only handed on to each new TextStyle built in renderText.
     */
    protected final ResourceLoader textOptions;
    /**
     * Pen position and glyph rotation shared by every layout call; they persist across renderText
     * calls until updateTextPosition changes them.
     */
    protected float currentX = 0;
    protected float currentY = 0;
    protected float rotation = 0;
    /**
     * Text of each chunk in order, cleared and refilled each time updateTextPosition handles a
     * LayoutMarker.
     */
    protected List<String> textChunks = new List<String>();
    /**
     * Generic family names whose index (0, 1, 2) the switch in resolveFont maps to concrete Font2
     * family names.
     */
    private static final NameTable defaultFamilies=new NameTable(new String[]{"serif", "sans-serif","monospace"});
    /// <summary>
    /// Initializes a new instance of the <see cref="SvgTextRenderer" /> class.
    /// </summary>
    /// <param name="context">The graphics context.</param>
    /// <param name="fontProvider">The font provider.</param>
    /// <param name="fontCache">The font cache.</param>
    /// <param name="textOptions">The text options.</param>
    protected SvgTextRenderer(StyleRegistry context, UnitConverter fontProvider, ResourceSource fontCache, ResourceLoader textOptions) {
        this.fontProvider = fontProvider;
        this.context = context;
        this.textOptions = textOptions;
        this.fontCache = fontCache;
    }

    /**
     * Hook that builds a measurer from a matched face of the context's grouped rules.
     */
    protected abstract GlyphMetricsMeasurer createFontFace(TextStyle style, TextRunCollection font);

    /**
     * Hook that builds a measurer from an embedded or system font wrapped with size and style
     * flags.
     */
    protected abstract FontMetrics2 createFontMetrics(TextStyle style, ChartSeries font);

    /**
     * Hook that draws the decoration rectangle built by renderText.
     */
    protected abstract void renderShape(RectShape rectangle, SizeF2 currentViewport);

    /// <summary>
    /// Renders the specified text node.
    /// </summary>
    /// <param name="text">The text node.</param>
    /// <param name="viewport">The current viewport size.</param>
    public void renderText(TextNode text, SizeF2 viewport) {
        // Any runtime error here is rethrown unless DebugFlags.suppressErrors is set, in which
        // case this node is skipped silently.
        try {
            String content = this.normalizeWhitespace(text);

            // Text that is empty after normalization draws nothing and leaves the pen unmoved.
            if (StringHelper.isNullOrEmpty(content))
                return;

            // Collect the parent and the styled ancestors, outermost first
            List<SvgNode> elements = new List<SvgNode>();
            SvgNode parent = text.getParent();
            // The direct parent is always included whatever its type; inserting at index 0 keeps
            // the list outermost first, so applyCss runs from the root down to the parent.
            elements.insertItem(0, parent);

            while (parent.getParent() != null) {
                parent = parent.getParent();
                // Only group, LayoutMarker and root ancestors are collected, but the climb
                // continues past other kinds up to the top of the tree.
                if (Bridge.is(parent, SvgGroupElement.class) ||
                    Bridge.is(parent, LayoutMarker.class) ||
                    Bridge.is(parent, SvgRootElement.class))
                    elements.insertItem(0, parent);
            }

            // A fresh style is built for every call, so nothing cascades from a previous node
            // except through the ancestors.
            TextStyle style = new TextStyle(this.fontProvider, this.fontCache, this.textOptions, this.context);
            Iterator<SvgNode> elementIterator = elements.iterator();
            try {
                while (elementIterator.hasNext()) {
                    SvgNode element = elementIterator.next();
                    try {
                        style.applyCss(element);
                    }
                    catch (RuntimeException e) {
                        // One failing ancestor is skipped under suppressErrors, so the remaining
                        // ancestors still apply.
                        if (!DebugFlags.suppressErrors)
                            throw e;
                    }
                }
            }
            finally {
                if (Bridge.isInstanceOf(elementIterator, IDisposable.class))
                    ((IDisposable) elementIterator).dispose();
            }

            // The normalized content is stored on the style and passed from there to layoutGlyphs
            // as the text to lay out.
            style.baseFont = content;

            // Pen start before layout; the decoration width is the pen advance, currentX minus
            // this value.
            float x1 = this.currentX;
            // The text node's parent must be a TextContentElement; any other type fails the cast
            // and is handled by the outer catch.
            TextMeasurer2 measurer = this.resolveFont((TextContentElement) text.parent, style);

            this.layoutGlyphs(text, style.baseFont, viewport.getScaled(), style, measurer);

            // At most one rect is drawn: underline takes precedence over overline, and overline
            // over line-through.
            if (style.underline || style.overline || style.lineThrough) {

                // Pixel positions are multiplied by this to turn them back into user units for the
                // rect attributes.
                float scale = UnitConverter.getInversePixelScale();

                RectShape rect = (RectShape) SvgElementFactory.create("rect");

                // Line thickness grows with font size, for example 28 / 14 = 2 pixels.
                float weight = style.fontSize / 14;

                // Stroke, stroke-width and fill come from the style's source element, so the line
                // is painted like the text.
                if(style.sourceElement.attributes.hasAttribute("stroke"))
                    rect.attributes.addAttribute("stroke", style.sourceElement.attributes.getAttribute("stroke"));
                if(style.sourceElement.attributes.hasAttribute("stroke-width"))
                    rect.attributes.addAttribute("stroke-width", style.sourceElement.attributes.getAttribute("stroke-width"));
                if(style.sourceElement.attributes.hasAttribute("fill"))
                    rect.attributes.addAttribute("fill", style.sourceElement.attributes.getAttribute("fill"));

                rect.attributes.addAttribute("", FloatParser.formatFloat(x1 * scale));
                // For example, x1 = 10 and currentX = 60 give a width of 50 times the scale.
                rect.attributes.addAttribute("width", FloatParser.formatFloat((this.currentX - x1) * scale));
                rect.attributes.addAttribute("height", FloatParser.formatFloat((weight) * scale));

                if (style.underline) {
                    // Underline sits 1.2 × weight below the baseline and is 1.2 × weight thick; at
                    // font size 28 both are 2.4.
                    rect.attributes.addAttribute("", FloatParser.formatFloat((this.currentY + weight * 1.2f) * scale));
                    rect.attributes.setAttribute("height", FloatParser.formatFloat(weight * 1.2f * scale));
                }
                else if (style.overline) {
                    // Overline sits 0.8 × font size above the baseline, which is 22.4 at font size
                    // 28.
                    rect.attributes.addAttribute("", FloatParser.formatFloat((this.currentY - style.fontSize * 0.8f) * scale));
                }
                else if (style.lineThrough) {
                    // Line-through sits a third of the font size above the baseline, lowered by
                    // weight; at size 28 that is 9.33 - 2 = 7.33 above.
                    rect.attributes.addAttribute("", FloatParser.formatFloat((this.currentY - style.fontSize / 3 + weight) * scale));
                }

                if (text.attributes.hasAttribute("transform")) {
                    // Copying the node's transform keeps the rect aligned with the transformed
                    // glyphs.
                    rect.attributes.addAttribute("transform", text.attributes.getAttribute("transform").toString());
                }
                this.renderShape(rect, viewport.getScaled());
            }
        }
        catch (RuntimeException e) {
            if (!DebugFlags.suppressErrors)
                throw e;
        }
    }

    /**
     * Tries each listed family in order, first as embedded font data, then as a system font, then
     * as a grouped face rule; the first hit wins, and Times-Roman is the fallback.
     */
    private TextMeasurer2 resolveFont(TextContentElement element, TextStyle style) {
        // A null family is treated as an empty string so the split never receives null.
        String fontFamily = style.fontFamily != null ? style.fontFamily : "";

        // Only commas, CR, LF and tab separate names; spaces do not, so a name such as "Times New
        // Roman" stays one entry.
        List<String> fontFamilies = new List<String>(ArrayHelper2.asList(StringHelper.split(fontFamily, new String[]{",", "\r", "\n", "\t"}, 1)));

        int styleFlags = style.getStyleFlags();
        float fontSize = style.fontSize;

        Iterator<String> familyIterator = fontFamilies.iterator();
        try {
            while (familyIterator.hasNext()) {
                // Names are lowercased and trimmed before lookup.
                String family = StringHelper.trim(StringHelper.toLowerCase(familyIterator.next()), new char[]{});

                // Selects first embedded font or select first system font that name matches glyph-family
                if (style.getFontData().containsKey(family)) {
                    // Embedded font bytes stored on the style under this family name are loaded
                    // and used directly.
                    DocumentInput stream = new DocumentInput((byte[]) style.getFontData().get_Item(family));

                    DocumentLoader loader = new DocumentLoader();

                    return this.createFontMetrics(style, new ChartSeries(fontSize, styleFlags, loader.load(stream, family)));
                }

                // indexOf returns -1 for non-generic names, which no case matches, so the family
                // name is left unchanged.
                switch (SvgTextRenderer.defaultFamilies.indexOf(family)) {
                    case 0: family = Font2.serif().getName(); break;
                    case 1: family = Font2.sansSerif().getName(); break;
                    case 2: family = Font2.monospace().getName(); break;
                }

                OpenTypeFont metrics = FontSettings.getInstance().findFont(family, styleFlags);

                if (metrics != null) {
                    // Side effect: the style keeps the resolved system family name.
                    style.fontFamily = family;

                    return this.createFontMetrics(style, new ChartSeries(fontSize, styleFlags, metrics));
                }

                if (this.context.getGroupedRules().containsKey(family)) {
                    // Candidate faces are narrowed by italic, then small-caps, then closest
                    // weight, and the first remaining face is used.
                    List<TextRunCollection> style2 = TextRunCollection.filterMeasured(this.context.getGroupedRules().get_Item(family), style.italic);

                    style2 = TextRunCollection.filterBlockFlag(style2, style.smallCaps);

                    style2 = TextRunCollection.selectClosest(style2, style.fontWeight);

                    if (style2.size() > 0)
                        return this.createFontFace(style, style2.get_Item(0));
                }
            }
        }
        finally {
            if (Bridge.isInstanceOf(familyIterator, IDisposable.class))
                ((IDisposable) familyIterator).dispose();
        }

        // Reached only when no listed family matched in any of the three ways.
        return this.createFontMetrics(style, FontSettings.getInstance().createScaledFont("Times-Roman", fontSize, styleFlags));
    }

    /// <summary>
    /// Measures and lays out the glyphs in the text string.
    /// </summary>
    /// <param name="element">The text node.</param>
    /// <param name="text">The text to measure.</param>
    /// <param name="viewport">The viewport size.</param>
    /// <param name="style">The current text style.</param>
    /// <param name="measurer">The text measurer instance.</param>
    protected void layoutGlyphs(SvgNode element, String text, SizeF2 viewport, TextStyle style, TextMeasurer2 measurer) {
        // Missing x, y, dx, dy or rotate lists are replaced with empty ones, so the index checks
        // below treat them as absent.
        TextContentElement styleElement = (TextContentElement) element.getParent();
        ValueList xValues = styleElement.getX();
        if (xValues == null)
            xValues = new ValueList();

        ValueList dxValues = styleElement.getDx();
        if (dxValues == null)
            dxValues = new ValueList();

        ValueList yValues = styleElement.getY();
        if (yValues == null)
            yValues = new ValueList();

        ValueList dyValues = styleElement.getDy();
        if (dyValues == null)
            dyValues = new ValueList();

        NumberList rotations = styleElement.getRotate();

        if (rotations == null)
            rotations = new NumberList();


        float textOffset = 0.0f;

        // Fits text to textLength by taking the same amount off every glyph advance; a measured
        // width of 110 with textLength 100 and 6 characters gives (110 - 100) / 5 = 2.
        if (!FloatHelper.areEqual(style.textLength, 0) && text.length() > 1)
            textOffset = (measurer.measureString(text) - style.textLength) / (text.length() - 1);

        float spacing = 0.0f;

        // Letter spacing is added per glyph and applies only when the text has more than one
        // character.
        if (!FloatHelper.areEqual(style.letterSpacing, 0) && text.length() > 1)
            spacing = style.letterSpacing;

        // The anchor shift must happen before the first glyph is placed.
        this.applyTextAnchor(element, measurer);

        // Entry 0 of dx and dy applies to the first glyph here; entries 0 of x and y are not read
        // in this method.
        this.advancePosition(0, element, dxValues, dyValues, viewport.getScaled());

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            if (i > 0) {
                // An explicit x for glyph i replaces the pen position, and kerning is then not
                // applied; otherwise the kerning pair is subtracted, matching how measureString
                // treats kerning.
                if (i < xValues.size()) {
                    String value = xValues.get_Item(i).toString();

                    currentX = this.fontProvider.getLengthForViewport(value, "", element, viewport.getScaled());
                }
                else {
                    float kern = measurer.measureKerning(text.charAt(i - 1), ch);

                    currentX -= kern;
                }


                if (i < yValues.size()) {
                    String value = yValues.get_Item(i).toString();

                    currentY = this.fontProvider.getLengthForViewport(value, "", element, viewport.getScaled());
                }

                // Relative dx and dy for glyph i are added after any absolute x or y, so both can
                // combine.
                this.advancePosition(i, element, dxValues, dyValues, viewport.getScaled());
            }

            // Draws or measures the glyph at the pen with the current rotation and returns its
            // advance width.
            float width = measurer.measureGlyph(element, ch, currentX, currentY, this.rotation, viewport.getScaled());

            // The rotation for the next glyph comes from entry i + 1; entry 0 comes from
            // updateTextPosition, and the last value set stays in the field after the list runs
            // out.
            if (i + 1 < rotations.size()) {
                this.rotation = rotations.get_Item(i + 1).floatValue();
            }

            // For example, width 12, textOffset 2 and spacing 1 move the pen 11 pixels.
            this.currentX += width - textOffset + spacing;
        }

    }

    /// <summary>
    /// Updates the current text position from the element and collects its text chunks.
    /// </summary>
    /// <param name="element">The element to update.</param>
    /// <param name="viewport">The current viewport size.</param>
    public final void updateTextPosition(TextContentElement element, SizeF2 viewport) {
        final SvgAttributes2 attributes = element.attributes;

        // A LayoutMarker starts a new layout, so the pen and rotation reset to zero before its own
        // attributes are applied.
        if (Bridge.is(element, LayoutMarker.class)) {
            this.rotation = 0;
            this.currentY = 0;
            this.currentX = 0;
        }

        if (attributes.hasAttribute("")) {
            // Only the first list entry is read; a present attribute needs a non-empty list here.
            String value = element.getX().get_Item(0).toString();
            this.currentX = this.fontProvider.getLengthForViewport(value, "", element, viewport.getScaled());
        }

        if (attributes.hasAttribute("")) {
            String value = element.getY().get_Item(0).toString();

            this.currentY = this.fontProvider.getLengthForViewport(value, "", element, viewport.getScaled());
        }

        if (attributes.hasAttribute("rotate"))
            this.rotation = element.getRotate().get_Item(0).floatValue();

        if (Bridge.is(element, LayoutMarker.class)) {
            int count = 0;

            if (element.attributes.hasAttribute("text-anchor")) {
                // The element's own text-anchor attribute is parsed onto it before chunk
                // collection.
                element.setTextAnchor(TextAnchor.parse(element.attributes.getAttribute("text-anchor")));
            }

            String index = StringHelper.EMPTY;

            this.textChunks.clear();

            TextContentElement parent = element;
            // One-element arrays let collectTextChunks update the running text and the current
            // chunk owner; both are read back afterward.
            String[] refindex = new String[]{index};
            TextContentElement[] refparent = new TextContentElement[]{parent};
            this.collectTextChunks(element, refindex, refparent);
            index = refindex[0];
            parent = refparent[0];

            // assign the last chunk to its element
            this.textChunks.addItem(index);
            // The final chunk is stored on its owner, where applyTextAnchor later measures it.
            parent.setText(index);
        }
    }

    /**
     * Walks the children depth-first, joining normalized text nodes into index[0]. A span with
     * that attribute flushes the text gathered so far to the previous owner and becomes the owner
     * of the next chunk.
     */
    protected final void collectTextChunks(TextContentElement element, String[] index, TextContentElement[] parent) {
        for (int i = 0; i < element.getChildren().getCount(); i++) {
            SvgNode node = element.getChildren().get(i);

            if (Bridge.is(node, TextNode.class)) {
                TextNode text = (TextNode) node;
                index[0] = StringHelper.concat(index[0], this.normalizeWhitespace(text));
            }
            else if (Bridge.is(node, TextSpan.class)) {
                TextSpan span = (Bridge.cast(node, TextSpan.class));

                if (node.attributes.hasAttribute("")) {
                    this.textChunks.addItem(index[0]);
                    parent[0].setText(index[0]);
                    index[0] = StringHelper.EMPTY;
                    parent[0] = Bridge.cast(node, TextContentElement.class);
                }

                if (!node.attributes.hasAttribute("text-anchor")) {
                    // A span with no text-anchor of its own takes the value of the nearest
                    // ancestor that has one, starting at its parent.
                    SvgNode sibling = node.getParent();

                    while (sibling != null) {
                        if (sibling.attributes.hasAttribute("text-anchor")) {
                            span.setTextAnchor(TextAnchor.parse(sibling.attributes.getAttribute("text-anchor")));
                            break;
                        }

                        sibling = sibling.getParent();
                    }
                }
                else
                    span.setTextAnchor(TextAnchor.parse(node.attributes.getAttribute("text-anchor")));

                // Recursion shares the same arrays, so nested text keeps extending the current
                // chunk.
                collectTextChunks((TextContentElement) element.getChildren().get(i), index, parent);
            }
        }
    }

    /// <summary>
    /// Normalizes and trims the whitespace in a string.
    /// </summary>
    /// <param name="textNode">The text node to process.</param>
    /// <returns>The normalized string.</returns>
    protected final String normalizeWhitespace(TextNode textNode) {
        String text = textNode.text;

        // With xml:space="preserve" on the parent, CRLF first becomes one space, then each
        // remaining tab, CR and LF becomes a space; nothing is trimmed or collapsed.
        if ("preserve".equals(textNode.getParent().attributes.getAttribute("xml:space")))
            return StringHelper.replace(StringHelper.replace(StringHelper.replaceText(StringHelper.replace(text, '\t', ' '), "\r\n", " "), '\r', ' '), '\n', ' ');

        ChildNodeList nodes = textNode.parent.getChildren();

        // Leading whitespace is trimmed only for the parent's first child and trailing whitespace
        // only for its last, so spaces between sibling spans survive.
        boolean head = nodes.get(0) == textNode;
        boolean tail = nodes.get(nodes.getCount() - 1) == textNode;

        TextBuilder2 builder = new TextBuilder2();
        // CR becomes LF first, then tabs and line breaks become spaces; "a\r\nb" turns into "a
        // b", which the loop below collapses to "a b".
        text = StringHelper.replaceText(StringHelper.replaceText(StringHelper.replace(StringHelper.replaceChars(text, '\r', '\n'), '\t', ' '), "\r", " "), "\n", " ");

        char lastChar = 0;
        
        if (head)
            text = StringHelper.trimStart(text, new char[]{});

        if (tail)
            text = StringHelper.trimEnd(text, new char[]{});

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // Runs of spaces collapse to one, so "a   b" becomes "a b".
            if (!(lastChar == ' ' && ch == ' '))
                builder.append(ch);

            lastChar = ch;
        }

        text = builder.toString();

        return text;
    }

    /// <summary>
    /// Advances the current coordinates using the dx and dy values of the text element.
    /// </summary>
    /// <param name="i">The index of the current glyph.</param>
    /// <param name="context">The context element.</param>
    /// <param name="dxValues">The dx-value list.</param>
    /// <param name="dyValues">The dy-value list.</param>
    /// <param name="viewport">The viewport size.</param>
    protected final void advancePosition(int i, SvgNode context, ValueList dxValues, ValueList dyValues, SizeF2 viewport) {
        // dx and dy are relative offsets added to the pen, unlike x and y, which replace it.
        if (i < dxValues.size())
            this.currentX += this.fontProvider.getLengthForViewport(dxValues.get_Item(i).toString(), "", context, viewport.getScaled());

        if (i < dyValues.size())
            this.currentY += this.fontProvider.getLengthForViewport(dyValues.get_Item(i).toString(), "", context, viewport.getScaled());
    }

    /// <summary>
    /// Applies the text-anchor value to the current position.
    /// </summary>
    /// <param name="element">The text SVG node.</param>
    /// <param name="measurer">The current text measurer.</param>
    protected final void applyTextAnchor(SvgNode element, TextMeasurer2 measurer) {
        // Walks up from the parent to the first TextContentElement that has stored chunk text,
        // then shifts the pen by that text's measured width.
        SvgNode node = element.getParent();
        
        while (node != null) {
            TextContentElement style = Bridge.cast(node, TextContentElement.class);

            if (style == null || style.getText() == null) {
                node = node.getParent();
                continue;
            }

            float textWidth = measurer.measureString(style.getText());

            // Index 1 moves the pen back by half the width and index 2 by the full width, so an
            // 80-pixel chunk shifts by 40 or 80; other values leave the pen unchanged.
            switch (style.getStyleIndex()) {
                case 1: this.currentX -= textWidth / 2; break;
                case 2: this.currentX -= textWidth; break;
            }

            // Clearing the text makes later nodes in the same chunk skip this element, so the
            // chunk is shifted only once.
            style.setText(null);

            break;
        }
    }
}
