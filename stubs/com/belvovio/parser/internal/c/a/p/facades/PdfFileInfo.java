package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

/**
 * Stand-in for the PDF engine's PdfFileInfo facade: the document information of a PDF opened by Apache
 * PDFBox; the dates are given as written in the file (D:YYYYMMDDHHmmSSOHH'mm').
 */
public final class PdfFileInfo
{
    private Document document;

    public PdfFileInfo(Document document)
    {
        this.document = document;
    }

    public String getTitle()
    {
        return info().getTitle();
    }

    public String getSubject()
    {
        return info().getSubject();
    }

    public String getKeywords()
    {
        return info().getKeywords();
    }

    public String getAuthor()
    {
        return info().getAuthor();
    }

    public String getCreator()
    {
        return info().getCreator();
    }

    public String getCreationDate()
    {
        return info().getCOSObject().getString(COSName.CREATION_DATE);
    }

    public String getModDate()
    {
        return info().getCOSObject().getString(COSName.MOD_DATE);
    }

    /** The document opened, so it is a PDF. */
    public boolean isPdfFile()
    {
        return document != null;
    }

    public boolean isEncrypted()
    {
        return document.getPdfBoxDocument().isEncrypted();
    }

    /** Closes the document. */
    public void close()
    {
        if (document != null)
        {
            document.dispose();
            document = null;
        }
    }

    private PDDocumentInformation info()
    {
        return document.getPdfBoxDocument().getDocumentInformation();
    }
}
