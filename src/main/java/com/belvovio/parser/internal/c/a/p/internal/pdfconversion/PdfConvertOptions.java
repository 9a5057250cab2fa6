/*
 * Base options for PDF conversions: keeps ordered lists of input and output data items and exposes
 * them through the interface methods as Java lists. It also turns the item at a given index into a
 * Stream according to the item's type code. Items are only appended, so input k pairs with output
 * k in the order callers add them, and PdfConverter relies on that pairing.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfconversion;

import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.l93t.le;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lf;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lj;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lt;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lu;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lv;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l0if;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.lh;

import java.util.List;

public class PdfConvertOptions implements le, lj, lu
{
    private l0t<lt> inputs = new l0t<lt>();
    private l0t<lt> outputs = new l0t<lt>();

    /**
     * DisplayName of command
     */
    private final static String DISPLAY_NAME = "Convert Pdf";

    /**
     * Package-private, so only classes in this package can construct or subclass it.
     */
    PdfConvertOptions()
    {

    }

    @Override
    public final List<lt> lI()
    {
        return l0t.<lt>toJava(getInputs());
    }

    l0t<lt> getInputs()
    {
        return inputs;
    }

    @Override
    public final void lI(lt item)
    {
        getInputs().addItem(item);
    }

    @Override
    public final List<lt> lf()
    {
        return l0t.<lt>toJava(getOutputs());
    }

    l0t<lt> getOutputs()
    {
        return outputs;
    }

    @Override
    public final void lf(lt item)
    {
        getOutputs().addItem(item);
    }

    public String getName()
    {
        return DISPLAY_NAME;
    }

    /**
     * For type code 0 the item's path string is passed to l0if.ld; for code 1 the stream held by
     * the item is returned as is, so the caller shares that object; any other code throws lh.
     */
    final Stream getInputStream(int index)
    {
        Stream stream = null;
        // 0 is a file path item, 1 is a stream item
        switch (((lt) getInputs().get_Item(index)).lI())
        {
            case 0:
                stream = l0if.ld(lb.lI(getInputs().get_Item(index), lf.class).lf());
                break;
            case 1:
                stream = lb.lI(getInputs().get_Item(index), lv.class).lj();
                break;
            default:
                throw new lh("Unsupported DataType.");
        }
        return stream;
    }

    /**
     * Mirrors getInputStream, except that path items go through l0if.le instead of l0if.ld.
     */
    final Stream getOutputStream(int index)
    {
        Stream stream = null;
        switch (((lt) getOutputs().get_Item(index)).lI())
        {
            case 0:
                stream = l0if.le(lb.lI(getOutputs().get_Item(index), lf.class).lf());
                break;
            case 1:
                stream = lb.lI(getOutputs().get_Item(index), lv.class).lj();
                break;
            default:
                throw new lh("Unsupported DataType.");
        }
        return stream;
    }

}
