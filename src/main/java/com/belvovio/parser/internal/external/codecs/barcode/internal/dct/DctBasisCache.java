/*
 * Looks up the scale for a frequency pair (x, y) by passing a DctCoefficientIndex to the inherited
 * getOrCompute.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.dct;

import com.belvovio.parser.internal.c.a.b.internal.cache.ValueCache;

class DctBasisCache extends ValueCache
{

    public final double basisAt(int x, int y)
   {
      return getOrCompute(new DctCoefficientIndex(x, y));
   }


}
