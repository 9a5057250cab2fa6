package com.belvovio.parser;

import static com.belvovio.parser.EpubParserTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.HighlightOptions;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.options.TextDocumentInfo;
import com.belvovio.parser.options.TextOptions;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The jobs of a library user through Parser, on a plain text file and a workbook, in evaluation
 * mode.
 */
class ParserTest
{
    private static final String TEXT = "Hello brown fox.\nThe second line mentions the Fox again.\n";

    @TempDir
    Path dir;

    private Path text(String name, String content) throws Exception
    {
        Path path = dir.resolve(name);
        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    /**
     * One sheet a page; each sheet holds its name and a number.
     */
    private Path workbook(int sheets) throws Exception
    {
        Path path = dir.resolve("book.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(path.toFile()))
        {
            for (int i = 0; i < sheets; i++)
            {
                // Sheet i holds "cell" + i, which the page tests look up by index.
                org.apache.poi.ss.usermodel.Row row = workbook.createSheet("Sheet" + i).createRow(0);
                row.createCell(0).setCellValue("cell" + i);
                row.createCell(1).setCellValue(i);
            }
            workbook.write(out);
        }
        return path;
    }

    @Test
    void fileInfoIsDetectedByPathAndByStream() throws Exception
    {
        Path txt = text("note.txt", TEXT);
        Path xlsx = workbook(1);
        Path unknown = dir.resolve("noise.bin");
        Files.write(unknown, new byte[] { 0, 1, 2, 3, (byte) 0xFE, 0, 7, 9, 0, 0, 5 });

        assertEquals(FileType.TXT, Parser.getFileInfo(txt.toString()).getFileType());
        assertEquals(FileType.XLSX, Parser.getFileInfo(xlsx.toString()).getFileType());
        assertEquals(FileType.Unknown, Parser.getFileInfo(unknown.toString()).getFileType());
        try (InputStream in = new FileInputStream(xlsx.toFile()))
        {
            assertEquals(FileType.XLSX, Parser.getFileInfo(in).getFileType());
        }
        try (InputStream in = new FileInputStream(txt.toFile()))
        {
            // A stream has no file length to ask for, yet the reported size must equal the bytes
            // on disk.
            assertEquals(Files.size(txt), Parser.getFileInfo(in).getSize());
        }
    }

    @Test
    void aDocumentOpensByPathStreamAndUrlAndBadInputFails() throws Exception
    {
        Path txt = text("note.txt", TEXT);
        try (Parser parser = new Parser(txt.toString()))
        {
            assertTrue(parser.getFeatures().isText());
            assertTrue(parser.getDocumentInfo().getPageCount() > 0);
            assertTrue(parser.getText().readToEnd().contains("brown fox"));
        }
        try (InputStream in = new FileInputStream(txt.toFile()); Parser parser = new Parser(in))
        {
            assertTrue(parser.getText().readToEnd().contains("second line"));
        }
        try (Parser parser = new Parser(txt.toUri().toURL()))
        {
            assertTrue(parser.getText().readToEnd().contains("Fox again"));
        }

        // A missing file fails in the constructor, not on first read. Any RuntimeException is
        // accepted.
        assertThrows(RuntimeException.class, () -> new Parser(dir.resolve("missing.txt").toString()));
        Path unknown = dir.resolve("noise.bin");
        Files.write(unknown, new byte[] { 0, 1, 2, 3, (byte) 0xFE, 0, 7, 9, 0, 0, 5 });
        // These bytes are detected as Unknown above, and an unknown format is refused when the
        // parser is built.
        assertThrows(UnsupportedDocumentFormatException.class, () -> new Parser(unknown.toString()));
    }

    @Test
    void aTextFileEndingInAnAnsiLetterGetsTheAnsiCharset() throws Exception
    {
        Path txt = dir.resolve("cafe.txt");
        // 0xE9 as the last byte is an incomplete UTF-8 sequence, so the charset from the load
        // options is the one expected back.
        Files.write(txt, new byte[] { 'C', 'a', 'f', (byte) 0xE9 });
        try (Parser parser = new Parser(txt.toString(), new LoadOptions(FileFormat.Unknown, null, StandardCharsets.ISO_8859_1)))
        {
            assertEquals(StandardCharsets.ISO_8859_1, ((TextDocumentInfo) parser.getDocumentInfo()).getCharset());
        }
    }

    @Test
    void textSearchAndHighlightWork() throws Exception
    {
        try (Parser parser = new Parser(text("note.txt", TEXT).toString()))
        {
            assertTrue(parser.getText(new TextOptions(false)).readToEnd().contains("second line"));

            List<SearchResult> any = list(parser.search("fox"));
            assertEquals(2, any.size());
            // By default the search ignores case, so "fox" and "Fox" both count. "Hello brown " is
            // 12 characters, so the first match starts at 12.
            assertEquals(12, any.get(0).getPosition());

            // With the first flag set, only "Fox" matches, so this search respects case.
            assertEquals(1, list(parser.search("Fox", new SearchOptions(true, false, false))).size());

            // The first match is "line". No "e" follows the l's in "Hello", and [a-z] cannot cross
            // a space.
            assertEquals("line", list(parser.search("l[a-z]+e", new SearchOptions(false, true, true))).get(0).getText());

            // Position 6 is the "b" of "brown". The expected text is two words, well short of 20
            // characters.
            HighlightItem highlight = parser.getHighlight(6, true, new HighlightOptions(20, 2));
            assertEquals("brown fox", highlight.getText());
        }
    }

    @Test
    void formattedTextAndStructureOfAWorkbook() throws Exception
    {
        try (Parser parser = new Parser(workbook(2).toString()))
        {
            String html = parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)).readToEnd();
            assertTrue(html.contains("<table"), html);
            assertTrue(html.contains("cell1"), html);
            String markdown = parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)).readToEnd();
            assertTrue(markdown.contains("| cell0 |"), markdown);
            String plain = parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.PlainText)).readToEnd();
            assertTrue(plain.contains("cell0") && !plain.contains("<"), plain);

            Document structure = parser.getStructure();
            assertNotNull(structure);
            assertTrue(structure.getDocumentElement().getTextContent().contains("cell1"));
        }
    }

    @Test
    void evaluationCutsLongTextAndRefusesPagesPastTheFifth() throws Exception
    {
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 40; i++)
        {
            // Each line is "word i " plus 100 'x': 107 characters while i is below 10, and 108
            // after that. Ten short lines and four long ones make 1,070 + 432 = 1,502, so the
            // 1,600th character falls inside the 15th line.
            longText.append("word ").append(i).append(' ').append(new String(new char[100]).replace('\0', 'x')).append('\n');
        }
        try (Parser parser = new Parser(text("long.txt", longText.toString()).toString()))
        {
            // 1,600 characters (line breaks not counted) reached on the 15th line, which is cut, then the watermark.
            String cut = parser.getText().readToEnd();
            assertTrue(cut.trim().endsWith(WatermarkProvider.getWatermark()));
            String kept = cut.substring(0, cut.lastIndexOf(WatermarkProvider.getWatermark()));
            assertEquals(1600, kept.replaceAll("\\R", "").length());
        }

        try (Parser parser = new Parser(workbook(7).toString()))
        {
            assertEquals(7, parser.getDocumentInfo().getPageCount());
            // Index 4, the fifth sheet, is still allowed and holds "cell4".
            assertTrue(parser.getText(4).readToEnd().contains("cell4"));
            // Index 5 is the sixth sheet. The call itself throws, before any reading, and its
            // message is the page-limit watermark.
            BelvoVioParserException refused = assertThrows(BelvoVioParserException.class, () -> parser.getText(5));
            assertEquals(WatermarkProvider.getPageLimitWatermark(), refused.getMessage());
        }
    }
}
