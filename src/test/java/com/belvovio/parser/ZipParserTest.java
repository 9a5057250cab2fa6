package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.options.FileType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZipParserTest
{
    @TempDir
    Path dir;

    /**
     * Built once in the static setup and shared, so each test writes its own copy to its own
     * temporary file.
     */
    private static byte[] archive;

    @BeforeAll
    static void makeArchive() throws Exception
    {
        // A real Word document made in memory, so that an archive entry is itself a document
        // needing a different parser.
        ByteArrayOutputStream docx = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument())
        {
            doc.createParagraph().createRun().setText("Report text inside the archive.");
            doc.write(docx);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes))
        {
            // Entries are written in this order, and the listing below expects the container to
            // report them in the same order.
            zip.putNextEntry(new ZipEntry("notes/readme.txt"));
            zip.write("Plain notes in a folder.".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("report.docx"));
            zip.write(docx.toByteArray());
        }
        // Taken only after the zip stream is closed, because closing writes the central directory
        // at the end of the archive.
        archive = bytes.toByteArray();
    }

    @Test
    void zipEntriesOpenAsParsers() throws Exception
    {
        Path file = dir.resolve("bundle.zip");
        Files.write(file, archive);
        assertEquals(FileType.ZIP, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            List<ContainerItem> items = list(parser.getContainer());
            assertEquals(2, items.size());
            assertEquals("notes/readme.txt", items.get(0).getFilePath());
            assertEquals("report.docx", items.get(1).getFilePath());
            String[] expected = { "Plain notes in a folder.", "Report text inside the archive." };
            for (int i = 0; i < 2; i++)
            {
                // Each entry gets its own stream and its own Parser with no file name, so the
                // entry's type must come from its bytes.
                try (InputStream stream = items.get(i).openStream(); Parser entry = new Parser(stream))
                {
                    assertTrue(read(entry.getText()).contains(expected[i]));
                }
            }
        }
    }

    @Test
    void truncatedZipThrows() throws Exception
    {
        Path file = dir.resolve("broken.zip");
        // Keeping only the first half cuts off the central directory at the end of the archive.
        // Opening still succeeds, and only the listing fails.
        Files.write(file, Arrays.copyOf(archive, archive.length / 2));
        try (Parser parser = new Parser(file.toString()))
        {
            assertThrows(BelvoVioParserException.class, parser::getContainer);
        }
    }
}
