package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.PageTableAreaOptions;
import com.belvovio.parser.options.PreviewFormats;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.TemplateTableLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.AutoNumberingScheme;
import org.apache.poi.sl.usermodel.ObjectMetaData;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFObjectShape;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Presentations through Parser: a PPTX made with POI XSLF (three slides: text with a link; a
 * table, a picture and an embedded PDF; text and a QR code picture) and a PPT made with POI HSLF.
 */
class PresentationParserTest {
    @TempDir
    static Path dir;
    static Path pptx;
    static Path ppt;

    @BeforeAll
    static void makeDocuments() throws Exception {
        pptx = dir.resolve("deck.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); OutputStream out = Files.newOutputStream(pptx)) {
            show.getProperties().getCoreProperties().setTitle("Quarterly Review");
            show.getProperties().getCoreProperties().setCreator("Ann Author");
            XSLFTextBox box = show.createSlide().createTextBox();
            box.setAnchor(new Rectangle(50, 50, 400, 100));
            box.setText("First slide text");
            XSLFTextParagraph paragraph = box.addNewTextParagraph();
            paragraph.addNewTextRun().setText("Visit ");
            paragraph.addNewTextRun().setText("example");
            paragraph.getTextRuns().get(1).createHyperlink().setAddress("https://example.com/");

            XSLFSlide second = show.createSlide();
            XSLFTable table = second.createTable(2, 2);
            table.setAnchor(new Rectangle(50, 50, 300, 80));
            for (int r = 0; r < 2; r++) {
                table.setRowHeight(r, 40);
                for (int c = 0; c < 2; c++) {
                    table.setColumnWidth(c, 150);
                    table.getCell(r, c).setText("cell " + r + c);
                }
            }
            XSLFPictureData picture = show.addPicture(png(), PictureData.PictureType.PNG);
            second.createPicture(picture).setAnchor(new Rectangle(400, 300, 40, 30));
            XSLFObjectShape object = second.createOleShape(picture);
            object.setAnchor(new Rectangle(500, 300, 40, 30));
            try (OutputStream data = object.updateObjectData(ObjectMetaData.Application.PDF, null)) {
                data.write("%PDF-1.4 embedded".getBytes());
            }

            XSLFSlide third = show.createSlide();
            third.createTextBox().setText("Third slide closes");
            ByteArrayOutputStream qr = new ByteArrayOutputStream();
            ImageIO.write(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode("slide-qr", BarcodeFormat.QR_CODE, 220, 220)), "png", qr);
            third.createPicture(show.addPicture(qr.toByteArray(), PictureData.PictureType.PNG)).setAnchor(new Rectangle(440, 250, 220, 220));
            // A numbered list in a one-column table ten characters wide in plain text.
            XSLFTable list = third.createTable(1, 1);
            list.setColumnWidth(0, 100);
            for (int i = 1; i <= 10; i++) {
                XSLFTextParagraph item = list.getCell(0, 0).addNewTextParagraph();
                item.setBullet(true);
                item.setBulletAutoNumber(AutoNumberingScheme.arabicPeriod, 1);
                item.addNewTextRun().setText(i < 10 ? "Fig" + i : "Figs ok");
            }
            show.write(out);
        }

        ppt = dir.resolve("old.ppt");
        try (HSLFSlideShow show = new HSLFSlideShow(); OutputStream out = Files.newOutputStream(ppt)) {
            HSLFTextBox box = show.createSlide().createTextBox();
            box.setAnchor(new Rectangle(50, 50, 300, 50));
            box.setText("Old format slide\nin a box");
            show.createSlide().createTextBox().setText("Second old slide");
            show.write(out);
        }
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Writes the package at plain as an agile-encrypted package at locked, with the password "secret". */
    static void encrypt(Path plain, Path locked) throws Exception {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword("secret");
            try (OutputStream out = encryptor.getDataStream(fs)) {
                Files.copy(plain, out);
            }
            try (OutputStream out = Files.newOutputStream(locked)) {
                fs.writeFilesystem(out);
            }
        }
    }

    @Test
    void fileInfoAndDocumentInfoGiveOnePageASlide() throws Exception {
        assertEquals(FileType.PPTX, Parser.getFileInfo(pptx.toString()).getFileType());
        try (InputStream in = Files.newInputStream(ppt)) {
            assertEquals(FileType.PPT, Parser.getFileInfo(in).getFileType());
        }
        try (Parser parser = new Parser(pptx.toString())) {
            assertEquals(3, parser.getDocumentInfo().getPageCount());
        }
        try (Parser parser = new Parser(ppt.toString())) {
            assertEquals(2, parser.getDocumentInfo().getPageCount());
        }
    }

    @Test
    void textOfTheDocumentAndOfOneSlide() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            String all = read(parser.getText());
            assertTrue(all.contains("First slide text") && all.contains("cell 11") && all.contains("Third slide closes"), all);
            String second = read(parser.getText(1));
            assertTrue(second.contains("cell 01") && !second.contains("First slide"), second);
            // Raw mode reads the slides' text as POI's slide show extractor gives it.
            String raw = read(parser.getText(1, new TextOptions(true)));
            assertTrue(raw.contains("cell 00\tcell 01") && !raw.contains("First slide"), raw);
        }
        try (Parser parser = new Parser(ppt.toString())) {
            assertTrue(read(parser.getText(1)).startsWith("Second old slide"));
        }
    }

    @Test
    void formattedTextAsHtml() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            assertTrue(html.startsWith("<p>First slide text</p><p>Visit example</p><table"), html);
            assertTrue(html.contains("<tr><td><p>cell 10</p></td><td><p>cell 11</p></td></tr></table><p>Third slide closes</p>"), html);
        }
    }

    @Test
    void plainTextOfAOneColumnTableWrapsItem10WithinItsWidth() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            String plain = read(parser.getFormattedText(2, new FormattedTextOptions(FormattedTextMode.PlainText)));
            assertTrue(plain.contains("\u2502 10. Figs   \u2502") && plain.contains("\u2502     ok     \u2502"), plain);
        }
    }

    @Test
    void searchGivesSlideAndPositionAndMetadataGivesAuthorAndTitle() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            List<SearchResult> results = list(parser.search("closes", new SearchOptions(false, false, false, true)));
            assertEquals(1, results.size());
            assertEquals(2, results.get(0).getPageIndex());
            assertEquals(12, results.get(0).getPosition());
            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Quarterly Review", metadata.get("title"));
            assertEquals("Ann Author", metadata.get("author"));
        }
    }

    @Test
    void areasImagesLinksTablesAndEmbeddedObjectOnTheirSlide() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            List<PageTextArea> areas = list(parser.getTextAreas(0));
            assertEquals(2, areas.size());
            // The text box is at (50, 50), 400 x 100 points.
            com.belvovio.parser.data.Rectangle first = areas.get(0).getRectangle();
            assertEquals("First slide text", areas.get(0).getText());
            assertTrue(first.getLeft() > 50 && first.getTop() > 50 && first.getRight() < 450 && first.getBottom() < areas.get(1).getRectangle().getBottom());
            List<PageImageArea> images = list(parser.getImages(1));
            assertEquals(1, images.size());
            try (InputStream in = images.get(0).getImageStream()) {
                assertArrayEquals(png(), in.readAllBytes());
            }
            List<PageHyperlinkArea> links = list(parser.getHyperlinks(0));
            assertEquals(1, links.size());
            assertEquals("https://example.com/", links.get(0).getUrl());
            assertEquals("example", links.get(0).getText());
            assertTrue(list(parser.getHyperlinks(1)).isEmpty());
            TemplateTableLayout layout = new TemplateTableLayout(Arrays.asList(50.0, 200.0, 350.0), Arrays.asList(50.0, 90.0, 130.0));
            List<PageTableArea> tables = list(parser.getTables(1, new PageTableAreaOptions(layout)));
            assertEquals(1, tables.size());
            assertEquals(2, tables.get(0).getRowCount());
            assertEquals("cell 10", tables.get(0).getCells().stream().filter(c -> c.getRowIndex() == 1 && c.getColumnIndex() == 0).findFirst().get().getText());
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(1, items.size());
            assertTrue(items.get(0).getName().endsWith(".pdf"), items.get(0).getName());
            try (InputStream in = items.get(0).openStream()) {
                assertEquals("%PDF-1.4 embedded", new String(in.readAllBytes()));
            }
        }
    }

    @Test
    void pptParagraphsComeWithoutTheirEndMark() {
        try (Parser parser = new Parser(ppt.toString())) {
            List<PageTextArea> areas = list(parser.getTextAreas(0));
            assertEquals(Arrays.asList("Old format slide", "in a box"), Arrays.asList(areas.get(0).getText(), areas.get(1).getText()));
        }
    }

    @Test
    void previewWritesAPngOfASlide() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (Parser parser = new Parser(pptx.toString())) {
            PreviewOptions options = new PreviewOptions(pageNumber -> png, PreviewFormats.Png);
            options.setPageNumbers(new int[] {2});
            parser.generatePreview(options);
        }
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(png.toByteArray()));
        assertEquals(720, image.getWidth());
        assertEquals(540, image.getHeight());
    }

    @Test
    void barcodeAreaStandsWhereTheQrCodeIsOnItsSlide() throws Exception {
        try (Parser parser = new Parser(pptx.toString())) {
            List<PageBarcodeArea> codes = list(parser.getBarcodes());
            assertEquals(1, codes.size());
            assertEquals("slide-qr", codes.get(0).getValue());
            assertEquals(2, codes.get(0).getPage().getIndex());
            assertEquals(720, codes.get(0).getPage().getSize().getWidth());
            // 29 modules of 7 points, 4 of them margin: the symbol stands 36 points inside the picture.
            ImageParserTest.assertArea(476, 286, 623, 433, codes.get(0).getRectangle());
        }
    }

    @Test
    void corruptOrForeignFileGivesTheParsersException() throws Exception {
        Path broken = dir.resolve("broken.pptx");
        byte[] data = Files.readAllBytes(pptx);
        Files.write(broken, Arrays.copyOf(data, data.length / 2));
        assertThrows(BelvoVioParserException.class, () -> {
            try (Parser parser = new Parser(broken.toString())) {
                read(parser.getText());
            }
        });
        Path foreign = dir.resolve("notes.pptx");
        Files.writeString(foreign, "plain text, no presentation");
        assertThrows(UnsupportedDocumentFormatException.class, () -> {
            try (Parser parser = new Parser(foreign.toString())) {
                read(parser.getText());
            }
        });
    }

    @Test
    void encryptedPackageNeedsItsPassword() throws Exception {
        Path locked = dir.resolve("locked.pptx");
        encrypt(pptx, locked);
        try (InputStream in = Files.newInputStream(locked)) {
            assertTrue(Parser.getFileInfo(in).isEncrypted());
        }
        assertThrows(InvalidPasswordException.class, () -> {
            try (Parser parser = new Parser(locked.toString())) {
                read(parser.getText());
            }
        });
        try (Parser parser = new Parser(locked.toString(), new LoadOptions("secret"))) {
            assertTrue(read(parser.getText(2)).startsWith("Third slide closes"));
        }
        // Given as a stream, the package is told by what it holds, not taken for a word document.
        try (InputStream in = Files.newInputStream(locked); Parser parser = new Parser(in, new LoadOptions("secret"))) {
            assertEquals(FileType.PPTX, parser.getDocumentInfo().getFileType());
        }
    }
}
