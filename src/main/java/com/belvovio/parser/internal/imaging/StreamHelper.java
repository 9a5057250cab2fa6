/*
 * Probes an ICC profile stream for its color space and deep-copies a stream into memory. Each
 * color check builds a fresh IccProfile, loads it from the stream and releases it, so checking two
 * color spaces parses the stream twice. The copy reads through a StreamCache entry under that
 * entry's lock, then restores the position and releases the entry.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.icc.IccProfile;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class StreamHelper
{

    public static boolean isCmyk(AbstractStream iccStream)
    {
        // A null stream gives false without reading anything.
        boolean result = false;

        if (iccStream != null)
        {
            IccProfile iccProfile = new IccProfile();
            iccProfile.load(iccStream);
            result = iccProfile.isCmyk();
            iccProfile.release();
        }
        return result;
    }

    public static boolean isRgb(AbstractStream iccStream)
    {
        boolean result = false;

        if (iccStream != null)
        {
            IccProfile iccProfile = new IccProfile();
            iccProfile.load(iccStream);
            result = iccProfile.isRgb();
            iccProfile.release();
        }
        return result;
    }

    public static boolean isGray(AbstractStream iccStream)
    {
        boolean result = false;

        if (iccStream != null)
        {
            IccProfile iccProfile = new IccProfile();
            iccProfile.load(iccStream);
            result = iccProfile.isGray();
            iccProfile.release();
        }
        return result;
    }


    public static AbstractStream copyToByteArrayStream(AbstractStream stream)
	{
		return copyToByteArrayStream(stream, false);
	}

    /**
     * With allowNull, a null stream returns null; otherwise it throws.
     */
    public static AbstractStream copyToByteArrayStream(AbstractStream stream, boolean allowNull)
	{
		if (stream == null)
		{
			if (allowNull)
			{
				return null;
			}
			throw new ArgumentNullException2("stream");
		}

		RefCountedStream lockObj = null;
		try
		{
			lockObj = StreamCache.getInstance().acquireDefault(stream);
            synchronized (lockObj.getValue())
            {
                // The position is saved and later restored, so the caller's position is unchanged
                // by the whole-stream read from 0.
                long pos = lockObj.getPosition();
                lockObj.setPosition(0);
                long length = lockObj.getLength();
                final AbstractStream copy = new ByteArrayStream();
                // The buffer holds the whole length at once; the length is cast to int.
                byte[] buffer = new byte[(int) length];

                int read = 0;
                while (length > 0)
                {
                    read = lockObj.read(buffer, 0, (int) MathUtil.min(buffer.length, length));
                    copy.write(buffer, 0, read);
                    length -= read;
                }
                lockObj.setPosition(pos);
                return copy;
            }
		}
		finally
		{
			// The cache entry is released on every exit, including the normal return.
			StreamCache.getInstance().release(lockObj);
		}
    }
}
