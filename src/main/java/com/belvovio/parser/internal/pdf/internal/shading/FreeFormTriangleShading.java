package com.belvovio.parser.internal.pdf.internal.shading;

import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

/**
 * Represents type 4 pattern shading - Free-Form Gouraud-Shaded Triangle Mesh.
 */
public final class FreeFormTriangleShading extends Shading {
    private GlyphEntry bitsPerComponent;
    private GlyphEntry bitsPerCoordinate;
    private GlyphEntry bitsPerFlag;
    private PdfArray3 decode;
    private PdfFunction[] functions;

    public FreeFormTriangleShading(PdfStream stream) {
        super(stream);
    }

    /**
     * Initializes a new instance of FreeFormTriangleShading class.
     * @param resources - The resources.
     * @param bitsPerCoordinate - 32-bit integer specifying the number of bits used to represent each vertex coordinate.
     * @param bitsPerComponent - 32-bit integer specifying the number of bits used to represent each colour component.
     * @param bitsPerFlag - 32-bit integer specifying the number of bits used to represent the edge flag for each vertex.
     * @param decode - Array of numbers specifying how to map vertex coordinates and colour components into the appropriate ranges of values.
     * @param function - A 1-in, n-out function.
     * @param data - Vertices data array.
     */
    public FreeFormTriangleShading(
        FontMetrics2 resources, 
        TargetColorSpace tagetColorSpace, 
        ColorSpace2 colorSpace,
        GlyphEntry bitsPerCoordinate,
        GlyphEntry bitsPerComponent,
        GlyphEntry bitsPerFlag,
        PdfArray3 decode,
        PdfFunction function,
        byte[] data) {
        // Wraps the single function in a one-element array, so the array constructor writes it as
        // a lone Function entry and it only needs one input.
        this(resources, tagetColorSpace, colorSpace, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, 
            new PdfFunction[] { function }, data);
    }

    /**
     * Initializes a new instance of FreeFormTriangleShading class.
     * @param resources - The resources.
     * @param bitsPerCoordinate - 32-bit integer specifying the number of bits used to represent each vertex coordinate.
     * @param bitsPerComponent - 32-bit integer specifying the number of bits used to represent each colour component.
     * @param bitsPerFlag - 32-bit integer specifying the number of bits used to represent the edge flag for each vertex.
     * @param decode - Array of numbers specifying how to map vertex coordinates and colour components into the appropriate ranges of values.
     * @param functions - A single 1-in, n-out function or an array of n 1-in, 1-out functions.
     * @param data - Vertices data array.
     */
    public FreeFormTriangleShading(
        FontMetrics2 resources, 
        TargetColorSpace tagetColorSpace, 
        ColorSpace2 colorSpace,
        GlyphEntry bitsPerCoordinate, 
        GlyphEntry bitsPerComponent, 
        GlyphEntry bitsPerFlag,
        PdfArray3 decode,
        PdfFunction[] functions,
        byte[] data) {
        // The base constructor runs first, so the bit widths, Decode and compressed data are
        // checked and written before functions are validated. A null functions argument therefore
        // throws only after the stream is written.
        this(resources, tagetColorSpace, colorSpace, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data);

        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        this.functions = functions;

        // A single function may have any number of outputs and is stored directly. Two or more
        // must each be 1-in, 1-out and are stored as an array. An empty array takes the else
        // branch and writes an empty Function array.
        if (this.functions.length == 1) {
            if (this.functions[0] == null || this.functions[0].getInputCount() != 1) {
                throw new ArgumentException3("Invalid function");
            }
            setEntry("Function", this.functions[0]);
        } else {
            // The array is built in the order given, so element i must match colour component i.
            PdfArray3 functionArray = PdfObjectFactory.createRawArray(resources);
            for (PdfFunction function : this.functions) {
                if (function == null || function.getInputCount() != 1 || function.getOutputCount() != 1) {
                    throw new ArgumentException3("Invalid function");
                }
                functionArray.add(function);
            }
            setEntry("Function", functionArray);
        }
    }

    /**
     * Initializes a new instance of FreeFormTriangleShading class.
     * @param resources - The resources.
     * @param bitsPerCoordinate - 32-bit integer specifying the number of bits used to represent each vertex coordinate.
     * @param bitsPerComponent - 32-bit integer specifying the number of bits used to represent each colour component.
     * @param bitsPerFlag - 32-bit integer specifying the number of bits used to represent the edge flag for each vertex.
     * @param decode - Array of numbers specifying how to map vertex coordinates and colour components into the appropriate ranges of values.
     * @param data - Vertices data array.
     */
    public FreeFormTriangleShading(
        FontMetrics2 resources, 
        TargetColorSpace tagetColorSpace, 
        ColorSpace2 colorSpace,
        GlyphEntry bitsPerCoordinate, 
        GlyphEntry bitsPerComponent, 
        GlyphEntry bitsPerFlag, 
        PdfArray3 decode, 
        byte[] data) {
        // All nulls are rejected before any value is read, so every intValue call below has a
        // non-null receiver.
        super(resources, tagetColorSpace, colorSpace);
        if (bitsPerCoordinate == null) {
            throw new ArgumentNullException2("bitsPerCoordinate");
        }
        if (bitsPerComponent == null) {
            throw new ArgumentNullException2("bitsPerComponent");
        }
        if (bitsPerFlag == null) {
            throw new ArgumentNullException2("bitsPerFlag");
        }
        if (decode == null) {
            throw new ArgumentNullException2("decode");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        int bpc = bitsPerCoordinate.intValue();
        // Coordinate width must be one of 1, 2, 4, 8, 12 or 16 bits. Any other value, including 0
        // or 32, is rejected before anything is written.
        if (bpc != 1 && bpc != 2 && bpc != 4 && bpc != 8 && bpc != 12 && bpc != 16) {
            throw new ArgumentException3("bitsPerCoordinate");
        }
        int bpco = bitsPerComponent.intValue();
        if (bpco != 1 && bpco != 2 && bpco != 4 && bpco != 8 && bpco != 12 && bpco != 16) {
            throw new ArgumentException3("bitsPerComponent");
        }
        int bpf = bitsPerFlag.intValue();
        // Flag width allows only 2, 4 or 8 bits, which is narrower than the coordinate and
        // component sets.
        if (bpf != 2 && bpf != 4 && bpf != 8) {
            throw new ArgumentException3("bitsPerFlag");
        }
        
        // The fields are cached here so the getters return them without reading the dictionary.
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;
        setEntry("ShadingType", PdfObjectFactory.createInteger(4));
        setEntry("BitsPerCoordinate", bitsPerCoordinate);
        setEntry("BitsPerComponent", bitsPerComponent);
        setEntry("BitsPerFlag", bitsPerFlag);
        setEntry("Decode", decode);
        // The options and the compressor are both created with selector 2. Keeping them equal
        // means the written stream matches how the data was compressed.
        CompressionOptions compressionOptions = CompressionOptionsFactory.create(2);
        Compressor compressor = CompressorFactory.create(2);
        // The vertex data is compressed as one whole buffer. An empty array is still written as an
        // empty compressed stream.
        getWriter().write(compressionOptions, this, new MemoryStream2(compressor.compress(data)));
    }

    /**
     * Gets a 32-bit integer specifying the number of bits used to represent each vertex coordinate.
     */
    public GlyphEntry getBitsPerCoordinate() {
        // Streams opened through the one-argument constructor fill this lazily from the
        // BitsPerCoordinate entry. A missing entry throws rather than returning null.
        if (bitsPerCoordinate == null) {
            bitsPerCoordinate = getEntry("BitsPerCoordinate").asNumber();
            if (bitsPerCoordinate == null) {
                throw new ArgumentException2("BitsPerCoordinate is required.");
            }
        }
        return bitsPerCoordinate;
    }
    
    /**
     * Gets a 32-bit integer specifying the number of bits used to represent each colour component.
     */
    public GlyphEntry getBitsPerComponent() {
        if (bitsPerComponent == null) {
            // Same lazy read as for BitsPerCoordinate, with no check of the allowed widths on this
            // path.
            bitsPerComponent = getEntry("BitsPerComponent").asNumber();
            if (bitsPerComponent == null) {
                throw new ArgumentException2("BitsPerComponent is required.");
            }
        }
        return bitsPerComponent;
    }

    /**
     * Gets a 32-bit integer specifying the number of bits used to represent the edge flag for each vertex.
     */
    public GlyphEntry getBitsPerFlag() {
        if (bitsPerFlag == null) {
            bitsPerFlag = getEntry("BitsPerFlag").asNumber();
            if (bitsPerFlag == null) {
                throw new ArgumentException2("BitsPerFlag is required.");
            }
        }
        return bitsPerFlag;
    }

    /**
     * Gets an array of numbers specifying how to map vertex coordinates and colour components into the appropriate ranges of values.
     */
    public PdfArray3 getDecode() {
        if (decode == null) {
            // Decode is read once and then cached, so later edits to the dictionary are not seen.
            decode = getEntry("Decode").asArray();
            if (decode == null) {
                throw new ArgumentException2("Decode is required.");
            }
        }
        return decode;
    }

    /**
     * Gets a 1-in, n-out function or an array of n 1-in, 1-out functions.
     */
    public PdfFunction[] getMeshFunctions() {
        // Functions are loaded only when a Function entry exists. With no entry an empty array is
        // cached, so the method never returns null for that case.
        if (functions == null && hasEntry("Function")) {
            PdfObject2 function = getEntry("Function");
            if (function == null) {
                throw new ArgumentException2("Function is required.");
            }
            if (function.isArray()) {
                PdfArray3 functionArray = function.asArray();
                // Each array element must be 1-in, 1-out. The first one that is not aborts the
                // load and leaves a partly filled array cached in functions.
                functions = new PdfFunction[functionArray.size()];
                for (int i = 0; i < functionArray.size(); i++) {
                    functions[i] = PdfObjectFactory.createFunction(functionArray.get(i).getReference());
                    if (functions[i].getInputCount() != 1 || functions[i].getOutputCount() != 1) {
                        throw new ArgumentException2("Invalid function.");
                    }
                }
            } else if (function.isStream()) {
                functions = new PdfFunction[1];
                functions[0] = PdfObjectFactory.createFunction(function.getReference());
                // A single stream function is checked only for one input. Its output count is
                // free, matching the constructor rule.
                if (functions[0].getInputCount() != 1) {
                    throw new ArgumentException2("Invalid function.");
                }
            } else {
                // A Function entry that is neither an array nor a stream, such as a plain
                // dictionary, is rejected here.
                throw new UnsupportedOperationException("Unknown type of function");
            }
        } else if (!hasEntry("Function")) {
            functions = new PdfFunction[]{};
        }
        return functions;
    }
}
