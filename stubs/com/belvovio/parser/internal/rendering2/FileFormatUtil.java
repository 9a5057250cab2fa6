package com.belvovio.parser.internal.rendering2;

import org.apache.poi.hwpf.model.FibBase;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the word-processing engine's format detection: OOXML packages by their main content
 * type, ODF by its mimetype, OLE2 files by their WordDocument or EncryptedPackage stream (Apache POI),
 * RTF by its signature, MOBI and AZW3 by their Palm database header, MHTML, HTML and plain text by
 * their first characters. Codes as in {@link LoadOptions}.
 */
public final class FileFormatUtil
{
    public static FileFormatInfo detectFileFormat(InputStream stream)
    {
        return detect(Loader.readAll(stream));
    }

    static FileFormatInfo detect(byte[] data)
    {
        try
        {
            switch (FileMagic.valueOf(data))
            {
                case OOXML:
                    return new FileFormatInfo(zip(data), false);
                case OLE2:
                    return ole2(data);
                case RTF:
                    return new FileFormatInfo(30, false);
                default:
                    int book = MobiReader.detect(data);
                    return new FileFormatInfo(book != 0 ? book : text(data), false);
            }
        }
        catch (IOException | RuntimeException e)
        {
            throw new FileCorruptedException("The file is damaged or can't be read: " + e.getMessage(), e);
        }
    }

    private static int zip(byte[] data) throws IOException
    {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data)))
        {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                if (entry.getName().equals("mimetype"))
                {
                    String type = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                    return type.equals("application/vnd.oasis.opendocument.text") ? 60 : type.equals("application/vnd.oasis.opendocument.text-template") ? 61 : 0;
                }
                if (entry.getName().equals("[Content_Types].xml"))
                {
                    String types = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                    return types.contains("ms-word.document.macroEnabled.main+xml") ? 21
                            : types.contains("ms-word.template.macroEnabledTemplate.main+xml") ? 23
                            : types.contains("wordprocessingml.template.main+xml") ? 22
                            : types.contains("wordprocessingml.document.main+xml") ? 20 : 0;
                }
            }
        }
        return 0;
    }

    private static FileFormatInfo ole2(byte[] data) throws IOException
    {
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
        {
            DirectoryNode root = fs.getRoot();
            if (root.hasEntry("EncryptedPackage"))
                return new FileFormatInfo(20, true);
            if (!root.hasEntry("WordDocument"))
                return new FileFormatInfo(0, false);
            byte[] fib = new byte[32];
            try (DocumentInputStream in = root.createDocumentInputStream("WordDocument"))
            {
                in.readFully(fib);
            }
            FibBase base = new FibBase(fib, 0);
            return new FileFormatInfo(base.isFDot() ? 11 : 10, base.isFEncrypted());
        }
    }

    private static int text(byte[] data)
    {
        if (data.length == 0)
            return 0;
        String head = PlainTextDocument.decode(data.length > 8192 ? java.util.Arrays.copyOf(data, 8192) : data, null);
        for (int i = 0; i < head.length(); i++)
        {
            char c = head.charAt(i);
            if (c < ' ' && c != '\t' && c != '\n' && c != '\r' && c != '\f' && c != '\u000b' && c != '\u001a')
                return 0;
        }
        String lower = head.stripLeading().toLowerCase(Locale.ROOT);
        if (isMime(lower))
            return 51;
        return lower.startsWith("<!doctype html") || lower.contains("<html") ? 50 : 62;
    }

    /** A MIME message: its headers (before the first blank line) name the MIME version. */
    static boolean isMime(String lowerHead)
    {
        int end = lowerHead.indexOf("\n\n");
        int crlf = lowerHead.indexOf("\r\n\r\n");
        String headers = lowerHead.substring(0, Math.max(0, crlf >= 0 && (end < 0 || crlf < end) ? crlf : end));
        return headers.contains("mime-version:");
    }

    /** The package inside an encrypted OOXML file, or the data as it is when not encrypted. */
    static byte[] decrypt(byte[] data, String password) throws Exception
    {
        if (FileMagic.valueOf(data) != FileMagic.OLE2)
            return data;
        try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data)))
        {
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fs));
            if (password == null || !decryptor.verifyPassword(password))
                throw new IncorrectPasswordException("The document password is incorrect.");
            try (InputStream in = decryptor.getDataStream(fs))
            {
                return in.readAllBytes();
            }
        }
    }
}
