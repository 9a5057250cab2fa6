package com.belvovio.parser;

import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.SearchOptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.*;

/**
 * OneNote sections through Parser, read from Apache Tika's test documents (the tests jar of
 * tika-parser-microsoft-module): an Office 365 section of two pages, which Tika reads page by page, and a desktop
 * section, whose text Tika gives as one flow.
 */
class OneNoteParserTest {
    @TempDir
    static Path dir;
    static Path office365;
    static Path desktop;

    @BeforeAll
    static void copyDocuments() throws Exception {
        office365 = copy("testOneNoteFromOffice365.one");
        desktop = copy("testOneNote.one");
    }

    private static Path copy(String name) throws Exception {
        Path path = dir.resolve(name);
        // Files.copy without options fails if the target exists, so each name is copied only once.
        // A resource missing from the class path gives a null stream, and the copy fails.
        try (InputStream in = OneNoteParserTest.class.getResourceAsStream("/test-documents/" + name)) {
            Files.copy(in, path);
        }
        return path;
    }

    @Test
    void fileInfoSaysOneAndDocumentInfoCountsThePages() throws Exception {
        try (InputStream in = Files.newInputStream(office365)) {
            // Detected from content alone; a stream carries no file name.
            assertEquals(FileType.ONE, Parser.getFileInfo(in).getFileType());
        }
        try (Parser parser = new Parser(office365.toString())) {
            assertEquals(2, parser.getDocumentInfo().getPageCount());
        }
        // Without pages marked by Tika the section is one page.
        try (Parser parser = new Parser(desktop.toString())) {
            assertEquals(1, parser.getDocumentInfo().getPageCount());
        }
    }

    @Test
    void textOfTheSectionAndOfOnePage() throws Exception {
        try (Parser parser = new Parser(office365.toString())) {
            String all = read(parser.getText());
            // Each page title starts its own line and is followed by that page's content.
            assertTrue(all.startsWith("Section1Page1\n") && all.contains("Section1Page1Content\nSection1Page2\n")
                    && all.contains("Section1Page2Content"), all);
            String second = read(parser.getText(1));
            // Index 1 is the second page, and none of the first page's text may leak into it.
            assertTrue(second.startsWith("Section1Page2\n") && second.contains("Section1Page2Content")
                    && !second.contains("Page1"), second);
        }
        try (Parser parser = new Parser(desktop.toString())) {
            assertTrue(read(parser.getText()).startsWith("Note-ssn-test-mmmm\n5:57 PM\nMonday, August 08, 2016\n"));
        }
    }

    @Test
    void searchFindsAWordOnItsPage() throws Exception {
        try (Parser parser = new Parser(office365.toString())) {
            // The page-wise search gives the hit the index of the page it was found on.
            List<SearchResult> results = list(parser.search("Section1Page2Content", new SearchOptions(false, false, false, true)));
            assertEquals(1, results.size());
            assertEquals(1, results.get(0).getPageIndex());
        }
    }

    @Test
    void corruptSectionGivesTheParsersException() throws Exception {
        // Headers kept, structure cut off: Tika reports that it falls back to a dump of strings.
        Path cut = dir.resolve("cut.one");
        byte[] data = Files.readAllBytes(desktop);
        // The first 6000 bytes keep the headers but cut the structure behind them.
        Files.write(cut, Arrays.copyOf(data, 6000));
        // No OneNote headers at all.
        Path junk = dir.resolve("junk.one");
        Files.writeString(junk, "no OneNote section here");
        for (Path path : new Path[] {cut, junk}) {
            // Opening and reading share one lambda, so the exception may come from either step.
            assertThrows(CorruptedDocumentException.class, () -> {
                try (Parser parser = new Parser(path.toString())) {
                    read(parser.getText());
                }
            }, path.toString());
        }
    }
}
