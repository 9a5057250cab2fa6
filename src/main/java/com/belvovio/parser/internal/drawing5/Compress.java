/*
 * Shrinks a presentation by deleting master and layout slides that no slide depends on. It also
 * re-adds every embedded font that is not compressed. Each method changes the presentation passed
 * in, in place.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class Compress
{



    public static void removeUnusedMasterSlides(Presentation pres)
    {

        // Walks from the end so removeAt on index i doesn't shift the masters still to check.
        for (int i = (int)pres.getMasters().size() - 1; i >= 0; i--)
        {

            IMasterSlide ms = pres.getMasters().get_Item(i);
            if (!(ms.hasDependingSlides()))
            {

                pres.getMasters().removeAt(i);

            }


        }

    }



    public static void removeUnusedLayoutSlides(Presentation pres)
    {

        // Runs backward for the same reason; here each layout removes itself through its own
        // remove().
        for (int i = (int)pres.getLayoutSlides().size() - 1; i >= 0; i--)
        {

            if (!(pres.getLayoutSlides().get_Item(i).hasDependingSlides()))
            {

                pres.getLayoutSlides().get_Item(i).remove();

            }


        }

    }



    public static void compressEmbeddedFonts(Presentation pres)
    {

        // Fonts are collected first and changed afterwards, so the font manager is not altered
        // while the cache entries are being iterated.
        List<EmbeddedFontData> fontsToUpdate = new List<EmbeddedFontData>();

        Iterator iterator = pres.getFontDataCache().getEntries().iterator();
        try
        {
            while (iterator.hasNext())
            {

                KeyValuePair kvp = (KeyValuePair) iterator.next();
                if (!((EmbeddedFontData) kvp.getValue()).isCompressed())
                {

                    fontsToUpdate.addItem((EmbeddedFontData) kvp.getValue());

                }


            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // With nothing to re-add, the font manager is never fetched.
        if (fontsToUpdate.size() == 0)
        {

            return;

        }


        IFontsManager manager = pres.getFontsManager();

        Iterator fontIterator = fontsToUpdate.iterator();
        try
        {
            while (fontIterator.hasNext())
            {

                IFontData font = (IFontData) fontIterator.next();
                // Each uncompressed font is taken out of the manager and embedded again with 0 as
                // the second argument; fonts already compressed are left as they are.
                manager.removeEmbeddedFont(font);
                manager.addEmbeddedFont(font, 0);

            }
        }
        finally
        {
            if (ObjectCasts.canCast(fontIterator, IDisposable.class))
                ((IDisposable) fontIterator).dispose();
        }

    }


}
