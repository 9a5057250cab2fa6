/*
 * Locates and decodes the compressed frames of a DICOM pixel-data element. readPages reads a
 * length-prefixed table of 32-bit offsets stored after the element offset held by
 * firstPageWritten, and records one FramePage per frame, with each start measured from the end of
 * that table. loadPage must then run for a page before loadArgb32Region, because it decodes that
 * frame into a RasterImage and stores it as the page data that the region loader reads. Only ARGB
 * regions are served; raw byte requests throw. A frame that fails with
 * UnsupportedColorFormatException is decoded once more, using a color transform picked from the
 * photometric interpretation.
 */
package com.belvovio.parser.internal.c.a.i.internal.dicomframes;

import com.belvovio.parser.internal.c.a.i.IImageLoader;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.ImageLoadersRegistry;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.coreexceptions.DataMissmatchError;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.fileformats.dicom.DicomImageInfo;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.processing.SkewAngleDetector;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.jpeg.JpegLoadOptions;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.pixelloading.PixelLoaderContext;
import com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.decoding.UnsupportedColorFormatException;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.IDisposable;
import com.belvovio.parser.internal.bundled.thirdparty.imaging.system.io.Stream;

import java.util.Iterator;

class EncodedFramePages extends FramePages {
    public EncodedFramePages(DicomImageInfo imageInfo) {
        super(imageInfo);
    }

    @Override
    public void readPages(Stream stream) {
        stream.setPosition(0);
        // Rewinding first makes the seek start from the beginning of the stream. The extra four
        // bytes skip to the 32-bit length of the offset table.
        seek(this.firstPageWritten.getOffset() + 4, stream);
        // A frame count of zero is treated as one frame, so the array always has at least one
        // slot.
        this.pages = new FramePage[this.firstPageWritten.getNumberOfFrames() == 0 ? 1 : this.firstPageWritten.getNumberOfFrames()];
        // num is the first byte after the table: the position before the length field, plus four
        // for that field, plus the length. For example, a position of 100 and a length of 8 give
        // 112, with entries at 104 and 108.
        long num = (stream.getPosition() + 4) + readUInt32(stream);
        // With a single frame, its data starts right after the table and no table entries are
        // read.
        if (this.pages.length == 1) {
            FramePage framePage = new FramePage();
            framePage.setOffset(num);
            this.pages[0] = framePage;
            return;
        }
        int i = 0;
        // Each pass consumes one entry and adds it to the table end. With num 112, entries 0 and
        // 5000 give frames at 112 and 5112. Reading stops at the table end or the stream end, and
        // more entries than frames throws.
        while (stream.getPosition() < num && stream.getPosition() < stream.getLength()) {
            long readUInt32 = num + readUInt32(stream);
            FramePage framePage2 = new FramePage();
            framePage2.setOffset(readUInt32);
            if (i < this.pages.length) {
                this.pages[i] = framePage2;
                i++;
            } else {
                throw new ArgumentOutOfRangeException("Page index out of range.");
            }
        }
    }

    @Override
    protected void loadArgb32Region(Rectangle rectangle, int i, IPartialArgb32PixelLoader iPartialArgb32PixelLoader) {
        // The page must hold a RasterImage stored by loadPage whose file format value is 8;
        // anything else, including no data, is rejected.
        RasterImage rasterImage = (RasterImage) TypeUtils.tryCast(this.pages[i].getData(), RasterImage.class);
        if (rasterImage == null || rasterImage.getFileFormat() != 8) {
            throw new DataMissmatchError("The Decoder data is missing");
        }
        SkewAngleDetector instance = SkewAngleDetector.getInstance();
        // The shared instance is prepared for this image before any tile is decoded, keyed by the
        // XOR of both objects' hash codes.
        instance.prepare(rasterImage, instance.hashCode() ^ rasterImage.hashCode());
        int extraPadding = (int) ((PixelLoaderContext) iPartialArgb32PixelLoader).getExtraPadding(1);
        // Each acquire of tile bounds is paired with the release in the outer finally, so the
        // buffer manager is freed even when decoding throws.
        Rectangle tileBounds = getBufferManager().acquireTileBounds(extraPadding, rectangle, (Object) this);
        try {
            // The region is cut into tiles no larger than the acquired bounds, and each tile is
            // decoded straight into the caller's loader.
            Iterator it = RectangleSplitter.split(rectangle, tileBounds).iterator();
            try {
                while (it.hasNext()) {
                    instance.decodeRegion(rasterImage, (Rectangle) it.next(), iPartialArgb32PixelLoader);
                }
            } finally {
                if (TypeUtils.isInstance(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
        } finally {
            getBufferManager().release(this);
        }
    }

    @Override
    protected void loadRawRegion(Rectangle rectangle, int i, IPartialRawDataLoader iPartialRawDataLoader) {
        // Encoded frames are served only as ARGB pixels.
        throw new NotSupportedException();
    }

    @Override
    public void loadPage(Stream stream, int i, LoadOptions loadOptions) {
        stream.setPosition(0);
        // Skip four bytes past the frame offset, then read and discard the 32-bit length; what
        // follows is the encoded frame data.
        seek(this.pages[i].getOffset() + 4, stream);
        readUInt32(stream);
        // The data start is kept so the retry in the catch block can rewind to it.
        long dataStart = stream.getPosition();
        StreamContainer streamContainer = new StreamContainer(stream);
        // The loader registered for file format value 8 decodes every frame.
        IImageLoader createInstance = ImageLoadersRegistry.getFirstSupportedDescriptorByFileFormat(8).createInstance();
        // A loader that holds settings is given this object's buffer manager, so its decoding
        // shares the same memory limits.
        if (TypeUtils.canCast(createInstance, com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder.class)) {
            ((com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder) createInstance).setResources(getBufferManager());
        }
        try {
            RasterImage rasterImage = (RasterImage) createInstance.load(streamContainer, null);
            // The decoded image is bound to the same buffer manager that loadArgb32Region later
            // acquires tiles from.
            rasterImage.setBufferSettings(getBufferManager(), false);
            this.pages[i].setData(rasterImage);
        } catch (UnsupportedColorFormatException e) {
            // retry with a color transform chosen from the photometric interpretation
            JpegLoadOptions jpegLoadOptions = new JpegLoadOptions();
            // The first page's photometric interpretation is used for every frame. Values other
            // than the three checked leave the options' default transform.
            String photoInterpretation = this.firstPageWritten.getPhotoInterpretation();
            if ("RGB".equals(photoInterpretation)) {
                jpegLoadOptions.setColorTransform(4);
            } else if ("MONOCHROME2".equals(photoInterpretation)) {
                jpegLoadOptions.setColorTransform(0);
            } else if ("YBR_PARTIAL_420".equals(photoInterpretation)) {
                jpegLoadOptions.setColorTransform(1);
            }
            // The failed attempt has already consumed stream bytes, so the stream is rewound to
            // the frame data and wrapped again before the second load.
            stream.setPosition(dataStart);
            streamContainer = new StreamContainer(stream);
            RasterImage rasterImage2 = (RasterImage) createInstance.load(streamContainer, jpegLoadOptions);
            rasterImage2.setBufferSettings(getBufferManager(), false);
            this.pages[i].setData(rasterImage2);
        }
    }
}
