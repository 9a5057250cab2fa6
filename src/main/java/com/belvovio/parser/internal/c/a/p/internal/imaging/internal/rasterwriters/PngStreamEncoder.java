/*
 * Collects ARGB pixel areas into a JpegImage2 configured from the TIFF encoder's photometric
 * value, quality, subsampling and bit depth. Once the whole image has arrived, it saves the image
 * to a memory stream and passes the bytes and the full row count to the sink. Completion is
 * tracked by counting down pixels, so the areas must together cover the image exactly once.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters;

import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.core.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.fileformats.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegoptions.JpegSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorTypeMapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffsupport.TiffYCbCrComponents;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ShortArrayTagValue;

class PngStreamEncoder extends DisposableResource {
    private final RowSink output;
    private final int width;
    private final int height;
    private int remainingPixels;
    private JpegImage2 pngWriter;

    PngStreamEncoder(int width, int height, RowSink rowSink, JpegEncoder jpegEncoder, MemoryManager memoryManager) {
        this.width = width;
        this.height = height;
        this.output = rowSink;
        // Counts down as areas arrive; for example, a 100 × 50 image starts at 5000.
        this.remainingPixels = this.height * this.width;
        JpegSaveOptions jpegOptions = new JpegSaveOptions();
        jpegOptions.setColorType(ColorTypeMapper.fromPhotometric(jpegEncoder.getPhotometric()));
        jpegOptions.setQuality(jpegEncoder.getCompressedQuality());
        // Photometric 6 is YCbCr; tag 530 holds its subsampling
        if (jpegEncoder.getPhotometric() == 6) {
            jpegOptions.setComponents(TiffYCbCrComponents.createComponents(((ShortArrayTagValue) jpegEncoder.getTag(530)).getShorts()));
        }
        // Only the first sample's bit depth is used for every channel.
        jpegOptions.setBitsPerChannel((byte) jpegEncoder.getBitsPerSample()[0]);
        // Compression type 2 is chosen for any depth other than 8 bits, and 0 for 8 bits.
        jpegOptions.setCompressionType((jpegOptions.getBitsPerChannel() & 255) != 8 ? 2 : 0);
        this.pngWriter = new JpegImage2(jpegOptions, width, height);
        this.pngWriter.attachMemoryManager(memoryManager, false);
    }

    public void writePixels(int[] pixels, Rectangle2 area) {
        this.pngWriter.saveArgb32Pixels(area, pixels);
        // For example, two 100 × 25 areas of a 100 × 50 image take the count from 5000 to 2500 and
        // then to 0.
        this.remainingPixels -= area.getWidth() * area.getHeight();
        // The image is encoded and passed on once every pixel has arrived
        if (this.remainingPixels == 0) {
            MemoryStream2 memoryStream2 = new MemoryStream2();
            try {
                this.pngWriter.save(memoryStream2);
                byte[] array = memoryStream2.toArray();
                this.output.processBuffer(array, array.length);
                // All rows are reported finished at once, after the whole encoded image has been
                // sent.
                this.output.finishRows(this.height);
            } finally {
                // The memory stream is closed even when saving or the sink throws.
                memoryStream2.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The image is disposed once and set to null, so a repeated release skips it.
        if (this.pngWriter != null) {
            this.pngWriter.dispose();
            this.pngWriter = null;
        }
        super.releaseManagedResources();
    }
}
