package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's Rectangle: corners in PDF user space (origin at the bottom left),
 * reordered so that the lower-left corner holds the minimums, as the engine's constructor does.
 */
public final class Rectangle
{
    private final double llx;
    private final double lly;
    private final double urx;
    private final double ury;

    public Rectangle(double llx, double lly, double urx, double ury)
    {
        this.llx = Math.min(llx, urx);
        this.lly = Math.min(lly, ury);
        this.urx = Math.max(llx, urx);
        this.ury = Math.max(lly, ury);
    }

    public double getLLX()
    {
        return llx;
    }

    public double getLLY()
    {
        return lly;
    }

    public double getURY()
    {
        return ury;
    }

    public double getWidth()
    {
        return urx - llx;
    }

    public double getHeight()
    {
        return ury - lly;
    }

    static Rectangle fromPdfBox(org.apache.pdfbox.pdmodel.common.PDRectangle rect)
    {
        return new Rectangle(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(), rect.getUpperRightY());
    }
}
