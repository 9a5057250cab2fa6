/*
 * Wraps a PDF shading dictionary and builds the matching subclass from its shading type entry,
 * mapping each value from 1 to 7 to one subclass. The dictionary is set once in the constructor
 * and also serves as the PDF object this holder returns. The color space is resolved from the
 * dictionary on first request and then cached.
 */
package com.belvovio.parser.internal.c.a.s.internal.shading;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.ColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.PdfNames;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.PdfObjectHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class Shading implements PdfObjectHolder
{
    /**
     * Only the constructor sets this, through the private setter.
     */
    private PdfDictionary dictionary;
    private ColorSpace colorSpace;

    public final PdfDictionary getDictionary()
    {
        return dictionary;
    }

    private void setDictionary(PdfDictionary value)
    {
        dictionary = value;
    }

    /**
     * Each subclass reports its own shading type number.
     */
    public abstract int getShadingType();

    public Shading(PdfDictionary dictionary)
    {
        setDictionary(dictionary);
    }

    @Override
    public final PdfObject getPdfObject()
    {
        return getDictionary();
    }

    public static Shading create(PdfDictionary shadingDict)
    {
        Shading result;
        // A missing type entry defaults to 0, which reaches the default branch and throws
        // IOException.
        int intValue = shadingDict.getInt(PdfNames.SHADING_TYPE, 0);
        switch (intValue)
        {
            case 1:
                result = new FunctionBasedShading(shadingDict);
                break;
            case 2:
                result = new AxialShading(shadingDict);
                break;
            case 3:
                result = new RadialShading(shadingDict);
                break;
            case 4:
                result = new FreeFormShading(shadingDict);
                break;
            case 5:
                result = new LatticeFormShading(shadingDict);
                break;
            case 6:
                result = new CoonsPatchShading(shadingDict);
                break;
            case 7:
                result = new TensorProductShading(shadingDict);
                break;
            default:
                String str = StringHelper.format("Unknown shading type {0}", new Object[] {Integer.valueOf(intValue)});
                throw new IOException(str);
        }

        return result;
    }

    public final ColorSpace getColorSpace()
    {
        if (colorSpace == null)
        {
            // When the dictionary has no color space entry the field stays null, so each later
            // call looks it up again.
            PdfObject colorSpaceObject = ((PdfDictionary)getPdfObject()).resolve(PdfNames.COLOR_SPACE);
            if (colorSpaceObject != null)
            {
                colorSpace = ColorSpace.create(colorSpaceObject);
            }
        }
        return colorSpace;
    }
}
