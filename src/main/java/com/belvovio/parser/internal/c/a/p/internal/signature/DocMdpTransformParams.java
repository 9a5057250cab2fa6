package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Parameters for the DocMDP transform, written as a dictionary with Type, P and V entries.
 */
public class DocMdpTransformParams extends TransformParams {
    private static final String DEFAULT_VERSION = "1.2";

    ///<summary>
    /// The name of the transform method in the dictionary.
    ///</summary>
    private IPdfName type;

    public IPdfName getType() {
        return this.type;
    }

    public void setType(IPdfName value) {
        this.type = value;
    }

    ///<summary>
    /// The permissions value that is written under the P key.
    ///</summary>
    private GlyphEntry permissions;

    public GlyphEntry getPermissions() {
        return this.permissions;
    }

    public void setPermissions(GlyphEntry value) {
        this.permissions = value;
    }

    ///<summary>
    /// The version number of the DocMDP transform. Defaults to 1.2.
    ///</summary>
    private IPdfName version = new PdfName(DEFAULT_VERSION);

    public IPdfName getVersion() {
        return this.version;
    }

    public void setVersion(IPdfName value) {
        this.version = value;
    }

    public DocMdpTransformParams() {
    }

    ///<summary>
    /// Initializes a new instance of the DocMdpTransformParams class.
    ///</summary>
    ///<param name="typeName">The name of the transform method in the dictionary.</param>
    ///<param name="permissionsRaw">The permissions value written under the P key.</param>
    ///<param name="versionName">The version number of the DocMDP transform; the default is kept when null or empty.</param>
    public DocMdpTransformParams(String typeName, int permissionsRaw, String versionName) {
        this.type = new PdfName(typeName);
        // The permission level is stored as a real number. For example, 2 becomes 2.0 under P.
        this.permissions = new PdfReal(Convert2.toDouble(permissionsRaw));
        // A null or empty version leaves the 1.2 default in place.
        if (!StringHelper.isNullOrEmpty(versionName)) {
            this.version = new PdfName(versionName);
        }
    }

    /**
     * The excluded fields argument is ignored here because DocMDP writes no field list.
     */
    @Override
    public PdfDictionary2 toDictionary(FontMetrics2 document, PdfArray3 excludedFields) {
        PdfDictionary2 result = new PdfDictionary(document);
        result.add("Type", this.type);
        result.add("P", this.permissions);
        result.add("V", this.version);
        return result;
    }
}
