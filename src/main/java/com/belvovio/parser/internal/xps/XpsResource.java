package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.opc2.GrowableStream;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Base for binary resources of an XPS document (images, color profiles, fonts), each keeping its
 * bytes in an in-memory stream it owns. Content arrives through the constructors, either copied
 * from a caller stream or read by load() from path. resolveResource removes duplicates per
 * document context, by stream name and by content hash, so each distinct content is registered
 * once with the owner. createResource picks the subclass from the file extension. dispose releases
 * the stream, after which checkNotDisposed rejects copying.
 */
public class XpsResource {
    private XpsDocumentContext owner;
    private String path;
    private boolean leaveOpen;
    private Stream stream;
    private boolean disposed = false;
    private int kind;

    XpsResource(XpsDocumentContext owner, String path) {
        this(owner, true);
        // Fonts skip the existence check. load() is overridable and runs here before any subclass
        // constructor body, so an override cannot rely on subclass fields.
        if (!TypeHelper.isInstance(this, FontResource.class)) {
            XpsUtils.checkFileExists(path);
        }

        this.path = path;
        load();
    }

    XpsResource(XpsDocumentContext owner) {
        this(owner, false);
    }

    XpsResource(XpsDocumentContext owner, boolean leaveOpen) {
        // Every constructor ends up here, so the overridable createStream supplies the stream
        // before owner and leaveOpen are set.
        stream = createStream();
        this.owner = owner;
        this.leaveOpen = leaveOpen;
    }

    XpsResource(XpsDocumentContext owner, Stream stream) {
        this(owner, stream, false);
    }

    XpsResource(XpsDocumentContext owner, Stream stream, boolean leaveOpen) {
        this(owner, leaveOpen);
        // A null source leaves the resource empty, which the font subclass relies on in
        // createFromStream.
        if (stream != null) {
            XpsUtils.copyStream(stream, this.stream);
        }
    }

    XpsResource(XpsDocumentContext owner, XpsResource other) {
        this(owner, other.stream, other.leaveOpen);
        // kind is not carried over and starts at 0.
        this.path = other.path;
    }

    XpsDocumentContext getOwner() {
        return owner;
    }

    /*virtual*/
    Stream createStream() {
        return new GrowableStream(1000000);
    }

    /*virtual*/
    void load() {
        // path must name an existing file; otherwise this throws before anything is opened.
        if (!FileHelper.exists(path)) {
            throw new IllegalArgumentException(StringHelper.format("File not found: {0}", new Object[]{path}));
        }

        FileStream2 stream = FileHelper.openFile(path);
        try {
            XpsUtils.copyStream(stream, this.stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /*internal*/
    static <T extends XpsResource> T resolveResource(Class<T> type, XpsDocumentContext owner, T resource, Stream stream) {
        // A stream already recorded with owner returns the resource registered under that name at
        // once. That path has no type check and skips the finally block, so the stream is neither
        // rewound nor disposed.
        String name = owner.getStreamName(stream);
        if (name != null) {
            return (T) owner.getImage(name);
        }

        stream.seek(0L, 0);
        try {
            // Hashing reads from position 0. A hash hit on another resource class is rejected, for
            // example a font stream whose bytes match an already registered image.
            String hash = XpsUtils.computeStreamHash(stream);
            XpsResource image = owner.getImage(hash);
            if (image != null && ObjectHelper.getType(image) != TypeHelper.getType(type)) {
                throw new IllegalArgumentException("Invalid resource type.");
            }

            // Recording the stream under its hash lets the same stream object skip hashing the
            // next time.
            owner.registerStreamName(stream, hash);
            if (image != null) {
                return (T) image;
            }

            owner.registerImage(hash, resource);
            XpsUtils.copyStream(stream, resource.getStream());
            return resource;
        } finally {
            // The caller's stream is rewound for reuse when resource was built with leaveOpen, and
            // disposed otherwise, also when an exception was thrown.
            if (resource.isLeaveOpen()) {
                stream.seek(0L, 0);
            } else {
                stream.dispose();
            }
        }
    }

    /*internal*/
    static <T extends XpsResource> T resolveResource(Class<T> type, XpsDocumentContext owner, T resource) {
        try {
            resource.getStream().seek(0L, 0);
            String hash = XpsUtils.computeStreamHash(resource.getStream());
            XpsResource image = owner.getImage(hash);
            if (image != null && ObjectHelper.getType(image) != TypeHelper.getType(type)) {
                throw new IllegalArgumentException("Invalid resource type.");
            }

            if (image != null) {
                return (T) image;
            }

            // A resource built for another context is copied through copyFor, so the owner
            // registers an instance of its own.
            if (resource.getOwner() != owner) {
                resource = (T) resource.copyFor(owner);
            }

            owner.registerImage(hash, resource);
            return resource;
        } finally {
            resource.getStream().seek(0L, 0);
        }
    }

    /**
     * Order matters: the index returned by indexOf selects the case below, so "tiff" is index 4
     * and goes to ImageResource.
     */
    private final static AttributeNames knownExtensions = new AttributeNames("jpg", "jpeg", "png", "tif", "tiff", "wdp", "icc", "ttf", "ttc", "odttf");

    /*internal*/
    static XpsResource createResource(XpsDocumentContext owner, String path, Stream stream) {
        XpsResource result = null;

		// For example, "Page/Photo.TIFF" gives ".TIFF", then "TIFF", then "tiff". An extension not
		// in the list matches no case, and the method returns null.
		String extension = StringHelper.toLowerInvariant(StringHelper.trimStart(PathHelper.getExtension(path), new char[]{'.'}));
        switch (knownExtensions.indexOf(extension)) {
            case 0: // jpg, jpeg
            case 1:
            case 2: // png
            case 3: // tif, tiff
            case 4:
            case 5: // wdp
                result = ImageResource.fromStream(owner, stream, extension, false);
                break;
            case 6: // icc
                result = IccProfileResource.fromStream(owner, stream, false);
                break;
            case 7: // ttf
            case 8: // ttc
            case 9: // odttf
                result = FontResource.createFromStream(owner, stream, path, false);
                break;
        }

        if (result != null) {
            // The path set here replaces any path set during loading.
            result.path = path;
        }

        return result;
    }

    /*internal*/
    String getPath() {
        return path;
    }

    void setPath(String value) {
        path = value;
    }

    /*internal*/
    int getKind() {
        return kind;
    }

    void setKind(int value) {
        kind = value;
    }

    /*internal*/
    Stream getStream() {
        return stream;
    }

    /*virtual*/
    String getCategory() {
        return null;
    }

    /*virtual*/
    String getFileExtension() {
        return null;
    }

    boolean isLeaveOpen() {
        return leaveOpen;
    }

    void clearLeaveOpen() {
        leaveOpen = false;
    }

    void checkNotDisposed() {
        if (!disposed) {
            return;
        }

        throw new IllegalStateException("The resource is disposed! No operation allowed on it.");
    }

    /*virtual*/
    void dispose() {
        if (stream != null) {
            stream.dispose();
        }

        // Marked disposed even when there was no stream; later copyFor calls then throw.
        disposed = true;
    }

    /*virtual*/
    XpsResource copyFor(XpsDocumentContext owner) {
        checkNotDisposed();
        return new XpsResource(owner, this);
    }
}
