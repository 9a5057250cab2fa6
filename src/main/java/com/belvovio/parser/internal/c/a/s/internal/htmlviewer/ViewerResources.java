/*
 * Loads three embedded binary resources on first request and caches each in a static field. Each
 * getter uses a double null check around its own lock, so concurrent first calls load the resource
 * once and different resources never wait on each other. getViewerSwf copies the resource's first
 * 8 bytes unchanged, decodes the rest through ResourceCodec, and stores only a slice of the
 * rebuilt stream. The two ABC getters store the resource bytes as read. Every getter returns the
 * cached array itself, so all callers share one instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceCodec;
import com.belvovio.parser.internal.c.a.s.internal.resources.ResourceLoader;

public class ViewerResources {
    /**
     * Null until the first getViewerSwf call; after that it holds the cached slice for the
     * process.
     */
    private static byte[] viewerSwf;
    /**
     * A separate lock per resource keeps one resource's load from blocking another's.
     */
    private static final Object viewerSwfLock = new Object();
    private static byte[] pageAbcData;
    private static final Object pageAbcDataLock = new Object();
    private static byte[] documentDescriptorAbcData;
    private static final Object documentDescriptorAbcDataLock = new Object();

    public static byte[] getViewerSwf() {
        // The unlocked check skips locking once the cache is filled. The check repeated inside the
        // lock stops a second thread from loading again.
        if (viewerSwf == null) {
            synchronized (viewerSwfLock) {
                if (viewerSwf == null) {
                    final SeekableStream inStream = ResourceLoader
                            .openResource("/Aspose/Foundation/Resources/Viewer.swf");
                    try {
                        final MemoryStream2 tmpstream = new MemoryStream2();
                        try {

                            final StreamWriter2 writer = new StreamWriter2(tmpstream);
                            try {

                                // write head
                                byte[] head = new byte[8];
                                // The first 8 bytes pass through undecoded; only the remainder
                                // goes through ResourceCodec.
                                inStream.read(head, 0, head.length);
                                writer.write(head);
                                // Reads everything after the 8-byte head: the resource length
                                // minus 8.
                                byte[] buffer = ListHelper.readBytes(inStream,
                                        (long) (int) (inStream.getLength() - 8));
                                writer.write(ResourceCodec.decode(buffer, 0, 1));
                                // Keeps bytes from offset 38 up to 4 bytes before the end; a
                                // 1000-byte rebuilt stream gives 1000 − 38 − 4 = 958 bytes.
                                writer.getBaseStream().setPosition(38);
                                viewerSwf = ListHelper.readBytes((SeekableStream) tmpstream,
                                        (long) (int) (tmpstream.getLength() - 38 - 4));
                            } finally {
                                // The nested finally blocks release the writer, the memory stream
                                // and the resource stream in reverse order of creation.
                                if (writer != null) {
                                    writer.dispose();
                                }
                            }
                        } finally {
                            if (tmpstream != null) {
                                tmpstream.dispose();
                            }
                        }
                    } finally {
                        if (inStream != null) {
                            inStream.dispose();
                        }
                    }
                }
            }
        }
        return viewerSwf;
    }

    public static byte[] getPageAbcData() {
        if (pageAbcData == null) {
            synchronized (pageAbcDataLock) {
                if (pageAbcData == null) {
                    final SeekableStream stream = ResourceLoader
                            .openResource("/Aspose/Foundation/Resources/PageAbcData.bin");
                    try {
                        // The whole resource is kept as is, with no decoding or trimming.
                        pageAbcData = ListHelper.readAllBytes(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
        return pageAbcData;
    }

    public static byte[] getDocumentDescriptorAbcData() {
        if (documentDescriptorAbcData == null) {
            synchronized (documentDescriptorAbcDataLock) {
                if (documentDescriptorAbcData == null) {
                    final SeekableStream stream = ResourceLoader
                            .openResource("/Aspose/Foundation/Resources/DocumentDescriptorAbcData.bin");
                    try {
                        // Same lazy pattern as getPageAbcData, with its own field and lock.
                        documentDescriptorAbcData = ListHelper.readAllBytes(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
        return documentDescriptorAbcData;
    }
}
