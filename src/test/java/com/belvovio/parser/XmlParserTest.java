package com.belvovio.parser;

import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.options.FileType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XmlParserTest
{
    @TempDir
    Path dir;

    @Test
    void xmlTextAndSearch() throws Exception
    {
        Path file = dir.resolve("fruit.xml");
        // The attribute value "red" is not document text, and the CDATA section keeps its
        // ampersand as a literal character.
        Files.writeString(file, "<?xml version=\"1.0\"?><catalog><fruit color=\"red\">Apple</fruit><fruit><![CDATA[Pear & Plum]]></fruit></catalog>");
        assertEquals(FileType.XML, Parser.getFileInfo(file.toString()).getFileType());
        try (InputStream stream = Files.newInputStream(file); Parser parser = new Parser(stream))
        {
            String text = read(parser.getText());
            assertTrue(text.contains("Apple") && text.contains("Pear & Plum") && !text.contains("red"), text);
            // "Plum" occurs once, inside the CDATA section, so there is exactly one hit.
            assertEquals(1, list(parser.search("Plum")).size());
        }
    }

    @Test
    void malformedXmlThrows() throws Exception
    {
        Path file = dir.resolve("broken.xml");
        // The end tag does not match the open fruit element, so the document is not well-formed.
        Files.writeString(file, "<catalog><fruit>Apple</catalog>");
        try (Parser parser = new Parser(file.toString()))
        {
            // Opening must succeed; the mismatched tag is reported only once the text is read.
            assertThrows(CorruptedDocumentException.class, () -> read(parser.getText()));
        }
    }
}
