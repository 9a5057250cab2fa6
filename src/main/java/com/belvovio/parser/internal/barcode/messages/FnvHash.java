package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.barcode.core.LongHelper;

/**
 * Hash made from four fixed 64-bit seeds, so every instance has the same hash code.
 */
public class FnvHash implements Equatable<FnvHash>
{
    /** Four part seed for the hash.*/
    long seed0 = 4951529417456172838L, seed1 = 6577890301982994853L, seed2 = 5048251059696957813L, seed3 = 1942856739022630795L;


    FnvHash()
    {
    }


    @Override
    public int hashCode()
    {
        return hashLongs(new long[]{ 31, seed0, seed1, seed2, seed3 });
    }

    /** This method makes hash of long arrays.
     *
     * @param hash - reference to array.
     * @return  hash of long arrays.
     */
    static int hashLongs(long[] hash)
    {
        // Uses exactly five slots. Missing entries are filled with 0x811C9DC5 and entries after
        // the fifth are ignored, so arrays that differ only after index 4 hash the same.
        int hashCode = 16777619;
        for(int i = 0; i < 5; ++i)
            hashCode = (33*hashCode)^LongHelper.hashCodeOf(hash.length > i ? hash[i] : 0x811C9DC5L);
        return hashCode;
    }

    /** This method makes hash of long arrays 64bit.
     *
     * @param hash - reference to array.
     * @return  hash of long arrays 64bit.
     */
    static long hashLongs64(long[] hash)
    {
        long hashCode = 16777619;
        // Multiplication wraps around in 64 bits, and the per-element values come from hashCodeOf,
        // which returns an int.
        for(int i = 0; i < 5; ++i)
            hashCode = hashCode*0x811C9DC5L^(LongHelper.hashCodeOf(hash.length > i ? hash[i] : 0x811C9DC5L));
        return hashCode;
    }

}
