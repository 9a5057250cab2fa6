package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPasswordException;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPdfFileFormatException;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.io.RandomAccessStreamCache;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF engine's Document: a PDF opened by Apache PDFBox, with its pages and its form.
 */
public class Document
{
    private final PDDocument document;

    public Document(InputStream stream)
    {
        this(stream, null);
    }

    public Document(InputStream stream, String password)
    {
        this.document = load(stream, password, IOUtils.createMemoryOnlyStreamCache());
    }

    public PageCollection getPages()
    {
        return new PageCollection(this);
    }

    public Form getForm()
    {
        return new Form(this);
    }

    public void dispose()
    {
        try
        {
            document.close();
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }

    /** The PDFBox document, for the stand-ins of the other engine packages. */
    public PDDocument getPdfBoxDocument()
    {
        return document;
    }

    /** Opens a PDF with PDFBox, turning its errors into the engine's exceptions. */
    public static PDDocument load(InputStream stream, String password, RandomAccessStreamCache.StreamCacheCreateFunction cache)
    {
        try
        {
            return Loader.loadPDF(stream.readAllBytes(), password == null ? "" : password, null, null, cache);
        }
        catch (org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException e)
        {
            throw new InvalidPasswordException(e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw new InvalidPdfFileFormatException(e.getMessage(), e);
        }
    }

    /** The text of each page from first to last (numbered from 1) as PDFBox's PDFTextStripper reads it. */
    public static List<String> pageTexts(PDDocument document, int first, int last, boolean sortByPosition)
    {
        List<String> texts = new ArrayList<String>();
        try
        {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(sortByPosition);
            for (int i = first; i <= last; i++)
            {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                texts.add(stripper.getText(document));
            }
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
        return texts;
    }
}
