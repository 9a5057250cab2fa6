/*
 * Holds the settings for turning a PDF into HTML: a mode chosen at construction and an
 * HtmlSaveOptions instance that the constructor configures for that mode. For
 * STREAM_WITH_EMBEDDED_RESOURCES it installs a page-markup saving strategy that copies each page's
 * markup into the static htmlStream field. PdfConverter replaces that field with the caller's
 * output stream before saving, and the field is shared by all instances, so that assignment must
 * come before the save.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfconversion;

import com.belvovio.parser.internal.c.a.p.HtmlSaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.l93t.lt;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v;

import java.io.IOException;

/**
 * Provides options for conversion to HTML format.
 */
public final class HtmlConvertOptions extends PdfConvertOptions
{
    private l0t<lt> items;
    /**
     * Created per instance and changed only by the format constructor; PdfConverter passes it
     * unchanged to the document save call.
     */
    private HtmlSaveOptions htmlOptions = new HtmlSaveOptions();
    /**
     * PdfConverter reads this: only STREAM_WITH_EMBEDDED_RESOURCES (2) routes to stream
     * conversion, and every other value, including ones outside HtmlFormat, routes to file
     * conversion.
     */
    private int mode;

    /**
     * Provides formats for HTML.
     */
    public static final class HtmlFormat extends l4v
    {
        /**
         * Provides File with html page and external resources files.
         */
        public static final int FILE_WITH_EXTERNAL_RESOURCES = 0;

        /**
         * Provides File with embedded resources.
         */
        public static final int FILE_WITH_EMBEDDED_RESOURCES = 1;

        /**
         * Provides Memory stream with embedded resources.
         */
        public static final int STREAM_WITH_EMBEDDED_RESOURCES = 2;


        /**
         * Registers each constant's name together with its value in the l4v table for this class.
         */
        static
        {
            l4v.register(new l4v.lb(HtmlFormat.class, Integer.class)
            {
                {
                    lI("FileWithExternalResources", 0L);
                    lI("FileWithEmbeddedResources", 1L);
                    lI("StreamWithEmbeddedResources", 2L);
                }
            });
        }

        private HtmlFormat()
        {

        }

    }

    private final static String NAME = "Convert Pdf to Html";

    /**
     * Creates new instance of HtmlConverterOptions
     */
    public HtmlConvertOptions()
    {
        // Leaves htmlOptions at the defaults it was created with.
        mode = HtmlFormat.FILE_WITH_EXTERNAL_RESOURCES;
    }

    /**
     * Creates new instance of HtmlConverterOptions with the set format.
     *
     * @param format The conversion format.
     */
    public HtmlConvertOptions(int format)
    {
        mode = format;

        // A format that matches neither case below is still stored as the mode but leaves
        // htmlOptions untouched; for example, format 0 keeps the default save options and makes
        // PdfConverter save to the output path.
        switch (format)
        {
            case HtmlFormat.FILE_WITH_EMBEDDED_RESOURCES:
                htmlOptions.setPartsEmbeddingMode(0);
                htmlOptions.setRasterImagesSavingMode(2);

                break;
            case HtmlFormat.STREAM_WITH_EMBEDDED_RESOURCES:
                htmlOptions.setRasterImagesSavingMode(2);
                htmlOptions.setFontSavingMode(0);
                htmlOptions.setPartsEmbeddingMode(0);
                htmlOptions.setHtmlMarkupGenerationMode(0);
                // page markup is copied into the shared html stream
                htmlOptions.setCustomHtmlSavingStrategy(new HtmlSaveOptions.HtmlPageMarkupSavingStrategy()
                {
                    public String lI()
                    {
                        return "Aspose.Pdf.Plugins.PdfConverterToHtmlOptions.SaveToStream(Aspose.Pdf.HtmlSaveOptions.HtmlPageMarkupSavingInfo)";
                    }

                    @Override
                    public void invoke(HtmlSaveOptions.HtmlPageMarkupSavingInfo htmlSavingInfo)
                    {
                        writeHtmlPage(htmlSavingInfo);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Reads as many bytes as the page's content stream reports available in a single read, wraps
     * any IOException in a RuntimeException, then appends those bytes to htmlStream.
     */
    private static void writeHtmlPage(HtmlSaveOptions.HtmlPageMarkupSavingInfo htmlPageMarkupSavingInfo)
    {
        byte[] bytes = new byte[0];
        try
        {
            bytes = new byte[htmlPageMarkupSavingInfo.getContentStream().available()];
            htmlPageMarkupSavingInfo.getContentStream().read(bytes, 0, bytes.length);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        // The target is whatever htmlStream holds at call time, so the converter's assignment
        // before saving decides where the pages land.
        htmlStream.write(bytes, 0, bytes.length);
    }

    /**
     * Static, so it is shared by every instance; it holds a new l1j stream until convertToStream
     * assigns the caller's stream.
     */
    static Stream htmlStream = new l1j();

    /**
     * Gets Aspose HtmlSaveOptions
     */
    public final HtmlSaveOptions getHtmlOptions()
    {
        return htmlOptions;
    }

    /**
     * Gets name of this conversion
     */
    public String getDisplayName()
    {
        return NAME;
    }

    /**
     * Gets converter mode
     */
    public final int getMode()
    {
        return mode;
    }

}
