/*
 * Turns a small XML page markup into a PDF file. parseDocument walks the XML with a pull reader
 * and sends each element start, element end and text node to a MarkupState, which builds a list of
 * Page2 objects holding positioned text runs and images. renderToFile then hands each page to an
 * ApsRenderer that writes into a PdfOutput, closes the renderer and saves its resources to the
 * output path. Font and image files named by src attributes are resolved against the output file's
 * folder and read once per distinct src string.
 */
package com.belvovio.parser.internal.pagecache;

import com.belvovio.parser.internal.c.a.p.internal.apsrender.ApsRenderer;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.PdfOutput;
import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MarkupRenderer {
    /**
     * The position of each name is the case number used by startElement and endElement: 0 page, 1
     * font, 2 text, 3 img. Reordering these names changes which handler runs, and names not listed
     * match no case and are skipped.
     */
    private static final AttributeNames TAGS = new AttributeNames("page", "font", "text", "img");

    public void renderToFile(Stream markupXml,String outPdf) {
        // Relative src paths in the markup are resolved against the folder of the output PDF, not
        // the folder of the markup stream.
        MarkupState stateMachine = new MarkupState(PathHelper.getDirectoryName(outPdf));

        // The whole markup is parsed into pages before any rendering starts, so a parse exception
        // leaves the method before the output file stream is created.
        parseDocument(markupXml, stateMachine);

        DocumentProperties properties = new DocumentProperties();

        properties.setKeywords("ExampleVendor");
        properties.setCreator("ExampleVendor");
        properties.setAuthor("test");
        properties.setSubject("test");
        properties.applySubjectFormat(DateTime2.now().toUniversalTime());

        PdfOutput renderTarget = new PdfOutput();

        ApsRenderer renderer = new ApsRenderer(properties, renderTarget);

        // Pages render in document order, since elements is only appended to at each closing page
        // tag.
        for (Page2 page : stateMachine.getElements()) {
            renderer.renderNode( page);
        }

        // All pages are rendered and the renderer is closed before its resources are written to
        // the file stream.
        renderer.close();

        FileStream2 stream = new FileStream2(outPdf, 2);

        try {
            renderer.getResources().save(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Holds the parse state between reader callbacks. At most one page, one font and one text run
     * are open at a time, and each closing tag hands the finished object on and clears its slot.
     * Nesting is not checked: img and text read currentPage, and text also reads the current font
     * and color, so they depend on being placed inside page and font.
     */
    private static class MarkupState {
        private List<Page2> elements;
        private String basePath;
        /**
         * File bytes and loaded fonts are cached by the raw src string, so the same file written
         * two different ways is read twice.
         */
        private Map<String, byte[]> imageData;
        private Map<String, Font2> fontData;
        private Page2 currentPage;
        /**
         * Text of the open text element; appendText overwrites it and endText empties it.
         */
        private String pendingText;
        /**
         * Set by a font element's color attribute and kept until that font closes; EMPTY when none
         * is set.
         */
        private Color2 textColor;
        private FontMetrics2 currentFont;
        private Glyphs currentGlyphs;

        public MarkupState(String basePath) {
            this.elements = new LinkedList<Page2>();
            this.imageData = new HashMap<String, byte[]>();
            this.fontData = new HashMap<String, Font2>();
            this.currentPage = null;
            this.pendingText = "";
            this.textColor = Color2.EMPTY;
            this.currentFont = null;
            this.currentGlyphs = null;
            this.basePath = basePath;
        }

        public List<Page2> getElements() {
            return elements;
        }

        /**
         * A missing width or height stays 0. The page is stored in elements only when its end tag
         * arrives.
         */
        private void parsePageSize(List<Attribute2> attrs) {
            float width = 0.0f;
            float height = 0.0f;

            for (Attribute2 attr : attrs) {
                if ("width".equals(attr.getName()))
                    width = parseLength(attr.getValue());
                else if ("height".equals(attr.getName()))
                    height = parseLength(attr.getValue());
            }

            this.currentPage = new Page2(width, height);
        }

        /**
         * Called on </page>; the page is added even if it holds no content.
         */
        private void endPage() {
            this.elements.add(currentPage);
            currentPage = null;
        }

        /**
         * Group 1 is the text after the '#', and only its length picks the branch: 6 for RGB, 8
         * for ARGB. Any other length, or a string without '#', gives Color2.EMPTY.
         */
        public Color2 parseColor(String colorString) {

            RegexMatch m = Regex.match(colorString, "(?:#)+(.*)?$", 66);

            if (m.isSuccess()) {
                if (m.getGroups().get(1).getValue().length() == 6) {
                    // 515: hexadecimal number style
                    int value = IntParser.parse(m.getGroups().get(1).getValue(), 515);

                    // Example: "#FF8000" parses to 0xFF8000, giving red 255, green 128 and blue 0.
                    // The & 0xFF keeps each component in 0..255 as an int.
                    Color color = Color.fromArgb(value).cloneValue();

                    return new Color2(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
                } else if (m.getGroups().get(1).getValue().length() == 8) {

                    int value = IntParser.parse(m.getGroups().get(1).getValue(), 515);

                    Color color = Color.fromArgb(value).cloneValue();

                    // The alpha byte comes first in the 8-digit form, so "#40FF0000" gives alpha
                    // 64 and red 255.
                    return new Color2(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
                }
            }


            return Color2.EMPTY;
        }

        private static float parseLength(String value) {
            // Parsing with the invariant culture makes "12.5" read the same under every machine
            // locale.
            return FloatParser.parse(value, Culture.getInvariant());
        }

        /**
         * Reads a font element's size, face, style flags and optional font file; the color
         * attribute goes straight to textColor on the state. currentFont is replaced for all text
         * opened until this font closes.
         */
        private void parseFont(List<Attribute2> attrs) {
            float fontSize = 0.0f;
            String fontFace = "";
            boolean bold = false;
            boolean italic = false;
            String src = "";

            // bold and italic count only when the value, trimmed and lowercased, is "true". So "
            // True " counts and "1" does not.
            for (Attribute2 attr : attrs) {
                if ("size".equals(attr.getName()))
                    fontSize = parseLength(attr.getValue());
                else if ("face".equals(attr.getName()))
                    fontFace = attr.getValue();
                else if ("color".equals(attr.getName()))
                    textColor = parseColor(attr.getValue());
                else if ("bold".equals(attr.getName()))
                    bold = "true".equals(StringHelper.toLower(StringHelper.trim(attr.getValue())));
                else if ("italic".equals(attr.getName()))
                    italic = "true".equals(StringHelper.toLower(StringHelper.trim(attr.getValue())));
                else if ("src".equals(attr.getName()))
                    src = attr.getValue();
            }

            // Style bits: italic adds 2 and bold adds 1, so a bold italic font gets style 3.
            int fontStyle = 0;

            if (italic)
                fontStyle |= 2;

            if (bold)
                fontStyle |= 1;


            this.currentFont = FontFactory.getInstance().createMetrics("arial", fontSize, fontStyle);

            if (src.length() > 0) {
                if (StringHelper.indexOf(src, "PDFKITNET-9188_tb_font3.ttf") != -1) {

                }

                Font2 newFont;

                // A loaded font is cached under its src string. Later font elements with the same
                // src reuse it without reading the file, and their face attribute plays no part in
                // the load.
                if (this.fontData.containsKey(src))
                    newFont = this.fontData.get(src);
                else {

                    // resolveSource throws for paths containing '..' or ':' before any file is
                    // opened.
                    FileStream2 fs = new FileStream2(resolveSource(this.basePath, src), 3);

                    try {
                        byte[] data = new byte[(int) fs.getLength()];
                        fs.read(data, 0, data.length);


                        FontDataStream dataStream = new FontDataStream(data);


                        FontLoader fontLoader = new FontLoader();

                        newFont = fontLoader.load(dataStream, fontFace);

                        this.fontData.put(src, newFont);
                    } finally {
                        if (fs != null)
                            fs.dispose();
                    }
                }

                // The metrics wrap the loaded font with this element's size and style.
                this.currentFont = new FontMetrics2(fontSize, fontStyle, newFont);
            } else {
                this.currentFont = FontFactory.getInstance().createMetrics("arial", fontSize, fontStyle);
            }
        }

        /**
         * Runs on </font>: text opened after this gets a null font and an empty color until
         * another font element opens.
         */
        private void resetFont() {
            this.currentFont = null;
            this.textColor = Color2.EMPTY;
        }

        /**
         * An img without src adds nothing. Otherwise its bytes, cached per src as fonts are, are
         * placed at x,y with the given size on the open page.
         */
        private void parseImage(List<Attribute2> attrs) {
            float x = 0.0f, y = 0.0f, width = 0.0f, height = 0.0f;
            String src = "";

            for (Attribute2 attr : attrs) {
                if ("x".equals(attr.getName()))
                    x = parseLength(attr.getValue());
                else if ("y".equals(attr.getName()))
                    y = parseLength(attr.getValue());
                else if ("width".equals(attr.getName()))
                    width = parseLength(attr.getValue());
                else if ("height".equals(attr.getName()))
                    height = parseLength(attr.getValue());
                else if ("src".equals(attr.getName()))
                    src = attr.getValue();
            }

            if (src.length() > 0) {
                byte[] data = null;

                if (this.imageData.containsKey(src))
                    data = this.imageData.get(src);
                else {

                    FileStream2 fs = new FileStream2(resolveSource(this.basePath, src), 3);

                    try {
                        data = new byte[(int) fs.getLength()];
                        fs.read(data, 0, data.length);

                        this.imageData.put(src, data);
                    } finally {
                        if (fs != null)
                            fs.dispose();
                    }
                }

                // Needs an open page; an img outside a page element finds currentPage null.
                this.currentPage.addImage(new ImageSource(new PointF2(x, y), new SizeF2(width, height), data));
            }
        }

        /**
         * Only position and size come from the attributes. Font and color are taken from the state
         * when the text element opens, so a later change inside the same text does not affect this
         * run.
         */
        private void parseText(List<Attribute2> attrs) {
            float x = 0.0f, y = 0.0f, width = 0.0f, height = 0.0f;


            for (Attribute2 attr : attrs) {
                if ("x".equals(attr.getName()))
                    x = parseLength(attr.getValue());
                else if ("y".equals(attr.getName()))
                    y = parseLength(attr.getValue());
                else if ("width".equals(attr.getName()))
                    width = parseLength(attr.getValue());
                else if ("height".equals(attr.getName()))
                    height = parseLength(attr.getValue());
            }

            currentGlyphs = new Glyphs(currentFont, textColor, textColor,
                    new PointF2(x, y), "", new SizeF2(width, height), 0.0f);
        }

        /**
         * Runs on </text>: the text collected by appendText goes into the run, the run joins the
         * open page, and both slots are cleared for the next text element.
         */
        private void endText() {
            this.currentGlyphs.appendText(this.pendingText, 0.0f);
            this.currentPage.addGlyphs(this.currentGlyphs);
            this.currentGlyphs = null;
            pendingText = "";
        }

        public void startDocument() {
        }

        /**
         * Dispatches on the TAGS index of the local name; prefix and namespace are ignored.
         */
        public void startElement(String prefix, String name, String ns, List<Attribute2> attrs) {
            switch (TAGS.indexOf(name)) {
                case 0:

                    parsePageSize(attrs);
                    break;
                case 1:

                    parseFont(attrs);
                    break;
                case 2:

                    parseText(attrs);
                    break;
                case 3:

                    parseImage(attrs);
                    break;
            }

        }

        /**
         * img has no end case because all of its work is done at start.
         */
        public void endElement(String prefix, String name, String ns) {
            switch (TAGS.indexOf(name)) {
                case 0:
                    endPage();
                    break;
                case 1:
                    resetFont();
                    break;
                case 2:
                    endText();
                    break;
            }
        }

        /**
         * Each text node overwrites pendingText instead of adding to it, so only the last text
         * node read before </text> ends up in the run.
         */
        public void appendText(String text) {
            // Decodes &amp; first, so "&amp;lt;" becomes "<" rather than staying "&lt;".
            pendingText = StringHelper.replace(StringHelper.replace(StringHelper.replace(text, "&amp;", "&"), "&lt;", "<"), "&gt;", ">");

        }

        public void endDocument() {

        }
    }

    /**
     * A pull loop that maps reader nodes to the state callbacks; node types other than those in
     * the switch are skipped.
     */
    private static void parseDocument(Stream markupXml, MarkupState state) {
        XmlReader2 reader = new XmlReader2(markupXml);

        try {

            state.startDocument();

            while (reader.read()) {
                // node types: 1 element, 3 text, 15 end element
                switch (reader.nodeType()) {
                    case 1:
                        parseElement(state, reader);
                        break;
                    case 3:
                        state.appendText(reader.getValue());

                        if (reader.nodeType() == 1) {
                            parseElement(state, reader);
                        }

                        if (reader.nodeType() == 15) {
                            state.endElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());
                        }
                        break;
                    case 15:
                        state.endElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());
                        break;
                }
            }

            state.endDocument();
        } finally {
            // read state 4: closed
            if (reader.getReadState() != 4)
                reader.close();
        }
    }

    /**
     * Splits on both slash kinds and rejects any segment that is '..' after trimming, and any
     * colon, which rules out paths such as "C:\fonts\a.ttf". An accepted path is joined to
     * basePath with a backslash: basePath "out" and src "img/a.png" give "out\img/a.png". A null
     * or empty basePath returns src unchanged.
     */
    private static String resolveSource(String basePath, String src) {
        for (String part : src.split("[\\\\/]")) {
            if ("..".equals(part.trim()))
                throw new IllegalArgumentException("Resource path must stay inside the base folder: " + src);
        }
        if (src.indexOf(':') != -1)
            throw new IllegalArgumentException("Resource path must be relative: " + src);

        if (basePath == null || basePath.length() == 0)
            return src;

        return StringHelper.concat(new String[]{basePath, "\\", src});
    }

    /**
     * Collects every attribute by local name before calling startElement.
     */
    private static void parseElement(MarkupState state, XmlReader2 reader) {
        List<Attribute2> attrs = new LinkedList<Attribute2>();

        while (reader.moveToNextAttribute()) {
            attrs.add(new Attribute2(reader.getLocalName(), reader.getValue()));
        }

        // Moves back from the last attribute to the element, so the name, prefix, namespace and
        // empty flag read below belong to the element itself.
        reader.moveToElement();

        state.startElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri(), attrs);

        // An empty element such as <img .../> produces no end-element node, so its end is raised
        // here to close page, font or text the same way.
        if (reader.isEmptyElement())
            state.endElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceUri());
    }

    /**
     * Name and value of one XML attribute, by local name.
     */
    private static class Attribute2 {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public Attribute2(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
