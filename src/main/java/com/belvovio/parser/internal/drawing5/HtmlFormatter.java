/*
 * Holds one formatting controller and forwards document and slide start and end calls to it. The
 * static factories build a controller from HTML templates, for a scrolling document or for a slide
 * show, or they accept a caller's controller. The private constructor leaves those factories as
 * the only way to create a formatter. The header templates open html and body and the footers
 * close them, so output is complete only when beginDocument, then beginSlide and endSlide for each
 * slide, then endDocument are called in that order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

/**
 Provides HTML-document formatting object.
 */
public final class HtmlFormatter implements IHtmlFormatter {

    private final IHtmlFormattingController controller;

    private HtmlFormatter(IHtmlFormattingController callback) {
        this.controller = callback;
    }

    /**
     Creates a new HTML formatter for slides as a document scrolling presentation.

     @param styleSheet    Additional style definition for an HTML document.
     @param showSlideTitle Whether to show titles for each slide.
     @return A new document formatter.
     */
    public static HtmlFormatter createDocumentFormatter(String styleSheet, boolean showSlideTitle) {
        return new HtmlFormatter(createDefaultController(styleSheet, showSlideTitle));
    }

    /**
     Creates a new HTML formatter for slides as a slide show presentation.

     @param styleSheet    Additional style definition for an HTML document.
     @param showSlideTitle Whether to show titles for each slide.
     @return A new slide show formatter.
     */
    public static HtmlFormatter createSlideShowFormatter(String styleSheet, boolean showSlideTitle) {
        return new HtmlFormatter(createSlideShowController(styleSheet, showSlideTitle));
    }

    /**
     Creates a formatter for slides using a custom formatting controller.

     @param formattingController Custom user formatting controller.
     @return A new formatter with a custom user controller.
     */
    public static HtmlFormatter createCustomFormatter(IHtmlFormattingController formattingController) {
        // Only the custom path checks for null; the built-in factories always create their
        // controller here.
        if (formattingController == null) {
            throw new ArgumentNullException("formattingController");
        }

        return new HtmlFormatter(formattingController);
    }

    static TemplateHtmlFormattingController createDefaultController(String styleSheet, boolean showSlideTitle) {
        // The header template opens html, head and body, and the footer closes body and html. The
        // slide template opens a div and does not close it, and the title template is a separate
        // div.
        return new TemplateHtmlFormattingController(styleSheet,
                showSlideTitle,
                "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=9\" charset=\"utf-8\">" +
                        "{0}\n" +
                        "</head>\n" +
                        "<body>",
                "</body>\n" +
                        "</html>",
                "\n<div class=\"slide\" name=\"slide\" id=\"slide{1}\" {3}>{0}",
                "<div class=\"slideTitle\">{0}</div>");
    }

    static TemplateHtmlFormattingController createSlideShowController(String styleSheet, boolean showSlideTitle) {
        // Every slide div and the end-of-show div share name="slide", and the inline showSlide
        // script sets display to block only for the element whose id matches, so one slide shows
        // at a time. Clicking a slide calls showSlide with its {2} argument, and clicking the end
        // div calls it with {0}.
        return new TemplateHtmlFormattingController(styleSheet,
                showSlideTitle,
                "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=9\" charset=\"utf-8\">" +
                        "{0}\n" +
                        "<script type=\"text/javascript\">\n" +
                        "function showSlide(slideId)\n" +
                        "{{\n" +
                        "var items = document.getElementsByName(\"slide\");\n" +
                        "for(i = 0; i < items.length; i++)\n" +
                        "items[i].style.display = items[i].id == slideId? \"block\" : \"none\";\n" +
                        "}}\n" +
                        "</script>\n" +
                        "</head>\n" +
                        "<body onload=\"showSlide('slideIface1')\">",
                "<div class=\"endShow\" name=\"slide\" id=\"slideEnd\" onclick=\"showSlide('{0}')\">\n" +
                        "<svg class=\"endShowImage\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" viewBox=\"0 0 720 540\"><defs></defs><g text-rendering=\"geometricPrecision\" xml:space=\"preserve\" transform=\"scale(0.125,0.125)\">\n" +
                        "<g transform=\"matrix(-0.2, 0, 0, 0.2, 1360, 1080)\">\n" +
                        "<path stroke=\"#000000\" stroke-width=\"40\" fill=\"#808080\" d=\"M3394,1741 C3138,1381,2638,1298,2279,1554 C1919,1810,1836,2310,2092,2669 C2348,3029,2848,3112,3207,2856 C3258,2820,3304,2777,3346,2730 L3768,3099 C3275,3665,2416,3724,1849,3230 C1283,2737,1224,1878,1718,1311 C2211,745,3070,686,3637,1180 C3717,1250,3789,1329,3850,1416 L3850,1416 L4127,1218 L3982,2083 L3117,1938 z \" />\n" +
                        "</g>\n" +
                        "</g>\n" +
                        "</svg>\n" +
                        "</div>\n" +
                        "</body>\n" +
                        "</html>",
                "\n<div class=\"slide\" name=\"slide\" id=\"{1}\" onclick=\"showSlide('{2}')\">{0}",
                "<div class=\"slideTitle\">{0}</div>");
    }

    final IHtmlFormattingController getController( )    {
        return controller;
    }

    /**
     * Each call writes through the controller given at creation, and nothing is buffered in this
     * class.
     */
    final void beginDocument(IHtmlGenerator writer, IPresentation presentation){
        this.controller.writeDocumentStart(writer, presentation);
    }

    final void beginSlide(IHtmlGenerator writer, ISlide slide)    {
        this.controller.writeSlideStart(writer, slide);
    }

    final void endSlide(IHtmlGenerator writer, ISlide slide){
        this.controller.writeSlideEnd(writer, slide);
    }

    final void endDocument(IHtmlGenerator writer, IPresentation presentation)
    {
        this.controller.writeDocumentEnd(writer, presentation);
    }
}
