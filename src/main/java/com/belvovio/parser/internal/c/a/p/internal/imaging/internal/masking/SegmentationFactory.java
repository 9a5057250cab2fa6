/*
 * Picks and builds the segmentation implementation for a masking request, and rebuilds one from a
 * stream. create rejects null options or arguments, sends method 0 to manual segmentation when the
 * arguments are an Options, and otherwise requires ClusteringOptions and maps methods 1 to 4 onto
 * the threshold, c-means, histogram and graph-cut segmenters. restore reads a type name first and
 * rebuilds only the graph-cut type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masking;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decomposition.Segmentation;
import com.belvovio.parser.internal.imaging.internal.graphcut.GraphCutSegmenter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.histogram.HistogramSegmentation;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.ClusteringOptions;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.maskingoptions.Options;

public final class SegmentationFactory {
    public static Segmentation create(RasterImage4 image, DxfValueList options) {
        if (options == null) {
            throw new ArgumentNullException("Image masking options is empty");
        }

        if (options.getArguments() == null) {
            throw new ArgumentNullException("Image masking arguments is empty");
        }

        // Method 0 is manual segmentation
        if (options.getMethod() == 0) {
            // Manual segmentation is chosen by method number alone, so mismatched arguments are an
            // error rather than a fallback.
            if (TypeUtils.isInstanceOf(options.getArguments(), Options.class)) {
                return new ManualSegmentation(image, options);
            } else {
                throw new ArgumentException(
                        "Not a suitable argument type for manual segmentation. Required type is Aspose.Imaging.ImageMasking.Options.ManualMaskingArgs");
            }
        }

        // The argument type is checked before the method number, so an unknown method with the
        // wrong argument type reports the type error.
        if (TypeUtils.isInstanceOf(options.getArguments(), ClusteringOptions.class)) {
            switch (options.getMethod()) {
                case 1:
                    return new ThresholdSegmentation(image, options);

                case 2:
                    return new CMeansSegmentation(image, options);

                case 3:
                    return new HistogramSegmentation(image, options);

                case 4:
                    return new GraphCutSegmenter(image, options);

                default:
                    // Formats the unknown method number through GlyphInfo for the message.
                    throw new NotSupportedException(
                            TextRun.format("Specified image automation segmentation method is not supported: {0}",
                                    new Object[]{GlyphInfo.toString(GlyphInfo.class, options.getMethod())}));
            }
        } else {
            throw new ArgumentException(
                    "Not a suitable argument type for auto segmentation. Required type is Aspose.Imaging.ImageMasking.Options.AutoMaskingArgs");
        }
    }

    public static Segmentation restore(RasterImage4 image, DxfValueList options, BinaryReader reader) {
        // The stream must begin with the full type name written by the segmenter's serializer.
        final String segmentationTypeName = reader.readString();
        // Exact string match against the graph-cut type's full name; any other name, including
        // c-means, is refused.
        if (TextRun.isEqual(segmentationTypeName, TypeUtils.getTypeInfo(GraphCutSegmenter.class).getFullName())) {
            return new GraphCutSegmenter(image, options, reader);
        } else {
            throw new NotSupportedException(TextRun.format("The \"{0}\" does not support serialization.", new Object[]{segmentationTypeName}));
        }
    }
}
