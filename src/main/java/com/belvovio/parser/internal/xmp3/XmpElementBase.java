/*
 * Base for XMP elements that keep string attributes in a dictionary with case-insensitive keys and
 * that compare and hash by that attribute set. Subclasses fill the map through setValue and read
 * it back while writing markup. Equality ignores insertion order: two elements are equal when they
 * hold the same keys with matching values.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.bundled.lib.core.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.bundled.lib.core.internal.lang.Operators;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.Equatable;
import com.belvovio.parser.internal.bundled.lib.core.ms.System.StringComparer;

import java.util.Iterator;

public abstract class XmpElementBase implements Equatable<XmpElementBase>
{
    /**
     * Keys compare ordinally ignoring case, so Foo and foo address one entry.
     */
    protected final Dictionary<String, String> values;

    protected XmpElementBase()
    {
        this.values = new Dictionary<String, String>(StringComparer.getOrdinalIgnoreCase());
    }

    /**
     * The XMP element value.
     */
    public void setValue(String key, String value)
    {
        // Adds a missing key or overwrites an existing one, so each key holds at most one value.
        if (!this.values.containsKey(key))
        {
            this.values.addItem(key, value);
        }
        else
        {
            this.values.set_Item(key, value);
        }
    }

    public String getValue(String key)
    {
        // Returns null for an absent key, the same result as for a key stored with a null value.
        if (!!this.values.containsKey(key))
        {
            return this.values.get_Item(key);
        }
        return null;
    }

    /**
     * Compares only the attribute maps and does not check the runtime type of other, so two
     * different subclasses with equal maps compare equal here.
     */
    public final boolean isEqualTo(XmpElementBase other)
    {
        if (other == null)
        {
            return false;
        }

        // The same map instance counts as equal without walking the entries.
        if (ObjectUtils.referenceEquals(this.values, other.values))
        {
            return true;
        }

        // Equal sizes, plus every key of this map being found in other with an equal value, mean
        // the key sets match, because keys are unique within each map.
        if (this.values.size() == other.values.size())
        {
            if (this.values.size() == 0)
            {
                return true;
            }

            {
                Iterator<KeyValuePair<String, String>> iterator = this.values.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        KeyValuePair<String, String> entry = iterator.next();
                        if (!other.values.containsKey(entry.getKey()))
                        {
                            return false;
                        }

                        String otherVal = other.values.get_Item(entry.getKey());
                        // Values are compared by StringHelper.equals in comparison mode 5, the
                        // same mode that XmpMeta2 uses for toolkit versions.
                        if (!StringHelper.equals(entry.getValue(), otherVal, (short) 5))
                        {
                            return false;
                        }
                    }
                }
                finally
                {
                    if (Operators.canCast(iterator, IDisposable.class))
                    {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        return this.isEqualTo(Operators.<XmpElementBase>as(obj, XmpElementBase.class));
    }

    @Override
    public int hashCode()
    {
        // The sum over entries does not depend on iteration order, which matches the order-free
        // equality.
        int hashValue = 13;

        {
            Iterator<KeyValuePair<String, String>> iterator = this.values.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<String, String> entry = iterator.next();
                    hashValue += StringHelper.normalize(entry.getKey()).hashCode();
                    hashValue += StringHelper.normalize(entry.getValue()).hashCode();
                }
            }
            finally
            {
                if (Operators.canCast(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        // The class-name hash is a fixed offset, so an empty map hashes to 13 plus that value.
        return hashValue + "XmpElementBase".hashCode();
    }
}
