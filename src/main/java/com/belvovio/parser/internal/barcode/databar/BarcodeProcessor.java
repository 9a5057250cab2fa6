/*
 * Defines the common base for processors that scan run-length rows for segments and decode them
 * into candidates. createProcessors builds the full set by joining the decoders returned by seven
 * factory methods. It calls them in a fixed order and passes each the same type, context and
 * options. Each processor keeps its own copies of the context and options. copy makes a new
 * processor from an existing one, and copyList and copyArray apply copy to every element in order.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.geometry.raster.RasterRun;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply segment scanning, decoding, type support and copy; the base class only holds
 * the copied settings and the shared factory and copy helpers.
 */
abstract class BarcodeProcessor {


    /**
     * Each field stays null when the constructor receives null; otherwise it holds a new instance
     * built by the copy constructor, not the caller's object.
     */
    protected DecodeOptions2 context;
    protected DecodeOptions options;

    /**
     * The result order follows the factory calls, so decoders from the first factory come first; a
     * factory returning an empty list simply adds nothing.
     */
    public static List<BarcodeProcessor> createProcessors(BaseDecodeType type, DecodeOptions2 context, DecodeOptions options) {
        List<BarcodeProcessor> bps = new ArrayList<>();
        bps.addAll(BarcodeRecognizerBase.createDecoders(type, context, options));
        bps.addAll(LinearDecoder.createDecoders(type, context, options));
        bps.addAll(EanUpcScanner.createDefault(type, context, options));
        bps.addAll(AbstractBarcodeDecoder.createDecoders(type, context, options));
        bps.addAll(BarcodeDecoderBase.createDecoders(type, context, options));
        bps.addAll(BarcodeSegmentProcessor.createDecoders(type, context, options));
        bps.addAll(BarcodeRecognizerBase2.createDecoders(type, context, options));
        return bps;
    }

    /**
     * Builds a list of the same size holding copy() of each element; a null list or null element
     * throws NullPointerException.
     */
    public static List<BarcodeProcessor> copyList(List<BarcodeProcessor> bps) {
        List<BarcodeProcessor> newList = new ArrayList<>(bps.size());
        for (int i = 0; i < bps.size(); ++i) {
            newList.add(bps.get(i).copy());
        }
        return newList;
    }

    /**
     * Array version of copyList: same length, each slot filled with copy() of the matching source
     * slot.
     */
    public static BarcodeProcessor[] copyArray(final BarcodeProcessor[] decoders) {
        BarcodeProcessor[] list = new BarcodeProcessor[decoders.length];
        for (int i = 0; i < decoders.length; ++i) {
            list[i] = decoders[i].copy();
        }
        return list;
    }

    public BarcodeProcessor(DecodeOptions2 context, DecodeOptions options) {
        if (null != context) {
            this.context = new DecodeOptions2(context);
        }
        if (null != options) {
            this.options = new DecodeOptions(options);
        }
    }

    /**
     * Copy constructor: copies the source's non-null context and options the same way as the other
     * constructor.
     */
    public BarcodeProcessor(final BarcodeProcessor proc) {
        if (null != proc.context) {
            this.context = new DecodeOptions2(proc.context);
        }
        if (null != proc.options) {
            this.options = new DecodeOptions(proc.options);
        }
    }

    public abstract List<DecodeResult> scanSegments(final List<RasterRun> runs);

    public abstract List<DecodeResult> findSegments(final List<RasterRun> runs);

    public abstract List<DecodeCandidate> decode(final List<DecodeResult> segments,
                                                         final ByteBitmap2 barcode,
                                                         BaseDecodeType type,
                                                         final DecodeOptions2 context,
                                                         DecodeOptions options);

    /**
     * Both scale factors default to 1.0 unless a subclass overrides them.
     */
    public double getWidthFactor() { return 1.0; }

    public double getHeightFactor() { return 1.0; }

    public abstract boolean supportsType(BaseDecodeType type);

    /**
     * Public accessor that delegates to the subclass's getDecodeType.
     */
    public SingleDecodeType getType() { return this.getDecodeType(); }

    protected abstract SingleDecodeType getDecodeType();

    public abstract BarcodeProcessor copy();
}
