/*
 * Converts page elements, writing Width and Height from the page size as attributes, plus the
 * PaperTray number.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PageElement;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class PageConverter extends Converter {
    @Override
    protected String getElementName() {
        return "Page";
    }

    @Override
    public boolean accepts(Element2 element2) {
        return TypeHelper.isInstance(element2, PageElement.class);
    }

    @Override
    protected void writeTo(Element2 element2, ExportContext exportContext) {
        PageElement cast = TypeHelper.cast(element2, PageElement.class);
        exportContext.getWriter().writeFloatElement("Width", cast.getSize().getWidth());
        exportContext.getWriter().writeFloatElement("Height", cast.getSize().getHeight());
        exportContext.getWriter().writeIntAttribute("PaperTray", cast.getPaperTray());
    }

    @Override
    protected Element2 readFrom(PropertyReader propertyReader) {
        float f = 0.0f;
        float f2 = 0.0f;
        float[] fArr = {0.0f};
        float[] fArr2 = {0.0f};
        // Width and Height are both required. If either read fails, the method returns null
        // without trying PaperTray.
        boolean z = propertyReader.readFloat("Width", fArr) && propertyReader.readFloat("Height", fArr2);
        float f3 = fArr[0];
        float f4 = fArr2[0];
        if (z) {
            int i = 0;
            int[] iArr = {0};
            // PaperTray is optional. When it is present, the size-and-tray constructor is used;
            // otherwise the two-float constructor is used, so input that lacks the attribute still
            // yields a page.
            boolean z2 = propertyReader.readInt("PaperTray", iArr);
            int i2 = iArr[0];
            if (z2) {
                return new PageElement(new SizeF2(f3, f4), i2);
            }
            return new PageElement(f3, f4);
        }
        return null;
    }
}
