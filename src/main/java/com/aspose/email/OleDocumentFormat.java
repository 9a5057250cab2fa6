package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

import java.util.UUID;

/**
 * Describes the type of document that is contained in an embedded object.   
 */
public final class OleDocumentFormat
{
    private final W guid = new W();
    private final a_2<W, String> knownNames;

    public OleDocumentFormat(UUID guid)
    {
        this(W.d(guid));
    }

    OleDocumentFormat(W value)
    {
        value.n(this.guid);
        this.knownNames = new a_2<W, String>();
        knownNames.addItem(new W(zbno.a(new byte[]{})), zath.b);
        knownNames.addItem(new W(zbno.a(new byte[]{})), zath.b);
    }

    static OleDocumentFormat undefined = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat excelWorksheet = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat powerPointPresentation = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat wordDocument = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat outlookMessage = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat acrobatDocument = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat paintbrush = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat photoEditor = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat pictureMetafile = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    static final OleDocumentFormat unknown = new OleDocumentFormat(new W(zbno.a(new byte[]{})));

    @Override
    public boolean equals(Object other)
    {
        OleDocumentFormat val = (OleDocumentFormat)b.a(other, OleDocumentFormat.class);

        if (val == null)
            return false;

        return W.a(this.guid, val.guid);
    }

    @Override
    public int hashCode()
    {
        return this.guid.hashCode();
    }

    @Override
    public String toString()
    {
        if (this == excelWorksheet)
            return zath.b;

        if (this == powerPointPresentation)
            return zath.c;

        if (this == wordDocument)
            return zath.d;

        if (this == outlookMessage)
            return zath.e;

        if (this == acrobatDocument)
            return zath.a;

        if (this == unknown)
            return zbno.a(new byte[]{});

        if (knownNames.containsKey(this.guid.c()))
            return knownNames.get_Item(this.guid.c());

        return r.a(new Object[] { zbno.a(new byte[]{}), b.a(this.guid), "]" });
    }

    final W getGuid()
    {
        return guid;
    }

    /**
     * Gets an e-mail message format that is specified by Microsoft Outlook.
     */
    public static OleDocumentFormat getMicrosoftOutlookMessage()
    {
        return outlookMessage;
    }

    /**
     * Gets the Adobe Acrobat document.
     */
    public static OleDocumentFormat getAdobeAcrobatDocument()
    {
        return acrobatDocument;
    }

    /**
     * Gets the Microsoft Office Excel worksheet.
     */
    public static OleDocumentFormat getMicrosoftOfficeExcelWorksheet()
    {
        return excelWorksheet;
    }

    /**
     * Gets the Microsoft Office Word document.
     */
    public static OleDocumentFormat getMicrosoftOfficeWordDocument()
    {
        return wordDocument;
    }

    /**
     * Gets the Microsoft PowerPoint presentation.
     */
    public static OleDocumentFormat getMicrosoftPowerPointPresentation()
    {
        return powerPointPresentation;
    }

    /**
     * Gets the Paintbrush picture.
     */
    public static OleDocumentFormat getPaintbrush()
    {
        return paintbrush;
    }

    /**
     * Gets the Microsoft Photo Editor picture.
     */
    public static OleDocumentFormat getMicrosoftPhotoEditor()
    {
        return photoEditor;
    }

    /**
     * Gets the Picture (Metafile).
     */
    public static OleDocumentFormat getPictureMetafile()
    {
        return pictureMetafile;
    }

    /**
     * Gets a document type that is saved using the Windows Object Linking and Embedding serialization mechanism. The application can read this object, but does not have knowledge about the type of document format that is saved in the embedded object.
     */
    public static OleDocumentFormat getUnknown()
    {
        return unknown;
    }
}
