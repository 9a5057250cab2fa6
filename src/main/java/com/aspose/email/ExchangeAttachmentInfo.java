/*
 * Holds the URI, name and size of an attachment, which the static parse method fills from an
 * AttachmentContainer's parts and their headers. parse returns its result through a one-element
 * array and reports false only when the container is null or has no parts.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.e;
import com.belvovio.parser.internal.c.a.e.i.n.i;

public final class ExchangeAttachmentInfo
{
    String attachmentUri;
    String name;
    int size;

    public final String getAttachmentUri()
    {
    	return attachmentUri;
    }
    
    public final String getName()
    {
    	return name;
    }
    
    public final int getSize()
    {
    	return size;
    }
    
    private static final e parser = new e(
    		ByteStringDecoder.decode(new byte[]{}), 
    		ByteStringDecoder.decode(new byte[]{}),
    		ByteStringDecoder.decode(new byte[]{}));
    
    /**
     * result must have at least one slot; result[0] is always overwritten, and it is set to null
     * on failure.
     */
    static boolean parse(AttachmentContainer attachContainer, ExchangeAttachmentInfo[] result)
    {
        if (attachContainer == null ||
            attachContainer.getParts() == null ||
            attachContainer.getParts().length < 1)
        {
            result[0] = null;
            return false;
        }

        result[0] = new ExchangeAttachmentInfo();
        result[0].attachmentUri = attachContainer.getUri();

        for (AttachmentPart pp : attachContainer.getParts())
        {
            // Parts that fail the part-name check or lack headers are skipped; a part with headers
            // that match nothing still lets parse return true.
            if (pp == null ||
                !r.b(pp.getPartName(), ByteStringDecoder.decode(new byte[]{}), (short)5) ||
                pp.getHeaderBlock() == null ||
                pp.getHeaderBlock().getHeaders() == null ||
                pp.getHeaderBlock().getHeaders().length <= 0)
            {
                continue;
            }

            for (AttachmentHeader h : pp.getHeaderBlock().getHeaders())
            {
                if (r.a(h.getQualifier()) || r.a(h.getKey()))
                {
                    continue;
                }
                
                // Branches on the int that parser.a returns for the key after r.d; any value other
                // than 0, 1 or 2 leaves the header unused.
                switch (parser.a(r.d(h.getKey())))
                {
                    case 0:
                        if (r.h(h.getQualifier(), "", (short)5))
                        {
                            result[0].name = HeaderValueHelper.toText(h.getValue());
                        }
                        break;

                    // Case 1 writes the name only while r.a(result[0].name) holds.
                    case 1:
                        if (r.h(h.getQualifier(), ByteStringDecoder.decode(new byte[]{}), (short)5) &&
                            r.a(result[0].name))
                        {
                            result[0].name = HeaderValueHelper.toText(h.getValue());
                        }
                        break;

                    case 2:
                    	if (r.h(r.b(h.getQualifier(), 1, 4), ByteStringDecoder.decode(new byte[]{}), (short)5))
                    	{
	                        // The current size seeds the one-element array, and whatever ab.a
	                        // leaves in it is written back.
	                        int[] size = new int[] { result[0].size };
	                    	ab.a(HeaderValueHelper.toText(h.getValue()), size);
	                        result[0].size = size[0];
                    	}
                        break;
                }
            }
        }

        // When r.a holds for the name and not for the URI, the name is derived from the URI
        // through i.a and HeaderValueHelper.toName.
        if (r.a(result[0].name) &&
            !r.a(result[0].attachmentUri))
        {
            result[0].name = HeaderValueHelper.toName(i.a(result[0].attachmentUri));
        }

        return true;
    }
}
