package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Parameters for the FieldMDP transform, written as a dictionary with Type, Action, optional
 * Fields and V entries.
 */
public class FieldMdpTransformParams extends TransformParams {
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
    /// The action that tells whether the specified fields are included or excluded.
    ///</summary>
    private IPdfName action;
    public IPdfName getAction() {
        return this.action;
    }
    public void setAction(IPdfName value) {
        this.action = value;
    }

    ///<summary>
    /// The set of fields used in FieldMDP operations.
    ///</summary>
    private PdfArray3 fields;
    public PdfArray3 getFields() {
        return this.fields;
    }
    public void setFields(PdfArray3 value) {
        this.fields = value;
    }

    ///<summary>
    /// The version number of the FieldMDP transform. Defaults to 1.2.
    ///</summary>
    private IPdfName version = new PdfName(DEFAULT_VERSION);
    public IPdfName getVersion() {
        return this.version;
    }
    public void setVersion(IPdfName value) {
        this.version = value;
    }

    public FieldMdpTransformParams() {
    }

    ///<summary>
    /// Initializes a new instance of the FieldMdpTransformParams class.
    ///</summary>
    ///<param name="typeName">The name of the transform method in the dictionary.</param>
    ///<param name="actionName">The action that tells whether the specified fields are included or excluded.</param>
    ///<param name="versionName">The version number of the FieldMDP transform; the default is kept when null or empty.</param>
    public FieldMdpTransformParams(String typeName, String actionName, String versionName) {
        // A null action here makes toDictionary fail when it calls toString on it.
        this.type = new PdfName(typeName);
        this.action = new PdfName(actionName);
        // A null or empty version leaves the 1.2 default in place.
        if (!StringHelper.isNullOrEmpty(versionName)) {
            this.version = new PdfName(versionName);
        }
    }

    @Override
    public PdfDictionary2 toDictionary(FontMetrics2 document, PdfArray3 excludedFields) {
        PdfDictionary2 result = new PdfDictionary(document);
        result.add("Type", this.type);
        result.add("Action", this.action);
        // Add list of fields that should be included/excluded.
        if (StringHelper.areEqual(this.action.toString(), FieldActions.INCLUDE) || StringHelper.areEqual(this.action.toString(), FieldActions.EXCLUDE)) {
            // A null list is swapped for an empty array, so Include or Exclude always writes a
            // Fields entry.
            if (excludedFields == null) {
                excludedFields = new PdfArray2(document);
            }

            // The passed list replaces any fields set earlier, so this call changes the object's
            // state as well as building the dictionary.
            this.fields = excludedFields;
            result.add("Fields", this.fields);
        }
        result.add("V", this.version);
        return result;
    }
}
