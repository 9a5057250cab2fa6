package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.FileSpecification;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF engine's PdfExtractor facade, on Apache PDFBox: the text of a page range (mode 0
 * sorted by position, mode 1 in content order), written page after page in a chosen encoding, and the
 * attached files (the document's embedded files, then the file attachment annotations of its pages).
 */
public final class PdfExtractor
{
    private Document document;
    private int startPage;
    private int endPage;
    private int extractTextMode;
    private Charset encoding;
    private List<String> pageTexts;
    private List<FileSpecification> attachments;

    public void bindPdf(Document document)
    {
        this.document = document;
        attachments = null;
    }

    public Document getDocument()
    {
        return document;
    }

    /** Closes the bound document. */
    public void close()
    {
        if (document != null)
        {
            document.dispose();
            document = null;
        }
    }

    public void setStartPage(int value)
    {
        startPage = value < 1 ? 1 : value;
        if (endPage < startPage)
            endPage = startPage;
    }

    public void setEndPage(int value)
    {
        endPage = value < 1 ? 1 : value;
        if (startPage > endPage)
            startPage = endPage;
    }

    /** 0 (text as laid out) or 1 (text in content order); other values are ignored. */
    public void setExtractTextMode(int value)
    {
        if (value == 0 || value == 1)
            extractTextMode = value;
    }

    public void extractText(Charset encoding)
    {
        PDDocument pdf = document.getPdfBoxDocument();
        int count = pdf.getNumberOfPages();
        int first = Math.min(Math.max(startPage, 1), count);
        int last = endPage == 0 ? count : Math.min(endPage, count);
        this.encoding = encoding;
        pageTexts = Document.pageTexts(pdf, first, last, extractTextMode == 0);
    }

    /** Writes the extracted pages, separated by CR LF, in the encoding given to extractText. */
    public void getText(OutputStream outputStream)
    {
        if (pageTexts == null)
            return;
        try
        {
            outputStream.write(String.join("\r\n", pageTexts).getBytes(encoding));
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }

    /** Prepares for attachment extracting; getAttachmentInfo reads the files. */
    public void extractAttachment()
    {
    }

    public List<String> getAttachNames()
    {
        List<String> names = new ArrayList<String>();
        for (FileSpecification file : getAttachmentInfo())
            names.add(file.getName());
        return names;
    }

    public List<FileSpecification> getAttachmentInfo()
    {
        if (attachments != null)
            return attachments;
        List<FileSpecification> files = new ArrayList<FileSpecification>();
        try
        {
            PDDocumentNameDictionary names = document.getPdfBoxDocument().getDocumentCatalog().getNames();
            if (names != null && names.getEmbeddedFiles() != null)
                addEmbeddedFiles(names.getEmbeddedFiles(), files);
            for (PDPage page : document.getPdfBoxDocument().getPages())
            {
                for (PDAnnotation annotation : page.getAnnotations())
                {
                    if (annotation instanceof PDAnnotationFileAttachment)
                    {
                        PDFileSpecification file = ((PDAnnotationFileAttachment) annotation).getFile();
                        if (file instanceof PDComplexFileSpecification)
                            files.add(new FileSpecification((PDComplexFileSpecification) file));
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
        attachments = files;
        return files;
    }

    private static void addEmbeddedFiles(PDNameTreeNode<PDComplexFileSpecification> node, List<FileSpecification> files) throws IOException
    {
        if (node.getNames() != null)
        {
            for (PDComplexFileSpecification file : node.getNames().values())
                files.add(new FileSpecification(file));
        }
        if (node.getKids() != null)
        {
            for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids())
                addEmbeddedFiles(kid, files);
        }
    }
}
