package com.belvovio.parser;

import com.belvovio.parser.options.FileType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.IntStream;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MarkdownParserTest
{
    @TempDir
    Path dir;

    @Test
    void markdownTextAndStructure() throws Exception
    {
        Path file = dir.resolve("fruit.md");
        // One file holds a setext and an ATX heading, emphasis, a link, a list, a table with and
        // without outer pipes, and a "[1]:" in mid-line.
        Files.writeString(file, "Fruit\n=====\n\nApples are *red* and **sweet**, see [the list](http://example.com/list).\n\n"
                + "- Apple\n- Pear\n\n## Colors\n\n| Name | Color |\n--- | ---\nApple | Red\n\nStep [1]: unpack it\n");
        // By content a Markdown file is plain text; its extension makes it Markdown.
        assertEquals(FileType.TXT, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            assertEquals(FileType.MD, parser.getDocumentInfo().getFileType());
            String text = read(parser.getText());
            // Emphasis marks and the link target are dropped from the text, and list items come
            // out as "* ".
            assertTrue(text.contains("Fruit") && text.contains("Apples are red and sweet, see the list.") && text.contains("* Pear"), text);
            // "[1]:" inside a line is no link reference.
            assertTrue(text.contains("Step [1]: unpack it"), text);
            // Each table row ends its line.
            assertTrue(text.lines().anyMatch("Apple  Red"::equals), text);
            // "Apple" is found three times: inside "Apples" in the sentence, in the list item and
            // in the table row.
            assertEquals(3, list(parser.search("Apple")).size());
            Document structure = parser.getStructure();
            // A setext and an ATX heading.
            assertEquals("HEADING1", ((Element) structure.getElementsByTagName("p").item(0)).getAttribute("style"));
            // Index 2 holds only while list items are li and not p: the heading, the sentence,
            // then "## Colors".
            assertEquals("HEADING2", ((Element) structure.getElementsByTagName("p").item(2)).getAttribute("style"));
            assertEquals(1, structure.getElementsByTagName("hyperlink").getLength());
            assertEquals(2, structure.getElementsByTagName("li").getLength());
            // Rows with and without outer pipes.
            assertEquals(2, structure.getElementsByTagName("tr").getLength());
            // The header row and the "Apple | Red" row hold two cells each. The "--- | ---" line
            // is the separator and makes no row.
            assertEquals(4, structure.getElementsByTagName("td").getLength());
        }
    }

    @Test
    void codeSpansAndIndentedCodeInAndAfterAQuote() throws Exception
    {
        Path file = dir.resolve("keys.md");
        Files.writeString(file, "Press `Ctrl`+`C` to copy\n\n> Quote\n>\n>     quoted code\n\nAfter\n\n    plain code\n");
        try (Parser parser = new Parser(file.toString()))
        {
            // The "+" between two code spans stays.
            assertTrue(read(parser.getText()).contains("Press Ctrl+C to copy"));
            // Indented code is found by the indent after the quote marker inside a quote, by the
            // leading indent after it.
            NodeList sections = parser.getStructure().getElementsByTagName("section");
            // The two are "quoted code" inside the quote and "plain code" after "After".
            assertEquals(2, IntStream.range(0, sections.getLength())
                    .filter(i -> "CODE".equals(((Element) sections.item(i)).getAttribute("style"))).count());
        }
    }
}
