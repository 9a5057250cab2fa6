package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.HtmlDocumentLoader;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringCursor;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.mathml.MathNode;
import com.belvovio.parser.internal.c.a.s.internal.style.DefaultStyleState;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class HtmlParagraphHandler extends HtmlTextWriter {
    private static final char[] LINE_BREAKS = new char[] {'\r', '\n'};
    private static final char[] BULLET_CHARS = new char[] {'•', '–', '•', '–', '»', '•'};

    private final ParagraphCollection paragraphs;
    private final List<ParagraphState> paragraphStates = new List<ParagraphState>();
    private final String baseUri;
    private final EntityResolverWrapper resolver;
    private final List<StyleResolver.StyleEntry> styleEntries = new List<StyleResolver.StyleEntry>();
    private final List<List<StyleResolver.StyleEntry>> styleLists = new List<List<StyleResolver.StyleEntry>>();

    private ParagraphState state = new ParagraphState();
    private StyleSheet styleSheet;
    private CssRuleSet inlineRules;
    private int paragraphStartIndex;
    private final List<Portion> spaceRunPortions = new List<Portion>();
    private final StyleResolver styleResolver = new StyleResolver();
    static final int[] FONT_SIZES = {10, 13, 16, 18, 24, 32, 48};
    private static final NameTable keywords = new NameTable(
            "font-size", // 0
            "line-height", // 1
            "font-family", // 2
            "color", // 3
            "i", // 4
            "em", // 5
            "b", // 6
            "strong", // 7
            "u", // 8
            "font", // 9
            "a", // 10
            "br", // 11
            "s", // 12
            "strike", // 13
            "ul", // 14
            "ol", // 15
            "span", // 16
            "body", // 17
            "div", // 18
            "p", // 19
            "h1", // 20
            "h2", // 21
            "h3", // 22
            "h4", // 23
            "h5", // 24
            "h6", // 25
            "noscript", // 26
            "hr", // 27
            "li", // 28
            "td", // 29
            "blockquote", // 30
            "img", // 31
            "sub", // 32
            "sup", // 33
            "math", // 34
            "1", // 35
            "A", // 36
            "I", // 37
            "disc", // 38
            "circle", // 39
            "square", // 40
            "list-style-image" // 41
    );

    public HtmlParagraphHandler(ParagraphCollection paragraphs, EntityResolverWrapper resolver, String baseUri) {
        this.resolver = resolver;
        this.baseUri = baseUri;
        this.paragraphs = paragraphs;
        this.paragraphStartIndex = paragraphs.getCount();
        this.paragraphs.add(new Paragraph());
    }

    void parseContent(String htmlText) {
        if (StringHelper.containsAny(htmlText, StringHelper.concat(new String[] {"<", "math"}))) {
            try {
                DefaultStyleState contextState = new DefaultStyleState();
                contextState.setText(baseUri);
                HtmlDocumentLoader htmlLoader = new HtmlDocumentLoader(new EntityResolverAdapter(resolver), contextState, null);
                ElementStore fragment = htmlLoader.loadFromPath(htmlText);
                if (fragment.succeeded()) {
                    writeNode((XmlNode) fragment.getRange().get_Item(0));
                    return;
                }
            } catch (RuntimeException ignored) {
            }
        }

        super.parse(htmlText);
    }

    @Override
    void writeText(String text) {
        IParagraph p = paragraphs.get_Item(paragraphs.getCount() - 1);
        this.state.setParagraphFormat(p.getParagraphFormat());
        applyClassStyles(this.state.portionFormat);
        applyInlineRules(this.state.portionFormat);
        this.inlineRules = null;
        String portionText = text;
        int length = text.length();
        if (this.state.bulletSet) {
            // the first non-blank character of the text is the bullet character
            int i;
            for (i = 0; i < length && (int) text.charAt(i) <= 32; ++i) {
            }
            if (i < length) {
                p.getParagraphFormat().getBullet().setChar(text.charAt(i));
                if (++i < length && text.charAt(i) <= 32) {
                    ++i;
                }

                portionText = length > i ? StringHelper.substring(text, i) : null;
            }
        }

        if (!this.state.numbered && portionText != null) {
            if (this.paragraphStates.size() == 0) {
                return;
            }

            if (StringHelper.indexOfAny(portionText, LINE_BREAKS) >= 0) {
                int start = 0;
                while (start < portionText.length()) {
                    int end = StringHelper.indexOfAny(portionText, LINE_BREAKS, start);
                    if (end < 0) {
                        end = portionText.length();
                    }

                    Portion portion = new Portion(this.state.portionFormat);
                    if (start < end) {
                        String t = StringHelper.substring(portionText, start, end - start);
                        portion.setTextInternal(StringHelper.trim(t).length() == 0 ? " " : t);
                        p.getPortions().add(portion);
                        if (this.state.spaceRun) {
                            this.spaceRunPortions.addItem(portion);
                        }
                    }

                    if (end < portionText.length()) {
                        ++end;
                        if (end < portionText.length()
                                && (portionText.charAt(end - 1) == '\r' && portionText.charAt(end) == '\n'
                                        || portionText.charAt(end - 1) == '\n' && portionText.charAt(end) == '\r')) {
                            ++end;
                        }

                        start = end;
                    } else if (end == portionText.length()) {
                        break;
                    }
                }
            } else {
                Portion portion = new Portion(this.state.portionFormat);
                portion.setTextInternal(portionText);
                if (this.state.startsNewParagraph && StringHelper.trim(portionText).length() == 0
                        && !this.state.portionFormat.hasFontHeight()) {
                    portion.getPortionFormatInternal().setFontHeight(14F);
                }

                if (this.state.spaceRun) {
                    this.spaceRunPortions.addItem(portion);
                }

                p.getPortions().add(portion);
            }

            final IBulletFormat bullet = p.getParagraphFormat().getBullet();
            if (bullet.getType() > -1 && p.getPortions().getCount() == 1 && !FloatHelper.isNaN(bullet.getHeight())) {
                float paragraphHeight = p.getPortions().get_Item(0).getPortionFormat().getFontHeight();
                bullet.setHeight(FloatHelper.isNaN(paragraphHeight) ? 100F : bullet.getHeight() / paragraphHeight * 100);
            }
        }
    }

    @Override
    void writeMath(MathNode mathNode) {
        MathBlockBuilder builder = new MathBlockBuilder();
        MathBlock formula = builder.build(mathNode);
        if (formula != null && formula.getCount() > 0) {
            MathPortion portion = new MathPortion();
            ((MathParagraph) portion.getMathParagraph()).add(formula);
            portion.getPortionFormatInternal().mergeFrom((BasePortionFormat) this.state.portionFormat);
            paragraphs.get_Item(paragraphs.getCount() - 1).getPortions().add(portion);
        }
    }

    private void applyClassStyles(PortionFormat portionFormat) {
        if (portionFormat == null) {
            throw new ArgumentNullException("portionFormat");
        } else if (this.styleSheet != null && this.styleSheet.getClassRules().size() != 0) {
            if (this.styleEntries.size() == 0) {
                return;
            } else {
                StyleResolver.StyleEntry style = this.styleEntries.get_Item(this.styleEntries.size() - 1);
                if (style == null) {
                    return;
                }

                if (style.attributes.containsKey("class")) {
                    this.applyClass(portionFormat, style.attributes.get_Item("class"));
                }
            }
        }
    }

    private void applyInlineRules(PortionFormat portionFormat) {
        if (portionFormat == null) {
            throw new ArgumentNullException("portionFormat");
        } else if (this.inlineRules != null && this.inlineRules.getRules().length != 0) {
            for (CssRule rule : this.inlineRules.getRules()) {
                this.applyRule(portionFormat, rule);
            }
        }
    }

    private void applyClass(PortionFormat portionFormat, String className) {
        if (StringHelper.isNullOrEmpty(className)) {
            return;
        } else {
            String key = StringHelper.format(".{0}", new Object[] {className});
            if (this.styleSheet.getClassRules().containsKey(key)) {
                CssRule[] rules = (CssRule[]) this.styleSheet.getClassRules().get_Item(key);
                for (CssRule rule : rules) {
                    this.applyRule(portionFormat, rule);
                }
            }
        }
    }

    private void applyRule(PortionFormat portionFormat, CssRule rule) {
        if (StringHelper.isNullOrEmpty(rule.getValue())) {
            return;
        } else {
            switch (keywords.w9(rule.getName())) {
                case 0: {
                    portionFormat.setFontHeight(parseFontSize(rule.getValue()));
                    break;
                }
                case 1: {
                    float lineSpacing = parseLength(rule.getValue());
                    this.state.paragraphFormat.setSpaceWithin(lineSpacing);
                    break;
                }
                case 2: {
                    if (portionFormat.getLatinFont() == null && portionFormat.getEastAsianFont() == null
                            && portionFormat.getComplexScriptFont() == null) {
                        FontData data = new FontData(CssValueParser.parseFontName(rule.getValue()));
                        portionFormat.setLatinFont(data);
                        portionFormat.setEastAsianFont(data);
                        portionFormat.setComplexScriptFont(data);
                    }
                    break;
                }
                case 3: {
                    this.applyColor(rule.getValue(), portionFormat.getFillFormat().getSolidFillColor());
                    if (portionFormat.getFillFormat().getSolidFillColor().getColorType() != -1) {
                        portionFormat.getFillFormat().setFillType((byte) 1);
                    }
                }
            }
        }
    }

    private void applyColor(String colorText, IColorFormat color) {
        new StringCursor(colorText).setColor(color);
    }

    @Override
    void writeStartTag(String name, IGenericDictionary<String, String> attributes) {
        if (attributes == null) {
            attributes = new Dictionary<String, String>();
        }

        this.paragraphStates.addItem(this.state);
        this.styleEntries.addItem(new StyleResolver.StyleEntry(name, attributes));
        this.styleLists.addItem((List) null);
        this.state = new ParagraphState(this.state);
        PortionFormat localFormat = new PortionFormat((ParagraphFormat) null);
        StyleResolver.StyleChain style = this.styleResolver.resolveStyles(this.styleEntries, this.styleLists);
        CssValueParser.applyStyle(style, localFormat);
        this.state.portionFormat.mergeFrom((BasePortionFormat) localFormat);
        switch (keywords.w9(name)) {
            case 4:
            case 5: {
                this.state.portionFormat.setFontItalic((byte) 1);
                break;
            }
            case 6:
            case 7: {
                this.state.portionFormat.setFontBold((byte) 1);
                break;
            }
            case 8: {
                this.state.portionFormat.setFontUnderline((byte) 2);
                break;
            }
            case 9: {
                String size;
                String[] ss = new String[]{null};
                attributes.tryGetValue("size", ss);
                size = ss[0];
                this.state.portionFormat.setFontHeight(parseFontSize(size));
                String face;
                ss[0] = size;
                attributes.tryGetValue("face", ss);
                face = ss[0];
                if (!StringHelper.isNullOrEmpty(face)) {
                    FontData data = new FontData(face);
                    this.state.portionFormat.setLatinFont(data);
                    this.state.portionFormat.setEastAsianFont(data);
                    this.state.portionFormat.setComplexScriptFont(data);
                }
                String color;
                ss[0] = face;
                attributes.tryGetValue("color", ss);
                color = ss[0];
                if (!StringHelper.isNullOrEmpty(color)) {
                    this.applyColor(color, this.state.portionFormat.getFillFormat().getSolidFillColor());
                    if (this.state.portionFormat.getFillFormat().getSolidFillColor().getColorType() != -1) {
                        this.state.portionFormat.getFillFormat().setFillType((byte) 1);
                    }
                }
                break;
            }
            case 10: {
                String hyperlink;
                String[] ss = new String[]{null};
                attributes.tryGetValue("href", ss);
                hyperlink = ss[0];
                if (!StringHelper.isNullOrEmpty(hyperlink)) {
                    this.state.portionFormat.setHyperlinkClick(new Hyperlink(hyperlink));
                }
                break;
            }
            case 11: {
                this.appendLineBreak();
                break;
            }
            case 12:
            case 13: {
                this.state.portionFormat.setStrikethroughType((byte) 1);
                break;
            }
            case 14: {
                this.applyBulletStyle(attributes, style);
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                this.state.paragraphFormat.setDepth((short) (this.state.paragraphFormat.getDepth() + 1));
                break;
            }
            case 15: {
                this.applyListStyle(attributes);
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                this.state.paragraphFormat.setDepth((short) (this.state.paragraphFormat.getDepth() + 1));
                break;
            }
            case 16: {
                FontData data;
                if (style.hasKey("font-family")) {
                    String[] families = CssValueParser.getStyleValues(style, "font-family");
                    if (families != null && families.length > 0) {
                        data = new FontData(families[0]);
                        this.state.portionFormat.setLatinFont(data);
                        this.state.portionFormat.setEastAsianFont(data);
                        this.state.portionFormat.setComplexScriptFont(data);
                    }
                }

                if (StringHelper.compareOrdinal(style.lookup("mso-spacerun"), "yes",
                        (short) 3) == 0) {
                    this.state.spaceRun = true;
                }
                String specialFormat = style.lookup("mso-special-format");
                if (specialFormat != null) {
                    BulletFormat bullet = ((ParagraphFormat) this.paragraphs
                            .get_Item(this.paragraphs.getCount() - 1).getParagraphFormat()).getBulletInternal();
                    StringCursor cursor;
                    if (StringHelper.compareOrdinal(specialFormat, "bullet",
                            (short) 3) == 0) {
                        this.state.bulletSet = true;
                        bullet.setType((byte) 1);
                    } else if (StringHelper.startsWith(StringHelper.toLowerCase(specialFormat), "\"numbullet")
                            || StringHelper.startsWith(StringHelper.toLowerCase(specialFormat), "'numbullet")) {
                        this.state.numbered = true;
                        int offset = "\"numbullet".length();
                        cursor = new StringCursor(specialFormat, offset, specialFormat.length() - 1 - offset);
                        int type = cursor.parseInt(-1);
                        cursor.skipWhitespace();
                        if (cursor.peek() == '\\') {
                            cursor.advance();
                        }

                        cursor.advance();
                        int startat = cursor.parseInt(-1);
                        if (type >= 0 && startat >= 0) {
                            bullet.setType((byte) 2);
                            bullet.setNumberedBulletStyle((byte) type);
                            bullet.setNumberedBulletStartWith((short) startat);
                        }
                    }

                    if (bullet.hasBullet()) {
                        if (this.state.portionFormat.getLatinFont() != null) {
                            bullet.setBulletHardFont((byte) 1);
                            bullet.setFont(this.state.portionFormat.getLatinFont());
                        }

                        String color = style.lookup("color");
                        if (!StringHelper.isNullOrEmpty(color)) {
                            this.applyColor(color, bullet.getColor());
                            if (bullet.getColor().getColorType() != -1) {
                                bullet.setBulletHardColor((byte) 1);
                            }
                        }

                        String fontSize = style.lookup("font-size");
                        if (!StringHelper.isNullOrEmpty(fontSize)) {
                            bullet.setHeight(parseFontSize(fontSize));
                            this.state.portionFormat.setFontHeight(bullet.getHeight());
                        }

                        IParagraph lastParagraph = this.paragraphs.get_Item(this.paragraphs.getCount() - 1);
                        if (!FloatHelper.isNaN(lastParagraph.getParagraphFormat().getIndent()) && !FloatHelper.isNaN(lastParagraph.getParagraphFormat().getMarginLeft())) {
                            lastParagraph.getParagraphFormat().setMarginLeft(lastParagraph.getParagraphFormat().getMarginLeft() + lastParagraph.getParagraphFormat().getIndent());
                            lastParagraph.getParagraphFormat().setIndent(Float.NaN);
                        }
                    }
                } else if (style.hasKey("mso-tab-count")) {
                    String tabCountText = style.lookup("mso-tab-count");
                    int tabCount = (new StringCursor(tabCountText)).parseInt(-1);
                    if (tabCount > 0) {
                        this.writeText(StringHelper.repeat('\t', tabCount));
                    }

                    this.state.numbered = true;
                }
                break;
            }
            case 17: {
                if (style.hasKey("background")) {
                    this.applyColor(style.lookup("background"), this.paragraphs.getSlide().getBackground().getFillFormat().getSolidFillColor());
                    if (this.paragraphs.getSlide().getBackground().getFillFormat().getSolidFillColor().getColorType() != -1) {
                        this.paragraphs.getSlide().getBackground().getFillFormat().setFillType((byte) 1);
                        this.paragraphs.getSlide().getBackground().setType((byte) 1);
                    }
                }
                break;
            }
            case 18: {
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                break;
            }
            case 19: {
                this.applyParagraphStyle(style, attributes, 1F, 1F);
                break;
            }
            case 20: {
                this.applyParagraphStyle(style, attributes, 0.67F, 0.67F);
                break;
            }
            case 21: {
                this.applyParagraphStyle(style, attributes, 0.83F, 0.83F);
                break;
            }
            case 22: {
                this.applyParagraphStyle(style, attributes, 1F, 1F);
                break;
            }
            case 23: {
                this.applyParagraphStyle(style, attributes, 1.33F, 1.33F);
                break;
            }
            case 24: {
                this.applyParagraphStyle(style, attributes, 1.67F, 1.67F);
                break;
            }
            case 25: {
                this.applyParagraphStyle(style, attributes, 2.33F, 2.33F);
                break;
            }
            case 26: {
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                break;
            }
            case 27: {
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                break;
            }
            case 28: {
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                break;
            }
            case 29: {
                this.applyParagraphStyle(style, attributes, Float.NaN, Float.NaN);
                break;
            }
            case 30: {
                this.applyParagraphStyle(style, attributes, 1F, 1F);
                break;
            }
            case 31: {
                IParagraph lastParagraph = this.paragraphs.get_Item(this.paragraphs.getCount() - 1);
                String src;
                String[] ss = new String[]{null};
                attributes.tryGetValue("src", ss);
                src = ss[0];
                boolean nonImageTags = lastParagraph.getPortions().getCount() == 0;
                if (nonImageTags && !StringHelper.isNullOrEmpty(src)) {
                    // an image at the start of an empty paragraph becomes a picture bullet
                    SeekableStream stream = this.resolveResource(src);
                    if (stream != null) {
                        IPPImage image = ((ImageCollection) this.paragraphs.getPresentation().getImages()).addImage(stream);
                        ((BulletFormat) lastParagraph.getParagraphFormat().getBullet()).getPicture().setImage(image);
                        lastParagraph.getParagraphFormat().getBullet().setType((byte) 3);
                    } else {
                        String alt;
                        String[] sss = {null};
                        attributes.tryGetValue("alt", sss);
                        alt = sss[0];
                        if (!StringHelper.isNullOrEmpty(alt)) {
                            lastParagraph.getParagraphFormat().getBullet().setType((byte) 1);
                            lastParagraph.getParagraphFormat().getBullet().setChar(alt.charAt(0));
                        }
                    }
                } else {
                    String alt;
                    String[] sss = {null};
                    boolean ifAvailable = attributes.tryGetValue("alt", sss);
                    alt = sss[0];
                    if (ifAvailable) {
                        this.writeText(alt);
                    }
                }
                break;
            }
            case 32: {
                this.state.portionFormat.setEscapement(-25F);
                break;
            }
            case 33: {
                this.state.portionFormat.setEscapement(30F);
                break;
            }
            case 34: {
                this.state.portionFormat.setFontItalic((byte) 1);
            }
        }
    }

    private void applyParagraphStyle(StyleResolver.StyleChain style, IGenericDictionary<String, String> attributes, float spaceBefore,
            float spaceAfter) {
        IParagraphFormat localFormat = new ParagraphFormat(null);
        CssValueParser.applyParagraphMetrics(style, localFormat, 1024F, FloatHelper.isNaN(spaceBefore) ? Float.NaN : toPoints(spaceBefore), FloatHelper.isNaN(spaceAfter) ? Float.NaN : toPoints(spaceAfter));
        String className;
        String[] classs = new String[]{null};
        attributes.tryGetValue("class", classs);
        className = classs[0];
        if (!StringHelper.isNullOrEmpty(className) && (className.charAt(0) == 'O' || className.charAt(0) == 'o')) {
            // class names "O1".."O7" give the outline depth
            StringCursor cursor = new StringCursor(className, 1, className.length() - 1);
            int level = cursor.parseInt(-1);
            if (level > 0 && level < 8 && cursor.position() == 0) {
                localFormat.setDepth((short) level);
            }
        }

        ((ParagraphFormat) this.state.paragraphFormat).mergeFrom((ParagraphFormat) localFormat);
        this.state.startsNewParagraph = true;
        this.paragraphs.add(new Paragraph((ParagraphFormat) this.state.paragraphFormat));
    }

    private static float toPoints(float value) {
        return value * 10 * 3.5F * 1.25F;
    }

    static float parseFontSize(String fontSize) {
        if (!StringHelper.isNullOrEmpty(fontSize)) {
            StringCursor cursor = new StringCursor(fontSize);
            cursor.skipWhitespace();
            char c = cursor.peek();
            if (c != '-' && c != '+') {
                return CssValueParser.parseSize(fontSize);
            }

            // relative sizes (+n / -n) pick an entry of the HTML font size table
            float number = cursor.parseFloat(Float.NaN);
            if (!FloatHelper.isNaN(number)) {
                return FONT_SIZES[ObjectCasts.toInt32(Double.valueOf(MiscUtils.clampDouble(
                        number, -2.0D, 4.0D)), 14) + 2];
            }
        }

        return Float.NaN;
    }

    static float parseLength(String value) {
        if (!StringHelper.isNullOrEmpty(value)) {
            StringCursor cursor = new StringCursor(value);
            cursor.skipWhitespace();
            float number = cursor.parseFloatOrDefault(Float.NaN);
            return number;
        } else {
            return Float.NaN;
        }
    }

    private void appendLineBreak() {
        IParagraph para = this.paragraphs.get_Item(this.paragraphs.getCount() - 1);
        if (para.getPortions().getCount() > 0) {
            para.getPortions().get_Item(para.getPortions().getCount() - 1)
                    .setText(StringHelper.concat(
                            new String[] { para.getPortions().get_Item(para.getPortions().getCount() - 1).getText(),
                                    "\u000b" }));
        } else {
            para.getPortions().add(new Portion("\u000b"));
        }
    }

    private void applyListStyle(IGenericDictionary<String, String> attributes) {
        IShape shape = ObjectCasts.castTo(this.paragraphs.getParentTextFrame().getParentShape(), IShape.class);
        boolean valueTipe = shape != null && shape.getPlaceholder() != null;
        if (!valueTipe) {
            // 0,75 * 30
            this.state.paragraphFormat.setIndent(-22.5F);
            this.state.paragraphFormat.getBullet().setType((byte) 2);
            String startAt;
            String[] startat = new String[]{null};
            attributes.tryGetValue("start", startat);
            startAt = startat[0];
            short startValue;
            short[] startValue2 = {0};
            boolean tmp = !ShortHexFormatter.tryParse(startAt, startValue2);
            startValue = startValue2[0];
            if (tmp) {
                startValue = 1;
            }

            this.state.paragraphFormat.getBullet().setNumberedBulletStartWith(startValue);
        }

        String type;
        String[] types = new String[]{null};
        attributes.tryGetValue("type", types);
        type = types[0];
        boolean numberingTipe = StringHelper.isNullOrEmpty(type);
        if (!numberingTipe) {
            switch (keywords.w9(type)) {
                case 4: {
                    this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 6);
                    break;
                }
                case 10: {
                    this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 0);
                    break;
                }
                case 35: {
                    this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 3);
                    break;
                }
                case 36: {
                    this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 1);
                    break;
                }
                case 37: {
                    this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 7);
                    break;
                }
                default: {
                    numberingTipe = true;
                    break;
                }
            }
        }

        if (numberingTipe && !valueTipe) {
            this.state.paragraphFormat.getBullet().setNumberedBulletStyle((byte) 3);
        }
    }

    private void applyBulletStyle(IGenericDictionary<String, String> attributes, StyleResolver.StyleChain style) {
        IShape shape = ObjectCasts.castTo(this.paragraphs.getParentTextFrame().getParentShape(), IShape.class);
        boolean valueTipe = shape != null && shape.getPlaceholder() != null;
        if (!valueTipe) {
            // 0,75 * 30
            this.state.paragraphFormat.setIndent(-22.5F);
            this.state.paragraphFormat.getBullet().setType((byte) 1);
        }

        String type;
        String[] sss = new String[]{null};
        attributes.tryGetValue("type", sss);
        type = sss[0];
        boolean custom = StringHelper.isNullOrEmpty(type);
        if (!custom) {
            custom = !this.applyBulletFont(type);
        }

        if (this.applyListStyleImage(attributes, style)) {
            custom = false;
        }

        if (custom && !valueTipe) {
            int level = this.state.paragraphFormat.getDepth();
            if (level >= BULLET_CHARS.length) {
                level = BULLET_CHARS.length - 1;
            }

            this.state.paragraphFormat.getBullet().setChar(BULLET_CHARS[level]);
        }
    }

    private boolean applyBulletFont(String typeValue) {
        this.state.paragraphFormat.getBullet().setBulletHardFont((byte) 1);
        switch (keywords.w9(typeValue)) {
            case 38: {
                FontData bulletFont = new FontData("Arial", (byte) 0, (byte) 34);
                this.state.paragraphFormat.getBullet().setFont(bulletFont);
                this.state.paragraphFormat.getBullet().setChar('•');
                break;
            }
            case 39: {
                FontData bulletFont = new FontData("Courier New", (byte) 0, (byte) 49);
                this.state.paragraphFormat.getBullet().setFont(bulletFont);
                this.state.paragraphFormat.getBullet().setChar('o');
                break;
            }
            case 40: {
                FontData bulletFont = new FontData("Wingdings", (byte) 2, (byte) 2);
                this.state.paragraphFormat.getBullet().setFont(bulletFont);
                this.state.paragraphFormat.getBullet().setChar('§');
                break;
            }
            default: {
                return false;
            }
        }

        return true;
    }

    private boolean applyListStyleImage(IGenericDictionary<String, String> attributes, StyleResolver.StyleChain style) {
        String styleattr;
        String[] ss = new String[]{null};
        attributes.tryGetValue("style", ss);
        styleattr = ss[0];
        boolean filled = false;
        if (StringHelper.isNullOrEmpty(styleattr)) {
            return filled;
        } else {
            String identifier = (new StringCursor(styleattr)).getIdentifier();
            switch (keywords.w9(identifier)) {
                case 41: {
                    String uri = style.lookup("list-style-image");
                    if (!StringHelper.isNullOrEmpty(uri) && StringHelper.startsWith(uri, "url")) {
                        // strip the surrounding "url(" and ")"
                        String value = StringHelper.substring(uri, 4, uri.length() - 5);
                        if (this.resolveImage(value) != null) {
                            this.state.paragraphFormat.getBullet().setType((byte) 3);
                            ((BulletFormat) this.state.paragraphFormat.getBullet()).getPicture().setImage(this.resolveImage(value));
                            filled = true;
                        }
                    }
                }
            }

            return filled;
        }
    }

    private IPPImage resolveImage(String uri) {
        SeekableStream stream = this.resolveResource(uri);
        return stream != null
                ? ((ImageCollection) this.paragraphs.getPresentation().getImages()).addImage(stream)
                : null;
    }

    private SeekableStream resolveResource(String relativeUri) {
        String absoluteUri = this.resolver.resolveUri(this.baseUri, relativeUri);
        return absoluteUri != null ? this.resolver.resolveEntity(absoluteUri) : null;
    }

    @Override
    void writeEndTag(String name) {
        ParagraphState childState = this.state;
        int last = this.paragraphStates.size() - 1;
        this.state = this.paragraphStates.get_Item(last);
        this.paragraphStates.removeAt(last);
        if (childState.startsNewParagraph) {
            this.paragraphs.add(new Paragraph((ParagraphFormat) this.state.paragraphFormat));
        }

        StyleResolver.StyleEntry entry = this.styleEntries.get_Item(last);
        this.styleEntries.removeAt(last);
        if (last + 2 == this.styleLists.size()) {
            this.styleLists.removeAt(last + 1);
        }

        List<StyleResolver.StyleEntry> list = this.styleLists.get_Item(last);
        if (list == null) {
            list = new List<StyleResolver.StyleEntry>();
            this.styleLists.set_Item(last, list);
        }

        list.addItem(entry);
        if (this.styleEntries.size() == 0) {
            // the outermost tag is closed: drop the blank paragraphs added by this handler
            while (this.paragraphStartIndex < this.paragraphs.getCount()) {
                String paraText = ((Paragraph) this.paragraphs.get_Item(this.paragraphStartIndex)).getPlainText();
                if (!"".equals(paraText) && !" ".equals(paraText)) {
                    boolean filled = false;
                    for (int pos = 0; pos < paraText.length(); ++pos) {
                        if (paraText.charAt(pos) != ' ') {
                            filled = true;
                            break;
                        }
                    }

                    if (filled) {
                        ++this.paragraphStartIndex;
                    } else {
                        this.paragraphs.removeAt(this.paragraphStartIndex);
                    }
                } else {
                    this.paragraphs.removeAt(this.paragraphStartIndex);
                }
            }
            Iterator iterator = this.spaceRunPortions.iterator();
            try {
                while (iterator.hasNext()) {
                    Portion portion = (Portion) iterator.next();
                    portion.setText(StringHelper.replace(portion.getText(), '\u00a0', ' '));
                }
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            this.spaceRunPortions.clear();
        }
    }

    @Override
    void writeAttribute(String key, String value) {
        if ("style".equals(key)) {
            this.parseInlineRules(value);
        }
    }

    @Override
    void writeStyledText(String text, String selector) {
        if ("style".equals(selector)) {
            this.parseStyleSheet(text);
        }
    }

    private void parseStyleSheet(String css) {
        try {
            this.styleSheet = new StyleSheet(RuleParser.parseRules(css));
        } catch (RuntimeException ignored) {
        }
    }

    private void parseInlineRules(String css) {
        try {
            this.inlineRules = RuleParser.parseSingle(css);
        } catch (RuntimeException ignored) {
        }
    }

    private static class ParagraphState {
        public final PortionFormat portionFormat;
        public IParagraphFormat paragraphFormat;
        public boolean startsNewParagraph;
        public boolean numbered;
        public boolean bulletSet;
        public boolean spaceRun;

        public ParagraphState() {
            this.portionFormat = new PortionFormat((Portion) null);
            this.paragraphFormat = new ParagraphFormat(null);
        }

        public ParagraphState(ParagraphState other) {
            this.portionFormat = new PortionFormat((Portion) null);
            this.portionFormat.copyFrom((BasePortionFormat) other.portionFormat);
            this.paragraphFormat = new ParagraphFormat(other.paragraphFormat, null);
            this.numbered = other.numbered;
            this.spaceRun = other.spaceRun;
        }

        public final void setParagraphFormat(IParagraphFormat value) {
            this.paragraphFormat = value;
        }
    }
}
