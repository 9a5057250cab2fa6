package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Class for help converting various formats
 */
public class Convert {
    /**
     * Callback to specifying the output filepath when converting presentation to multiple files
     */
    public interface GetOutPathCallback {
        /**
         * Code how to determine output filepath for slide
         *
         * @param slide Slide
         * @param i     Index of slide
         * @return Output filepath for slide
         */
        String invoke(Slide slide, int i);
    }

    /**
     * The order of these entries is the case number in autoByExtension's switch. Inserting or
     * reordering an entry changes which saver runs. For example, ".pdf" is entry 1, which calls
     * toPdf.
     */
    private final static NameTable extensions = new NameTable(".ppt", ".pdf", ".xps", ".pptx", ".ppsx", ".tiff", ".odp", ".pptm", ".potx", ".potm", ".html", ".swf", ".otp", ".pps", ".pot", ".fodp", ".gif");

    /**
     * Saves presentation by parsing outPath extension
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    public static void autoByExtension(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");

        // The table entries include the leading dot, so the extension compared must include it
        // too.
        String extension = PathUtil.getExtension(outPath);
        // The extension is lowercased first, so ".PPTX" matches ".pptx". An extension that is not
        // in the table falls to the default branch and throws.
        switch (extensions.indexOf(StringHelper.toLower(extension))) {
            case 0: saveAsPpt(presPath, outPath); break;
            // PDF goes through toPdf rather than saveAs, so it uses the save overload that takes
            // PDF options, with none given.
            case 1: toPdf(presPath, outPath); break;
            case 2: saveAsXps(presPath, outPath); break;
            case 3: saveAsPptx(presPath, outPath); break;
            case 4: saveAsPpsx(presPath, outPath); break;
            case 5: saveAsTiff(presPath, outPath); break;
            case 6: saveAsOdp(presPath, outPath); break;
            case 7: saveAsPptm(presPath, outPath); break;
            case 8: saveAsPotx(presPath, outPath); break;
            case 9: saveAsPotm(presPath, outPath); break;
            // The table position and the save format code are unrelated. ".html" is entry 10 but
            // is saved with format 13, so each saver carries its own code.
            case 10: saveAsHtml(presPath, outPath); break;
            case 11: saveAsSwf(presPath, outPath); break;
            case 12: saveAsOtp(presPath, outPath); break;
            case 13: saveAsPps(presPath, outPath); break;
            case 14: saveAsPot(presPath, outPath); break;
            case 15: saveAsFodp(presPath, outPath); break;
            case 16: saveAsGif(presPath, outPath); break;
            default: {
                throw new ArgumentOutOfRangeException(StringHelper.format("Unknown or unsupported format: {0}", new Object[]{extension}));
            }
        }
    }

    /**
     * Saves presentation as PPT file
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPpt(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 0);
    }

    /**
     * Saves presentation as xps file
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsXps(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 2);
    }

    /**
     * Saves presentation as PPTX file
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPptx(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 3);
    }

    /**
     * Saves presentation as PPSX slide show
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPpsx(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 4);
    }

    /**
     * Saves presentation as tiff file.
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsTiff(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 5);
    }

    /**
     * Saves presentation as Open Document presentation
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsOdp(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 6);
    }

    /**
     * Saves presentation as PPTM file
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPptm(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 7);
    }

    /**
     * Saves presentation as HTML file
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsHtml(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        // The format code passed to saveAs is specific to HTML and must not be taken from the
        // extension table index.
        saveAs(presPath, outPath, 13);
    }

    /**
     * Saves presentation as SWF file.
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsSwf(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 15);
    }

    /**
     * Saves presentation as PPS slide show
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPps(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 19);
    }

    /**
     * Saves presentation as FODP file.
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsFodp(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 21);
    }

    /**
     * Saves presentation as Open Document presentation template
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsOtp(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 17);
    }

    /**
     * Saves presentation as POT template
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPot(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 20);
    }

    /**
     * Saves presentation as GIF image.
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsGif(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 22);
    }

    /**
     * Saves presentation as POTX template
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPotx(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 10);
    }

    /**
     * Saves presentation as POTM template
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    private static void saveAsPotm(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        saveAs(presPath, outPath, 11);
    }

    /**
     * Saves presentation as pdf with default options
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     */
    public static void toPdf(String presPath, String outPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");

        // The presentation is disposed in finally so its resources are released even when saving
        // throws.
        Presentation pres = new Presentation(presPath);
        try {
            // This path reuses the Presentation overload, so both routes save the same way.
            toPdf(pres, outPath);
        } finally {
            if (pres != null) {
                pres.dispose();
            }
        }
    }

    /**
     * Saves presentation as pdf
     *
     * @param presPath Path to read presentation
     * @param outPath  Path to save presentation
     * @param options  Options for pdf saving
     */
    public static void toPdf(String presPath, String outPath, IPdfOptions options) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(outPath, "outPath");
        ArgumentValidator.check(options, "options");

        Presentation pres = new Presentation(presPath);
        try {
            toPdf(pres, outPath, options);
        } finally {
            if (pres != null) {
                pres.dispose();
            }
        }
    }

    /**
     * Saves presentation as pdf with default options
     *
     * @param pres    Document
     * @param outPath File to save presentation
     */
    public static void toPdf(Presentation pres, String outPath) {
        ArgumentValidator.check(outPath, "outPath");
        // The options are passed as null. This overload's contract describes that as default PDF
        // options.
        toPdf(pres, outPath, null);
    }

    /**
     * Saves presentation as pdf
     *
     * @param pres    Document
     * @param outPath File to save presentation
     * @param options options for pdf saving
     */
    public static void toPdf(Presentation pres, String outPath, IPdfOptions options) {
        ArgumentValidator.check(pres, "pres,");
        ArgumentValidator.check(outPath, "outPath");
        // Format 1 is the save code used for every PDF output from this class.
        pres.save(outPath, 1, options);
    }

    /**
     * Saves presentation slides as svg
     *
     * @param presPath Path to read presentation
     */
    public static void toSvg(String presPath) {
        ArgumentValidator.check(presPath, "presPath");

        Presentation pres = new Presentation(presPath);
        try {
            // This loads the file once and disposes it after all slides are written.
            toSvg(pres, null, null);
        } finally {
            if (pres != null) {
                pres.dispose();
            }
        }
    }

    /**
     * Saves presentation slides as svg
     *
     * @param presPath   Path to read presentation
     * @param getOutPath Callback for output path files
     */
    public static void toSvg(String presPath, GetOutPathCallback getOutPath) {
        ArgumentValidator.check(presPath, "presPath");
        ArgumentValidator.check(getOutPath, "getOutPath,");

        Presentation pres = new Presentation(presPath);
        try {
            toSvg(pres, getOutPath);
        } finally {
            if (pres != null) {
                pres.dispose();
            }
        }
    }

    /**
     * Saves presentation slides as svg
     *
     * @param pres       Document
     * @param getOutPath Callback for output path files
     */
    public static void toSvg(Presentation pres, GetOutPathCallback getOutPath) {
        ArgumentValidator.check(pres, "pres");
        ArgumentValidator.check(getOutPath, "getOutPath,");
        toSvg(pres, getOutPath, null);
    }

    /**
     * Saves presentation slides as svg
     *
     * @param pres    Document
     * @param options Options for rendering svg
     */
    public static void toSvg(Presentation pres, ISVGOptions options) {
        ArgumentValidator.check(pres, "pres");
        toSvg(pres, null, options);
    }

    /**
     * Saves presentation slides as svg
     *
     * @param pres       Document
     * @param getOutPath Callback for output path files
     * @param options    Options for rendering svg
     */
    public static void toSvg(final Presentation pres, final GetOutPathCallback getOutPath, final ISVGOptions options) {
        ArgumentValidator.check(pres, "pres");
        if (getOutPath != null) {
            ForEach.slide(pres, new ForEach.ForEachSlideCallback() {
                @Override
                public void invoke(Slide slide, int i) {
                    String outPath = getOutPath.invoke(slide, i);
                    // A new document is opened for each slide and disposed in finally, so each
                    // file is closed before the next slide is written, even if writing fails.
                    DocumentSource document = new DocumentSource(outPath, 2, 2);
                    try {
                        slide.writeAsSvg(document, options);
                    } finally {
                        if (document != null) {
                            document.dispose();
                        }
                    }
                }
            });
        } else {
            ForEach.slide(pres, new ForEach.ForEachSlideCallback() {
                @Override
                public void invoke(Slide slide, int i) {
                    // The file name is the source file name without its extension, plus the slide
                    // index given by ForEach.slide. For example, index 3 of "deck.pptx" gives
                    // "deck_3.svg".
                    String outPath = StringHelper.format("{0}_{1}.svg", new Object[]{PathUtil.getFileNameWithoutExtension(pres.sourcePath), Integer.valueOf(i)});
                    DocumentSource document = new DocumentSource(outPath, 2, 2);
                    try {
                        slide.writeAsSvg(document, options);
                    } finally {
                        if (document != null) {
                            document.dispose();
                        }
                    }
                }
            });
        }
    }

    /**
     * This is shared by all the format-coded savers. It reads the source anew on every call, saves
     * with the given code, and disposes even on failure.
     */
    private static void saveAs(String presPath, String outPath, int format) {
        Presentation pres = new Presentation(presPath);
        try {
            pres.save(outPath, format);
        } finally {
            if (pres != null) {
                pres.dispose();
            }
        }
    }
}
