/*
 * Gathers static helpers for turning rendered shapes into LaTeX and compiling the result: color
 * and brush naming, shape and path geometry tests, image format detection and pixel reads, file
 * and resource I/O, and a driver that runs an external LaTeX compiler in a working directory. The
 * static initializer fills fontMaps from a bundled XML resource and loads the placeholder PNG
 * bytes, so both are ready before any static member is used. compileTexToPdf goes through
 * compileTexToFormat, which skips empty sources, runs compileTex and turns a nonzero exit code
 * into a CompilationException before building the output path. Font lookups share the mutable
 * fontMaps, which getFontAttributes extends with a default entry for each unknown name.
 */
package com.belvovio.parser.internal.c.a.p.internal.latex;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.cryptography.HashComputer;
import com.belvovio.parser.internal.imaging4.EnvironmentHelper;
import com.belvovio.parser.internal.c.a.p.internal.shapes.Box;
import com.belvovio.parser.internal.c.a.p.internal.shapes.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.shapes.Color2;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.shapes.BoxList;
import com.belvovio.parser.internal.c.a.p.internal.shapes.CubicBezier;
import com.belvovio.parser.internal.c.a.p.internal.shapes.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.shapes.Path2;
import com.belvovio.parser.internal.c.a.p.internal.shapes.PathPoint;
import com.belvovio.parser.internal.c.a.p.internal.shapes.ShapePaint;
import com.belvovio.parser.internal.c.a.p.internal.colors.FloatColor;
import com.belvovio.parser.internal.c.a.p.internal.metrics.BitmapDimensions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.ProcessRunner;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.WindowStyle;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.WorkDirectory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamReader2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CompilationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NewLineHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.belvovio.parser.internal.c.a.p.internal.validation.ArgumentChecks.checkNotNull;

/**
 * Helper class.
 *
 */
public final class LatexHelper {
    /**
     * Child element names recognized inside each font element of the font map; their index order
     * 0, 1, 2 selects the switch cases in loadFontMap, so reordering them changes which key a
     * value is stored under.
     */
    private static final AttributeNames fontAttributeKeys = new AttributeNames("name", "encoding", "family");

    public static final Culture settings = Culture.getInstance();
    /**
     * Maps a font name to an attribute map holding ENCODING_KEY and FAMILY_KEY entries; filled
     * from the XML resource at class initialization and later extended by getFontAttributes.
     */
    private static final Map<String, HashMap<String, String>> fontMaps = new HashMap<String, HashMap<String, String>>();

    static {
        loadFontMap();

        Stream stream = EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/dummy.png");
        try {
            // Sizes the array from the resource length and reads that many bytes into it in a
            // single call.
            dummyPngBytes = new byte[(int)stream.getLength()];
            stream.read(LatexHelper.dummyPngBytes, 0, (int)stream.getLength());
        } finally {
            // Runs even when the read throws, so the resource stream is released on every path.
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Bytes of the bundled dummy.png resource, assigned once in the static initializer above;
     * every caller gets the same array instance.
     */
    public static byte[] dummyPngBytes;

    /**
     * Relative path, so it resolves against the working directory of the running process.
     */
    public static final String tempDir = "../../test-out/latex/Temp";

    public static final String templateFile = "dependencies/template_in.tex";

    public static final String ENCODING_KEY = "ENCODING";
    public static final String FAMILY_KEY = "FAMILY";
    public static final String templateResourcePath = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/template_in.tex";
    public static final String tempTexFile = "./Temp.tex";
    /**
     * Tolerance used by isHorizontalLine when comparing the y coordinates of points.
     */
    private static final double EPSILON = 0.0001;
    private static final boolean DEFAULT_FLAG = true;
    /**
     * Scale between 0..255 integer components and 0..1 float components, used by colorName and
     * toFloatColor.
     */
    private static final int MAX_COLOR_VALUE = 255;

    /**
     * Returns the brush-name.
     *
     * @param color
     *         the color.
     *
     * @return brush name representation
     */
    public static String brushName(Color2 color) {
        // Builds the name from a 31-based polynomial hash of the red, green and blue components
        // only, so equal colors get equal names and alpha plays no part; R=1, G=2, B=3 gives
        // 31+1=32, 32*31+2=994, 994*31+3=30817, so the name is color_30817. Different colors can
        // produce the same hash.
        checkNotNull(color, "color");
        int hash = 1;
        hash = 31 * hash + color.getR();
        hash = 31 * hash + color.getG();
        hash = 31 * hash + color.getB();
        return "color_" + hash;
    }

    /**
     * Returns the color-name.
     *
     * @param color
     *         the color.
     *
     * @return color name representation
     */
    public static String colorName(FloatColor color) {
        checkNotNull(color, "color");
        int hash = 1;
        // Scales each 0..1 component to 0..255 and truncates before hashing, so 0.5 becomes
        // (int)127.5 = 127; the name then has the same color_ prefix and hash form as brushName.
        hash = 31 * hash + (int)(MAX_COLOR_VALUE * color.getR());
        hash = 31 * hash + (int)(MAX_COLOR_VALUE * color.getG());
        hash = 31 * hash + (int)(MAX_COLOR_VALUE * color.getB());
        return StringHelper.concat(new String[]{"color_", IntParser.toString(hash)});
    }

    /**
     * Checks whether the list already contains the specified line.
     */
    public static boolean containsLine(List<String> lines, String newLine) {
        checkNotNull(lines, "lines");
        checkNotNull((Object)newLine, "newLine");
        // Linear scan using equals, so cost grows with the list size; a null element in the list
        // throws NullPointerException when it is reached.
        for (String line : lines) {
            if (line.equals(newLine))
                return true;
        }
        return false;
    }

    /**
     * Saves the bytes array to the file.
     */
    public static WorkDirectory writeTempFile(String name, byte[] content) throws IOException {
        checkNotNull((Object)name, "name");
        // Wraps the same name as the file written below, and this object is what the method
        // returns to the caller.
        WorkDirectory directory = new WorkDirectory(name);
        directory.create();
        FileStream2 fs = FileHelper.openForWrite(name);
        try {
            BinaryWriter bw = new BinaryWriter(fs);
            try {
                bw.write(content);
                // Flushes before dispose so buffered bytes reach the file stream; the nested
                // finally blocks dispose the writer before the file stream it wraps.
                bw.flush();
            } finally {
                if (bw != null) {
                    bw.dispose();
                }
            }
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }

        return directory;
    }

    /**
     * Saves the image bytes to the specified file in the given format.
     */
    public static void saveImage(String fileName, byte[] bytes, ImageFormat2 imageFormat) {
        // A null or empty file name makes the method a no-op, without decoding the bytes.
        if (FileHelper.isNullOrEmpty(fileName))
            return;

        MemoryStream2 ms = new MemoryStream2(bytes);
        try {
            // Decodes the bytes as an image and re-encodes it in imageFormat, so the saved format
            // can differ from the input bytes; image and memory stream are disposed in reverse
            // order of opening.
            ImageBase image = ImageBase.openStream(ms);
            try {
                image.saveAsFile(fileName, imageFormat);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Creates cubic bezier object from input line.
     */
    public static CubicBezier toCubicBezier(PathPoint[] points, Color2 color) {
        // Degree elevation: points[0..2] are treated as a quadratic curve with control point
        // points[1] and turned into the equivalent cubic, keeping the ends and placing inner
        // controls at P0/3 + 2*P1/3 and P2/3 + 2*P1/3. For (0,0), (3,3), (6,0) the controls are
        // (2,2) and (4,2). An array shorter than three throws ArrayIndexOutOfBoundsException;
        // extra points are ignored.
        PathPoint[] linePoints = new PathPoint[4];
        for (int i = 0; i < linePoints.length; i++) {
            // Fresh points are needed only for slots 1 and 2; slots 0 and 3 are then replaced by
            // the caller's own objects, so the curve shares those two PathPoint instances with the
            // input.
            linePoints[i] = new PathPoint();
        }

        linePoints[0] = points[0];
        linePoints[1].x = points[0].x / 3 + 2 * points[1].x / 3;
        linePoints[1].y = points[0].y / 3 + 2 * points[1].y / 3;

        linePoints[2].x = points[2].x / 3 + 2 * points[1].x / 3;
        linePoints[2].y = points[2].y / 3 + 2 * points[1].y / 3;

        linePoints[3] = points[2];

        return new CubicBezier(linePoints, color);
    }

    /**
     * Detects the ImageFormat of the image by input file name
     *
     * @param sourceFile
     *            Image file name
     * @return Detected format.
     */
    public static ImageFormat2 detectImageFormatFromFile(String sourceFile) {
        checkNotNull((Object)sourceFile, "file");
        // The opened file stream is disposed after detection whether or not decoding succeeds.
        Stream fs = FileHelper.openRead(sourceFile);
        try {
            // Yields null when the file cannot be decoded as an image, because detectFormat maps
            // ArgumentException3 to null.
            return detectFormat(fs);
        } finally {
            if (fs != null) {
                fs.dispose();
            }
        }
    }

    /**
     * Detects the ImageFormat of the image by input stream.
     *
     * @param stream Image stream
     * @return Detected format.
     */
    public static ImageFormat2 detectImageFormatFromStream(InputStream stream) {
        checkNotNull(stream, "stream");

        // This method does not close the caller's stream itself.
        return detectFormat(Stream.fromJava(stream));
    }

    /**
     * Maps the font name.
     *
     * @param value
     *         The name to map to.
     *
     * @return A map of attributes of the font namer.
     */
    public static Map<String, String> getFontAttributes(String value) {
        checkNotNull((Object)value, "name");
        // Returns the map instance held in fontMaps, so changes a caller makes to it are seen by
        // later lookups of the same name.
        HashMap<String, String> dict = fontMaps.get(value);
        if (null != dict)
            return dict;
        // Unknown names get T1 encoding and cmr family, and the new map is cached so later calls
        // for that name return the same instance.
        dict = new HashMap<String, String>();
        dict.put(ENCODING_KEY, "T1");
        dict.put(FAMILY_KEY, "cmr");
        fontMaps.put(value, dict);
        return dict;
    }

    /**
     * Checks whether specified file is empty.
     *
     * @param fileName
     *          File name to check.
     *
     * @return true if file is empty and false otherwise
     */
    public static boolean isEmptyFile(String fileName) throws IOException {
        checkNotNull((Object)fileName, "fileName");
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(fileName));
            // Reads only the first byte; -1 means end of stream, so the file has no content. A
            // missing file surfaces as FileNotFoundException from the constructor.
            return is.read() == -1;
        } finally {
            if (is != null)
                is.close();
        }
    }

    /**
     * Returns a value indicates when line is horizontal.
     *
     * @param line
     *         the line.
     *
     * @return true if line is horizontal and false otherwise
     */
    public static boolean isHorizontalLine(Path2 line) {
        checkNotNull(line, "line");
        // An empty point list is rejected, so callers must pass at least one point; a single point
        // counts as horizontal.
        if (line.getPoints().isEmpty())
            throw new IllegalArgumentException("Specified line can't has zero points");

        float place = line.getPoints().get(0).y;
        for (PathPoint point : line.getPoints()) {
            // Every point is compared to the first point's y rather than its neighbour, so drift
            // cannot add up: y values 1.0, 1.00005 and 1.00009 all pass with EPSILON 0.0001.
            if (Math.abs(point.y - place) > EPSILON)
                return false;
        }
        return true;
    }

    /**
     * Returns the lines of the specified file.
     *
     * @param inFileName
     *         file name.
     *
     * @return output lines
     */
    public static List<String> readLinesWithNewlines(String inFileName) {
        checkNotNull((Object)inFileName, "inFileName");
        List<String> output = new LinkedList<String>();

        StreamReader2 sr = null;
        try {
            try {
                // Tries the name as a bundled resource first; any exception there falls back to
                // opening it as a file path.
                Stream fs = EnvironmentHelper.openResource(inFileName);
                sr = new StreamReader2(fs);
            } catch (Exception ex) {

                sr = new StreamReader2(inFileName);
            }
            String line;
            while ((line = sr.readLine()) != null) {
                output.add(line);
                // The platform newline is added as a separate element after each line, so a source
                // with lines a and b yields four entries: a, newline, b, newline.
                output.add(NewLineHelper.getNewLine());
            }
        } catch (StreamException e) {
            // A StreamException from reading or from the fallback open is rethrown as
            // IllegalStateException with no message or cause.
            throw new IllegalStateException();
        } finally {
            if (sr != null)
                sr.dispose();
        }
        return output;
    }

    /**
     * Filter each of the input lines: if the line does not contain an error message - then the line is deleted from output.
     *
     * @param inStream
     *          an input stream with messages from pdflatex compiler.
     * @param level
     *          the level of messages that should be appeared in the output.
     *
     * @return filtered messages
     */
    static String filterLinesByLevel(InputStream inStream, MessageLevel level) throws IOException {
        BufferedReader in_reader = null;
        in_reader = new BufferedReader(new InputStreamReader(inStream));

        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = in_reader.readLine()) != null) {
            // Matching is case-insensitive on the line because the level texts are lower case;
            // with WARNING, a line containing "Warning:" is kept in its original casing, followed
            // by '\n'.
            String tmpLine = line.toLowerCase();
            if (tmpLine.indexOf(level.getText()) != -1)
                builder.append(line).append('\n');
        }
        return builder.toString();
    }

    /**
     * Create pdf/dvi file from TEX-document.
     *
     * @param inFileName
     *            TEX document file name
     * @param dir
     *            Working WorkDirectory to be used for compilation process
     */
    public static String compileTex(String inFileName, WorkDirectory dir) {

        ProcessRunner process;
        process = new ProcessRunner();
        // The file name is wrapped in quotes so a path containing spaces stays a single argument;
        // standard streams are redirected and no window is shown.
        process.getStartInfo().setFileName("pdflatex.exe");
        process.getStartInfo().setArguments(StringHelper.concat(new String[]{"\"", inFileName, "\""}));
        process.getStartInfo().setRedirectStandardOutput(DEFAULT_FLAG);
        process.getStartInfo().setUseShellExecute(false);
        process.getStartInfo().setRedirectStandardError(DEFAULT_FLAG);
        process.getStartInfo().setRedirectStandardInput(DEFAULT_FLAG);
        process.getStartInfo().setCreateNoWindow(DEFAULT_FLAG);
        process.getStartInfo().setWindowStyle(WindowStyle.Hidden);
        // Setting the working directory makes the compiler write its outputs into dir, which
        // compileTexToFormat relies on when it builds the output path.
        process.getStartInfo().setWorkingDirectory(dir.getDirectoryPath());
        process.start();

        // Reading the redirected output to its end before waitForExit keeps the child process from
        // blocking on a full output pipe.
        String output = process.getOutput().readToEnd();
        String error = process.getOutput().readToEnd();

        process.waitForExit();
        int exitCode = process.getExitCode();
        // Success is reported as null and failure as a message with the captured text, so callers
        // test for null.
        if (exitCode == 0)
            return null;
        else
            return StringHelper.concat(new String[]{"Some error has occurred. \nOuput: ", output, "\nError = ", error});
    }

    /**
     * Gets image file extension without leading dot. For example jpeg, tiff etc.
     *
     * @param format
     *            Image format.
     * @return Image file extension
     */
    public static String imageFormatExtension(ImageFormat2 format) {
        final String jpeg = "jpeg";
        final String png = "png";
        // Compares against known formats in order; MemoryBmp maps to bmp like Bmp, and any format
        // not listed falls back to png.
        if (ImageFormat2.getPng().equals(format))
            return png;
        if (ImageFormat2.getTiff().equals(format))
            return "tiff";
        if (ImageFormat2.getJpeg().equals(format))
            return jpeg;
        if (ImageFormat2.getGif().equals(format))
            return "gif";
        if (ImageFormat2.getBmp().equals(format))
            return "bmp";
        if (ImageFormat2.getEmf().equals(format))
            return "emf";
        if (ImageFormat2.getWmf().equals(format))
            return "wmf";
        if (ImageFormat2.getMemoryBmp().equals(format))
            return "bmp";
        return png;
    }

    /**
     * Detects image format from stream.
     */
    private static ImageFormat2 detectFormat(Stream stream) {
        try {
            // ArgumentException3 from decoding means the data is not a recognized image and is
            // reported as null; other exceptions propagate.
            return getImageFormat(ImageBase.openStream(stream));
        } catch (ArgumentException3 ex) {
            return null;
        }
    }

    /**
     * Reads the format the image itself reports, not one inferred from a file extension.
     */
    public static ImageFormat2 getImageFormat(ImageBase image) {
        return image.getRawFormat();
    }

    /**
     * Gets the raw pixel bytes of the image, locked as 32 bpp RGB.
     *
     * @return All pixels bytes.
     */
    public static byte[] getPixelBytes(Bitmap3 image) {
        return readRawPixels(image);
    }

    private static byte[] readRawPixels(Bitmap3 image) {
        BitmapData2 bitmapData = null;
        byte[] bytes;
        try {
            // read-only lock in 32 bpp RGB format
            bitmapData = image.lockPixels(new Rectangle2(0, 0, image.getWidth(), image.getHeight()),
                1, 139273);
            // Stride times height includes any per-row padding, so the buffer matches the locked
            // memory; a stride of 40 with 2 rows gives 80 bytes.
            int bytesCount = bitmapData.getStride() * bitmapData.getHeight();
            bytes = new byte[bytesCount];
            ByteArrays.copy(bitmapData.getScan0(), bytes, 0, bytesCount);
        } finally {
            // Unlocks only when the lock succeeded, and also when the copy throws, so the bitmap
            // is not left locked.
            if (bitmapData != null) {
                image.unlockPixels(bitmapData);
            }
        }
        return bytes;
    }

    private static void loadFontMap() {
        XmlDocumentFactory doc = new XmlDocumentFactory();
        doc.load(EnvironmentHelper.openResource("/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts_map.xml"));

        // A resource with no root element leaves fontMaps empty, so getFontAttributes falls back
        // to its defaults for every name.
        if(null == doc.getDocumentElement()) {
            return;
        }
        Iterator<XmlNode> ieRoot = doc.getDocumentElement().getChildNodes().iterator();
        while (ieRoot.hasNext()) {
            XmlNode child = ieRoot.next();
            // Only font elements are considered; any other child of the root is skipped.
            if (!"font".equals(child.getName()))
                continue;
            // A fresh map per font element; the name entry stores it by reference, so encoding and
            // family added later still land in the registered map and the order of child elements
            // does not matter. Several name elements register the same map under each name, and a
            // name repeated across fonts keeps the last one.
            Map<String, String> attributes = new HashMap<String, String>();
            Iterator<XmlNode> ieFont = child.getChildNodes().iterator();
            while (ieFont.hasNext()) {
                child = ieFont.next();
                // Elements without child nodes carry no text and are skipped; the value comes from
                // the first child node.
                if (child.getChildNodes().getCount() == 0)
                    continue;
                String value = child.getChildNodes().get(0).getValue();
                // Element names that match none of the cases are ignored.
                switch (fontAttributeKeys.indexOf(child.getName())) {
                    case 0:
                        fontMaps.put(value, (HashMap<String, String>)attributes);
                        break;
                    case 1:
                        attributes.put(ENCODING_KEY, value);
                        break;
                    case 2:
                        attributes.put(FAMILY_KEY, value);
                        break;
                }
            }
        }
    }

    /**
     * Lower-case texts used by filterLinesByLevel as the substring to look for in each lower-cased
     * line.
     */
    enum MessageLevel {
        WARNING("warning"),
        ERROR("error");

        private final String text;

        private MessageLevel(String value) {
            text = value;
        }

        private String getText() {
            return text;
        }
    }

    /**
     * Checked exception thrown by toBrush for brushes that are not ColorBrush; brushFromPaint
     * catches it and returns null.
     */
    static class BrushException extends Exception {
        public BrushException(String par) {
            super(par);
        }
    }

    /**
     * Only solid ColorBrush yields a color; any other brush type throws BrushException naming the
     * brush, and a null brush throws NullPointerException at getName because the instanceof test
     * fails.
     */
    public static Color2 toBrush(Brush2 iBrush) throws BrushException {
        if (iBrush instanceof ColorBrush) {
            ColorBrush brush = (ColorBrush)iBrush;
            return brush.getColor();
        } else
            throw new BrushException(StringHelper.concatObjects(new Object[]{"Unknown brush specified: ", iBrush.getName()}));
    }

    /**
     * Extension for joining lines with default char "#".
     *
     * @param lines
     *            Strings to join.
     * @return Result string.
     */
    public static String joinLines(List<String> lines) {
        // Delegates through joinLinesWithChar and joinLinesWith to StringHelper.join with "#" as
        // the separator.
        return LatexHelper.joinLinesWithChar(lines, '#');
    }

    /**
     * Extension for joining lines with specified char.
     *
     * @param lines
     *            Strings to join.
     * @param joinChar
     *            Char to joi lines.
     * @return Result string.
     */
    public static String joinLinesWithChar(List<String> lines, char joinChar) {
        String joinString = CharHelper.toString(joinChar);
        return LatexHelper.joinLinesWith(lines, joinString);
    }

    /**
     * Extension for joining lines with specified string.
     *
     * @param lines
     *            Strings to join.
     * @param joinString
     *            String to join lines.
     * @return Result string.
     */
    public static String joinLinesWith(List<String> lines, String joinString) {
        // Copies the list to an array before joining; a null list throws NullPointerException.
        return StringHelper.join(joinString, lines.toArray(new String[0]));
    }

    /**
     * Gets the brush for specified graphics path paint.
     */
    public static Color2 brushFromPaint(ShapePaint paint, int paintFlags) {
        // paintFlags 1 selects the stroke brush and 2 the fill; any other value, a null paint, a
        // missing stroke or fill, or a non-solid brush all give null, the last because
        // BrushException is swallowed.
        if (paint == null)
            return null;
        try {
            Color2 brush = null;
            switch (paintFlags) {
                case 1:
                    if (paint.getStroke() != null)
                        brush = toBrush(paint.getStroke().getBrush());
                    break;case 2:
                    if (paint.getFill() != null)
                        brush = toBrush(paint.getFill());
                    break;default:
                    break;


        }
            return brush;
        } catch (BrushException ex) {
            return null;
        }
    }

    public static boolean hasGradientStops(Box box) {
        // True only for a gradient brush with at least two stops; a single-stop gradient or any
        // other brush gives false.
        if (box.getBrush() instanceof GradientBrush) {
            return ((GradientBrush)box.getBrush()).getStopCount() > 1;
        }
        return false;
    }


    ///#region Shapes

    public static boolean startsWithShape(BoxList shapes, Box findShape) {
        // Compares by identity, not equals; a null or empty list gives false.
        if (shapes == null || shapes.getCount() <= 0)
            return false;
        return shapes.get(0) == findShape;
    }

    public static boolean endsWithShape(BoxList shapes, Box findShape) {
        if (shapes == null || shapes.getCount() <= 0)
            return false;
        return shapes.get(shapes.getCount() - 1) == findShape;
    }

    ///#endregion

    ///#region Pdf Path

    private static boolean isPathInsidePage(PathFigure path, Page2 page) {
        // Only figures with four segments, or three when closed, are tested as rectangles; any
        // other shape is treated as not covering the page.
        boolean checkRectangle = (path.getSegmentCount() == 3 && path.isClosed()) || (path.getSegmentCount() == 4);
        if (!checkRectangle)
            return false;
        // Corner candidates are built in the order (0,0), (0,h), (w,0), (w,h).
        float[] xIntervals = new float[]{0f, page.getWidth()};
        float[] yIntervals = new float[]{0f, page.getHeight()};
        PointF2[] points = (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 4));

        int rectIndex = 0;
        for (float x : xIntervals) {
            for (float y : yIntervals) {
                points[rectIndex++] = new PointF2(x, y);
            }
        }

        for (int i = 0; i < path.getSegmentCount(); i++) {
            PolyLineSegment segment = TypeHelper.as(path.getSegment(i), PolyLineSegment.class);
            // Each segment must be a polyline with exactly two points.
            if (segment == null || segment.getPoints().size() != 2)
                return false;

            PointF2 p1 = segment.getPoints().get(0).copy();
            PointF2 p2 = segment.getPoints().get(1).copy();
            // Each segment must be axis-aligned: its endpoints share an x or a y value.
            if (!FloatParser.isEqual(p1.getX(), p2.getX()) && !FloatParser.isEqual(p1.getY(), p2.getY()))
                return false;

            boolean foundP1Equivalent = false;
            for (PointF2 p : points) {
                // An endpoint matches a corner when it is within 1 unit on each axis, bounds
                // included; on a 612 by 792 page, (611.5, 0.4) matches corner (612, 0).
                if (!(Math.abs(p.getX() - p1.getX()) > 1) && !(Math.abs(p.getY() - p1.getY()) > 1)) {
                    foundP1Equivalent = true;
                    break;
                }
            }
            if (!foundP1Equivalent)
                return false;

            boolean foundP2Equivalent = false;
            for (PointF2 p : points) {
                if (!(Math.abs(p.getX() - p2.getX()) > 1) && !(Math.abs(p.getY() - p2.getY()) > 1)) {
                    foundP2Equivalent = true;
                    break;
                }
            }
            if (!foundP2Equivalent)
                return false;
        }

        // Reached only when every segment is an axis-aligned edge between points near page
        // corners.
        return true;
    }

    public static boolean isClippedPath(ChildCollector node_) {
        // Accepts a PathFigure directly, or an AnnotationNode whose first child is a PathFigure;
        // any other type throws ArgumentException3.
        PathFigure node = TypeHelper.as(node_, PathFigure.class);
        if (node == null) {
            ChildCollector renderedPath = TypeHelper.as(node_, AnnotationNode.class);
            if (renderedPath == null)
                throw new ArgumentException3("Specified node '" + node_ + "' should be of ApsPath or ApsPathFigure type.");

            if (renderedPath.getChildCount() > 0 && TypeHelper.isInstance(renderedPath.getChild(0), PathFigure.class))
                node = (PathFigure) renderedPath.getChild(0);
        }

        ChildCollector pathParent = TypeHelper.as(node.getParent(), ChildCollector.class);
        // Null unless the path's immediate parent is an AnnotationNode; used below to check
        // ownership of the clip list.
        AnnotationNode apsGroup = TypeHelper.as(pathParent, AnnotationNode.class);
        boolean clippedRootChecked = false;
        // Walks upward starting at the parent's parent until a Page2 is found; only the first
        // RenderNodeList met is checked and must be owned by apsGroup, later ones are skipped.
        while (pathParent != null) {
            pathParent = TypeHelper.as(pathParent.getParent(), ChildCollector.class);
            if (pathParent instanceof Page2)
                break; // we reach root node.
            if (pathParent instanceof RenderNodeList) {
                RenderNodeList rcl = (RenderNodeList) pathParent;
                if (clippedRootChecked)
                    continue;
                clippedRootChecked = true;
                if (rcl.getOwner() != apsGroup)
                    throw new ArgumentException3("Specified node '" + node_ + "' or its parent should be a Clip path of a canvas.");
            }
        }
        // Running out of parents without meeting a Page2 means the path has no page at its root.
        if (pathParent == null)
            throw new ArgumentException3("Specified node '" + node_ + "' should have an ApsPage at the root.");

        return isPathInsidePage(node, (Page2) pathParent);
    }

    public static Color2 getStrokeOrFillBrush(Box shape, int paintMode) {
        // A ShapePaint on the brush wins; otherwise the color comes from a Path2, and any other
        // Box is cast to CubicBezier, so an unrelated Box type throws ClassCastException.
        if (shape.getBrush() != null && shape.getBrush().getPaint() instanceof ShapePaint)
            return brushFromPaint((ShapePaint) shape.getBrush().getPaint(), paintMode);

        if (shape instanceof Path2)
            return ((Path2) shape).getColor();

        return ((CubicBezier) shape).getColor();
    }

    ///#endregion

    /**
     * Gets float color with float components from 0 to 1.
     *
     * @param color
     *            Color to get float color from.
     * @return Float color.
     */
    public static FloatColor toFloatColor(Color2 color) {
        // Divides by 255 so 255 becomes 1.0 and 128 about 0.502.
        float r = color.getR() / (float)MAX_COLOR_VALUE;
        float g = color.getG() / (float)MAX_COLOR_VALUE;
        float b = color.getB() / (float)MAX_COLOR_VALUE;
        return new FloatColor(r, g, b);
    }

    /**
     * Gets the dimension of the image.
     */
    public static int getDimension(Bitmap3 image) {
        return BitmapDimensions.compute(image);
    }

    /**
     * Computes the hash of the stream.
     * @return The hash as a lower-case hex string.
     */
    public static String computeHashHex(Stream fileStream) {
        // Repositions the stream before hashing and again after it, so the caller's stream is left
        // at the same position the hash started from.
        fileStream.seek(0L, 0);
        HashComputer computeHash = new HashComputer();
        byte[] hash = computeHash.computeHash(fileStream);
        fileStream.seek(0L, 0);

        TextBuilder2 strBuilder = new TextBuilder2();
        for (int i = 0; i < hash.length; i++) {
            // Each byte becomes two lower-case hex digits, so byte 10 gives "0a" and the string is
            // twice the hash length.
            strBuilder.append(ByteHelper.format(hash[i], "x2"));
        }
        return strBuilder.toString();
    }

    
    /**
     * Selects only the extension of the path that compileTexToFormat returns; the compiler is run
     * the same way for both.
     */
    public enum OutputFileType {
    	DVI,
    	PDF
    }

    /**
     * Compiles input tex-file to needed file.
     *
     * @param texFile
     *            Full name of tex file
     * @param fileType
     *            Needed file type to be received. Supported: OutputFileType.PDF or OutputFileType.DVI.
     * @param dir
     *            Working directory to use for compilation process
     * @return Full name of received file.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static String compileTexToFormat(String texFile, OutputFileType fileType, WorkDirectory dir) throws IOException {
        checkNotNull((Object)texFile, "texFile");
        checkNotNull(dir, "dir");
        checkNotNull(TypeHelper.toObject(fileType), "fileType");
        String outFile;
        // An empty tex file returns null without running the compiler, so callers must handle
        // null.
        if (isEmptyFile(texFile))
            return null;

        String msg = compileTex(texFile, dir);
        if (msg != null)
            throw new CompilationException(StringHelper.concat(new String[]{"File ", texFile, " can't be interpreted. Maybe it has some errors. ", msg}));

        String fileToken;
        switch (fileType) {
            case DVI:
                fileToken = "dvi";
                break;
            case PDF:
                fileToken = "pdf";
                break;
            default:
                throw new ArgumentException3("Specified fileType does not supported");

        }
        // The output path is the directory path followed by the tex file's name with its extension
        // replaced; with separator '/', texFile in/doc.tex and directory path work/ it becomes
        // work/doc.pdf. No separator is inserted, and the file's existence is not checked.
        String texFileName = StringHelper.substringFrom(texFile, StringHelper.lastIndexOf(texFile, PathHelper.SEPARATOR_CHAR) + 1);
        String directoryPath = dir.getPath();
        String outPath = StringHelper.concat(new String[]{directoryPath, texFileName});
        String outPathWithoutEx = StringHelper.substring(outPath, 0, StringHelper.lastIndexOf(outPath, '.'));
        outFile = StringHelper.concat(new String[]{outPathWithoutEx, ".", fileToken});
        return outFile;
    }

    /**
     * Compiles input tex-file to PDF-file.
     *
     * @param texFile
     *            Full name of tex file
     * @param dir
     *            Working directory to use for compilation process
     * @return Full name of received PDF file.
     * @throws IOException Thrown when an I/O error occurs.
     */
    public static String compileTexToPdf(String texFile, WorkDirectory dir) throws IOException {
        checkNotNull((Object)texFile, "texFile");
        checkNotNull(dir, "dir");
        // Fixes the output type to PDF; the null checks repeat those of compileTexToFormat.
        return LatexHelper.compileTexToFormat(texFile, OutputFileType.PDF, dir);
    }
}
