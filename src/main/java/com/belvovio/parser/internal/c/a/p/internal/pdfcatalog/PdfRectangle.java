/*
 * Treats a PDF array as a rectangle with left, bottom, right and top at indices 0 to 3. It either
 * wraps an existing array of at least four entries or starts from four integer zeros. Getters read
 * each entry as a number and return a double, and setters write the value into the existing entry
 * object rather than replacing it.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfcatalog;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;

public class PdfRectangle extends PdfArray2 implements IPdfBox {
    /**
     * Wraps an array as read; fewer than four entries throws ArgumentException3.
     */
    public PdfRectangle(PdfArray3 array) {
        super(array);
        if (array.size() < 4) {
            throw new ArgumentException3("Invalid array format");
        }
    }

    public PdfRectangle(FontMetrics2 parent) {
        super(parent);
        this.addAll(PdfObjectFactory.createInteger(0), PdfObjectFactory.createInteger(0), PdfObjectFactory.createInteger(0), PdfObjectFactory.createInteger(0));
    }

    /**
     * this(parent) runs first so that the four zero entries exist for the setters to write into.
     */
    public PdfRectangle(FontMetrics2 parent, double left, double bottom, double right, double top) {
        this(parent);
        this.setLeft(left);
        this.setBottom(bottom);
        this.setRight(right);
        this.setTop(top);
    }

    @Override
    public double getLeft() {
        return get(0).getInteger().doubleValue();
    }

    @Override
    public void setLeft(double value) {
        get(0).getInteger().setValue(value);
    }

    /**
     * Unlike the other getters, this one also accepts entry 1 in wrapped form.
     */
    @Override
    public double getBottom() {
        if (get(1).isNull()) {
            // the value is wrapped in an array: use its first element
            return ((PdfObject2) get(1).getNullValue().getItems().get_Item(0)).getInteger().doubleValue();
        }
        return get(1).getInteger().doubleValue();
    }

    @Override
    public void setBottom(double value) {
        get(1).getInteger().setValue(value);
    }

    @Override
    public double getRight() {
        return get(2).getInteger().doubleValue();
    }

    @Override
    public void setRight(double value) {
        get(2).getInteger().setValue(value);
    }

    @Override
    public double getTop() {
        return get(3).getInteger().doubleValue();
    }

    @Override
    public void setTop(double value) {
        get(3).getInteger().setValue(value);
    }
}
