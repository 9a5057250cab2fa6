package com.belvovio.parser.internal.rendering2;

import jakarta.mail.BodyPart;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimeMessage;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Reads HTML with jsoup, and MHTML by taking its HTML part and related parts with Jakarta Mail:
 * headings, paragraphs, lists, tables, bold and italic text, links as HYPERLINK fields, pictures
 * (loaded through the resource callback, from data: URIs, the MHTML parts, files or URLs), the
 * title and meta properties. A CSS "page-break-before: always" gives a page break.
 */
final class HtmlReader
{
    private final NodeBuilder builder;
    private final LoadOptions options;
    private final Map<String, byte[]> parts;
    private final String baseUri;
    // for each open list: true for a bulleted one
    private final Deque<Boolean> lists = new ArrayDeque<>();

    private HtmlReader(NodeBuilder builder, LoadOptions options, Map<String, byte[]> parts, String baseUri)
    {
        this.builder = builder;
        this.options = options;
        this.parts = parts;
        this.baseUri = baseUri;
    }

    static void read(NodeBuilder builder, byte[] data, LoadOptions options) throws Exception
    {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] html = data;
        String charset = options.encoding != null ? options.encoding.name() : null;
        String base = options.baseUri;
        String head = new String(data, 0, Math.min(data.length, 8192), StandardCharsets.ISO_8859_1).stripLeading().toLowerCase(Locale.ROOT);
        if (FileFormatUtil.isMime(head))
        {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data));
            Part[] htmlPart = new Part[1];
            collect(message, parts, htmlPart);
            if (htmlPart[0] == null)
                throw new UnsupportedFileFormatException("The MHTML file holds no HTML part.");
            try (InputStream in = htmlPart[0].getInputStream())
            {
                html = in.readAllBytes();
            }
            charset = new ContentType(htmlPart[0].getContentType()).getParameter("charset");
            String[] location = htmlPart[0].getHeader("Content-Location");
            base = location != null ? location[0] : base;
        }
        org.jsoup.nodes.Document document = Jsoup.parse(new ByteArrayInputStream(html), charset, base == null ? "" : base);
        BuiltInDocumentProperties p = builder.document.properties;
        p.title = document.title().isEmpty() ? null : document.title();
        p.author = meta(document, "author");
        p.keywords = meta(document, "keywords");
        p.comments = meta(document, "description");
        p.nameOfApplication = meta(document, "generator");
        builder.section();
        new HtmlReader(builder, options, parts, base).children(document.body(), false, false);
    }

    private static String meta(org.jsoup.nodes.Document document, String name)
    {
        Element meta = document.selectFirst("meta[name=" + name + "]");
        return meta == null ? null : meta.attr("content");
    }

    // finds the first HTML part and keeps every other part under its location and content id
    private static void collect(Part part, Map<String, byte[]> parts, Part[] htmlPart) throws Exception
    {
        if (part.isMimeType("multipart/*"))
        {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++)
                collect(multipart.getBodyPart(i), parts, htmlPart);
            return;
        }
        if (htmlPart[0] == null && part.isMimeType("text/html"))
        {
            htmlPart[0] = part;
            return;
        }
        byte[] bytes;
        try (InputStream in = part.getInputStream())
        {
            bytes = in.readAllBytes();
        }
        String[] location = part.getHeader("Content-Location");
        if (location != null)
            parts.put(location[0], bytes);
        String[] id = part.getHeader("Content-ID");
        if (id != null)
            parts.put("cid:" + id[0].replaceAll("^<|>$", ""), bytes);
    }

    private void children(Element element, boolean bold, boolean italic)
    {
        for (org.jsoup.nodes.Node child : element.childNodes())
        {
            if (child instanceof TextNode)
                text((TextNode) child, bold, italic);
            else if (child instanceof Element)
                element((Element) child, bold, italic);
        }
    }

    private void text(TextNode node, boolean bold, boolean italic)
    {
        boolean pre = node.parent() instanceof Element && ((Element) node.parent()).closest("pre") != null;
        String text = pre ? node.getWholeText() : node.text();
        if (!pre && builder.paragraphEmpty())
            text = text.stripLeading();
        if (pre)
            text = text.replace("\r\n", "\u000b").replace('\n', '\u000b');
        builder.text(text, bold, italic);
    }

    private void element(Element element, boolean bold, boolean italic)
    {
        String style = element.attr("style").replace(" ", "").toLowerCase(Locale.ROOT);
        if (style.contains("page-break-before:always") || style.contains("break-before:page"))
            builder.pageBreak();
        String tag = element.normalName();
        switch (tag)
        {
            case "script":
            case "style":
            case "head":
            case "title":
            case "noscript":
            case "template":
                return;
            case "br":
                builder.text("\u000b", bold, italic);
                return;
            case "img":
                image(element);
                return;
            case "b":
            case "strong":
                children(element, true, italic);
                return;
            case "i":
            case "em":
                children(element, bold, true);
                return;
            case "a":
                if (!element.hasAttr("href"))
                {
                    children(element, bold, italic);
                    return;
                }
                builder.hyperlink(element.absUrl("href").isEmpty() ? element.attr("href") : element.absUrl("href"));
                children(element, bold, italic);
                builder.fieldEnd();
                return;
            case "h1":
            case "h2":
            case "h3":
            case "h4":
            case "h5":
            case "h6":
                builder.paragraph(tag.charAt(1) - '0', null);
                children(element, bold, italic);
                builder.endParagraph();
                return;
            case "ul":
            case "ol":
                builder.endParagraph();
                lists.push(tag.equals("ul"));
                children(element, bold, italic);
                lists.pop();
                builder.endParagraph();
                return;
            case "li":
                builder.paragraph(0, lists.isEmpty() ? null : new ListFormat(lists.size() - 1, new ListLevel(lists.peek() ? ListLevel.BULLET : ListLevel.ARABIC, null)));
                children(element, bold, italic);
                builder.endParagraph();
                return;
            case "table":
                table(element);
                return;
            default:
                if (element.isBlock())
                {
                    builder.endParagraph();
                    children(element, bold, italic);
                    builder.endParagraph();
                }
                else
                    children(element, bold, italic);
        }
    }

    private void table(Element table)
    {
        Table node = builder.table();
        for (Element child : table.children())
        {
            if (child.normalName().equals("tr"))
                row(node, child);
            else if (child.normalName().matches("thead|tbody|tfoot"))
                for (Element row : child.children())
                    if (row.normalName().equals("tr"))
                        row(node, row);
        }
        builder.endParagraph();
    }

    private void row(Table table, Element row)
    {
        Row node = builder.row(table);
        for (Element cell : row.children())
        {
            if (cell.normalName().equals("td") || cell.normalName().equals("th"))
                builder.cell(node, pixels(cell.attr("width")) * 0.75, () -> children(cell, cell.normalName().equals("th"), false));
        }
    }

    private static float pixels(String value)
    {
        return value.matches("\\s*\\d+(\\.\\d+)?(px)?\\s*") ? Float.parseFloat(value.replace("px", "").trim()) : 0;
    }

    private void image(Element image)
    {
        String source = image.attr("src");
        if (source.isEmpty())
            return;
        byte[] bytes = load(source, image.absUrl("src"));
        if (bytes == null)
            return;
        float width = pixels(image.attr("width")), height = pixels(image.attr("height"));
        if (width == 0 || height == 0)
        {
            try
            {
                BufferedImage picture = ImageIO.read(new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes)));
                if (picture != null)
                {
                    width = width == 0 ? picture.getWidth() : width;
                    height = height == 0 ? picture.getHeight() : height;
                }
            }
            catch (Exception e)
            {
                // a picture javax.imageio can't read keeps no size
            }
        }
        builder.shape(new Shape(new ImageData(bytes, ImageData.typeOf(bytes)), null, width * 0.75f, height * 0.75f));
    }

    private byte[] load(String source, String absolute)
    {
        if (source.startsWith("data:") && source.indexOf(',') > 0)
        {
            String meta = source.substring(5, source.indexOf(','));
            String payload = source.substring(source.indexOf(',') + 1);
            return meta.endsWith(";base64") ? Base64.getMimeDecoder().decode(payload) : URLDecoder.decode(payload, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        }
        String uri = !absolute.isEmpty() ? absolute : source;
        if (absolute.isEmpty() && baseUri != null && !baseUri.isEmpty() && !parts.containsKey(source))
        {
            try
            {
                uri = Path.of(baseUri).resolve(source).toString();
            }
            catch (RuntimeException e)
            {
                // not a file path: the source stays as it is
            }
        }
        ResourceLoadingArgs args = new ResourceLoadingArgs(uri);
        int action = options.resourceLoadingCallback == null ? 0 : options.resourceLoadingCallback.resourceLoading(args);
        if (action == 1)
            return null;
        if (action == 2)
            return args.getData();
        if (parts.containsKey(args.getUri()))
            return parts.get(args.getUri());
        try
        {
            URI target = new URI(args.getUri());
            if (target.getScheme() == null || target.getScheme().length() == 1)
                return Files.readAllBytes(Path.of(args.getUri()));
            try (InputStream in = target.toURL().openStream())
            {
                return in.readAllBytes();
            }
        }
        catch (Exception e)
        {
            // a picture that can't be loaded is left out
            return null;
        }
    }
}
