package com.belvovio.parser.internal.c.a.p.internal.latex4;

import com.belvovio.parser.internal.c.a.p.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.renderer.LatexRenderer;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.ImageObject;
import com.belvovio.parser.internal.c.a.p.internal.latex.LatexHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.InputStreamAdapter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

/**
 * The renderer for drawing the images in TeX.
 */

public final class LatexImageRenderer extends LatexRenderer {
    /**
     * The graphicx package line.
     */
    private static final String USE_PACKAGE = "\\usepackage[pdftex]{graphicx}";

    /**
     * The constant string variable for the prefix of the image.
     */
    private static final String IMAGE_PREFIX = "latexImage";


    /**
     * The path for the output document's directory.
     */
    private static String outputDir;
    /**
     * A value indicating whether we should save the specified images or not.
     */
    private static boolean saveImages;

    /**
     * The counter value.
     */
    private static int counter = 1;

    /**
     * Initializes instances of the LatexImageRenderer class with outputDir and saveImages variables.
     *
     * @param context    The render context.
     * @param outputDir  The output directory.
     * @param saveImages A value indicating whether we should save the specified images or not.
     */
    public LatexImageRenderer(RenderContext context, String outputDir, boolean saveImages) {
        super(context);
        LatexImageRenderer.outputDir = outputDir;
        LatexImageRenderer.saveImages = saveImages;
        prepareDirectory();
    }

    /**
     * Preparing the TeX directory.
     */
    private void prepareDirectory() {
        // Skipping if the images should not be rendered.
        if (!saveImages)
            return;

        // Creating the directory for future image saves.
        writer.ensureDirectory(outputDir);
    }

    /**
     * Visiting and rendering the image box.
     *
     * @param box The image box.
     */
    @Override
    public void visit(Box box) {
        ImageObject image = (ImageObject) box;
        // Saving the image to the output directory.
        String imageName = saveImage(image.getBytes());

        // Writting the image from a box.
        writeImage(image, imageName);
    }

    /**
     * Writing the include command for the image.
     *
     * @param image     The image in latex.
     * @param imageName The image name.
     */
    private void writeImage(ImageObject image, String imageName) {
        TextBuilder2 command = new TextBuilder2();

        // Inserting the image in a box into the file (in TeX code).
        command
                .append("\\put(")
                .append(FloatParser.format(image.getLocation().x, "0.######", LatexHelper.settings))
                .append(",")
                .append(FloatParser.format(image.getLocation().y, "0.######", LatexHelper.settings))
                .append("){")
                .append("\\includegraphics[width=")
                .append(FloatParser.format(image.getSize().getWidth(), "0.######", LatexHelper.settings))
                .append("pt,height=")                 // Width and height of the image.
                .append(FloatParser.format(image.getSize().getHeight(), "0.######", LatexHelper.settings))
                .append("")
                .append(imageName)                    // Path of the image.
                .append("}}");

        String sb = command.toString();
        writer.write(sb);
    }

    /**
     * Method for saving image, which wraps the image bytes in a stream adapter
     * and saves them to the output directory.
     *
     * @param bytes The byte array of the image.
     * @return The image name.
     */
    private static String saveImage(byte[] bytes) {
        // Getting the image format from the specified byte array.
        ImageFormat2 format = LatexHelper.getImageFormat(ImageBase.fromStream(new InputStreamAdapter(new MemoryStream2(bytes))));

        // Getting the file extension, which depends on the format.
        String formatExtension = LatexHelper.imageFormatExtension(format);

        String formatName = LatexHelper.detectImageFormatFromStream(new InputStreamAdapter(new MemoryStream2(bytes)));


        // Using the format name for the image.
        String saveName = StringHelper.concat(new String[]{IMAGE_PREFIX, "_", formatName, ".", formatExtension});

        // Image saving.
        LatexHelper.saveImage(StringHelper.concat(new String[]{outputDir, saveName}), bytes, format);

        return saveName;
    }
}
