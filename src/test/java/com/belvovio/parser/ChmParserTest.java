package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.belvovio.parser.EpubParserTest.list;
import static com.belvovio.parser.EpubParserTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChmParserTest
{
    @TempDir
    Path dir;

    private static ByteBuffer le(int size)
    {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] ascii(String s)
    {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    // A CHM holding the given files in its compressed section, stored as one uncompressed LZX block,
    // or with split as two after an E8 header.
    static byte[] chm(Map<String, String> files, boolean split)
    {
        Map<String, long[]> entries = new LinkedHashMap<>(); // name: section, offset, length
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (Map.Entry<String, String> file : files.entrySet())
        {
            byte[] bytes = file.getValue().getBytes(StandardCharsets.UTF_8);
            // Compressed files sit in section 1, at their offset in the uncompressed content.
            entries.put("/" + file.getKey(), new long[] { 1, content.size(), bytes.length });
            content.writeBytes(bytes);
        }
        int length = content.size();
        ByteBuffer lzx;
        if (split)
        {
            // Intel flag 1 and file size 65536, block type 3 and length half, padding; then type 3 and the other length.
            int half = length / 2 & ~1;
            // half is made even so no pad byte falls between the blocks: length 135 gives 66. LZX
            // reads 16-bit little-endian words high bit first, hence the shorts from the top. Bit
            // 63 is the flag, and 1L << 47 puts 65536 in the 32-bit size field.
            long first = (1L << 63) | (1L << 47) | (3L << 28) | ((long) half << 4);
            // The second header starts on a fresh 16-bit word: 3 type bits, 24 length bits, 5
            // padding bits.
            int second = (3 << 29) | ((length - half) << 5);
            // Two headers of 8 and 4 bytes plus two sets of R0 to R2 take 36 bytes. The spare
            // bytes stay zero.
            lzx = le(40 + length + 1);
            for (int shift = 48; shift >= 0; shift -= 16)
            {
                lzx.putShort((short) (first >>> shift));
            }
            lzx.putInt(1).putInt(1).putInt(1).put(content.toByteArray(), 0, half).putShort((short) (second >>> 16))
                    .putShort((short) second).putInt(1).putInt(1).putInt(1).put(content.toByteArray(), half, length - half);
        }
        else
        {
            // LZX: intel flag 0, block type 3 (uncompressed), 24-bit length, padding to 16 bits, then R0, R1, R2 and the bytes.
            int header = (3 << 28) | (length << 4);
            // 4 header bytes and 12 of R0 to R2 make the 16. One zero byte follows the data.
            lzx = le(16 + length + 1).putShort((short) (header >>> 16)).putShort((short) header)
                    .putInt(1).putInt(1).putInt(1).put(content.toByteArray());
        }
        // NameList: total size in 16-bit words (30 for 60 bytes), the section count, then each
        // name as its char count, UTF-16LE text and a zero terminator.
        ByteBuffer names = le(60).putShort((short) 30).putShort((short) 2);
        for (String name : new String[] { "Uncompressed", "MSCompressed" })
        {
            names.putShort((short) 12).put(name.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
        }
        String storage = "::DataSpace/Storage/MSCompressed/";
        Map<String, ByteBuffer> system = new LinkedHashMap<>();
        system.put("::DataSpace/NameList", names);
        system.put(storage + "ControlData", le(28).putInt(6).put(ascii("LZXC")).putInt(2).putInt(2).putInt(2).putInt(1));
        // ResetTable: a 40-byte header (version 2, one 8-byte entry at offset 40, uncompressed and
        // compressed lengths, block size 0x8000). The entry stays 0, a reset at the start of
        // Content.
        system.put(storage + "Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable",
                le(48).putInt(2).putInt(1).putInt(8).putInt(40).putLong(length).putLong(lzx.capacity()).putLong(0x8000));
        system.put(storage + "Content", lzx);
        ByteArrayOutputStream section0 = new ByteArrayOutputStream();
        for (Map.Entry<String, ByteBuffer> file : system.entrySet())
        {
            // System files sit in section 0, which is written right after the directory chunk.
            entries.put(file.getKey(), new long[] { 0, section0.size(), file.getValue().capacity() });
            section0.writeBytes(file.getValue().array());
        }
        int chunkSize = 4096;
        // PMGL header: free space 0, a zero word, then -1 for no previous and no next chunk.
        ByteBuffer chunk = le(chunkSize).put(ascii("PMGL")).putInt(0).putInt(0).putInt(-1).putInt(-1);
        for (Map.Entry<String, long[]> entry : entries.entrySet())
        {
            byte[] name = entry.getKey().getBytes(StandardCharsets.UTF_8);
            // The name length is a single byte, a valid ENCINT only below 128, so names must stay
            // shorter.
            chunk.put((byte) name.length).put(name);
            for (long value : entry.getValue())
            {
                // Each value is an ENCINT: 7 bits per byte, most significant first, high bit set
                // on all but the last. 300 becomes 0x82 0x2C; values from 2^35 up do not fit.
                for (int shift = 28; shift > 0; shift -= 7)
                {
                    if (value >= 1L << shift)
                    {
                        chunk.put((byte) (0x80 | (value >> shift) & 0x7F));
                    }
                }
                chunk.put((byte) (value & 0x7F));
            }
        }
        // The entry count sits in the chunk's last two bytes.
        chunk.putShort(chunkSize - 2, (short) entries.size());
        // ITSF header, header section 0, ITSP directory header with one PMGL chunk.
        ByteBuffer head = le(0x78 + 0x54).put(ascii("ITSF")).putInt(3).putInt(0x60);
        // 0x1FE opens header section 0, which starts where the 0x60-byte ITSF header ends.
        head.position(0x60).putInt(0x1FE);
        // ITSP: version 1, 0x54 bytes long, 4096-byte chunks, density 2, depth 1, no index chunk
        // (-1), PMGL chunks 0 to 0, one chunk in all.
        head.position(0x78).put(ascii("ITSP")).putInt(1).putInt(0x54).putInt(10).putInt(chunkSize)
                .putInt(2).putInt(1).putInt(-1).putInt(0).putInt(0).putInt(-1).putInt(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.array());
        out.writeBytes(chunk.array());
        out.writeBytes(section0.toByteArray());
        return out.toByteArray();
    }

    private static String tocEntry(String name, String local)
    {
        return "<LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"" + name + "\"><param name=\"Local\" value=\"" + local + "\"></OBJECT>";
    }

    private Path write(boolean withToc) throws Exception
    {
        return write(withToc, false);
    }

    private Path write(boolean withToc, boolean split) throws Exception
    {
        Map<String, String> files = new LinkedHashMap<>();
        if (withToc)
        {
            // A heading without a page, holding the two pages.
            files.put("toc.hhc", "<HTML><BODY><UL><LI><OBJECT type=\"text/sitemap\"><param name=\"Name\" value=\"Fruit\"></OBJECT><UL>"
                    + tocEntry("Apples", "apples.htm") + tocEntry("Oranges", "oranges.htm") + "</UL></UL></BODY></HTML>");
        }
        files.put("apples.htm", "<html><body><h1>Apples</h1><p>Apples grow on trees.</p></body></html>");
        files.put("oranges.htm", "<html><body><h1>Oranges</h1><p>Oranges grow in the sun.</p></body></html>");
        // The stylesheet is stored as a file but must not count as a page or show in the text.
        files.put("style.css", "p { color: red; }");
        Path file = dir.resolve("fruit.chm");
        Files.write(file, chm(files, split));
        return file;
    }

    @Test
    void chmPagesTocAndText() throws Exception
    {
        Path file = write(true);
        assertEquals(FileType.CHM, Parser.getFileInfo(file.toString()).getFileType());
        try (Parser parser = new Parser(file.toString()))
        {
            // Only the two .htm files are pages; toc.hhc and style.css are not.
            assertEquals(2, parser.getDocumentInfo().getPageCount());
            String text = read(parser.getText());
            assertTrue(text.contains("Apples grow on trees.") && text.contains("Oranges grow in the sun."), text);
            // Page indexes start at 0, so 1 is oranges.htm.
            String page2 = read(parser.getText(1));
            assertTrue(page2.contains("Oranges grow") && !page2.contains("Apples grow"), page2);
            String html = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Html)));
            assertTrue(html.contains("<h1>Oranges</h1>"), html);
            String markdown = read(parser.getFormattedText(new FormattedTextOptions(FormattedTextMode.Markdown)));
            assertTrue(markdown.contains("# Apples"), markdown);
            assertEquals(2, list(parser.search("grow")).size());
            List<TocItem> toc = list(parser.getToc());
            assertEquals(List.of("Fruit", "Apples", "Oranges"), toc.stream().map(TocItem::getText).toList());
            // Fruit is depth 0 and the pages under it are depth 1.
            assertEquals(1, toc.get(2).getDepth());
            // Extracting a TOC item reads the page its Local names.
            assertTrue(read(toc.get(2).extractText()).contains("Oranges grow in the sun."));
        }
    }

    @Test
    void chmWithoutTocReadsEveryPage() throws Exception
    {
        try (Parser parser = new Parser(write(false).toString()))
        {
            String text = read(parser.getText());
            assertTrue(text.contains("Apples grow on trees.") && text.contains("Oranges grow in the sun.") && !text.contains("color"), text);
        }
    }

    @Test
    void chmTocWithBareAttributeValues() throws Exception
    {
        Map<String, String> files = new LinkedHashMap<>();
        // Unquoted attribute values must parse like quoted ones.
        files.put("toc.hhc", "<UL><LI><OBJECT type=text/sitemap><param name=Name value=Apples><param name=Local value=apples.htm></OBJECT></UL>");
        files.put("apples.htm", "<html><body><p>Apples grow on trees.</p></body></html>");
        Path file = dir.resolve("bare.chm");
        Files.write(file, chm(files, false));
        try (Parser parser = new Parser(file.toString()))
        {
            List<TocItem> toc = list(parser.getToc());
            assertEquals(List.of("Apples"), toc.stream().map(TocItem::getText).toList());
            assertTrue(read(toc.get(0).extractText()).contains("Apples grow on trees."));
        }
    }

    @Test
    void chmWithAnE8HeaderReadsTheSecondBlock() throws Exception
    {
        // The E8 header must not hide the text, and the second block must be found right after the
        // first.
        try (Parser parser = new Parser(write(false, true).toString()))
        {
            String text = read(parser.getText());
            assertTrue(text.contains("Apples grow on trees.") && text.contains("Oranges grow in the sun."), text);
        }
    }
}
