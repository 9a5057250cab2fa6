/*
 * Record container of type 2005. getMaxSize walks every child, casting each to AtomRecord, and
 * keeps only the TextChildAtom instances. It returns the largest header length among those, or -1
 * when the list is empty or holds no TextChildAtom.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ParagraphChildCollection extends OfficeArtContainer
{
    public ParagraphChildCollection()
    {
        getHeader().setRecordType(2005);
    }

    public int getMaxSize()
    {
        int maxSize = -1;

        for (int index = 0; index < getChildren().size(); index++)
        {
            if (this.isTextChild((AtomRecord)getChildren().get_Item(index)))
                maxSize = MathHelper.max(maxSize, (int)((AtomRecord)getChildren().get_Item(index)).getHeader().getLength());
        }

        return maxSize;
    }

    private boolean isTextChild(AtomRecord child)
    {
        return child instanceof TextChildAtom;
    }
}
