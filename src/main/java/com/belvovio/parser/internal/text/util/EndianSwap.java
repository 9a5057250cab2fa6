package com.belvovio.parser.internal.text.util;

/**
 * Swaps endian order for the specified data type.
 */
public class EndianSwap
{
    /**
     * Swaps endian order for int.
     * 
     * @param i Source integer.
     * 
     * @return Swapped integer.
     */
    public static int swapInt32(int i)
    {
        // The value is widened to a long so that the right shifts bring in zeros rather than
        // copies of the sign bit. For example, 0x11223344 becomes 0x44332211.
        long i1 = i & 0xFFFFFFFFL;
        i1 = (((i1 & 0xFFL)<<24) | ((i1 & 0xFF00L)<<8) | ((i1 & 0xFF0000L)>>8) | ((i1 & 0xFF000000L)>>24));        	
        return (int)i1;                
    }    
    
    /**
     * Swaps endian order for the unsigned 32-bit value held in the low bits of a long.
     * 
     * @param i Source value.
     * 
     * @return Swapped value.
     */
    public static long swapUInt32(long i)
    {
		long i1 = i & 0xFFFFFFFFL;
		i1 = (((i1 & 0xFFL)<<24) | ((i1 & 0xFF00L)<<8) | ((i1 & 0xFF0000L)>>8) | ((i1 & 0xFF000000L)>>24));        	
		// The mask keeps the result within unsigned 32-bit range whatever the high bits of the
		// input were.
		return i1 & 0xFFFFFFFFL;                
    } 

	/**
	 * Swaps endian order for short.
	 * 
	 * @param i
	 *            Source short.
	 * 
	 * @return Swapped short.
	 */
	public static short swapInt16(short i)
	{		
        // The sign bits are masked off before swapping, and the cast back restores the sign. For
        // example, 0x0080 becomes (short)0x8000, which is -32768.
        return (short) swapUInt16(i & 0xFFFF);
    }

	/**
	 * Swaps endian order for the unsigned short.
	 * 
	 * @param i Source unsigned short.
	 * 
	 * @return Swapped unsigned short.
	 */
	public static int swapUInt16(int i)
	{
		int i1 = (i & 0xFFFF);
		return (((i1 & 0xFF) << 8) | ((i1 & 0xFF00) >> 8));
	}
}
