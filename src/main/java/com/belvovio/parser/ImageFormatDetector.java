/*
 * Detects image file types. The constructor fills three lookups: upper-case extensions in the
 * inherited extensions map, numeric format codes from the image library in fileTypesByImageFormat,
 * and byte signatures in the inherited signatures list. detect first asks Image.getFileFormat for
 * a code and maps it, and codes missing from the map fall back to detectBySignature. An Unknown
 * result returns the shared unknownFileInfo; anything else returns a new FileInfo carrying the
 * stream length.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class ImageFormatDetector extends FormatDetectorBase {
    /**
     * Keyed by the long code Image.getFileFormat returns; every key here is a power of two, and
     * lookup is by exact value.
     */
    private final Dictionary<Long, FileType> fileTypesByImageFormat = new Dictionary<Long, FileType>();

    public ImageFormatDetector() {
        // fill format extensions
        this.extensions.set_Item(".BMP", FileType.BMP);
        this.extensions.set_Item(".EMF", FileType.EMF);
        this.extensions.set_Item(".GIF", FileType.GIF);
        this.extensions.set_Item(".ICO", FileType.ICO);
        this.extensions.set_Item(".JP2", FileType.JP2);
        // JPG and JPEG, like TIF and TIFF, map to distinct FileType values here, while the format
        // codes below only ever yield JPEG and TIFF.
        this.extensions.set_Item(".JPG", FileType.JPG);
        this.extensions.set_Item(".JPEG", FileType.JPEG);
        this.extensions.set_Item(".PNG", FileType.PNG);
        this.extensions.set_Item(".PS", FileType.PS);
        this.extensions.set_Item(".PSD", FileType.PSD);
        this.extensions.set_Item(".SVG", FileType.SVG);
        this.extensions.set_Item(".TIF", FileType.TIF);
        this.extensions.set_Item(".TIFF", FileType.TIFF);
        this.extensions.set_Item(".WEBP", FileType.WEBP);
        this.extensions.set_Item(".PICT", FileType.PICT);
        this.extensions.set_Item(".ODG", FileType.ODG);
        this.extensions.set_Item(".EPS", FileType.EPS);
        this.extensions.set_Item(".DCM", FileType.DCM);
        this.extensions.set_Item(".PCL", FileType.PCL);
        this.extensions.set_Item(".CGM", FileType.CGM);
        this.extensions.set_Item(".DJVU", FileType.DJVU);
        this.extensions.set_Item(".WMF", FileType.WMF);
        this.extensions.set_Item(".DIB", FileType.DIB);
        this.extensions.set_Item(".JPC", FileType.JPC);
        this.extensions.set_Item(".J2K", FileType.J2K);
        this.extensions.set_Item(".J2C", FileType.J2C);
        this.extensions.set_Item(".JPM", FileType.JPM);
        this.extensions.set_Item(".JPX", FileType.JPX);
        this.extensions.set_Item(".JPF", FileType.JPF);
        // image library format codes
        this.fileTypesByImageFormat.set_Item(2L, FileType.BMP);
        this.fileTypesByImageFormat.set_Item(4L, FileType.GIF);
        this.fileTypesByImageFormat.set_Item(8L, FileType.JPEG);
        this.fileTypesByImageFormat.set_Item(16L, FileType.PNG);
        this.fileTypesByImageFormat.set_Item(32L, FileType.TIFF);
        this.fileTypesByImageFormat.set_Item(64L, FileType.PSD);
        this.fileTypesByImageFormat.set_Item(512L, FileType.JP2);
        this.fileTypesByImageFormat.set_Item(1024L, FileType.DJVU);
        this.fileTypesByImageFormat.set_Item(2048L, FileType.WEBP);
        this.fileTypesByImageFormat.set_Item(4096L, FileType.EMF);
        this.fileTypesByImageFormat.set_Item(8192L, FileType.DCM);
        this.fileTypesByImageFormat.set_Item(16384L, FileType.SVG);
        this.fileTypesByImageFormat.set_Item(32768L, FileType.WMF);
        this.fileTypesByImageFormat.set_Item(131072L, FileType.ODG);
        this.fileTypesByImageFormat.set_Item(262144L, FileType.PS);
        // Of the types that have only an extension here, ICO is the only one this constructor
        // gives a signature; PSD has both a format code and a signature.
        this.signatures.addItem(new Signature(FileType.PSD, new byte[]{56, 66, 80, 83}));
        this.signatures.addItem(new Signature(FileType.ICO, new byte[]{0, 0, 1, 0}));
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions) {
        // A null stream throws IllegalArgumentException named after the parameter.
        if (document == null) {
            throw new IllegalArgumentException("document");
        }
        // Detection reads through this wrapper, and the finally block disposes the wrapper rather
        // than the caller's stream directly.
        final LeaveOpenStream leaveOpenStream = new LeaveOpenStream(document, true);
        try {
            final long imageFormat = Image.getFileFormat(DocumentStreamReader.asInputStream(leaveOpenStream));
            FileType fileType = FileType.Unknown;
            if (this.fileTypesByImageFormat.containsKey(imageFormat)) {
                fileType = this.fileTypesByImageFormat.get_Item(imageFormat);
            } else {
                // A code absent from the map, such as one with two bits set, skips the dictionary
                // and is resolved by signature.
                fileType = detectBySignature(leaveOpenStream);
            }
            // The length is read from the original document stream, before the finally block
            // disposes the wrapper.
            return (fileType != null && fileType.equals(FileType.Unknown)) ? this.unknownFileInfo : new FileInfo(fileType, document.getLength(), false);
        } finally {
            if (leaveOpenStream != null) {
                leaveOpenStream.dispose();
            }
        }
    }
}
