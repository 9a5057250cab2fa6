/*
 * Base for the QR and Micro QR decoders. Subclasses fill a HandlerRegistry that maps mode keys to
 * SegmentDecoder handlers. decode runs doDecode and turns any RuntimeException, such as an
 * out-of-range table index, into a null result.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.vendor.shaded.library.internal.collections.ObjectMap;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

abstract class DecoderBase
{

    protected HandlerRegistry modeHandlers;

    protected abstract BitStringBuilder doDecode(BitStream input);

    public BitStringBuilder decode(BitStream input)
    {
        try
        {
            return doDecode(input);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }


    protected static class HandlerRegistry
    {
        private final ObjectMap<Integer, SegmentDecoder> handlers = new ObjectMap<Integer, SegmentDecoder>();

        public HandlerRegistry()
        {
        }

        /**
         * The first registration for a key wins; later ones are ignored.
         */
        public void register(Integer mode, SegmentDecoder handler)
        {
            if (!handlers.containsKey(mode))
            {
                handlers.add(mode, handler);
            }
        }

        public SegmentDecoder lookup(Integer mode)
        {
            // Returns null for unregistered keys and for keys registered with a null handler.
            if (handlers.containsKey(mode))
            {
                return handlers.get(mode);
            }
            else
            {
                return null;
            }
        }
    }

}
