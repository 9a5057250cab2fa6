/*
 * Loads three bundled binary resources on first use and caches each in a static byte array, so
 * later calls return that array without reading again. Each getter has its own lock and checks for
 * null both before and inside the synchronized block, so concurrent first callers load a resource
 * once and loads of different resources don't block one another. The viewer data is rebuilt from
 * its resource: an 8-byte prefix is copied as is, the remainder is decompressed, and a slice of
 * the combined bytes is kept. The other two resources are returned exactly as read.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.imaging4.CompressionUtils;
import com.belvovio.parser.internal.imaging4.EnvironmentHelper;
import com.belvovio.parser.internal.conversion.engine.render.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.conversion.engine.render.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.conversion.engine.render.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;

public class FoundationResources
{
    /**
     * Filled by getViewerSwf and stays null until a load completes, so a load that throws is tried
     * again on the next call.
     */
    private static byte[] viewerSwfData;
    private static Object viewerSwfLock = new Object();

    private static byte[] pageAbcData;
    private static Object pageAbcLock = new Object();

    private static byte[] documentAbcData;
    private static Object documentAbcLock = new Object();

    private FoundationResources()
    {
    }

    public static byte[] getViewerSwf()
    {
        if (viewerSwfData == null)
        {
            synchronized (viewerSwfLock)
            {
                if (viewerSwfData == null)
                {
                    Stream stream = EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/foundation/Viewer.swf");
                    try
                    {
                        MemoryStream memoryStream = new MemoryStream();
                        try
                        {
                            BinaryWriter writer = new BinaryWriter(memoryStream);
                            try
                            {
                                // The first 8 bytes are copied uncompressed; the rest of the
                                // source, its length minus 8, is read next and decompressed before
                                // being appended.
                                byte[] buffer = new byte[8];
                                stream.read(buffer, 0, 8);
                                writer.write(buffer);
                                buffer = EmptyArrays.readBytes(stream, (int)(stream.getLength() - 8L));
                                writer.write(CompressionUtils.decompress(buffer, 0, 1));
                                // The kept slice starts at offset 38 of the combined data and is
                                // 42 bytes shorter than it, so it stops 4 bytes before the end;
                                // for a combined length of 1000 it reads 958 bytes, offsets 38 to
                                // 995.
                                writer.getBaseStream().setPosition(38L);
                                viewerSwfData = EmptyArrays.readBytes(memoryStream, (int)(memoryStream.getLength() - 42L));
                            }
                            finally
                            {
                                // The nested finally blocks dispose the writer, the memory stream
                                // and the source in that order, the reverse of creation, also when
                                // reading or decompressing throws.
                                if (writer != null)
                                {
                                    writer.dispose();
                                }
                            }
                        }
                        finally
                        {
                            if (memoryStream != null)
                            {
                                memoryStream.dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (stream != null)
                        {
                            stream.dispose();
                        }
                    }
                }
            }
        }

        // Every caller gets the same cached array instance, so writing into it would change the
        // data for all later callers.
        return viewerSwfData;
    }

    public static byte[] getPageAbcData()
    {
        if (pageAbcData == null)
        {
            synchronized (pageAbcLock)
            {
                if (pageAbcData == null)
                {
                    Stream stream = EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/foundation/PageAbcData.bin");
                    try
                    {
                        // Read whole with no transformation, unlike the viewer data.
                        pageAbcData = EmptyArrays.readBytes(stream);
                    }
                    finally
                    {
                        if (stream != null)
                        {
                            stream.dispose();
                        }
                    }
                }
            }
        }

        return pageAbcData;
    }

    public static byte[] getDocumentAbcData()
    {
        if (documentAbcData == null)
        {
            synchronized (documentAbcLock)
            {
                if (documentAbcData == null)
                {
                    Stream stream = EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/foundation/DocumentDescriptorAbcData.bin");
                    try
                    {
                        documentAbcData = EmptyArrays.readBytes(stream);
                    }
                    finally
                    {
                        if (stream != null)
                        {
                            stream.dispose();
                        }
                    }
                }
            }
        }

        return documentAbcData;
    }
}
