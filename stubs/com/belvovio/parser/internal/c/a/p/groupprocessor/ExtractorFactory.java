package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces.IPdfTypeExtractor;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the PDF engine's ExtractorFactory: ExtractorFactory.Pdf opens a PDF with Apache PDFBox,
 * keeping up to a number of bytes in memory and the rest in temporary files, and gives the text of
 * each page as PDFBox's PDFTextStripper reads it, in content order or sorted by position.
 */
public final class ExtractorFactory
{
    public static final class Pdf
    {
        public static IPdfTypeExtractor createExtractor(InputStream stream, int maxMainMemoryBytes, boolean sortByPosition)
        {
            return createExtractor(stream, null, maxMainMemoryBytes, sortByPosition);
        }

        public static IPdfTypeExtractor createExtractor(InputStream stream, String password, int maxMainMemoryBytes, boolean sortByPosition)
        {
            final PDDocument document = Document.load(stream, password, MemoryUsageSetting.setupMixed(maxMainMemoryBytes).streamCache);
            return new IPdfTypeExtractor()
            {
                @Override
                public String[] extractAllText()
                {
                    return Document.pageTexts(document, 1, document.getNumberOfPages(), sortByPosition).toArray(new String[0]);
                }

                @Override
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
            };
        }
    }
}
