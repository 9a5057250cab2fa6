/*
 * Locates DICOM frames stored as compressed item data and decodes them through a registered image
 * loader. readHeader must run first: it reads the offset table after the pixel data start and
 * records one page offset per frame. readPageData then loads one page into a RasterImage, retrying
 * with a colour-transform header if the loader rejects the colour data. decodePage renders a
 * requested rectangle of that loaded image part by part, and the settings' region is released
 * afterwards.
 */
package com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.multipage;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.loading.UnsupportedColorException;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.jpeg.JpegAdobeHeader;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.parameters.ProcessingParameters;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.LoaderRegistry;
import com.belvovio.parser.internal.c.a.p.internal.image.Loadable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.PixelProcessor;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.core.internal.image.RasterImage;
import com.belvovio.parser.internal.shaded.vendor.core.internal.errors.MissingDataException;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.shaded.vendor.core.internal.lifetime.Disposable;
import com.belvovio.parser.internal.shaded.vendor.core.internal.io.DataStream;

import java.util.Iterator;

class DicomMultiPageImage extends MultiPageImage {
    public DicomMultiPageImage(DicomDocumentInfo info) {
        super(info);
    }

    @Override
    public void readHeader(DataStream stream) {
        stream.setPosition(0L);
        // The four bytes after the pixel data offset are skipped, so the next int32 read is the
        // offset table's byte length.
        this.seekRelative(this.source.getPixelDataOffset() + 4L, stream);
        // A frame count of zero still yields one page.
        this.pages = new PageData[this.source.getFrameCount() == 0 ? 1 : this.source.getFrameCount()];
        // The position is taken before readInt32 runs, so tableEnd is the first byte after the
        // table: at position 100 with a length of 8, tableEnd is 100 + 4 + 8 = 112.
        long tableEnd = stream.getPosition() + 4L + (long)readInt32(stream);
        // With a single page, its data starts right after the table and the table entries are not
        // read.
        if (this.pages.length == 1) {
            PageData page = new PageData();
            page.setOffset(tableEnd);
            this.pages[0] = page;
        } else {
            int index = 0;

            // Entries are read until tableEnd or the end of the stream; an entry beyond the page
            // count throws instead of growing the array.
            while(stream.getPosition() < tableEnd && stream.getPosition() < stream.getLength()) {
                // Table entries are relative to tableEnd: with tableEnd 112, entries 0 and 5000
                // give pages at 112 and 5112.
                long offset = (long)readInt32(stream) + tableEnd;
                PageData page = new PageData();
                page.setOffset(offset);
                if (index >= this.pages.length) {
                    throw new ArgumentOutOfRangeException("Page index out of range.");
                }

                this.pages[index] = page;
                ++index;
            }

        }
    }

    @Override
    protected void decodePage(Rectangle rect, int pageIndex, PixelProcessor processor) {
        // The page data is set by readPageData; if it is absent, not a RasterImage, or of another
        // file format, MissingDataException is thrown.
        RasterImage image = TypeUtils.tryCast(this.pages[pageIndex].getData(), RasterImage.class);
        if (image != null && image.getFileFormat() == 8L) {
            FilterRenderer renderer = FilterRenderer.getInstance();
            renderer.apply(image, renderer.hashCode() ^ image.hashCode());
            // The processor must also be a ProcessingParameters, otherwise the cast throws; its
            // parameter 1 sizes the region the settings create.
            int size = (int)((ProcessingParameters)processor).getValue(1L);
            Rectangle region = this.getSettings().createRegion(size, rect, this);

            try {
                // The rectangle is split into parts no larger than the region, and each part is
                // rendered separately into the processor.
                Iterator parts = RectangleSplitter.partition(rect, region).iterator();

                try {
                    while(parts.hasNext()) {
                        Rectangle part = (Rectangle)parts.next();
                        renderer.apply(image, part, processor);
                    }
                } finally {
                    // The parts iterator is disposed only when it implements Disposable.
                    if (TypeUtils.isInstanceOf(parts, Disposable.class)) {
                        ((Disposable)parts).dispose();
                    }

                }

            } finally {
                // The release pairs with createRegion above and runs even if rendering fails.
                this.getSettings().release(this);
            }
        } else {
            throw new MissingDataException("The Decoder data is missing");
        }
    }

    @Override
    protected void decodeRawPage(Rectangle rect, int pageIndex, ByteRowSink sink) {
        throw new NotSupportedException();
    }

    @Override
    public void readPageData(DataStream stream, int pageIndex, ImageSource imageSource) {
        stream.setPosition(0L);
        // The four bytes after the page offset are skipped and the next int32 is read and
        // discarded, so dataStart is where the compressed frame begins.
        this.seekRelative(this.pages[pageIndex].getOffset() + 4L, stream);
        readInt32(stream);
        long dataStart = stream.getPosition();
        DwgOutputStream input = new DwgOutputStream(stream);
        // The first loader registered for file format 8 is used; it receives this image's settings
        // only if it is Imageable.
        Loadable loader = LoaderRegistry.getFirstSupportedDescriptorByFileFormat(8L).createInstance();
        if (TypeUtils.isOfType(loader, Imageable.class)) {
            ((Imageable)loader).setSettings(this.getSettings());
        }

        try {
            RasterImage image = (RasterImage)loader.load(input, null);
            image.setContext(this.getSettings(), false);
            this.pages[pageIndex].setData(image);
        } catch (UnsupportedColorException e) {
            // retry with a colour transform chosen from the photometric interpretation
            JpegAdobeHeader header = new JpegAdobeHeader();
            String photometric = this.source.getPhotometricInterpretation();
            // Only these three interpretations set a transform; any other value retries with the
            // header's default.
            if ("RGB".equals(photometric)) {
                header.setColorTransform(4);
            } else if ("MONOCHROME2".equals(photometric)) {
                header.setColorTransform(0);
            } else if ("YBR_PARTIAL_420".equals(photometric)) {
                header.setColorTransform(1);
            }

            // The failed load has already consumed stream bytes, so the stream is rewound to
            // dataStart and wrapped anew before the second load.
            stream.setPosition(dataStart);
            input = new DwgOutputStream(stream);
            RasterImage image = (RasterImage)loader.load(input, header);
            image.setContext(this.getSettings(), false);
            this.pages[pageIndex].setData(image);
        }

    }
}
