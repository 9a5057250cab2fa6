/*
 * Read-only view of metadata slots on the shared resolver, where each getter reads one fixed
 * index. Slots 114, 116 and 127 are wrapped in new value objects on each call, and 117 comes back
 * as a LengthValue3. Slots 118 and 119 are read as ints against the FontStretch and PageCount type
 * tokens. getDocumentInfo passes the same resolver on to a DocumentInfo view.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css2.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.css2.FontSizeValue;
import com.belvovio.parser.internal.c.a.s.internal.css2.LengthValue3;
import com.belvovio.parser.internal.c.a.s.internal.css2.FontFamilyValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.PageCount;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FontStretch;
import com.belvovio.parser.internal.css.StyleValueResolver;

public class Metadata extends Accessor
{
    public Metadata(StyleValueResolver resolver)
    {
        super(resolver);
    }

    public final IGenericList<String> getKeywords()
    {
        // Only the names list of the FontFamilyValue built from slot 114 is returned; the wrapper
        // itself is not kept.
        return new FontFamilyValue(getNode(114)).getNames();
    }

    public final FontSizeValue getAuthor()
    {
        return new FontSizeValue(getNode(116));
    }

    public final LengthValue3 getCreator()
    {
        return getElement(117);
    }

    public final int getPageCount()
    {
        return readValue(ObjectCasts.typeOf(PageCount.class), 119);
    }

    public final DocumentInfo getDocumentInfo()
    {
        return new DocumentInfo(getContext());
    }

    public final ChartModel getCreationDate()
    {
        return new ChartModel(getNode(127));
    }

    public final int getVersion()
    {
        return readValue(ObjectCasts.typeOf(FontStretch.class), 118);
    }
}
