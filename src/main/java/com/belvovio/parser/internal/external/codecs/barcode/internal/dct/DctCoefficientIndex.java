/*
 * Identifies a frequency pair (u, v) and computes the scale 0.25 * a(u) * a(v) that DctBasisCache
 * requests, where a is 1 / sqrt(2) for frequency 0 and 1 otherwise.
 */
package com.belvovio.parser.internal.external.codecs.barcode.internal.dct;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.external.codecs.barcode.internal.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.cache.ValueFactory;
import com.belvovio.parser.internal.external.codecs.barcode.internal.runtime.TypeCast;

class DctCoefficientIndex extends ValueFactory implements Equatable<DctCoefficientIndex>
{

   private final int frequencyU;
   private final int frequencyV;
   private final int hash;

   public DctCoefficientIndex(int u, int v)
   {
       this.frequencyU = u;
       this.frequencyV = v;
       
       // Puts u in the bits from 16 up and adds v below it; for u 2 and v 5 the hash is 131072 + 5
       // = 131077.
       hash = (u << 16) + v;
   }

   @Override
    public Double compute()
    {
        // For (0, 0) this gives 0.25 * 0.5 = 0.125, for (0, 3) about 0.1768, and for two nonzero
        // frequencies 0.25.
        return 0.25 * alphaFactor(frequencyU) * alphaFactor(frequencyV);
    }

   // 0.7071067811865475 is 1 / sqrt(2).
   private static double alphaFactor(int freq)
   {
       return freq == 0 ? 0.7071067811865475 : 1.0;
   }

   @Override
   public int hashCode()
   {
       return hash;
   }

   @Override
   public boolean equals(Object obj)
   {
       return isEqual(TypeCast.<DctCoefficientIndex>safeCast(obj, DctCoefficientIndex.class));
   }

   public final boolean isEqual(DctCoefficientIndex implicitValue)
   {
      if (TypeUtils.isSameReference(implicitValue, null))
          return false;
      
      if (TypeUtils.isSameReference(this, implicitValue))
          return true;
      
      if (TypeUtils.getType(this) != TypeUtils.getType(implicitValue))
          return false;
      
      return hashCode() == implicitValue.hashCode();
   }
}
