package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Detects email files: PST and OST storages by their header, MSG messages as OLE2 files holding
 * message properties (read with Apache POI), EML messages by their header block, and EMLX messages
 * as an EML preceded by its byte count. A MIME document of related parts (MHTML) is not an email.
 */
final class EmailDetector extends FormatDetectorBase
{
    private static final byte[] STORAGE_SIGNATURE = { 0x21, 0x42, 0x44, 0x4E };
    private static final byte[] OLE_SIGNATURE = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };
    private static final String[] MESSAGE_FIELDS = { "from", "to", "subject", "date", "received", "message-id", "return-path" };

    public EmailDetector()
    {
        mimeTypes.set_Item("MESSAGE/RFC822", FileType.EML);
        mimeTypes.set_Item("APPLICATION/VND.MS-OUTLOOK", FileType.MSG);
        extensions.set_Item(".EML", FileType.EML);
        extensions.set_Item(".EMLX", FileType.EMLX);
        extensions.set_Item(".MSG", FileType.MSG);
        extensions.set_Item(".PST", FileType.PST);
        extensions.set_Item(".OST", FileType.OST);
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions)
    {
        if (document == null)
        {
            throw new IllegalArgumentException("document");
        }

        FileType fileType = detectFileType(document);
        return fileType.equals(FileType.Unknown) ? unknownFileInfo : new FileInfo(fileType, document.getLength(), false);
    }

    private static FileType detectFileType(Stream document)
    {
        byte[] head = readHead(document, 4096);
        if (startsWith(head, STORAGE_SIGNATURE, 0))
        {
            // The client magic at offset 8 is "SO" for an offline storage and "SM" for a personal one.
            return head.length > 9 && head[8] == 'S' && head[9] == 'O' ? FileType.OST : FileType.PST;
        }

        if (startsWith(head, OLE_SIGNATURE, 0))
        {
            return isMessageStorage(document) ? FileType.MSG : FileType.Unknown;
        }

        String text = new String(head, StandardCharsets.ISO_8859_1);
        int firstLineEnd = text.indexOf('\n');
        if (firstLineEnd > 0 && text.substring(0, firstLineEnd).trim().matches("[0-9]+"))
        {
            return isMessageHeader(text.substring(firstLineEnd + 1)) ? FileType.EMLX : FileType.Unknown;
        }

        return isMessageHeader(text) ? FileType.EML : FileType.Unknown;
    }

    private static boolean isMessageStorage(Stream document)
    {
        document.setPosition(0);
        try (POIFSFileSystem storage = new POIFSFileSystem(new LeaveOpenStream(document, true).toInputStream()))
        {
            return storage.getRoot().hasEntry("__properties_version1.0");
        }
        catch (IOException | RuntimeException e)
        {
            return false;
        }
    }

    /**
     * The text must open with header fields ("Name: value"), and the header block must hold one of
     * the fields of a message and must not describe a document of related parts.
     */
    private static boolean isMessageHeader(String text)
    {
        boolean messageField = false;
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length - 1; i++)
        {
            String line = lines[i];
            if (line.isEmpty())
            {
                return messageField && i > 0;
            }

            if (line.startsWith(" ") || line.startsWith("\t"))
            {
                // A folded line continues the previous field.
                if (i == 0)
                {
                    return false;
                }

                continue;
            }

            int colon = line.indexOf(':');
            if (colon <= 0 || !line.substring(0, colon).matches("[!-9;-~]+"))
            {
                return false;
            }

            String name = line.substring(0, colon).toLowerCase(Locale.ROOT);
            if (name.equals("content-type") && line.toLowerCase(Locale.ROOT).contains("multipart/related"))
            {
                return false;
            }

            for (String field : MESSAGE_FIELDS)
            {
                messageField |= name.equals(field);
            }
        }

        return false;
    }

    private static byte[] readHead(Stream document, int size)
    {
        document.setPosition(0);
        byte[] buffer = new byte[size];
        int count = 0;
        int read;
        while (count < size && (read = document.read(buffer, count, size - count)) > 0)
        {
            count += read;
        }

        byte[] head = new byte[count];
        System.arraycopy(buffer, 0, head, 0, count);
        return head;
    }

    private static boolean startsWith(byte[] data, byte[] signature, int offset)
    {
        if (data.length < offset + signature.length)
        {
            return false;
        }

        for (int i = 0; i < signature.length; i++)
        {
            if (data[offset + i] != signature[i])
            {
                return false;
            }
        }

        return true;
    }
}
