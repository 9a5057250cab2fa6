/*
 * ICC color profile resource tied to an XPS document context. It is created only through static
 * factories, which hand a new instance, and optionally a source stream, to the generic
 * XpsResource.create. It reports the category iccprofile and the .icc extension and backs its data
 * with an in-memory stream. copyFor rebinds a copy to another context.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.shared.engine.internal.ms.System.IO.Stream;

import java.io.InputStream;

public final class IccProfileResource extends XpsResource {

    private IccProfileResource(XpsDocumentContext context, String path) {
        super(context, path);
    }

    private IccProfileResource(XpsDocumentContext context, Stream stream) {
        this(context, stream, false);
    }

    private IccProfileResource(XpsDocumentContext context, Stream stream, boolean leaveOpen) {
        super(context, stream, leaveOpen);
    }

    private IccProfileResource(XpsDocumentContext context, IccProfileResource templateResource) {
        super(context, templateResource);
    }

    @Override
    Stream createStream() {
        return new MemoryStream2();
    }

    static IccProfileResource create(XpsDocumentContext context, String path) {
        return create(
                IccProfileResource.class,
                context,
                new IccProfileResource(context, path));
    }

    /**
     * Java InputStreams are wrapped with Stream.fromJava; leaveOpen defaults to false.
     */
    static IccProfileResource create(XpsDocumentContext context, InputStream sourceStream) {
        return create(context, sourceStream, false);
    }

    static IccProfileResource create(XpsDocumentContext context, InputStream sourceStream, boolean leaveOpen) {
        return create(context, Stream.fromJava(sourceStream), leaveOpen);
    }

    static IccProfileResource create(XpsDocumentContext context, Stream sourceStream, boolean leaveOpen) {
        // Stream-backed instances get a null path; their data comes from sourceStream.
        return create(
                IccProfileResource.class,
                context,
                new IccProfileResource(context, null, leaveOpen),
                sourceStream);
    }

    @Override
    String getCategory() {
        return "iccprofile";
    }

    @Override
    String getFileExtension() {
        return ".icc";
    }

    @Override
    XpsResource copyFor(XpsDocumentContext context) {
        // A disposed resource fails here before a copy bound to the target context is made.
        checkNotDisposed();
        return new IccProfileResource(context, this);
    }

}
