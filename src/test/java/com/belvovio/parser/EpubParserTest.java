package com.belvovio.parser;

import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EpubParserTest
{
    @TempDir
    Path dir;

    static String read(com.belvovio.parser.data.TextReader reader)
    {
        assertNotNull(reader);
        try (reader)
        {
            return reader.readToEnd();
        }
    }

    static <T> List<T> list(Iterable<T> items)
    {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    static void zip(Path file, String... namesAndContents) throws Exception
    {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file)))
        {
            for (int i = 0; i < namesAndContents.length; i += 2)
            {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String chapter(String title, String text)
    {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    // Two chapters in the spine, a dc:title and dc:creator, and an NCX listing both chapters and a part of the second.
    private Path makeEpub() throws Exception
    {
        Path file = dir.resolve("fruit.epub");
        zip(file,
                "mimetype", "application/epub+zip",
                "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
                "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Fruit Book</dc:title><dc:creator>Ann Author</dc:creator></metadata>"
                        + "<manifest><item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c2\" href=\"ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest>"
                        + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>",
                "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                        + "<navPoint id=\"n1\"><navLabel><text>Apples</text></navLabel><content src=\"ch1.xhtml\"/></navPoint>"
                        + "<navPoint id=\"n2\"><navLabel><text>Oranges</text></navLabel><content src=\"ch2.xhtml#top\"/>"
                        + "<navPoint id=\"n3\"><navLabel><text>Sweet oranges</text></navLabel><content src=\"ch2.xhtml#sweet\"/></navPoint></navPoint>"
                        + "</navMap></ncx>",
                "OEBPS/ch1.xhtml", chapter("Apples", "Apples grow on trees."),
                "OEBPS/ch2.xhtml", chapter("Oranges", "Oranges grow in the sun."));
        return file;
    }

    @Test
    void epubTextPagesTocAndMetadata() throws Exception
    {
        Path file = makeEpub();
        assertEquals(FileType.EPUB, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            assertEquals(2, parser.getDocumentInfo().getPageCount());
            String text = read(parser.getText());
            assertTrue(text.contains("Apples grow on trees.") && text.contains("Oranges grow in the sun."), text);
            String page2 = read(parser.getText(1));
            assertTrue(page2.contains("Oranges grow") && !page2.contains("Apples grow"), page2);
            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            assertTrue(html.contains("<h1>Apples</h1>") && html.contains("Oranges grow in the sun."), html);
            String markdown = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)));
            assertTrue(markdown.contains("# Oranges"), markdown);

            List<SearchResult> found = list(parser.search("grow"));
            assertEquals(2, found.size());

            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Fruit Book", metadata.get("title"));
            assertEquals("Ann Author", metadata.get("author"));

            List<TocItem> toc = list(parser.getToc());
            assertEquals(List.of("Apples", "Oranges", "Sweet oranges"), toc.stream().map(TocItem::getText).toList());
            assertEquals(1, toc.get(2).getDepth());
            assertEquals(Integer.valueOf(1), toc.get(2).getPageIndex());
            assertTrue(read(toc.get(1).extractText()).contains("Oranges grow in the sun."));
        }
    }

    // A Palm database: record 0 (PalmDOC header with PalmDOC compression and one text record, MOBI header
    // of the given version with UTF-8 text, extra data flag 2 and FDST record 2), the text record with a
    // 3-byte trailing entry, and an FDST record whose first flow ends at flowEnd.
    private static byte[] mobi(int version, byte[] text, int flowEnd)
    {
        int r1 = 102 + 0xF4, r2 = r1 + text.length + 3;
        ByteBuffer b = ByteBuffer.allocate(r2 + 20).put(60, "BOOKMOBI".getBytes(StandardCharsets.ISO_8859_1)).putShort(76, (short) 3)
                .putInt(78, 102).putInt(86, r1).putInt(94, r2).putShort(102, (short) 2).putShort(110, (short) 1)
                .put(118, "MOBI".getBytes(StandardCharsets.ISO_8859_1)).putInt(122, 0xE4).putInt(130, 65001).putInt(138, version)
                .putInt(102 + 0xC0, 2).putShort(102 + 0xF2, (short) 2).put(r1, text).put(r2 - 3, new byte[] { 'x', 'x', (byte) 0x83 })
                .put(r2, "FDST".getBytes(StandardCharsets.ISO_8859_1)).putInt(r2 + 4, 12).putInt(r2 + 8, 1).putInt(r2 + 16, flowEnd);
        return b.array();
    }

    @Test
    void mobiAndAzw3Text() throws Exception
    {
        // compressed by hand: literals, " a" twice as a space+char byte, "pples" as a back-reference
        // (distance 11, length 5), and the two bytes of "é" behind a literal count
        byte[] text = "<html><body><p>Apples\u00E1nd\u00E1\u0080\u005A</p><p>Caf\u0002\u00C3\u00A9</p></body></html>".getBytes(StandardCharsets.ISO_8859_1);
        Path file = dir.resolve("fruit.mobi");
        Files.write(file, mobi(6, text, 0));
        try (Parser parser = new Parser(file.toString()))
        {
            assertEquals(List.of("Apples and apples", "Café"), read(parser.getText()).lines().filter(l -> !l.isBlank()).toList().subList(0, 2));
        }
        // a KF8 book, found by its content: the style sheet in the second flow is left out
        byte[] kf8 = ByteBuffer.allocate(text.length + 12).put(text).put("p{color:red}".getBytes(StandardCharsets.ISO_8859_1)).array();
        byte[] book = mobi(8, kf8, "<html><body><p>Apples and apples</p><p>Café</p></body></html>".getBytes(StandardCharsets.UTF_8).length);
        assertEquals(FileType.AZW3, Parser.getFileInfo(new ByteArrayInputStream(book)).getFileType());
        try (Parser parser = new Parser(new ByteArrayInputStream(book)))
        {
            String azw3 = read(parser.getText());
            assertTrue(azw3.contains("Apples and apples") && azw3.contains("Café") && !azw3.contains("color"), azw3);
        }
    }

    @Test
    void corruptEpubThrows() throws Exception
    {
        // A zip without META-INF/container.xml.
        Path file = dir.resolve("broken.epub");
        zip(file, "mimetype", "application/epub+zip");
        try (Parser parser = new Parser(file.toString()))
        {
            assertThrows(CorruptedDocumentException.class, parser::getText);
        }
    }
}
