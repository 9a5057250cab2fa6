/*
 * Represents a video whose bytes sit behind a blob handle owned by the presentation. The checksum
 * is computed from the blob bytes the first time it is needed and then kept. Content type and
 * extension may be given at construction; when either is missing, the first getter call reads the
 * stream header and fills only the empty value. Data can be read as a full byte copy or as a
 * freshly opened stream.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.blob.BlobHandle;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.drawing5.internal.checksum.ChecksumHelper;
import com.belvovio.parser.internal.drawing5.internal.imageformats.ImageInfo;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Video object inside presentation
 */
public class Video implements IVideo, ParentContainer {
    private final Presentation presentation;
    private final BlobHandle blob;
    private final ParentContainer parent;
    private final com.belvovio.parser.internal.drawing5.MediaInfo mediaInfo = new MediaInfo();
    /**
     * Holds 0 until computed; getChecksum treats a zero in the low 32 bits as not yet computed.
     */
    private long checksum;

    Video(VideoCollection parentImmediate, BlobHandle blobHandler, String contentType, String extension) {
        parent = parentImmediate;
        presentation = parentImmediate.getParentPresentation();
        blob = blobHandler;
        getMediaInfo().setContentType(contentType);
        getMediaInfo().setExtension(extension);
    }

    /**
     * Content type and extension are left empty here, so they are detected from the header on
     * first access.
     */
    Video(VideoCollection parentImmediate, BlobHandle blobHandler) {
        parent = parentImmediate;
        presentation = parentImmediate.getParentPresentation();
        blob = blobHandler;
    }

    private MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    final long getChecksum() {
        // On first use the checksum is computed from the whole byte array returned by the blob and
        // stored for later calls.
        if ((checksum & 0xFFFFFFFFL) == (long) 0)
            checksum = ChecksumHelper.computeChecksum(getData());
        return checksum;
    }

    final byte[] getData() {
        return blob.getBytes();
    }

    final IPresentation getPresentation() {
        return presentation;
    }

    /**
     * Gets the media content type.
     */
    @Override
    public final String getContentType() {
        // Detection runs whenever either value is empty, because hasContentInfo needs both to be
        // set.
        if (!hasContentInfo()) loadContentInfo();
        return getMediaInfo().getContentType();
    }

    final String getExtension() {
        if (!hasContentInfo()) loadContentInfo();
        return getMediaInfo().getExtension();
    }


    final BlobHandle getBlob() {
        return blob;
    }


    /**
     * Returns video binary data
     * @return Byte array with video binary data
     */
    @Override
    public final byte[] getBinaryData() {
        // The whole blob stream is copied into memory. The source stream is disposed even when the
        // copy fails, and the returned array is a new buffer.
        MemoryStream2 memoryStream = new MemoryStream2();
        SeekableStream stream = blob.openStream();
        try {
            StreamUtils.copyStream(stream, memoryStream, StreamUtils.DEFAULT_BUFFER_SIZE);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        return memoryStream.toArray();
    }

    /**
     * Get Video data stream
     * @return Stream with video data
     */
    @Override
    public final java.io.InputStream getStream() {
        // Each call opens a new blob stream, which is not closed here, so the caller must close
        // the returned InputStream.
        return SeekableStream.toJava(getBlobStream());
    }

    SeekableStream getBlobStream() {
        return blob.openStream();
    }

    private boolean hasContentInfo() {
        return !StringHelper.isNullOrEmpty(getMediaInfo().getContentType()) &&
                !StringHelper.isNullOrEmpty(getMediaInfo().getExtension());
    }

    private void loadContentInfo() {
        ImageInfo info;
        SeekableStream stream = blob.openStream();
        try {
            // Up to DEFAULT_BUFFER_SIZE bytes are read from the start of the blob. read may return
            // fewer, and any unfilled tail of the new array stays zero when it reaches ImageInfo.
            byte[] headerBuffer = new byte[(int) StreamUtils.DEFAULT_BUFFER_SIZE];
            stream.read(headerBuffer, 0, headerBuffer.length);
            info = new ImageInfo(headerBuffer);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        // A value that was already set is kept. A missing value takes the detected MIME type
        // when the header is recognised, and the generic fallback otherwise.
        if (StringHelper.isNullOrEmpty(getMediaInfo().getContentType())) {
            getMediaInfo().setContentType(info.isValid() ? info.getMimeType() : "video/unknown");
        }
        // Same rule for the extension: an existing value is kept, and a missing one uses the
        // detected extension with a valid header, or "video" otherwise.
        if (StringHelper.isNullOrEmpty(getMediaInfo().getExtension())) {
            getMediaInfo().setExtension(info.isValid() ? info.getFileExtension() : "video");
        }
    }

    @Override
    public final com.belvovio.parser.internal.drawing5.ParentContainer getParent_Immediate() {
        return parent;
    }
}
