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
 * Represents type 1 pattern shading - Function-based shading.
 */
public final class FunctionBasedShading extends FunctionShading {
    private double[] domain;
    private PdfFunction[] functions;
    private PdfArray3 matrix;

    public FunctionBasedShading(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    /**
     * Initializes a new instance of FunctionBasedShading class.
     * @param resources - The resources.
     * @param function - A 2-in, n-out function.
     */
    public FunctionBasedShading(FontMetrics2 resources, 
        PdfFunction function, 
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace) {
        // Wraps one function in an array. Its 2-in shape is not checked on this construction path.
        this(resources, new PdfFunction[] { function }, tagetColorSpace, colorSpace);
    }

    /**
     * Initializes a new instance of FunctionBasedShading class.
     * @param resources - The resources.
     * @param function - A 2-in, n-out function.
     * @param matrix - An array of six numbers specifying a transformation matrix mapping the
     *        domain coordinate space into the target coordinate space.
     */
    public FunctionBasedShading(FontMetrics2 resources,
        PdfFunction function,
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace,
        double[] domain,
        PdfArray3 matrix) {
        this(resources, new PdfFunction[] { function }, tagetColorSpace, colorSpace, domain, matrix);
    }

    /**
     * Initializes a new instance of FunctionBasedShading class.
     * @param resources - The resources.
     * @param functions - An array of k 2-in, n-out functions. 
     */
    public FunctionBasedShading(FontMetrics2 resources, 
        PdfFunction[] functions, 
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace) {
        // Only ShadingType is written here. Domain and Matrix stay absent, so their getters fall
        // back to defaults.
        super(resources, tagetColorSpace, colorSpace, functions);
        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        this.functions = functions;
        setEntry("ShadingType", PdfObjectFactory.createInteger(1));
    }

    /**
     * Initializes a new instance of FunctionBasedShading class.
     * @param resources - The resources.
     * @param functions - An array of k 2-in, n-out functions.
     * @param domain - An array of four numbers specifying the rectangular domain of coordinates
     *        over which the color function(s) are defined.
     * @param matrix - An array of six numbers specifying a transformation matrix mapping the
     *        domain coordinate spacec into the target coordinate space. 
     */
    public FunctionBasedShading(FontMetrics2 resources, 
        PdfFunction[] functions,
        TargetColorSpace tagetColorSpace,
        ColorSpace2 colorSpace,
        double[] domain,
        PdfArray3 matrix) {
        this(resources, functions, tagetColorSpace, colorSpace);
        if (domain == null) {
            throw new ArgumentNullException2("domain");
        }
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }
        // Domain holds four values, xmin xmax ymin ymax. Matrix holds the six affine values a b c
        // d e f.
        if (domain.length != 4) {
            throw new ArgumentException3("Invalid domain");
        }
        if (matrix.size() != 6) {
            throw new ArgumentException3("Invalid matrix");
        }

        this.domain = domain;
        this.matrix = matrix;

        PdfArray3 domainArray = PdfObjectFactory.createRawArray(resources);
        for (double d : domain) {
            domainArray.add(PdfObjectFactory.createReal(d));
        }
        setEntry("Domain", domainArray);
        // The caller's matrix array is stored and written by reference rather than copied.
        setEntry("Matrix", this.matrix);
    }

    /**
     * Gets an array of four numbers specifying the rectangular domain of coordinates
     * over which the color function(s) are defined.
     */
    public double[] getDomain() {
        if (domain == null) {
            if (hasEntry("Domain")) {
                PdfArray3 domainArray = getEntry("Domain").asArray();
                // The Domain length follows the stored entry, and a four-value shape is not
                // checked when reading.
                domain = new double[domainArray.size()];
                int i = 0;
                for (PdfObject2 element : domainArray) {
                    domain[i++] = element.asNumber().doubleValue();
                }
            } else {
                // With no Domain entry the default covers the unit square, x and y each in 0 to 1.
                domain = new double[] { 0, 1, 0, 1 };
            }
        }
        return domain;
    }

    /**
     * Gets an array of six numbers specifying a transformation matrix mapping the
     * domain coordinate spacec into the target coordinate space.
     */
    public PdfArray3 getMatrix() {
        if (matrix == null) {
            if (hasEntry("Matrix")) {
                matrix = getEntry("Matrix").asArray();
            } else {
                // The default [1 0 0 1 0 0] is the identity matrix, so domain coordinates map
                // directly to target space. It is not written back to the dictionary.
                matrix = PdfObjectFactory.createRawArray((FontMetrics2) this);
                matrix.add(PdfObjectFactory.createInteger(1));
                matrix.add(PdfObjectFactory.createInteger(0));
                matrix.add(PdfObjectFactory.createInteger(0));
                matrix.add(PdfObjectFactory.createInteger(1));
                matrix.add(PdfObjectFactory.createInteger(0));
                matrix.add(PdfObjectFactory.createInteger(0));
            }
        }
        return matrix;
    }

    /**
     * Gets a 2-in, n-out function or an array of n 2-in, 1-out function
     * (where n is the number of colour components in the shading dictionaryâ€™s colour space).
     */
    @Override
    public PdfFunction[] getFunctions() {
        // Unlike the mesh getter, a missing Function entry here throws instead of yielding an
        // empty array.
        if (functions == null) {
            PdfObject2 function = getEntry("Function");
            if (function == null) {
                throw new ArgumentException2("Function is required.");
            }
            if (function.isArray()) {
                PdfArray3 functionArray = function.asArray();
                functions = new PdfFunction[functionArray.size()];
                for (int i = 0; i < functionArray.size(); i++) {
                    functions[i] = PdfObjectFactory.createFunction(functionArray.get(i).getReference());
                    // Array elements must each be 2-in, 1-out, one per colour component, while a
                    // single stream only needs 2 inputs. A failure leaves a partly filled array
                    // cached in functions.
                    if (functions[i].getInputCount() != 2 || functions[i].getOutputCount() != 1) {
                        throw new ArgumentException2("Invalid function.");
                    }
                }
            } else if (function.isStream()) {
                functions = new PdfFunction[1];
                functions[0] = PdfObjectFactory.createFunction(function.getReference());
                if (functions[0].getInputCount() != 2) {
                    throw new ArgumentException2("Invalid function.");
                }
            } else {
                throw new UnsupportedOperationException("Unknown type of function");
            }
        }
        return functions;
    }
}
