/*
 * Computes a running Adler-32 checksum over len bytes of buf starting at index, continuing from a
 * previous checksum so chunks can be fed in successive calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression3;

public class Adler32 {
	public static long update(long adler, byte[] buf, int index, int len)
	{
		if (buf == null)
		{
			// A null buffer yields 1, the Adler-32 starting value, whatever adler was passed in.
			return 1L;
		}

		// Splits the incoming checksum into its low 16-bit byte sum and high 16-bit sum of sums.
		long s1 = adler & 0xffff;
		long s2 = (adler >> 16) & 0xffff;

		while (len > 0)
		{
			// At most 5552 bytes are summed between reductions modulo 65521, the standard Adler-32
			// block bound, so the sums stay small.
			int k = len < 5552 ? len : 5552;
			len -= k;
			while (k >= 16)
			{
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				s1 += buf[index++] & 0xff;
				s2 += s1;
				k -= 16;
			}

			if (k != 0)
			{
				do
				{
					s1 += buf[index++] & 0xff;
					s2 += s1;
				}
				while (--k != 0);
			}

			s1 %= 65521L;
			s2 %= 65521L;
		}

		// Recombines the two reduced sums, s2 in the high half and s1 in the low.
		return (s2 << 16) | s1;
	}
}
