package com.belvovio.parser;

import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.IDocumentInfo;
import com.belvovio.parser.options.OcrConnectorBase;
import com.belvovio.parser.options.OcrOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.ParserSettings;
import com.belvovio.parser.options.PreviewFormats;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Size;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.belvovio.parser.EpubParserTest.list;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ImageParserTest
{
    @TempDir
    Path dir;

    // A 400 x 220 white page: a QR code at the left, a Code 128 barcode at the right.
    private Path makeImage(String format, String name, boolean barcodes) throws Exception
    {
        // A fresh TYPE_INT_RGB image starts black, so the page is filled white before anything is
        // drawn. The symbols then get the light quiet zone a reader needs around them.
        BufferedImage image = new BufferedImage(400, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 220);
        if (barcodes)
        {
            // The 120 x 120 matrix includes the writer's white margin, so the dark QR symbol
            // covers less than the drawn box. Drawn at 10-130, the symbol is expected at 28-112.
            g.drawImage(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode("qr-value", BarcodeFormat.QR_CODE, 120, 120)), 10, 10, null);
            // Drawn over x 160-380, y 40-100. The writer's side margins leave the bars at x
            // 208-331, while they keep the full height of 40-100.
            g.drawImage(MatrixToImageWriter.toBufferedImage(new Code128Writer().encode("CODE-128", BarcodeFormat.CODE_128, 220, 60)), 160, 40, null);
        }
        else
        {
            // Without barcodes a plain blue block gives the page content. Tests using this page
            // only check size, format and what OCR receives.
            g.setColor(Color.BLUE);
            g.fillRect(50, 50, 100, 60);
        }
        g.dispose();
        Path file = dir.resolve(name);
        ImageIO.write(image, format, file.toFile());
        return file;
    }

    @Test
    void fileAndDocumentInfoOfPngJpegAndJpeg2000() throws Exception
    {
        for (FileType type : new FileType[] { FileType.PNG, FileType.JPEG, FileType.JP2 })
        {
            // For PNG and JPEG the file type name doubles as the ImageIO format name. JPEG 2000 is
            // written under the format name "jpeg2000" instead.
            Path file = makeImage(type == FileType.JP2 ? "jpeg2000" : type.getFileTypeName(), "a" + type.getExtension(), false);
            assertEquals(type, Parser.getFileInfo(file.toString()).getFileType());
            // Opened from a stream, so the page size has to come from the image data, not from the
            // file name.
            try (Parser parser = new Parser(Files.newInputStream(file)))
            {
                IDocumentInfo info = parser.getDocumentInfo();
                assertEquals(1, info.getPageCount());
                assertEquals(400, info.getPages().get(0).getWidth());
                assertEquals(220, info.getPages().get(0).getHeight());
            }
        }
    }

    @Test
    void barcodesGiveTypeValueAndPlace() throws Exception
    {
        try (Parser parser = new Parser(makeImage("png", "codes.png", true).toString()))
        {
            Map<String, PageBarcodeArea> codes = new HashMap<>();
            // Keyed by decoded value, so the order getBarcodes returns does not matter. Two codes
            // with the same value would collapse into one entry, which the size check of 2 would
            // catch.
            for (PageBarcodeArea area : parser.getBarcodes())
            {
                codes.put(area.getValue(), area);
            }
            assertEquals(2, codes.size());
            assertEquals("QR_CODE", codes.get("qr-value").getCodeTypeName());
            assertEquals("CODE_128", codes.get("CODE-128").getCodeTypeName());
            // A single image is always page index 0.
            assertEquals(0, codes.get("CODE-128").getPage().getIndex());
            // The QR symbol stands over (28,28)-(112,112), the Code 128's bars over x 208-331, y 40-100.
            assertArea(28, 28, 112, 112, codes.get("qr-value").getRectangle());
            assertArea(208, 40, 331, 100, codes.get("CODE-128").getRectangle());

            assertEquals(2, list(parser.getBarcodes(0)).size());
            // This area holds the whole QR symbol (28-112) and none of the Code 128 bars, which
            // start at x 208.
            assertEquals(List.of("qr-value"), list(parser.getBarcodes(new PageAreaOptions(new Rectangle(0, 0, 140, 140)))).stream()
                    .map(PageBarcodeArea::getValue).toList());
            // No code lies below y 180; the lowest bars end at y 100.
            assertTrue(!parser.getBarcodes(new PageAreaOptions(new Rectangle(0, 180, 400, 220))).iterator().hasNext());
            // the upper half of the Code 128's bars
            assertEquals(List.of("CODE-128"), list(parser.getBarcodes(new PageAreaOptions(new Rectangle(200, 40, 340, 70)))).stream()
                    .map(PageBarcodeArea::getValue).toList());
        }
    }

    /** A barcode's area stands within 2 units of where the code was drawn. */
    static void assertArea(double left, double top, double right, double bottom, Rectangle area)
    {
        assertArrayEquals(new double[] { left, top, right, bottom }, new double[] { area.getLeft(), area.getTop(), area.getRight(), area.getBottom() }, 2);
    }

    @Test
    void previewIsWrittenThroughTheCallersStreams() throws Exception
    {
        Path file = makeImage("png", "p.png", false);
        for (PreviewFormats format : new PreviewFormats[] { PreviewFormats.Png, PreviewFormats.Jpeg })
        {
            Map<Integer, ByteArrayOutputStream> pages = new HashMap<>();
            List<Integer> released = new ArrayList<>();
            // computeIfAbsent hands back the same stream if a page number is asked for twice, so a
            // later call cannot replace data already written.
            PreviewOptions options = new PreviewOptions(pageNumber -> pages.computeIfAbsent(pageNumber, n -> new ByteArrayOutputStream()), format);
            // Records every page stream the parser releases; only page 1 should appear.
            options.setReleasePageStream((pageNumber, stream) -> released.add(pageNumber));
            // 200 x 110 is exactly half of 400 x 220, which keeps the aspect ratio; the size is
            // checked to the pixel below.
            options.setWidth(200);
            options.setHeight(110);
            // a page number past the last page is skipped
            options.setPageNumbers(new int[] { 1, 2 });
            try (Parser parser = new Parser(file.toString()))
            {
                parser.generatePreview(options);
            }
            // Page 2 lies past the only page and gets no release call.
            assertEquals(List.of(1), released);
            byte[] data = pages.get(1).toByteArray();
            BufferedImage preview = ImageIO.read(new ByteArrayInputStream(data));
            assertEquals(200, preview.getWidth());
            assertEquals(110, preview.getHeight());
            // PNG starts 0x89 'P', JPEG 0xFF 0xD8
            assertEquals(format == PreviewFormats.Png ? 0x89 : 0xFF, data[0] & 0xFF);
        }
    }

    static final class Connector extends OcrConnectorBase
    {
        final List<String> seen = new ArrayList<>();

        private String look(InputStream imageStream, int pageIndex)
        {
            try
            {
                // An image that cannot be decoded is rethrown unchecked, so it fails the test
                // through the parser call.
                BufferedImage page = ImageIO.read(imageStream);
                seen.add(pageIndex + ":" + page.getWidth() + "x" + page.getHeight());
                return "recognized " + pageIndex;
            }
            catch (java.io.IOException e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String recognizeText(InputStream imageStream, int pageIndex, OcrOptions options)
        {
            return look(imageStream, pageIndex);
        }

        @Override
        public Iterable<PageTextArea> recognizeTextAreas(InputStream imageStream, int pageIndex, Size pageSize, OcrOptions options)
        {
            // One fixed area, placed on a page built from the index and size the parser passed in.
            return List.of(new PageTextArea(look(imageStream, pageIndex), new com.belvovio.parser.data.Page(pageIndex, pageSize), new Rectangle(10, 20, 110, 40)));
        }
    }

    @Test
    void ocrConnectorGetsTheRenderedPage() throws Exception
    {
        Path file = makeImage("jpeg", "o.jpg", false);
        try (Parser parser = new Parser(file.toString()))
        {
            // without a connector an image has no text
            assertNull(parser.getText(new TextOptions(false, true)));
        }
        Connector connector = new Connector();
        try (Parser parser = new Parser(file.toString(), new ParserSettings(connector)))
        {
            // evaluation mode adds its notice after the text
            assertTrue(parser.getText(new TextOptions(false, true)).readToEnd().startsWith("recognized 0"));
            List<PageTextArea> areas = list(parser.getTextAreas(new PageTextAreaOptions(null, false, false, false, null, 0, true, null)));
            assertEquals("recognized 0", areas.get(0).getText());
            // The page size given to the connector is the full image width.
            assertEquals(400, areas.get(0).getPage().getSize().getWidth());
            // One entry from getText and one from getTextAreas, both at 400 x 220: the connector
            // is given the page at its own size, not scaled.
            assertEquals(List.of("0:400x220", "0:400x220"), connector.seen);
        }
    }
}
