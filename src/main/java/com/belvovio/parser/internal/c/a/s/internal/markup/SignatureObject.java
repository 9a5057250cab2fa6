package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Signature object element with an optional manifest, signature properties and qualifying properties.
/// </summary>
public class SignatureObject extends ElementBase {
    private String signatureId;
    private ReferenceGroup manifest;
    private SignatureProperties2 signatureProperties;
    private QualifyingProperties qualifyingProperties;

    public SignatureObject(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (names.indexOf(name)) {
	                case 0:
	                    SignatureObject.this.signatureId = value;
	                    return true;
	            }
	            return false;
			}
		});
        this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Indexes 1 to 3 are child names; index 0 is handled only as the Id attribute in
				// the attribute handler.
				switch (names.indexOf(reader.getLocalName())) {
	                case 1:
	                    // A repeated Manifest child replaces the earlier one, since reading does
	                    // not enforce the single-element check used by createManifest.
	                    SignatureObject.this.manifest = new ReferenceGroup(reader);
	                    break;
	                case 2:
	                    SignatureObject.this.signatureProperties = new SignatureProperties2(reader);
	                    break;
	                case 3:
	                    SignatureObject.this.qualifyingProperties = new QualifyingProperties(reader);
	                    break;
	                default:
	                    return false;
	            }
	            return true;
			}
		});
    }

    public SignatureObject() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.signatureId != null)
            writer.writeMappedAttribute("Id", this.signatureId);
        if (this.manifest != null)
            this.manifest.writeTo("", writer, "Manifest");
        if (this.signatureProperties != null)
            this.signatureProperties.writeTo("", writer, "SignatureProperties");
        if (this.qualifyingProperties != null)
            this.qualifyingProperties.writeTo("", writer, "QualifyingProperties");
        writer.writeEndElement();
    }

    /// <summary>
    /// Adds a new manifest element if it has not been added yet.
    /// </summary>
    /// <exception cref="T:System.Exception">Thrown when the method is called a second time.</exception>
    /// <returns>Created Manifest.</returns>
    public final ReferenceGroup createManifest() {
        // Only one of each child is allowed; calling create a second time throws rather than
        // dropping the existing child.
        if (this.manifest != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <manifest> element can be added.");
        return this.manifest = new ReferenceGroup();
    }

    /// <summary>
    /// Adds a new signature properties element if it has not been added yet.
    /// </summary>
    /// <exception cref="T:System.Exception">Thrown when the method is called a second time.</exception>
    /// <returns>Created SignatureProperties2.</returns>
    public final SignatureProperties2 createSignatureProperties() {
        if (this.signatureProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <signatureProperties> element can be added.");
        return this.signatureProperties = new SignatureProperties2();
    }

    /// <summary>
    /// Adds a new qualifying properties element if it has not been added yet.
    /// </summary>
    /// <exception cref="T:System.Exception">Thrown when the method is called a second time.</exception>
    /// <returns>Created QualifyingProperties.</returns>
    public final QualifyingProperties createQualifyingProperties() {
        if (this.qualifyingProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <qualifyingProperties> element can be added.");
        return this.qualifyingProperties = new QualifyingProperties();
    }

    /// <summary>
    /// Returns or sets the Id attribute of the signature.
    /// </summary>
    public final String getSignatureId() {
        return this.signatureId;
    }

    public final void setSignatureId(String value) {
        this.signatureId = (value);
    }

    /// <summary>
    /// Returns the sub-element manifest.
    /// </summary>
    public final ReferenceGroup getManifest() {
        return this.manifest;
    }

    /// <summary>
    /// Returns the sub-element signatureProperties.
    /// </summary>
    public final SignatureProperties2 getSignatureProperties() {
        return this.signatureProperties;
    }
    
    private static final NameTable names = new NameTable("Id", "Manifest", "SignatureProperties", "QualifyingProperties");
}
