package com.belvovio.parser.internal.c.a.p.groupprocessor;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.groupprocessor.interfaces.IPdfTypeExtractor;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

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
                    String[] texts = new String[document.getNumberOfPages()];
                    try
                    {
                        PDFTextStripper stripper = new PDFTextStripper();
                        stripper.setSortByPosition(sortByPosition);
                        for (int i = 0; i < texts.length; i++)
                        {
                            stripper.setStartPage(i + 1);
                            stripper.setEndPage(i + 1);
                            texts[i] = stripper.getText(document);
                        }
                    }
                    catch (IOException e)
                    {
                        throw new PdfException(e.getMessage(), e);
                    }
                    return texts;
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
