package com.belvovio.parser.internal.pdf.internal.shading;

import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

/**
 * Represents type 3 pattern shading - Radial.
 */
public final class RadialShading extends FunctionShading {

    private PdfArray3 coords;
    private PdfArray3 extend;
    private double[] domain;

    public RadialShading(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    /**
     * Initializes a new instance of RadialShading class.
     * @param resources - The resources.
     * @param coords - An array of six numbers specifying the centers and radii of the starting
     *            and ending circles, expressed in the shading's target coordinate space. Each
     *            circle is specified by its centre and radius: (x0, y0, r0) and (x1, y1, r1).
     * @param functions - An array of 1 in, n out functions.
     */
    public RadialShading(FontMetrics2 resources, 
        PdfArray3 coords, 
        PdfFunction[] functions, 
        TargetColorSpace tagetColorSpace, 
        ColorSpace2 colorSpace) {
        // The base class receives functions before the null check below, so a null array reaches
        // FunctionShading first.
        super(resources, tagetColorSpace, colorSpace, functions);
        if (coords == null) {
            throw new ArgumentNullException2("coords");
        }
        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        // Coords must hold exactly six values, x0 y0 r0 x1 y1 r1. The values themselves, such as
        // negative radii, are not checked.
        if (coords.size() != 6) {
            throw new ArgumentException3("coords");
        }

        setEntry("ShadingType", PdfObjectFactory.createInteger(3));
        this.coords = coords;
        setEntry("Coords", this.coords);
    }

    /**
     * Initializes a new instance of RadialShading class.
     * @param resources - The resources.
     * @param coords - An array of six numbers specifying the centers and radii of the starting
     *        and ending circles, expressed in the shading's target coordinate space. Each
     *        circle is specified by its centre and radius: (x0, y0, r0) and (x1, y1, r1).
     * @param functions - An array of k 1-in, n-out Functions.
     * @param domain - An array of two numbers specifying the limiting parametric values [t0,t1].
     */
    public RadialShading(FontMetrics2 resources,
        PdfArray3 coords,
        PdfFunction[] functions,
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace,
        double[] domain) {
        // The delegated constructor writes ShadingType and Coords before Domain is validated, so a
        // bad domain throws after those entries are set.
        this(resources, coords, functions, tagetColorSpace, colorSpace);

        if (domain == null) {
            throw new ArgumentNullException2("domain");
        }
        if (domain.length != 2) {
            throw new ArgumentException3("Invalid domain");
        }

        this.domain = domain;
        // The doubles are copied into a new PDF array as reals, while the field keeps the caller's
        // array itself.
        PdfArray3 domainArray = PdfObjectFactory.createRawArray(resources);
        for (double d : domain) {
            domainArray.add(PdfObjectFactory.createReal(d));
        }
        setEntry("Domain", domainArray);
    }

    /**
     * Initializes a new instance of RadialShading class.
     * @param resources - The resources.
     * @param coords - An array of six numbers specifying the centers and radii of the starting
     *            and ending circles, expressed in the shading's target coordinate space. Each
     *            circle is specified by its centre and radius: (x0, y0, r0) and (x1, y1, r1).
     * @param function - A 1-in, n-out function.
     */
    public RadialShading(FontMetrics2 resources, 
        PdfArray3 coords, 
        PdfFunction function, 
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace) {
        // A null function becomes a one-element array holding null, so it passes the functions
        // null check.
        this(resources, coords, new PdfFunction[] { function }, tagetColorSpace, colorSpace);
    }

    /**
     * Initializes a new instance of RadialShading class.
     * @param resources - The resources.
     * @param coords - An array of six numbers specifying the centers and radii of the starting
     *            and ending circles, expressed in the shading's target coordinate space. Each
     *            circle is specified by its centre and radius: (x0, y0, r0) and (x1, y1, r1).
     * @param function - A 1-in, n-out function.
     * @param domain - An array of two numbers specifying the limiting parametric values [t0,t1].
     */
    public RadialShading(FontMetrics2 resources,
        PdfArray3 coords,
        PdfFunction function,
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace,
        double[] domain) {
        this(resources, coords, new PdfFunction[] { function }, tagetColorSpace, colorSpace, domain);
    }

    /**
     * Gets an array of six numbers specifying the centers and radii of the starting
     * and ending circles, expressed in the shading's target coordinate space. Each
     * circle is specified by its centre and radius: (x0, y0, r0) and (x1, y1, r1).
     */
    public PdfArray3 getCoords() {
        if (coords == null) {
            coords = getEntry("Coords").asArray();
            if (coords == null) {
                throw new ArgumentException2("Coords is required.");
            }
        }
        return coords;
    }

    /**
     * Gets an array of two numbers specifying the limiting parametric values [t0,t1].
     */
    public double[] getDomain() {
        if (domain == null) {
            // The Domain length is taken from the entry as it is, with no check for two values. An
            // element that is not a number fails on asNumber.
            if (hasEntry("Domain")) {
                PdfArray3 domainArray = getEntry("Domain").asArray();
                domain = new double[domainArray.size()];
                int i = 0;
                for (PdfObject2 element : domainArray) {
                    domain[i++] = element.asNumber().doubleValue();
                }
            } else {
                // With no Domain entry the default is t0 = 0, t1 = 1.
                domain = new double[] { 0, 1 };
            }
        }
        return domain;
    }

    /**
     * Gets an array of two boolean values specifying whether to extend the shading beyond
     * the starting and ending circles, respectively.
     */
    public PdfArray3 getExtend() {
        if (extend == null) {
            if (hasEntry("Extend")) {
                extend = getEntry("Extend").asArray();
            } else {
                // The default Extend is [false false], meaning no extension past either circle. It
                // is built only when the entry is missing and is not written back to the
                // dictionary.
                extend = PdfObjectFactory.createRawArray((FontMetrics2) this);
                extend.add(PdfObjectFactory.createBoolean(false));
                extend.add(PdfObjectFactory.createBoolean(false));
            }
        }
        return extend;
    }
}
