package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.lib.port.core.ms.System.MathHelper;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccProfile;
import com.belvovio.parser.internal.lib.port.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.lib.port.core.internal.io.SeekableStream;

/**
 * Implements various useful actions with streams.
 * The class is for internal purpose. User code should avoid using the implementation directly.
 */
public class StreamHelper {
    /**
     * Loads an {@link IccProfile} from the stream and checks it.
     *
     * @param stream The stream to check.
     * @return The result of the profile check; false for a null stream.
     */
    public static boolean hasContent(SeekableStream stream) {
        // Returns whether the loaded profile has a CMYK color space; false for a null stream.
        boolean res = false;

        if (stream != null) {
            IccProfile profile = new IccProfile();
            profile.load(stream);
            res = profile.hasCmykColorSpace();
            profile.unload();
        }

        return res;
    }

    /**
     * Copies the stream content to the memory stream.
     *
     * @param inputStream The input stream.
     * @param disposeSrc  True to return null for a null input stream instead of throwing.
     * @return Memory-based stream with content copied.
     */
    public static SeekableStream copyToMemoryStream(SeekableStream inputStream, boolean disposeSrc) {
        // A null stream returns null when disposeSrc is true and throws otherwise.
        if (inputStream == null) {
            if (disposeSrc) {
                return null;
            }

            throw new ArgumentNullException("stream");
        }

        RefCountedStream cached = null;
        SeekableStream res;

        try {
            // Unwrap input stream
            cached = ImageStreamCache.getInstance().getOrCreate(inputStream);

            // The lock keeps the saved position from being changed by other users of the shared
            // cached stream during the copy.
            synchronized (cached.getSyncRoot()) {
                // Save current position
                long s = cached.getPosition();
                cached.setPosition(0L);

                long left = cached.getLength();
                res = new MemoryStream2();
                // The buffer holds the whole length, so a single read usually does it. Lengths
                // past int range break the cast.
                byte[] buffer = new byte[(int) left];

                // A read returning 0 before the length is reached would loop forever; nothing here
                // stops that.
                while (left > 0) {
                    int readRes = cached.read(buffer, 0, (int) MathHelper.min(buffer.length, left));
                    res.write(buffer, 0, readRes);
                    left -= readRes;
                }

                // Restore previous position of the input stream
                cached.setPosition(s);
            }
        } finally {
            // Releases the cache reference even if the copy throws, and also when getOrCreate
            // failed and left cached null.
            ImageStreamCache.getInstance().release(cached);
        }

        return res;
    }
}
