/*
 * Holds the attributes of a VML signature-line element: int flags parsed by IntAttrConverter, an
 * extension value parsed by ByteCodec, two GUIDs and several free-text strings. The reader
 * constructor sets defaults, fills only the attributes that are present, matching them by position
 * in attributeNames, and then skips the rest of the element. writeXml emits each attribute only
 * when it differs from its default (zero for ints, the empty GUID for the two ids, null for
 * strings), so a default object writes a bare element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class VmlSignatureLine extends OoxmlHelper
{
    private int vExt;
    private int signatureLine;
    private Guid shapeId = new Guid();
    private Guid providerId = new Guid();
    private int signingInstructionsSet;
    private int allowComments;
    private int showSignDate;
    private String suggestedSigner;
    private String suggestedSigner2;
    private String suggestedSignerEmail;
    private String signingInstructions;
    private String addlXml;
    private String sigProvUrl;
    /**
     * These serve as the reference values that writeXml compares against with Guid.equals to
     * decide whether "id" and "provid" are written.
     */
    public static final Guid emptyShapeId = Guid.EMPTY.copy();
    public static final Guid emptyProviderId = Guid.EMPTY.copy();
    /**
     * The position of each name selects the case in the reader, so "provid" at position 3 sets
     * providerId and "sigprovurl" at position 12 sets sigProvUrl; inserting or reordering names
     * shifts every later case.
     */
    private final static NameTable attributeNames = new NameTable("v:ext",
            "issignatureline", "id", "provid", "signinginstructionsset", "allowcomments",
            "showsigndate", "o:suggestedsigner", "o:suggestedsigner2", "o:suggestedsigneremail",
            "signinginstructions", "addlxml", "sigprovurl");

    public VmlSignatureLine(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (VmlSignatureLine.attributeNames.indexOf(name))
                {
                    case 0:
                        vExt = ByteCodec.parse(value);
                        return true;
                    case 1:
                        signatureLine = IntAttrConverter.parse(value);
                        return true;
                    case 2:
                        // Each GUID attribute replaces the field with a new Guid built from the
                        // text; how malformed text is handled is left to that constructor.
                        shapeId = new Guid(value);
                        return true;
                    case 3:
                        providerId = new Guid(value);
                        return true;
                    case 4:
                        signingInstructionsSet = IntAttrConverter.parse(value);
                        return true;
                    case 5:
                        allowComments = IntAttrConverter.parse(value);
                        return true;
                    case 6:
                        showSignDate = IntAttrConverter.parse(value);
                        return true;
                    case 7:
                        // String attributes are kept verbatim; one present with an empty value is
                        // stored as empty and still written back, since writeXml checks only for
                        // null.
                        suggestedSigner = value;
                        return true;
                    case 8:
                        suggestedSigner2 = value;
                        return true;
                    case 9:
                        suggestedSignerEmail = value;
                        return true;
                    case 10:
                        signingInstructions = value;
                        return true;
                    case 11:
                        addlXml = value;
                        return true;
                    case 12:
                        sigProvUrl = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public VmlSignatureLine()
    {
        this.initDefaults();
    }

    /**
     * The string fields are not reset here; they start as null, which writeXml treats as absent.
     */
    private void initDefaults()
    {
        this.vExt = 0;
        this.signatureLine = 0;
        VmlSignatureLine.emptyShapeId.assign(this.shapeId);
        VmlSignatureLine.emptyProviderId.assign(this.providerId);
        this.signingInstructionsSet = 0;
        this.allowComments = 0;
        this.showSignDate = 0;
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        writer.writeStartElement(elementName, uriName, (String) null);
        // Zero counts as absent for each int field, so a parsed value that maps to 0 is not
        // written back.
        if (this.vExt != 0)
        {
            writer.writeMappedAttribute("v:ext", ByteCodec.format(this.vExt));
        }
        if (this.signatureLine != 0)
        {
            writer.writeMappedAttribute("issignatureline", IntAttrConverter.format(this.signatureLine));
        }
        if (!Guid.equals(this.shapeId, VmlSignatureLine.emptyShapeId))
        {
            // The id is written in braces, with XmlConvert's text form of the GUID between "{" and
            // "}"; provid below uses the same form.
            writer.writeMappedAttribute("id", StringHelper.concat(new String[] {"{", StringHelper.format(XmlConvert.toString(this.shapeId.copy())), "}"}));
        }
        if (!Guid.equals(this.providerId, VmlSignatureLine.emptyProviderId))
        {
            writer.writeMappedAttribute("provid", StringHelper.concat(new String[] {"{", StringHelper.format(XmlConvert.toString(this.providerId.copy())), "}"}));
        }
        if (this.signingInstructionsSet != 0)
        {
            writer.writeMappedAttribute("signinginstructionsset", IntAttrConverter.format(this.signingInstructionsSet));
        }
        if (this.allowComments != 0)
        {
            writer.writeMappedAttribute("allowcomments", IntAttrConverter.format(this.allowComments));
        }
        if (this.showSignDate != 0)
        {
            writer.writeMappedAttribute("showsigndate", IntAttrConverter.format(this.showSignDate));
        }
        if (this.suggestedSigner != null)
        {
            writer.writeMappedAttribute("o:suggestedsigner", this.suggestedSigner);
        }
        if (this.suggestedSigner2 != null)
        {
            writer.writeMappedAttribute("o:suggestedsigner2", this.suggestedSigner2);
        }
        if (this.suggestedSignerEmail != null)
        {
            writer.writeMappedAttribute("o:suggestedsigneremail", this.suggestedSignerEmail);
        }
        if (this.signingInstructions != null)
        {
            writer.writeMappedAttribute("signinginstructions", this.signingInstructions);
        }
        if (this.addlXml != null)
        {
            writer.writeMappedAttribute("addlxml", this.addlXml);
        }
        if (this.sigProvUrl != null)
        {
            writer.writeMappedAttribute("sigprovurl", this.sigProvUrl);
        }
        writer.writeEndElement();
    }



}
