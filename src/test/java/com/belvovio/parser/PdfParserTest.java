package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.HighlightOptions;
import com.belvovio.parser.options.IDocumentInfo;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.options.TextOptions;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PdfParserTest
{
    @TempDir
    static Path dir;
    static String pdf;
    static String locked;

    /**
     * Two A4 pages (height 841.89): page 1 holds a heading, a line of text, a linked line, a 100 x 50
     * image at (300, 400) and at y 200 the words "Ann", "Lee", "Kim", "Roy" set 1.5 apart by kerning
     * alone, with no space glyphs; page 2 a heading, a line and the text field "name" = "John". Each heading
     * has a bookmark, a one-page PDF is attached, the dates are 12:00 at +02:00. The same document is
     * also saved with the user password "secret".
     */
    @BeforeAll
    static void makeDocuments() throws IOException
    {
        pdf = dir.resolve("sample.pdf").toString();
        locked = dir.resolve("locked.pdf").toString();
        try (PDDocument doc = new PDDocument())
        {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPage first = page(doc, "Chapter One", "Hello world from page one", "Visit example site");
            PDPage second = page(doc, "Chapter Two", "Second page text");
            // APPEND keeps the text that page() drew. The last argument turns stream compression
            // off.
            try (PDPageContentStream content = new PDPageContentStream(doc, first, PDPageContentStream.AppendMode.APPEND, false))
            {
                content.drawImage(LosslessFactory.createFromImage(doc, new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB)), 300, 400, 100, 50);
                content.beginText();
                content.setFont(font, 12);
                content.newLineAtOffset(72, 200);
                // Each -125 is in thousandths of the 12 pt size and, being negative, moves right:
                // 125 / 1000 x 12 = 1.5 pt between words. No space glyph is left for the extractor
                // to find.
                content.showTextWithPositioning(new Object[] { "Ann", -125f, "Lee", -125f, "Kim", -125f, "Roy" });
                content.endText();
            }
            PDAnnotationLink link = new PDAnnotationLink();
            // The rectangle spans x 70 to 180 and y 595 to 610. It surrounds the line "Visit
            // example site" on the baseline at 600, which gives the link its text.
            link.setRectangle(new PDRectangle(70, 595, 110, 15));
            PDActionURI uri = new PDActionURI();
            uri.setURI("https://example.org/");
            link.setAction(uri);
            first.getAnnotations().add(link);

            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            for (PDPage page : new PDPage[] { first, second })
            {
                PDPageXYZDestination destination = new PDPageXYZDestination();
                destination.setPage(page);
                // 770 lies above the heading baseline at 750, so each bookmark points at its
                // page's top.
                destination.setTop(770);
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(page == first ? "Chapter One" : "Chapter Two");
                item.setDestination(destination);
                outline.addLast(item);
            }

            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), font);
            form.setDefaultResources(resources);
            // setValue draws the field's appearance from this string, which names the font by the
            // "Helv" key in the default resources.
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            PDTextField field = new PDTextField(form);
            field.setPartialName("name");
            form.getFields().add(field);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            widget.setRectangle(new PDRectangle(72, 300, 200, 20));
            widget.setPage(second);
            // The widget is listed on the second page, so the field reports page index 1.
            second.getAnnotations().add(widget);
            field.setValue("John");

            ByteArrayOutputStream attached = new ByteArrayOutputStream();
            try (PDDocument inner = new PDDocument())
            {
                page(inner, "Attached page");
                // The attached document is written to bytes before it is closed.
                inner.save(attached);
            }
            PDComplexFileSpecification file = new PDComplexFileSpecification();
            file.setFile("inner.pdf");
            file.setEmbeddedFile(new PDEmbeddedFile(doc, new ByteArrayInputStream(attached.toByteArray())));
            PDEmbeddedFilesNameTreeNode files = new PDEmbeddedFilesNameTreeNode();
            files.setNames(Collections.singletonMap("inner.pdf", file));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
            names.setEmbeddedFiles(files);
            doc.getDocumentCatalog().setNames(names);

            PDDocumentInformation info = doc.getDocumentInformation();
            info.setTitle("Sample title");
            info.setAuthor("Ann Author");
            Calendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
            // clear() wipes the construction time, milliseconds included, so only the fields set
            // next remain.
            date.clear();
            date.set(2024, Calendar.JANUARY, 31, 12, 0, 0);
            info.setCreationDate(date);
            info.setModificationDate(date);
            // The plain copy is saved before protect(); once the document is protected, every
            // later save is encrypted.
            doc.save(pdf);
            // The user password "secret" opens the document; "owner" is the owner password.
            doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
            doc.save(locked);
        }
    }

    /** Adds a page with a 16 pt bold heading at y 750 and 12 pt lines at y 700, 600, ... */
    private static PDPage page(PDDocument doc, String heading, String... lines) throws IOException
    {
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(doc, page))
        {
            content.beginText();
            content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 16);
            content.newLineAtOffset(72, 750);
            content.showText(heading);
            content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            content.newLineAtOffset(0, -50);
            for (String line : lines)
            {
                content.showText(line);
                content.newLineAtOffset(0, -100);
            }
            content.endText();
        }
        return page;
    }

    @Test
    void fileInfoAndDocumentInfo() throws IOException
    {
        FileInfo info = Parser.getFileInfo(pdf);
        assertEquals(FileType.PDF, info.getFileType());
        assertFalse(info.isEncrypted());
        assertTrue(Parser.getFileInfo(locked).isEncrypted());
        // Blank lines after %%EOF
        Path padded = dir.resolve("padded.pdf");
        // ISO-8859-1 maps each byte to one char and back, so the binary PDF survives the string
        // round trip. Only the trailing newlines are new.
        Files.write(padded, (Files.readString(Path.of(pdf), StandardCharsets.ISO_8859_1) + "\n".repeat(8)).getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(FileType.PDF, Parser.getFileInfo(padded.toString()).getFileType());
        try (Parser parser = new Parser(pdf))
        {
            IDocumentInfo documentInfo = parser.getDocumentInfo();
            assertEquals(FileType.PDF, documentInfo.getFileType());
            assertEquals(2, documentInfo.getPageCount());
            assertEquals(2, documentInfo.getRawPageCount());
        }
    }

    @Test
    void textOfDocumentPageRawAndFormatted()
    {
        try (Parser parser = new Parser(pdf))
        {
            String all = read(parser.getText());
            assertTrue(all.contains("Hello world from page one") && all.contains("Second page text"), all);
            String second = read(parser.getText(1));
            assertTrue(second.contains("Second page text") && !second.contains("Hello"), second);
            String raw = read(parser.getText(new TextOptions(true)));
            assertTrue(raw.contains("Visit example site") && raw.contains("Chapter Two"), raw);
            // The PDF handler offers no formatted text.
            assertNull(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.PlainText)));
        }
        // A charset in the load options is the one the page text is written and read back in.
        try (Parser parser = new Parser(pdf, new LoadOptions(FileFormat.Unknown, null, StandardCharsets.UTF_8)))
        {
            assertTrue(read(parser.getText(0)).contains("Hello world from page one"));
        }
    }

    @Test
    void searchAndHighlight()
    {
        try (Parser parser = new Parser(pdf))
        {
            List<SearchResult> byPages = list(parser.search("second page", new SearchOptions(false, false, false, true)));
            assertEquals(1, byPages.size());
            // The fourth flag reports page indexes, and the match is on the second page.
            assertEquals(1, byPages.get(0).getPageIndex().intValue());
            // Without pages the position is in the whole text, where the highlight reads from.
            SearchResult result = list(parser.search("second page")).get(0);
            // 16 is the length of "Second page text".
            HighlightItem highlight = parser.getHighlight(result.getPosition(), true, new HighlightOptions(16));
            assertEquals("Second page text", highlight.getText().trim());
        }
    }

    @Test
    void tocFromBookmarksAndMetadata()
    {
        try (Parser parser = new Parser(pdf))
        {
            List<TocItem> toc = list(parser.getToc());
            assertEquals(2, toc.size());
            assertEquals("Chapter One", toc.get(0).getText());
            // Bookmarks added straight under the outline are at depth 0.
            assertEquals(0, toc.get(0).getDepth());
            assertEquals(1, toc.get(1).getPageIndex().intValue());
            String section = read(toc.get(0).extractText());
            // The section stops where the next bookmark begins, on page 2.
            assertTrue(section.contains("Hello world from page one") && !section.contains("Second page text"), section);

            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Sample title", metadata.get("title"));
            assertEquals("Ann Author", metadata.get("author"));
            // 12:00 at +02:00 is 10:00 UTC.
            assertTrue(metadata.get("created-time").contains("10:00"), metadata.get("created-time"));
            // The creation and modification dates were set to the same instant.
            assertEquals(metadata.get("created-time"), metadata.get("last-saved-time"));
        }
    }

    @Test
    void textImageAndHyperlinkAreasOfPage() throws IOException
    {
        try (Parser parser = new Parser(pdf))
        {
            PageTextArea line = list(parser.getTextAreas(0)).stream()
                    .filter(a -> a.getText().equals("Hello world from page one")).findFirst().orElseThrow();
            assertEquals(0, line.getPage().getIndex());
            assertEquals(72, line.getRectangle().getLeft(), 0.5);
            // The top of 12 pt Helvetica (ascent 718) on the baseline at y 700.
            assertEquals(841.89 - 700 - 8.6, line.getRectangle().getTop(), 0.5);
            // y is measured down from the page top, so the baseline at 700 becomes 841.89 - 700 =
            // 141.89. The top lies 718 / 1000 x 12 = 8.6 pt above it.
            assertEquals(841.89 - 700, line.getBaseLine(), 0.5);
            // The kerned words make one area, which ends at the last glyph.
            PageTextArea kerned = list(parser.getTextAreas(0)).stream()
                    .filter(a -> a.getText().startsWith("Ann")).findFirst().orElseThrow();
            assertEquals("AnnLeeKimRoy", kerned.getText());
            double width = new PDType1Font(Standard14Fonts.FontName.HELVETICA).getStringWidth("AnnLeeKimRoy") * 12 / 1000;
            // Three gaps of 1.5 pt follow the glyph widths, with no gap after "Roy".
            assertEquals(72 + width + 3 * 1.5, kerned.getRectangle().getRight(), 0.5);

            List<PageImageArea> images = list(parser.getImages(0));
            assertEquals(1, images.size());
            assertEquals(300, images.get(0).getRectangle().getLeft(), 0.5);
            // The image spans y 400 to 450 upward, so its top edge is 841.89 - 450 from the page
            // top.
            assertEquals(841.89 - 450, images.get(0).getRectangle().getTop(), 0.5);
            assertEquals(100, images.get(0).getRectangle().getSize().getWidth(), 0.5);
            assertEquals(FileType.JPEG, images.get(0).getFileType());
            // The stream holds the 40-pixel source image, not its 100 pt drawn size.
            assertEquals(40, ImageIO.read(images.get(0).getImageStream()).getWidth());

            List<PageHyperlinkArea> links = list(parser.getHyperlinks(0));
            assertEquals(1, links.size());
            assertEquals("https://example.org/", links.get(0).getUrl());
            assertEquals("Visit example site", links.get(0).getText().trim());
        }
    }

    @Test
    void parseFormGivesFieldsAndValues()
    {
        try (Parser parser = new Parser(pdf))
        {
            DocumentData data = parser.parseForm();
            assertEquals(1, data.getCount());
            assertEquals("name", data.get(0).getName());
            assertEquals("John", data.get(0).getText());
            // The widget was placed on the second page.
            assertEquals(1, data.get(0).getPageIndex());
        }
    }

    @Test
    void containerListsAndOpensAttachedPdf()
    {
        try (Parser parser = new Parser(pdf))
        {
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(1, items.size());
            assertEquals("inner.pdf", items.get(0).getName());
            // The attached bytes open as a document of their own. The inner parser is closed
            // before the outer one.
            try (Parser inner = new Parser(items.get(0).openStream()))
            {
                assertTrue(read(inner.getText()).contains("Attached page"));
            }
        }
    }

    @Test
    void previewWritesPngOfPage()
    {
        List<ByteArrayOutputStream> pages = new ArrayList<ByteArrayOutputStream>();
        try (Parser parser = new Parser(pdf))
        {
            // Called once per page with a new stream: two pages, two streams.
            parser.generatePreview(new PreviewOptions(pageNumber -> {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                pages.add(stream);
                return stream;
            }));
        }
        assertEquals(2, pages.size());
        // These are the first four bytes of the PNG file signature.
        byte[] signature = { (byte) 0x89, 'P', 'N', 'G' };
        byte[] start = new byte[4];
        System.arraycopy(pages.get(0).toByteArray(), 0, start, 0, 4);
        assertArrayEquals(signature, start);
    }

    @Test
    void passwordOpensProtectedPdf()
    {
        try (Parser parser = new Parser(locked, new LoadOptions("secret")))
        {
            assertTrue(read(parser.getText()).contains("Second page text"));
        }
        // A null options object gives no password, which fails like a wrong one.
        for (LoadOptions options : new LoadOptions[] { new LoadOptions("wrong"), null })
        {
            // The lambda both opens and reads, so the exception may come from either step.
            assertThrows(InvalidPasswordException.class, () -> {
                try (Parser parser = new Parser(locked, options))
                {
                    read(parser.getText());
                }
            });
        }
    }
}
