/*
 * Gathers regions of int samples into a JpegEncoder that is set up from the TIFF options. Once
 * regions covering width × height samples in total have arrived, it writes the whole encoded image
 * to the writer in one piece and reports width through setLevel. Disposal closes the encoder.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.c.a.b.internal.document.ExtendedImageOptions;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.imaging.DecimalUtil;
import com.belvovio.parser.internal.imaging.DisposableObject2;
import com.belvovio.parser.internal.thirdparty.graphics.engine.internal.jpeg.JpegEncoder;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.tiff3.TiffSubsamplingFactory;

class ScanlineWriter extends DisposableObject2 {

    private StatefulWriter out;
    private int width;
    private int height;
    private int remaining;
    private JpegEncoder encoder;

    public ScanlineWriter(int height, int width, StatefulWriter out, TiffOptions2 options) {
        this.height = height;
        this.width = width;
        this.out = out;
        // For a 100 by 50 image this is 5000. Two 100 by 25 regions bring it to 2500 and then to
        // 0, which triggers output.
        this.remaining = this.width * this.height;
        ExtendedImageOptions imageOptions = new ExtendedImageOptions();
        imageOptions.setDensity(DecimalUtil.toColorSpace(options.getPhotometricInterpretation()));
        // YCbCr images take their subsampling from tag 530
        if (options.getPhotometricInterpretation() == 6) {
            // The tag value is cast to ShortArrayValue, so a value of another type fails here with
            // a ClassCastException.
            imageOptions.setSubsampling(TiffSubsamplingFactory.ycbcrSubsampling(((ShortArrayValue) options.getTag(530)).getValues()));
        }

        imageOptions.setPrecision((byte) options.getBitsPerSample()[0]);
        // The restart interval is 0 for 8-bit precision and 2 for any other.
        imageOptions.setRestartInterval(imageOptions.getPrecision() == 8 ? 0 : 2);
        this.encoder = new JpegEncoder(imageOptions, height, width);
    }

    public final void writeRows(int[] samples, Rectangle2 bounds) {
        this.encoder.encodeRegion(bounds.getRegion(), samples);
        this.remaining -= bounds.getWidth() * bounds.getHeight();
        // Only an exact zero emits output, so regions that overshoot the total skip it.
        if (this.remaining == 0) {
            ByteArrayStream stream = new ByteArrayStream();

            try {
                this.encoder.writeTo(stream);
                byte[] encoded = stream.toByteArray();
                this.out.write(encoded, encoded.length);
                this.out.setLevel(this.width);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }

    }

    @Override
    protected void onDisposed() {
        if (this.encoder != null) {
            this.encoder.close();
            // Nulling the encoder keeps a repeated dispose from closing it twice.
            this.encoder = null;
        }

        super.onDisposed();
    }
}
