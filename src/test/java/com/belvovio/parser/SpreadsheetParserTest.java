package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTableAreaCell;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.IDocumentInfo;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.PageTableAreaOptions;
import com.belvovio.parser.options.PreviewFormats;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.templates.TemplateTableLayout;
import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static com.belvovio.parser.EpubParserTest.zip;
import static com.belvovio.parser.PresentationParserTest.png;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Spreadsheets through Parser: an XLSX made with POI XSSF (sheet "Prices" with a link, sheet "Notes"
 * with a picture and an embedded file), an XLS made with POI HSSF and a CSV. POI cannot write XLSB, so
 * that one is Tika's test document on the class path.
 */
class SpreadsheetParserTest {
    @TempDir
    static Path dir;
    static Path xlsx;
    static Path xls;
    static Path csv;

    @BeforeAll
    static void makeDocuments() throws Exception {
        xlsx = dir.resolve("book.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet prices = book.createSheet("Prices");
            addRow(prices, 0, "Item", "Price");
            addRow(prices, 1, "Apple", null).createCell(1).setCellValue(1.5);
            addRow(prices, 2, "Pear", null).createCell(1).setCellValue(42);
            Hyperlink link = book.getCreationHelper().createHyperlink(HyperlinkType.URL);
            link.setAddress("https://example.com/apple");
            prices.getRow(1).getCell(0).setHyperlink(link);
            XSSFSheet notes = book.createSheet("Notes");
            addRow(notes, 0, "Banana split", null);
            int picture = book.addPicture(png(), Workbook.PICTURE_TYPE_PNG);
            XSSFDrawing drawing = notes.createDrawingPatriarch();
            drawing.createPicture(new XSSFClientAnchor(0, 0, 0, 0, 2, 2, 4, 6), picture);
            int embedded = book.addOlePackage("embedded text".getBytes(StandardCharsets.UTF_8), "note.txt", "note.txt", "note.txt");
            drawing.createObjectData(new XSSFClientAnchor(0, 0, 0, 0, 5, 1, 7, 4), embedded, picture);
            book.getProperties().getCoreProperties().setTitle("Fruit prices");
            book.getProperties().getCoreProperties().setCreator("Ann Author");
            try (OutputStream out = Files.newOutputStream(xlsx)) {
                book.write(out);
            }
        }
        xls = dir.resolve("old.xls");
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            HSSFSheet legacy = book.createSheet("Legacy");
            addRow(legacy, 0, "Old", "data");
            // A comment whose box is anchored where the cell "Old" ends, at column B and row 2
            legacy.createDrawingPatriarch().createCellComment(new HSSFClientAnchor(0, 0, 0, 0, (short) 1, 1, (short) 3, 4))
                    .setString(new HSSFRichTextString("A note"));
            try (OutputStream out = Files.newOutputStream(xls)) {
                book.write(out);
            }
        }
        csv = dir.resolve("list.csv");
        Files.writeString(csv, "name,qty\n\"Smith, J\",3\nLee,\"say \"\"hi\"\"\"\n");
    }

    @Test
    void fileAndDocumentInfoGiveOnePageASheet() throws Exception {
        assertEquals(FileType.XLSX, Parser.getFileInfo(xlsx.toString()).getFileType());
        assertEquals(FileType.XLS, Parser.getFileInfo(xls.toString()).getFileType());
        try (Parser parser = new Parser(xlsx.toString())) {
            IDocumentInfo info = parser.getDocumentInfo();
            assertEquals(FileType.XLSX, info.getFileType());
            assertEquals(2, info.getPageCount());
            assertEquals(2, info.getPages().size());
            // Letter paper in points
            assertEquals(612, info.getPages().get(0).getWidth());
            assertEquals(792, info.getPages().get(0).getHeight());
        }
        try (Parser parser = new Parser(csv.toString())) {
            assertEquals(FileType.CSV, parser.getDocumentInfo().getFileType());
            assertEquals(1, parser.getDocumentInfo().getPageCount());
        }
    }

    @Test
    void xlsbGivesItsSheetsAndCells() throws Exception {
        try (Parser parser = new Parser(SpreadsheetParserTest.class.getResourceAsStream("/test-documents/testEXCEL.xlsb"))) {
            assertEquals(FileType.XLSB, parser.getDocumentInfo().getFileType());
            assertEquals(3, parser.getDocumentInfo().getPageCount());
            assertEquals(Arrays.asList("Sheet1", "This is an example spreadsheet created with Microsoft Excel 2007 Beta 2."),
                    lines(parser.getText(0)).subList(0, 2));
        }
    }

    @Test
    void textComesRowByRowAndSheetBySheet() throws Exception {
        try (Parser parser = new Parser(xlsx.toString())) {
            List<String> lines = lines(parser.getText());
            assertEquals(Arrays.asList("Prices", "Item Price", "Apple 1.5", "Pear 42", "", "Notes", "Banana split"), lines.subList(0, 7));
            List<String> second = lines(parser.getText(1));
            assertEquals(Arrays.asList("Notes", "Banana split"), second.subList(0, 2));
            assertFalse(second.contains("Prices"));
        }
        try (Parser parser = new Parser(xls.toString())) {
            assertEquals(Arrays.asList("Legacy", "Old data"), lines(parser.getText()).subList(0, 2));
        }
        try (Parser parser = new Parser(csv.toString())) {
            assertEquals(Arrays.asList("Sheet1", "name qty", "Smith, J 3", "Lee say \"hi\""), lines(parser.getText()).subList(0, 4));
        }
    }

    @Test
    void searchFindsValueWithItsSheet() {
        try (Parser parser = new Parser(xlsx.toString())) {
            List<SearchResult> results = list(parser.search("banana", new SearchOptions(false, false, false, true)));
            assertEquals(1, results.size());
            assertEquals("Banana", results.get(0).getText());
            assertEquals(1, results.get(0).getPageIndex());
        }
    }

    @Test
    void metadataGivesTitleAndAuthor() {
        try (Parser parser = new Parser(xlsx.toString())) {
            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Fruit prices", metadata.get("title"), metadata.toString());
            assertEquals("Ann Author", metadata.get("author"), metadata.toString());
        }
    }

    @Test
    void hyperlinksAndImagesComeWithTheirSheet() throws Exception {
        try (Parser parser = new Parser(xlsx.toString())) {
            List<PageHyperlinkArea> links = list(parser.getHyperlinks());
            assertEquals(1, links.size());
            assertEquals("https://example.com/apple", links.get(0).getUrl());
            assertEquals("Apple", links.get(0).getText());
            assertEquals(0, links.get(0).getPage().getIndex());
            List<PageImageArea> images = list(parser.getImages());
            assertEquals(1, images.size());
            assertEquals(FileType.PNG, images.get(0).getFileType());
            assertEquals(1, images.get(0).getPage().getIndex());
            assertArrayEquals(png(), images.get(0).getImageStream().readAllBytes());
        }
    }

    @Test
    void textAreasAndTablesFollowTheCellGrid() {
        try (Parser parser = new Parser(xlsx.toString())) {
            List<PageTextArea> areas = list(parser.getTextAreas(0));
            assertEquals(Arrays.asList("Item", "Price", "Apple", "1.5", "Pear", "42"), texts(areas));
            // Pear sits below Apple, 42 beside Pear
            assertEquals(areas.get(2).getRectangle().getBottom(), areas.get(4).getRectangle().getTop());
            assertEquals(areas.get(4).getRectangle().getRight(), areas.get(5).getRectangle().getLeft());
            double width = areas.get(0).getRectangle().getRight();
            double height = areas.get(0).getRectangle().getBottom();
            TemplateTableLayout layout = new TemplateTableLayout(Arrays.asList(0.0, width, 2 * width),
                    Arrays.asList(0.0, height, 2 * height, 3 * height));
            List<PageTableArea> tables = list(parser.getTables(0, new PageTableAreaOptions(layout)));
            assertEquals(1, tables.size());
            assertEquals(3, tables.get(0).getRowCount());
            assertEquals(2, tables.get(0).getColumnCount());
            PageTableAreaCell pear = tables.get(0).getCells().get(4);
            assertEquals(2, pear.getRowIndex());
            assertEquals("Pear", pear.getText());
        }
    }

    @Test
    void xlsCommentAreaStandsAtItsAnchor() {
        try (Parser parser = new Parser(xls.toString())) {
            List<PageTextArea> areas = list(parser.getTextAreas(0));
            assertEquals(Arrays.asList("Old", "data", "A note"), texts(areas));
            assertEquals(areas.get(0).getRectangle().getRight(), areas.get(2).getRectangle().getLeft());
            assertEquals(areas.get(0).getRectangle().getBottom(), areas.get(2).getRectangle().getTop());
        }
    }

    @Test
    void previewDrawsEachSheetOnAPageImage() throws Exception {
        List<ByteArrayOutputStream> pages = new ArrayList<>();
        try (Parser parser = new Parser(xlsx.toString())) {
            parser.generatePreview(new PreviewOptions(page -> {
                pages.add(new ByteArrayOutputStream());
                return pages.get(page - 1);
            }, PreviewFormats.Png));
        }
        assertEquals(2, pages.size());
        BufferedImage page = ImageIO.read(new ByteArrayInputStream(pages.get(0).toByteArray()));
        // Letter paper, 8.5 x 11 inches at the default 72 dpi, with the cells drawn on it
        assertEquals(612, page.getWidth());
        assertEquals(792, page.getHeight());
        assertTrue(IntStream.range(0, 612 * 792).anyMatch(i -> page.getRGB(i % 612, i / 612) != -1));

        // With a page-render callback, each sheet is drawn in print-area chunks whose page numbers
        // go on from sheet to sheet, so the second sheet does not take the first one's stream
        List<Integer> numbers = new ArrayList<>();
        PreviewOptions chunked = new PreviewOptions(number -> {
            numbers.add(number);
            return new ByteArrayOutputStream();
        }, PreviewFormats.Png);
        chunked.setPreviewPageRender(info -> { });
        try (Parser parser = new Parser(xlsx.toString())) {
            parser.generatePreview(chunked);
        }
        assertEquals(List.of(1, 2), numbers);
    }

    @Test
    void containerGivesTheEmbeddedFile() throws Exception {
        try (Parser parser = new Parser(xlsx.toString())) {
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(1, items.size());
            assertEquals("note.txt", items.get(0).getName());
            assertEquals("embedded text", new String(items.get(0).openStream().readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void passwordProtectedXlsNeedsItsPassword() throws Exception {
        Path locked = dir.resolve("locked.xls");
        Biff8EncryptionKey.setCurrentUserPassword("secret");
        try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = Files.newOutputStream(locked)) {
            addRow(book.createSheet("Vault"), 0, "hidden", null);
            book.write(out);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        assertTrue(Parser.getFileInfo(locked.toString()).isEncrypted());
        assertThrows(InvalidPasswordException.class, () -> {
            try (Parser parser = new Parser(locked.toString())) {
                parser.getText();
            }
        });
        try (Parser parser = new Parser(locked.toString(), new LoadOptions("secret"))) {
            assertEquals(Arrays.asList("Vault", "hidden"), lines(parser.getText()).subList(0, 2));
        }
    }

    @Test
    void passwordProtectedXlsxStreamOpensWithItsPassword() throws Exception {
        Path locked = dir.resolve("locked.xlsx");
        PresentationParserTest.encrypt(xlsx, locked);
        try (java.io.InputStream in = Files.newInputStream(locked); Parser parser = new Parser(in, new LoadOptions("secret"))) {
            assertEquals(FileType.XLSX, parser.getDocumentInfo().getFileType());
            assertEquals("Prices", lines(parser.getText()).get(0));
        }
    }

    @Test
    void unreadableSpreadsheetsGiveTheParserException() throws Exception {
        Path corrupt = dir.resolve("corrupt.xlsx");
        Files.write(corrupt, "PK\u0003\u0004 not a workbook".getBytes(StandardCharsets.ISO_8859_1));
        // ODS is detected but POI cannot read it
        Path ods = dir.resolve("sheet.ods");
        zip(ods, "mimetype", "application/vnd.oasis.opendocument.spreadsheet", "content.xml", "<office:document-content/>");
        assertEquals(FileType.ODS, Parser.getFileInfo(ods.toString()).getFileType());
        for (Path path : new Path[] {corrupt, ods}) {
            assertThrows(UnsupportedDocumentFormatException.class, () -> {
                try (Parser parser = new Parser(path.toString())) {
                    parser.getText();
                }
            }, path.toString());
        }
    }

    private static Row addRow(org.apache.poi.ss.usermodel.Sheet sheet, int index, String first, String second) {
        Row row = sheet.createRow(index);
        row.createCell(0).setCellValue(first);
        if (second != null)
            row.createCell(1).setCellValue(second);
        return row;
    }

    private static List<String> lines(TextReader reader) {
        return Arrays.asList(read(reader).split("\\R", -1));
    }

    private static List<String> texts(List<PageTextArea> areas) {
        List<String> result = new ArrayList<>();
        for (PageTextArea area : areas)
            result.add(area.getText());
        return result;
    }
}
