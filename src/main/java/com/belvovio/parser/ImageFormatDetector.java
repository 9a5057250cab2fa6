package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.i.Image;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

final class ImageFormatDetector extends FormatDetectorBase {
    private final Dictionary<Long, FileType> fileTypesBySignature = new Dictionary<Long, FileType>();

    public ImageFormatDetector() {
        // fill format extensions
        this.fileTypesByExtension.set_Item(".BMP", FileType.BMP);
        this.fileTypesByExtension.set_Item(".EMF", FileType.EMF);
        this.fileTypesByExtension.set_Item(".GIF", FileType.GIF);
        this.fileTypesByExtension.set_Item(".ICO", FileType.ICO);
        this.fileTypesByExtension.set_Item(".JP2", FileType.JP2);
        this.fileTypesByExtension.set_Item(".JPG", FileType.JPG);
        this.fileTypesByExtension.set_Item(".JPEG", FileType.JPEG);
        this.fileTypesByExtension.set_Item(".PNG", FileType.PNG);
        this.fileTypesByExtension.set_Item(".PS", FileType.PS);
        this.fileTypesByExtension.set_Item(".PSD", FileType.PSD);
        this.fileTypesByExtension.set_Item(".SVG", FileType.SVG);
        this.fileTypesByExtension.set_Item(".TIF", FileType.TIF);
        this.fileTypesByExtension.set_Item(".TIFF", FileType.TIFF);
        this.fileTypesByExtension.set_Item(".WEBP", FileType.WEBP);
        this.fileTypesByExtension.set_Item(".PICT", FileType.PICT);
        this.fileTypesByExtension.set_Item(".ODG", FileType.ODG);
        this.fileTypesByExtension.set_Item(".EPS", FileType.EPS);
        this.fileTypesByExtension.set_Item(".DCM", FileType.DCM);
        this.fileTypesByExtension.set_Item(".PCL", FileType.PCL);
        this.fileTypesByExtension.set_Item(".CGM", FileType.CGM);
        this.fileTypesByExtension.set_Item(".DJVU", FileType.DJVU);
        this.fileTypesByExtension.set_Item(".WMF", FileType.WMF);
        this.fileTypesByExtension.set_Item(".DIB", FileType.DIB);
        this.fileTypesByExtension.set_Item(".JPC", FileType.JPC);
        this.fileTypesByExtension.set_Item(".J2K", FileType.J2K);
        this.fileTypesByExtension.set_Item(".J2C", FileType.J2C);
        this.fileTypesByExtension.set_Item(".JPM", FileType.JPM);
        this.fileTypesByExtension.set_Item(".JPX", FileType.JPX);
        this.fileTypesByExtension.set_Item(".JPF", FileType.JPF);
        // image library format codes
        this.fileTypesBySignature.set_Item(2L, FileType.BMP);
        this.fileTypesBySignature.set_Item(4L, FileType.GIF);
        this.fileTypesBySignature.set_Item(8L, FileType.JPEG);
        this.fileTypesBySignature.set_Item(16L, FileType.PNG);
        this.fileTypesBySignature.set_Item(32L, FileType.TIFF);
        this.fileTypesBySignature.set_Item(64L, FileType.PSD);
        this.fileTypesBySignature.set_Item(512L, FileType.JP2);
        this.fileTypesBySignature.set_Item(1024L, FileType.DJVU);
        this.fileTypesBySignature.set_Item(2048L, FileType.WEBP);
        this.fileTypesBySignature.set_Item(4096L, FileType.EMF);
        this.fileTypesBySignature.set_Item(8192L, FileType.DCM);
        this.fileTypesBySignature.set_Item(16384L, FileType.SVG);
        this.fileTypesBySignature.set_Item(32768L, FileType.WMF);
        this.fileTypesBySignature.set_Item(131072L, FileType.ODG);
        this.fileTypesBySignature.set_Item(262144L, FileType.PS);
        this.signatures.addItem(new Signature(FileType.PSD, new byte[]{56, 66, 80, 83}));
        this.signatures.addItem(new Signature(FileType.ICO, new byte[]{0, 0, 1, 0}));
    }

    @Override
    public FileInfo detect(Stream document, LoadOptions loadOptions) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }
        final LeaveOpenStream leaveOpenStream = new LeaveOpenStream(document, true);
        try {
            final long imageFormat = Image.getFileFormat(StreamAdapter.toInputStream(leaveOpenStream));
            FileType fileType = FileType.Unknown;
            if (this.fileTypesBySignature.containsKey(imageFormat)) {
                fileType = this.fileTypesBySignature.get_Item(imageFormat);
            } else {
                fileType = initPage(leaveOpenStream);
            }
            return (fileType != null && fileType.equals(FileType.Unknown)) ? this.unknownFileInfo : new FileInfo(fileType, document.getLength(), false);
        } finally {
            if (leaveOpenStream != null) {
                leaveOpenStream.dispose();
            }
        }
    }
}
