/*
 * Captures a metafile frame's layout in one of two settings objects. A vector metafile fills a
 * JpegSettings from the WmfMetafile and its header; anything else fills a RasterSettings from a
 * MetafileRenderer. getBounds picks jpegSettings when isJpeg is true and rasterSettings otherwise.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.WmfMetafile;
import com.belvovio.parser.internal.c.a.s.internal.metafile7.HeaderRecord;

public final class FrameAdapter {
    JpegSettings jpegSettings;

    RasterSettings rasterSettings;

    FrameAdapter(Metafile2 metafile) {
        // isVector decides the casts: a vector metafile must be a WmfMetafile and any other a
        // MetafileRenderer, or the cast throws ClassCastException.
        if (metafile.isVector()) {
            WmfMetafile wmf = (WmfMetafile) metafile;
            jpegSettings = new JpegSettings();

            jpegSettings.pixelHeight = wmf.getPixelHeight();
            jpegSettings.pixelWidth = wmf.getPixelWidth();
            jpegSettings.boundsX = (int) wmf.getBoundsX();
            jpegSettings.boundsY = (int) wmf.getBoundsY();
            jpegSettings.metafileType = metafile.getMetafileType();
            jpegSettings.horizontalDpi = wmf.getHorizontalDpi();
            jpegSettings.verticalDpi = wmf.getVerticalDpi();
            // The WMF header gives sizes in 16-bit words, so doubling yields bytes; a file size of
            // 100 becomes 200.
            jpegSettings.fileSizeBytes = wmf.getHeader().getFileSize() * 2;
            jpegSettings.header = new ImageHeader(wmf.getHeader());
            jpegSettings.offsetX = 0;
            jpegSettings.offsetY = 0;
            jpegSettings.headerWords = wmf.getHeader().getHeaderWords();
            jpegSettings.totalBytes = wmf.getHeader().getTotalSize() * 2;

        } else {
            rasterSettings = new RasterSettings();

            MetafileRenderer rasterMetafile = (MetafileRenderer) metafile;
            HeaderRecord header = rasterMetafile.getHeader();

            // Adding 0.5 before the int cast rounds non-negative values to nearest: 12.5 becomes
            // 13, 12.4 becomes 12.
            rasterSettings.boundsX = (int) (rasterMetafile.getBoundsX() + 0.5d);
            rasterSettings.boundsY = (int) (rasterMetafile.getBoundsY() + 0.5d);
            rasterSettings.pixelWidth = (int) (rasterMetafile.getPixelWidth() + 0.5d);
            rasterSettings.pixelHeight = (int) (rasterMetafile.getPixelHeight() + 0.5d);
            rasterSettings.horizontalDpi = rasterMetafile.getHorizontalDpi();
            rasterSettings.verticalDpi = rasterMetafile.getVerticalDpi();
            rasterSettings.metafileType = metafile.getMetafileType();
            rasterSettings.pixelFormat = rasterMetafile.getPixelFormat();
            rasterSettings.fileSize = header.fileSize;
            rasterSettings.frameCount = 1;
            rasterSettings.endOffset = 80 + header.fileSize;
            rasterSettings.offsetX = 0;
            rasterSettings.offsetY = 0;
        }
    }

    public Rectangle2 getBounds() {
        if (isJpeg() == false) {
            return new Rectangle2(rasterSettings.boundsX, rasterSettings.boundsY, rasterSettings.pixelWidth, rasterSettings.pixelHeight);
        } else {
            return new Rectangle2(jpegSettings.boundsX, jpegSettings.boundsY, jpegSettings.pixelWidth, jpegSettings.pixelHeight);
        }
    }

    public boolean isJpeg() {
        // Throws when the constructor set neither object. Only a JpegSettings with metafile type 1
        // or 2 counts as JPEG; every other case returns false.
        if (jpegSettings == null && rasterSettings == null) {
            throw new ArgumentException("Invalid state");
        } else if (jpegSettings != null && (jpegSettings.metafileType == 1 || jpegSettings.metafileType == 2)) {
            return true;
        } else {
            return false;
        }
    }
}
