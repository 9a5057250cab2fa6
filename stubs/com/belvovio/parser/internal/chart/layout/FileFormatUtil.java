package com.belvovio.parser.internal.chart.layout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Stand-in for the spreadsheet engine's FileFormatUtil: tells spreadsheet files from their content
 * with Apache POI's file magic, OLE2 reader and the package's content types. Codes as the engine's:
 * file format 5 XLS, 6 XLSX, 7 XLSM, 8 XLTX, 9 XLTM, 10 XLAM, 14 ODS, 16 XLSB, 55 OTS, 255 unknown;
 * load format 5 XLS, 6 the XLSX family, 14 ODS, 16 XLSB, 255 unknown. With a password, an encrypted
 * package is opened with it (POI) and told by what it holds, still marked encrypted.
 */
public class FileFormatUtil {
    private static final String[][] PACKAGE_TYPES = {
            {"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", "6"},
            {"application/vnd.ms-excel.sheet.macroEnabled.main+xml", "7"},
            {"application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml", "8"},
            {"application/vnd.ms-excel.template.macroEnabled.main+xml", "9"},
            {"application/vnd.ms-excel.addin.macroEnabled.main+xml", "10"},
            {"application/vnd.ms-excel.sheet.binary.macroEnabled.main", "16"}};

    public static FileFormatInfo detectFileFormat(InputStream stream) throws IOException {
        byte[] data = stream.readAllBytes();
        FileMagic magic = FileMagic.valueOf(data);
        if (magic == FileMagic.OLE2) {
            try (POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data))) {
                DirectoryNode root = fileSystem.getRoot();
                // An encrypted package keeps its parts in an OLE2 file; without the password it
                // counts as an encrypted XLSX
                if (root.hasEntry("EncryptionInfo"))
                    return new FileFormatInfo(6, 6, true);
                for (String name : new String[] {"Workbook", "WORKBOOK"}) {
                    if (root.hasEntry(name))
                        return new FileFormatInfo(5, 5, hasFilePass(root, name));
                }
            }
        } else if (magic == FileMagic.OOXML) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if (entry.getName().equals("mimetype")) {
                        String mimeType = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                        if (mimeType.equals("application/vnd.oasis.opendocument.spreadsheet"))
                            return new FileFormatInfo(14, 14, false);
                        if (mimeType.equals("application/vnd.oasis.opendocument.spreadsheet-template"))
                            return new FileFormatInfo(55, 14, false);
                    } else if (entry.getName().equals("[Content_Types].xml")) {
                        String types = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                        for (String[] type : PACKAGE_TYPES) {
                            if (types.contains(type[0])) {
                                int code = Integer.parseInt(type[1]);
                                return new FileFormatInfo(code, code == 16 ? 16 : 6, false);
                            }
                        }
                    }
                }
            }
        }
        return new FileFormatInfo(255, 255, false);
    }

    public static FileFormatInfo detectFileFormat(InputStream stream, String password) throws IOException {
        byte[] data = stream.readAllBytes();
        FileFormatInfo info = detectFileFormat(new ByteArrayInputStream(data));
        if (!info.isEncrypted() || info.getLoadFormat() == 5)
            return info;
        try (POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data))) {
            Decryptor decryptor = Decryptor.getInstance(new EncryptionInfo(fileSystem));
            if (!decryptor.verifyPassword(password))
                throw new CellsException(8, "The password is incorrect.", null);
            try (InputStream in = decryptor.getDataStream(fileSystem)) {
                FileFormatInfo inner = detectFileFormat(in);
                return new FileFormatInfo(inner.getFileFormatType(), inner.getLoadFormat(), true);
            }
        } catch (GeneralSecurityException e) {
            throw new CellsException(8, e.getMessage(), e);
        }
    }

    // An encrypted XLS has a FILEPASS record (0x2F) right after its first BOF record
    private static boolean hasFilePass(DirectoryNode root, String name) throws IOException {
        try (DocumentInputStream in = root.createDocumentInputStream(name)) {
            in.readUShort();
            in.skipNBytes(in.readUShort());
            return in.available() >= 2 && in.readUShort() == 0x2F;
        }
    }
}
