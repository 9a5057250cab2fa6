package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF engine's FileSpecification: a file attached to a PDF, read by Apache PDFBox.
 */
public final class FileSpecification
{
    private final PDComplexFileSpecification specification;

    public FileSpecification(PDComplexFileSpecification specification)
    {
        this.specification = specification;
    }

    public String getName()
    {
        return specification.getFilename();
    }

    /** The attached file's bytes; empty when the specification embeds no file. */
    public InputStream getContents()
    {
        PDEmbeddedFile file = specification.getEmbeddedFileUnicode() != null ? specification.getEmbeddedFileUnicode() : specification.getEmbeddedFile();
        try
        {
            return file == null ? new ByteArrayInputStream(new byte[0]) : new ByteArrayInputStream(file.toByteArray());
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }
}
