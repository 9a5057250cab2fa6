package com.belvovio.parser.options;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A file type: its name, its extension and its kind. Each type is one shared instance.
 */
public final class FileType {
    /**
     * This map must be declared before the constants, because static fields initialize in text
     * order. If it is moved lower, the constructors would put into a null map. LinkedHashMap keeps
     * the declaration order.
     */
    private static final Map<String, FileType> byExtension = new LinkedHashMap<String, FileType>();

    /**
     * Unknown has an empty extension, so it never enters the map and fromExtension returns it only
     * as the default.
     */
    public static final FileType Unknown = new FileType("Unknown", "", FileFormat.Unknown);
    public static final FileType DOC = new FileType("DOC", ".doc", FileFormat.WordProcessing);
    public static final FileType DOCX = new FileType("DOCX", ".docx", FileFormat.WordProcessing);
    public static final FileType DOCM = new FileType("DOCM", ".docm", FileFormat.WordProcessing);
    public static final FileType DOT = new FileType("DOT", ".dot", FileFormat.WordProcessing);
    public static final FileType DOTX = new FileType("DOTX", ".dotx", FileFormat.WordProcessing);
    public static final FileType DOTM = new FileType("DOTM", ".dotm", FileFormat.WordProcessing);
    public static final FileType ODT = new FileType("ODT", ".odt", FileFormat.WordProcessing);
    public static final FileType OTT = new FileType("OTT", ".ott", FileFormat.WordProcessing);
    public static final FileType RTF = new FileType("RTF", ".rtf", FileFormat.WordProcessing);
    public static final FileType TXT = new FileType("TXT", ".txt", FileFormat.WordProcessing);
    public static final FileType TEXT = new FileType("TEXT", ".text", FileFormat.WordProcessing);
    public static final FileType XLS = new FileType("XLS", ".xls", FileFormat.Spreadsheet);
    public static final FileType XLSX = new FileType("XLSX", ".xlsx", FileFormat.Spreadsheet);
    public static final FileType XLSB = new FileType("XLSB", ".xlsb", FileFormat.Spreadsheet);
    public static final FileType XLSM = new FileType("XLSM", ".xlsm", FileFormat.Spreadsheet);
    public static final FileType XLT = new FileType("XLT", ".xlt", FileFormat.Spreadsheet);
    public static final FileType XLTX = new FileType("XLTX", ".xltx", FileFormat.Spreadsheet);
    public static final FileType XLTM = new FileType("XLTM", ".xltm", FileFormat.Spreadsheet);
    public static final FileType XLA = new FileType("XLA", ".xla", FileFormat.Spreadsheet);
    public static final FileType XLAM = new FileType("XLAM", ".xlam", FileFormat.Spreadsheet);
    public static final FileType ODS = new FileType("ODS", ".ods", FileFormat.Spreadsheet);
    public static final FileType OTS = new FileType("OTS", ".ots", FileFormat.Spreadsheet);
    public static final FileType NUMBERS = new FileType("NUMBERS", ".numbers", FileFormat.Spreadsheet);
    public static final FileType CSV = new FileType("CSV", ".csv", FileFormat.Spreadsheet);
    public static final FileType PPT = new FileType("PPT", ".ppt", FileFormat.Presentation);
    public static final FileType PPTX = new FileType("PPTX", ".pptx", FileFormat.Presentation);
    public static final FileType PPTM = new FileType("PPTM", ".pptm", FileFormat.Presentation);
    public static final FileType PPS = new FileType("PPS", ".pps", FileFormat.Presentation);
    public static final FileType PPSX = new FileType("PPSX", ".ppsx", FileFormat.Presentation);
    public static final FileType PPSM = new FileType("PPSM", ".ppsm", FileFormat.Presentation);
    public static final FileType POT = new FileType("POT", ".pot", FileFormat.Presentation);
    public static final FileType POTX = new FileType("POTX", ".potx", FileFormat.Presentation);
    public static final FileType POTM = new FileType("POTM", ".potm", FileFormat.Presentation);
    public static final FileType ODP = new FileType("ODP", ".odp", FileFormat.Presentation);
    public static final FileType OTP = new FileType("OTP", ".otp", FileFormat.Presentation);
    public static final FileType PDF = new FileType("PDF", ".pdf", FileFormat.Pdf);
    public static final FileType EML = new FileType("EML", ".eml", FileFormat.Email);
    public static final FileType EMLX = new FileType("EMLX", ".emlx", FileFormat.Email);
    public static final FileType MSG = new FileType("MSG", ".msg", FileFormat.Email);
    public static final FileType PST = new FileType("PST", ".pst", FileFormat.Email);
    public static final FileType OST = new FileType("OST", ".ost", FileFormat.Email);
    public static final FileType HTML = new FileType("HTML", ".html", FileFormat.Markup);
    public static final FileType HTM = new FileType("HTM", ".htm", FileFormat.Markup);
    public static final FileType XHTML = new FileType("XHTML", ".xhtml", FileFormat.Markup);
    public static final FileType MHT = new FileType("MHT", ".mht", FileFormat.Markup);
    public static final FileType MHTML = new FileType("MHTML", ".mhtml", FileFormat.Markup);
    public static final FileType XML = new FileType("XML", ".xml", FileFormat.Markup);
    public static final FileType MD = new FileType("MD", ".md", FileFormat.Markup);
    public static final FileType ONE = new FileType("ONE", ".one", FileFormat.Note);
    public static final FileType EPUB = new FileType("EPUB", ".epub", FileFormat.Ebook);
    public static final FileType FB2 = new FileType("FB2", ".fb2", FileFormat.Ebook);
    public static final FileType CHM = new FileType("CHM", ".chm", FileFormat.Ebook);
    public static final FileType MOBI = new FileType("MOBI", ".mobi", FileFormat.Ebook);
    public static final FileType AZW3 = new FileType("AZW3", ".azw3", FileFormat.Ebook);
    public static final FileType ZIP = new FileType("ZIP", ".zip", FileFormat.Archive);
    public static final FileType BMP = new FileType("BMP", ".bmp", FileFormat.Image);
    public static final FileType GIF = new FileType("GIF", ".gif", FileFormat.Image);
    /**
     * JPEG and JPG are separate types with distinct extensions, as are TIFF and TIF, HTM and HTML,
     * and TXT and TEXT. A later constant with an extension already used would replace the earlier
     * one in the map.
     */
    public static final FileType JPEG = new FileType("JPEG", ".jpeg", FileFormat.Image);
    public static final FileType JPG = new FileType("JPG", ".jpg", FileFormat.Image);
    public static final FileType PNG = new FileType("PNG", ".png", FileFormat.Image);
    public static final FileType TIFF = new FileType("TIFF", ".tiff", FileFormat.Image);
    public static final FileType TIF = new FileType("TIF", ".tif", FileFormat.Image);
    public static final FileType JP2 = new FileType("JP2", ".jp2", FileFormat.Image);
    public static final FileType J2K = new FileType("J2K", ".j2k", FileFormat.Image);
    public static final FileType J2C = new FileType("J2C", ".j2c", FileFormat.Image);
    public static final FileType JPC = new FileType("JPC", ".jpc", FileFormat.Image);
    public static final FileType JPF = new FileType("JPF", ".jpf", FileFormat.Image);
    public static final FileType JPX = new FileType("JPX", ".jpx", FileFormat.Image);
    public static final FileType JPM = new FileType("JPM", ".jpm", FileFormat.Image);
    public static final FileType WEBP = new FileType("WEBP", ".webp", FileFormat.Image);
    public static final FileType EMF = new FileType("EMF", ".emf", FileFormat.Image);
    public static final FileType WMF = new FileType("WMF", ".wmf", FileFormat.Image);
    public static final FileType SVG = new FileType("SVG", ".svg", FileFormat.Image);
    public static final FileType PSD = new FileType("PSD", ".psd", FileFormat.Image);
    public static final FileType ICO = new FileType("ICO", ".ico", FileFormat.Image);
    public static final FileType DCM = new FileType("DCM", ".dcm", FileFormat.Image);
    public static final FileType DJVU = new FileType("DJVU", ".djvu", FileFormat.Image);
    public static final FileType DIB = new FileType("DIB", ".dib", FileFormat.Image);
    public static final FileType CGM = new FileType("CGM", ".cgm", FileFormat.Image);
    public static final FileType EPS = new FileType("EPS", ".eps", FileFormat.Image);
    public static final FileType PS = new FileType("PS", ".ps", FileFormat.Image);
    public static final FileType PCL = new FileType("PCL", ".pcl", FileFormat.Image);
    public static final FileType PICT = new FileType("PICT", ".pict", FileFormat.Image);
    public static final FileType ODG = new FileType("ODG", ".odg", FileFormat.Image);

    private final String fileTypeName;
    private final String extension;
    private final FileFormat format;

    /**
     * Private, so only the constants above exist and == compares types.
     */
    private FileType(String fileTypeName, String extension, FileFormat format) {
        this.fileTypeName = fileTypeName;
        this.extension = extension;
        this.format = format;
        // An empty extension is skipped so that no key "" exists.
        if (!extension.isEmpty()) {
            // Every key is lower case with a leading dot, which is the form fromExtension builds.
            byExtension.put(extension, this);
        }
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    /**
     * The extension with its leading dot, lower case; empty for Unknown.
     */
    public String getExtension() {
        return extension;
    }

    public FileFormat getFormat() {
        return format;
    }

    /**
     * The type of an extension, given with or without its leading dot, in any case; Unknown when
     * no type has it.
     */
    public static FileType fromExtension(String extension) {
        if (extension == null) {
            return Unknown;
        }
        // Locale.ROOT keeps the lowering independent of the default locale. Under a Turkish
        // locale, "MOBI" would lower to a dotless i and miss ".mobi".
        String key = extension.toLowerCase(Locale.ROOT);
        // Both "pdf" and ".PDF" give the key ".pdf". An empty string becomes "." and gives
        // Unknown.
        if (!key.startsWith(".")) {
            key = "." + key;
        }
        // The lookup is on the exact key, so a file name like "a.pdf" becomes ".a.pdf" and gives
        // Unknown.
        FileType type = byExtension.get(key);
        // The result is never null.
        return type == null ? Unknown : type;
    }

    @Override
    public String toString() {
        // Gives the type name, such as "DOCX", not the extension.
        return fileTypeName;
    }
}
