package com.belvovio.parser;

import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Fb2ParserTest
{
    @TempDir
    Path dir;

    @Test
    void fb2TextFormattingAndMetadata() throws Exception
    {
        Path file = dir.resolve("tales.fb2");
        Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
                + "<author><first-name>Ann</first-name><middle-name></middle-name><last-name>Author</last-name></author>"
                + "<book-title>Fruit Tales</book-title><lang>en</lang></title-info></description>"
                + "<body><section><title><p>Apples</p></title><p>Apples grow on <strong>tall</strong> trees.</p>"
                + "<table><tr><td>Kind</td><td>Color</td></tr><tr><td>Apple</td><td>Red</td></tr></table></section></body>"
                + "</FictionBook>");
        assertEquals(FileType.FB2, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            String text = read(parser.getText());
            // Cells of a row come out as text separated by a space, as in "Apple Red".
            assertTrue(text.contains("Apples grow on tall trees.") && text.contains("Apple Red"), text);
            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            // A section title becomes a level-2 heading and <strong> becomes <b>, in HTML and
            // Markdown alike.
            assertTrue(html.contains("<h2>Apples</h2>") && html.contains("<b>tall</b>") && html.contains("<td>Red</td></tr></table>"), html);
            String markdown = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)));
            assertTrue(markdown.contains("## Apples") && markdown.contains("**tall**") && markdown.contains("| Apple"), markdown);
            assertEquals(1, list(parser.search("tall")).size());
            Map<String, String> metadata = EmailMessageTest.metadata(parser.getMetadata());
            assertEquals("Fruit Tales", metadata.get("title"));
            // The empty middle-name must add no second space between the names.
            assertEquals("Ann Author", metadata.get("author"));
            // The handler supports no table of contents.
            assertNull(parser.getToc());
        }
    }

    @Test
    void fb2EmptyCellAndNonImageBinary() throws Exception
    {
        // A self-closing cell keeps its column; a binary that is no image is passed over.
        Path file = dir.resolve("cells.fb2");
        Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><body><section>"
                + "<table><tr><td>Kind</td><td/><td>Color</td></tr></table></section></body>"
                + "<binary id=\"a\" content-type=\"application/octet-stream\">AAAA</binary>"
                + "<binary id=\"b\" content-type=\"image/png\">iVBORw0KGgo=</binary></FictionBook>");
        try (Parser parser = new Parser(file.toString()))
        {
            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            // The empty cell is written self-closing in the HTML output, between Kind and Color.
            assertTrue(html.contains("<td>Kind</td><td/><td>Color</td>"), html);
            // Only the image/png binary counts. assertTimeoutPreemptively runs the listing on
            // another thread and fails the test after 20 seconds.
            assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> list(parser.getImages())).size());
        }
    }
}
