package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import org.apache.poi.hpsf.HPSFPropertiesOnlyDocument;
import org.apache.poi.hslf.record.CurrentUserAtom;
import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the presentation engine's presentation information: tells the format of a file
 * from its data (the main part of a package, the streams of a compound file) with Apache POI, and
 * reads its document properties without loading the slides.
 */
final class PresentationInfo implements IPresentationInfo {
    static final int PPT = 1;
    static final int PPTX = 3;
    static final int ODP = 5;
    static final int OTP = 10;
    static final int UNKNOWN = 255;

    private final byte[] data;
    private int loadFormat = UNKNOWN;
    private boolean encrypted;

    PresentationInfo(byte[] data) {
        this.data = data;
        try {
            FileMagic magic = FileMagic.valueOf(data);
            if (magic == FileMagic.OOXML) {
                loadFormat = packageFormat(data);
            } else if (magic == FileMagic.OLE2) {
                try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data))) {
                    DirectoryNode root = fs.getRoot();
                    if (root.hasEntry("EncryptionInfo")) {
                        // An encrypted package shows nothing of its content without the
                        // password; it is taken for a PPTX.
                        loadFormat = PPTX;
                        encrypted = true;
                    } else if (root.hasEntry("PowerPoint Document")) {
                        loadFormat = PPT;
                        encrypted = new CurrentUserAtom(root).isEncrypted();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable data is no presentation.
            loadFormat = UNKNOWN;
        }
    }

    /**
     * The load format of a package's main part, by its content type.
     */
    static int formatOfMainPart(String contentType) {
        switch (contentType) {
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml":
                return PPTX;
            case "application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml":
                return 4;
            case "application/vnd.openxmlformats-officedocument.presentationml.template.main+xml":
                return 6;
            case "application/vnd.ms-powerpoint.presentation.macroEnabled.main+xml":
                return 7;
            case "application/vnd.ms-powerpoint.slideshow.macroEnabled.main+xml":
                return 8;
            case "application/vnd.ms-powerpoint.template.macroEnabled.main+xml":
                return 9;
            default:
                return UNKNOWN;
        }
    }

    static int formatOfMainPart(OPCPackage pkg) {
        List<PackagePart> parts = pkg.getPartsByRelationshipType(PackageRelationshipTypes.CORE_DOCUMENT);
        return parts.isEmpty() ? UNKNOWN : formatOfMainPart(parts.get(0).getContentType());
    }

    private static int packageFormat(byte[] data) throws IOException {
        OPCPackage pkg;
        try {
            pkg = OPCPackage.open(new ByteArrayInputStream(data));
        } catch (Exception e) {
            // A zip that is no OPC package may be an OpenDocument presentation.
            return openDocumentFormat(data);
        }
        try {
            return formatOfMainPart(pkg);
        } finally {
            pkg.revert();
        }
    }

    /**
     * The load format of an OpenDocument file, by its "mimetype" entry.
     */
    static int openDocumentFormat(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!"mimetype".equals(entry.getName()))
                    continue;
                String mimeType = new String(zip.readAllBytes(), StandardCharsets.US_ASCII).trim();
                if (mimeType.equals("application/vnd.oasis.opendocument.presentation"))
                    return ODP;
                if (mimeType.equals("application/vnd.oasis.opendocument.presentation-template"))
                    return OTP;
            }
        }
        return UNKNOWN;
    }

    static byte[] readAll(InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new PptxUnsupportedFormatException(e.getMessage(), e);
        }
    }

    @Override
    public int getLoadFormat() {
        return loadFormat;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public IDocumentProperties readDocumentProperties() {
        if (loadFormat == PPT) {
            try (POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(data))) {
                HPSFPropertiesOnlyDocument document = new HPSFPropertiesOnlyDocument(fs);
                return DocumentProperties.of(document.getSummaryInformation(), document.getDocumentSummaryInformation());
            } catch (IOException | RuntimeException e) {
                throw new PptException(e.getMessage(), e);
            }
        }
        if (loadFormat == UNKNOWN || loadFormat == ODP || loadFormat == OTP)
            throw new NotImplementedException("No served library reads the properties of this file.");
        if (encrypted)
            throw new OOXMLException("The package is encrypted: its properties are read once it is opened with its password.", null);
        try {
            OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(data));
            try {
                return DocumentProperties.of(new POIXMLProperties(pkg));
            } finally {
                pkg.revert();
            }
        } catch (Exception e) {
            throw new OOXMLException(e.getMessage(), e);
        }
    }
}
