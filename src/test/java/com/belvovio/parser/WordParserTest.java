package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.templates.Template;
import com.belvovio.parser.templates.TemplateField;
import com.belvovio.parser.templates.TemplateItem;
import com.belvovio.parser.templates.TemplateRegexPosition;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFAbstractNum;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFNumbering;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTObject;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STNumberFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static com.belvovio.parser.PresentationParserTest.encrypt;
import static com.belvovio.parser.PresentationParserTest.png;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WordParserTest
{
    /**
     * The directory is shared by every test in the class, so each file written into it needs a
     * distinct name. Files.copy below throws if the target already exists.
     */
    @TempDir
    static Path dir;
    static Path docx;

    // Page 1: heading, text with a link, a bulleted list, a table and a picture; page 2: a second heading and text.
    @BeforeAll
    static void makeDocx() throws Exception
    {
        try (XWPFDocument doc = new XWPFDocument())
        {
            doc.getProperties().getCoreProperties().setTitle("Quarterly Report");
            doc.getProperties().getCoreProperties().setCreator("Ann Author");
            doc.getProperties().getCoreProperties().setCreated("2024-03-01T10:00:00Z");
            heading(doc, "Heading1", "Introduction");
            XWPFParagraph text = doc.createParagraph();
            text.createRun().setText("Alpha text before ");
            text.createHyperlinkRun("https://example.com/docs").setText("the docs");
            CTAbstractNum bullets = CTAbstractNum.Factory.newInstance();
            bullets.setAbstractNumId(BigInteger.ZERO);
            CTLvl level = bullets.addNewLvl();
            level.setIlvl(BigInteger.ZERO);
            level.addNewNumFmt().setVal(STNumberFormat.BULLET);
            level.addNewLvlText().setVal("\u2022");
            XWPFNumbering numbering = doc.createNumbering();
            // The paragraphs only count as a bulleted list if they reference a num that points at
            // a bullet-format abstract numbering. HTML and Markdown output rely on that for
            // <ul><li> and "* ".
            BigInteger numId = numbering.addNum(numbering.addAbstractNum(new XWPFAbstractNum(bullets)));
            for (String item : new String[] { "First item", "Second item" })
            {
                XWPFParagraph p = doc.createParagraph();
                p.setNumID(numId);
                p.setNumILvl(BigInteger.ZERO);
                p.createRun().setText(item);
            }
            XWPFTable table = doc.createTable(2, 2);
            table.getRow(0).getCell(0).setText("Cell A1");
            table.getRow(0).getCell(1).setText("Cell B1");
            table.getRow(1).getCell(0).setText("Cell A2");
            table.getRow(1).getCell(1).setText("Cell B2");
            XWPFParagraph picture = doc.createParagraph();
            picture.createRun().addPicture(new java.io.ByteArrayInputStream(png()),
                    org.apache.poi.xwpf.usermodel.Document.PICTURE_TYPE_PNG, "dot.png", Units.toEMU(8), Units.toEMU(4));
            // This page break is what makes the document two pages. The second heading and the
            // Beta paragraph land on page index 1, and the picture stays on page 0.
            picture.createRun().addBreak(BreakType.PAGE);
            heading(doc, "Heading2", "Details");
            XWPFParagraph beta = doc.createParagraph();
            XWPFRun boldItalic = beta.createRun();
            boldItalic.setBold(true);
            boldItalic.setItalic(true);
            boldItalic.setText("Beta ");
            XWPFRun bold = beta.createRun();
            bold.setBold(true);
            bold.setText("text on page two");
            docx = write(doc, "report.docx");
        }
    }

    private static void heading(XWPFDocument doc, String style, String text)
    {
        XWPFParagraph p = doc.createParagraph();
        p.setStyle(style);
        p.createRun().setText(text);
    }

    private static Path write(XWPFDocument doc, String name) throws Exception
    {
        Path file = dir.resolve(name);
        try (OutputStream out = Files.newOutputStream(file))
        {
            doc.write(out);
        }
        return file;
    }

    @Test
    void docxTextPagesAndStructure() throws Exception
    {
        assertEquals(FileType.DOCX, Parser.getFileInfo(docx.toString()).getFileType());
        try (Parser parser = new Parser(docx.toString()))
        {
            assertEquals(2, parser.getDocumentInfo().getPageCount());
            String text = read(parser.getText());
            // The hyperlink run's text must follow the preceding run directly in the extracted
            // text.
            assertTrue(text.contains("Alpha text before the docs") && text.contains("Cell B2") && text.contains("Beta text on page two"), text);
            String page2 = read(parser.getText(1));
            // Page two's text must not include anything from page one.
            assertTrue(page2.contains("Beta text") && !page2.contains("Alpha"), page2);

            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            assertTrue(html.contains("<h1>Introduction</h1>") && html.contains("<ul><li>First item") && html.contains("<td><p>Cell B2"), html);
            String markdown = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)));
            assertTrue(markdown.contains("# Introduction") && markdown.contains("* First item") && markdown.contains("| Cell A1"), markdown);

            // The default search reports positions as offsets into the full getText() output, so
            // both must stay in step.
            assertEquals(text.indexOf("Beta"), list(parser.search("Beta")).get(0).getPosition());
            // With the fourth flag set, results are expected per page: page index 1, and a
            // position counted inside page two's text rather than the whole document's.
            SearchResult found = list(parser.search("Beta", new SearchOptions(false, false, false, true))).get(0);
            assertEquals(1, found.getPageIndex());
            assertEquals(page2.indexOf("Beta"), found.getPosition());

            List<TocItem> toc = list(parser.getToc());
            assertEquals(2, toc.size());
            assertEquals("Introduction", toc.get(0).getText());
            assertEquals("Details", toc.get(1).getText());
            // Heading1 maps to depth 0 and Heading2 to depth 1, so the TOC depth follows the
            // heading style level.
            assertEquals(0, toc.get(0).getDepth());
            assertEquals(1, toc.get(1).getDepth());
            assertEquals(1, toc.get(1).getPageIndex());

            Document structure = parser.getStructure();
            // Each cell of the plain 2x2 table spans one row and one column.
            Element a1 = (Element) structure.getElementsByTagName("td").item(0);
            assertEquals("1 1", a1.getAttribute("rowSpan") + " " + a1.getAttribute("columnSpan"));
            // A bold run after a bold italic one is bold only, not italic.
            NodeList strong = structure.getElementsByTagName("strong");
            // The last strong element is the bold-only run. Its parent being a paragraph shows it
            // is not nested inside an em from the bold italic run before it.
            Element last = (Element) strong.item(strong.getLength() - 1);
            assertEquals("text on page two", last.getTextContent());
            assertEquals("p", last.getParentNode().getNodeName());
        }
    }

    @Test
    void docxMetadataLinksAndImages() throws Exception
    {
        try (Parser parser = new Parser(docx.toString()))
        {
            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Quarterly Report", metadata.get("title"), metadata.toString());
            assertEquals("Ann Author", metadata.get("author"), metadata.toString());
            // Only the year is checked, so the expectation does not depend on how the time is
            // formatted.
            assertTrue(String.valueOf(metadata.get("created-time")).contains("2024"), metadata.toString());

            List<PageHyperlinkArea> links = list(parser.getHyperlinks());
            assertEquals(1, links.size());
            assertEquals("https://example.com/docs", links.get(0).getUrl());
            // The link text is trimmed, so surrounding whitespace is not part of the expectation.
            assertEquals("the docs", links.get(0).getText().trim());

            List<PageImageArea> images = list(parser.getImages());
            assertEquals(1, images.size());
            assertEquals(FileType.PNG, images.get(0).getFileType());
            // The picture sits before the page break, so it belongs to page index 0.
            assertEquals(0, images.get(0).getPage().getIndex());
        }
    }

    @Test
    void docxTextAreasJoinWordsWithOneSpaceSoTemplateRegexFieldsMatch()
    {
        try (Parser parser = new Parser(docx.toString()))
        {
            List<String> areas = list(parser.getTextAreas()).stream().map(PageTextArea::getText).toList();
            assertTrue(areas.contains("Beta text on page two"), areas.toString());
            // This regex only matches if the run ending in "Beta " and the next bold run are
            // joined with exactly one space, since \w+ cannot cross extra whitespace.
            Template template = new Template(List.<TemplateItem>of(new TemplateField(new TemplateRegexPosition("Beta \\w+ on", false), "Beta", null, false)));
            assertEquals("Beta text on", parser.parseByTemplate(template).get(0).getText());
        }
    }

    @Test
    void plainTextKeepsATableWithoutCellWidths() throws Exception
    {
        try (Parser parser = new Parser(docx.toString()))
        {
            String plain = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.PlainText)));
            assertTrue(plain.contains("Cell A1") && plain.contains("Cell B2"), plain);
            // A cell's paragraph adds no blank lines to its row.
            assertTrue(plain.matches("(?s).*Cell B1 *\u2502\\R\u251c.*"), plain);
        }
    }

    @Test
    void plainTextRowAfterATallerRowGetsNoBlankLines() throws Exception
    {
        Path file;
        try (XWPFDocument doc = new XWPFDocument())
        {
            XWPFTable table = doc.createTable(2, 1);
            table.getRow(0).getCell(0).setText("One");
            table.getRow(0).getCell(0).addParagraph().createRun().setText("Two");
            table.getRow(1).getCell(0).setText("Three");
            file = write(doc, "rows.docx");
        }
        try (Parser parser = new Parser(file.toString()))
        {
            String plain = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.PlainText)));
            // The first row is two lines tall because the cell holds two paragraphs. The row after
            // it must still end on its own text line and go directly to the bottom-left corner,
            // with no padding copied from the taller row.
            assertTrue(plain.matches("(?s).*Three *\u2502\\R\u2514.*"), plain);
        }
    }

    @Test
    void rtfInfoGroupGivesMetadata() throws Exception
    {
        Path file = dir.resolve("info.rtf");
        Files.writeString(file, "{\\rtf1\\ansi{\\info{\\title Garden Notes}{\\subject Tomatoes}{\\author Ann Author}"
                + "{\\creatim\\yr2024\\mo3\\dy1\\hr10\\min5}{\\revtim\\yr2024\\mo4\\dy2\\hr11\\min0}}\\pard Tomatoes need warm soil.\\par}", StandardCharsets.US_ASCII);
        try (Parser parser = new Parser(file.toString()))
        {
            // RTF creatim and revtim groups carry no seconds, so the expected times end in :00 and
            // are written month/day/year.
            assertEquals(Map.of("title", "Garden Notes", "subject", "Tomatoes", "author", "Ann Author", "created-time", "03/01/2024 10:05:00",
                    "last-saved-time", "04/02/2024 11:00:00"), EmailMessageTest.metadata(parser.getMetadata()));
        }
    }

    @Test
    void docxEmbeddedObjectIsAContainerItem() throws Exception
    {
        byte[] payload = "embedded workbook bytes".getBytes(StandardCharsets.US_ASCII);
        Path file;
        try (XWPFDocument doc = new XWPFDocument())
        {
            PackagePart part = doc.getPackage().createPart(PackagingURIHelper.createPartName("/word/embeddings/Book1.xlsx"),
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            try (OutputStream out = part.getOutputStream())
            {
                out.write(payload);
            }
            // The embedded part is reachable only through this relationship from the main document
            // part. The OLEObject's r:id below must carry its id, or the object cannot be resolved
            // to its bytes.
            PackageRelationship rel = doc.getPackagePart().addRelationship(part.getPartName(), TargetMode.INTERNAL,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
            CTObject object = doc.createParagraph().createRun().getCTR().addNewObject();
            // ShapeID must equal the VML shape id. The fragment needs the v, o and r namespace
            // prefixes declared so the parsed XML binds to the right schemas.
            object.set(CTObject.Factory.parse("<xml-fragment xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\""
                    + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">"
                    + "<v:shape id=\"s1\" style=\"width:60pt;height:40pt\"/>"
                    + "<o:OLEObject Type=\"Embed\" ProgID=\"Excel.Sheet.12\" ShapeID=\"s1\" DrawAspect=\"Icon\" ObjectID=\"_1\" r:id=\""
                    + rel.getId() + "\"/></xml-fragment>"));
            file = write(doc, "embedded.docx");
        }
        try (Parser parser = new Parser(file.toString()))
        {
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(1, items.size());
            // The expected name is the ProgID followed by the embedded part's extension, not the
            // part's own file name.
            assertEquals("Excel.Sheet.12.xlsx", items.get(0).getName());
            try (InputStream in = items.get(0).openStream())
            {
                assertArrayEquals(payload, in.readAllBytes());
            }
        }
    }

    @Test
    void docFromWordDocumentResource() throws Exception
    {
        Path file = dir.resolve("sample.doc");
        try (InputStream in = getClass().getResourceAsStream("/word/sample.doc"))
        {
            Files.copy(in, file);
        }
        assertEquals(FileType.DOC, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            assertEquals(2, parser.getDocumentInfo().getPageCount());
            String text = read(parser.getText());
            assertTrue(text.contains("Chapter One") && text.contains("word alpha") && text.contains("word beta"), text);
            String page2 = read(parser.getText(1));
            assertTrue(page2.contains("beta") && !page2.contains("alpha"), page2);
            SearchResult found = list(parser.search("beta", new SearchOptions(false, false, false, true))).get(0);
            assertEquals(1, found.getPageIndex());
            assertEquals("Chapter One", list(parser.getToc()).get(0).getText());
        }
    }

    @Test
    void htmlFile() throws Exception
    {
        Path file = dir.resolve("page.html");
        Files.writeString(file, "<html><head><title>Page</title></head><body><h1>Welcome</h1><p>Some <b>bold</b> words and"
                + " <a href=\"https://example.com/\">a link</a>.</p><ol><li>One</li><li>Two</li></ol><p>Mid</p><ol><li>Three</li></ol>"
                + "<table><tr><td>X1</td><td>Y1</td></tr></table></body></html>", StandardCharsets.UTF_8);
        assertEquals(FileType.HTML, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            String text = read(parser.getText());
            assertTrue(text.contains("Welcome") && text.contains("Some bold words and a link.") && text.contains("Y1"), text);
            String markdown = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)));
            // The second list starts again at 1.
            assertTrue(markdown.contains("# Welcome") && markdown.contains("**bold**") && markdown.contains("1. One")
                    && markdown.contains("1. Three"), markdown);
            SearchResult found = list(parser.search("words")).get(0);
            assertEquals(text.indexOf("words"), found.getPosition());
        }
    }

    @Test
    void xmlDeclarationDecidesBetweenXmlXhtmlAndHtml()
    {
        String xhtml = "<?xml version=\"1.0\"?>\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""
                + " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n<html><body><p>x</p></body></html>";
        // An XML declaration followed by the XHTML DTD is what marks the content as XHTML.
        assertEquals(FileType.XHTML, detect(xhtml));
        // without the XHTML DTD an XML declaration makes it XML (plain XML and HTML: XmlParserTest, htmlFile)
        assertEquals(FileType.XML, detect("<?xml version=\"1.0\"?>\n<html><body><p>x</p></body></html>"));
    }

    private static FileType detect(String content)
    {
        // Detection here sees only bytes and no file name, so the content alone decides the type.
        return Parser.getFileInfo(new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))).getFileType();
    }

    @Test
    void protectedOrCorruptFilesGiveParserExceptions() throws Exception
    {
        Path encrypted = dir.resolve("secret.docx");
        encrypt(docx, encrypted);
        assertTrue(Parser.getFileInfo(encrypted.toString()).isEncrypted());
        // Opening an encrypted file without a password must succeed. Only reading content is
        // expected to throw the password exception.
        try (Parser parser = new Parser(encrypted.toString()))
        {
            assertThrows(InvalidPasswordException.class, parser::getText);
        }

        byte[] data = Files.readAllBytes(docx);
        Path corrupt = dir.resolve("broken.docx");
        // Keeping only the first half drops the end of the ZIP file, where its central directory
        // lives. The parser still opens the file, and the failure must surface from getText as the
        // parser's own exception type.
        Files.write(corrupt, java.util.Arrays.copyOf(data, data.length / 2));
        try (Parser parser = new Parser(corrupt.toString()))
        {
            assertThrows(BelvoVioParserException.class, parser::getText);
        }
    }
}
