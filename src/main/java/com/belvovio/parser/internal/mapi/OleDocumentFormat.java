package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.Dictionary;

import java.util.UUID;

/**
 * OleDocumentFormat represents a document format.
 */
public final class OleDocumentFormat {

    private final Dictionary<Guid, String> nameMap;
    private final Guid guid = new Guid();

    static OleDocumentFormat emptyFormat = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat excelWorksheet = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat powerPointPresentation = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat wordDocument = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat outlookMessage = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat acrobatDocument = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat paintbrush = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat photoEditor = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    static final OleDocumentFormat pictureMetafile = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));
    /**
     * An unknown object type.
     */
    static final OleDocumentFormat unknown = new OleDocumentFormat(new Guid(StringDecoder.decode(new byte[]{})));

    /**
     * Instantiates a new type based on the GUID provided.
     *
     * @param guid A unique identifier that represents an application.
     */
    public OleDocumentFormat(UUID guid) {
        this(Guid.fromUuid(guid));
    }

    /**
     * Instantiates a new type based on the GUID provided.
     *
     * @param guid A unique identifier that represents an application.
     */
    OleDocumentFormat(Guid guid) {
        guid.copyTo(this.guid);
        nameMap = new Dictionary<Guid, String>();
        nameMap.addItem(new Guid(StringDecoder.decode(new byte[]{})), OleFormatNames.EXCEL_WORKSHEET);
        nameMap.addItem(new Guid(StringDecoder.decode(new byte[]{})), OleFormatNames.EXCEL_WORKSHEET);
    }

    /**
     * Determines whether this instance and a specified OleDocumentFormat object have the same value.
     *
     * @param obj The OleDocumentFormat to compare to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        final OleDocumentFormat format = TypeHelper.safeCast(obj, OleDocumentFormat.class);
        if (format == null) {
            return false;
        }
        return Guid.areEqual(guid, format.guid);
    }

    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    /**
     * Returns the name of a known format, otherwise a description containing the GUID.
     */
    @Override
    public String toString() {
        if (this == OleDocumentFormat.excelWorksheet) {
            return OleFormatNames.EXCEL_WORKSHEET;
        }
        if (this == OleDocumentFormat.powerPointPresentation) {
            return OleFormatNames.POWERPOINT_PRESENTATION;
        }
        if (this == OleDocumentFormat.wordDocument) {
            return OleFormatNames.WORD_DOCUMENT;
        }
        if (this == OleDocumentFormat.outlookMessage) {
            return OleFormatNames.OUTLOOK_MESSAGE;
        }
        if (this == OleDocumentFormat.acrobatDocument) {
            return OleFormatNames.ACROBAT_DOCUMENT;
        }
        if (this == OleDocumentFormat.unknown) {
            return StringDecoder.decode(new byte[]{});
        }
        if (nameMap.containsKey(guid.copy())) {
            return nameMap.get_Item(guid.copy());
        }
        return StringHelper.concat(new Object[]{StringDecoder.decode(new byte[]{}), TypeHelper.toString(guid), "]"});
    }

    final Guid getGuid() {
        return guid;
    }

    /**
     * Gets Outlook Message document format.
     */
    public static OleDocumentFormat getMicrosoftOutlookMessage() {
        return outlookMessage;
    }

    /**
     * Gets Adobe Acrobat Document document format.
     */
    public static OleDocumentFormat getAdobeAcrobatDocument() {
        return acrobatDocument;
    }

    /**
     * Gets Excel Worksheet document format.
     */
    public static OleDocumentFormat getMicrosoftOfficeExcelWorksheet() {
        return excelWorksheet;
    }

    /**
     * Gets Word Document document format.
     */
    public static OleDocumentFormat getMicrosoftOfficeWordDocument() {
        return wordDocument;
    }

    /**
     * Gets PowerPoint Presentation document format.
     */
    public static OleDocumentFormat getMicrosoftPowerPointPresentation() {
        return powerPointPresentation;
    }

    /**
     * Gets Paintbrush document format.
     */
    public static OleDocumentFormat getPaintbrush() {
        return paintbrush;
    }

    /**
     * Gets Microsoft Photo Editor document format.
     */
    public static OleDocumentFormat getMicrosoftPhotoEditor() {
        return photoEditor;
    }

    /**
     * Gets Picture (Metafile) document format.
     */
    public static OleDocumentFormat getPictureMetafile() {
        return pictureMetafile;
    }

    /**
     * Unknown document format.
     */
    public static OleDocumentFormat getUnknown() {
        return unknown;
    }
}
