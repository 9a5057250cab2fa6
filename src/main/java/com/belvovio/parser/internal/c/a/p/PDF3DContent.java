package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.io.InputStream;

/**
 * Holds raw 3D bytes together with their format name, "PRC" or "U3D".
 */
public class PDF3DContent {
    /**
     * 3D stream.
     */
    PDF3DStream stream;

    /**
     * Original input stream.
     */
    private PdfLazyStream sourceStream;

    /**
     * 3D content buffer.
     */
    byte[] data;


    /**
     * Reference to extension name.
     */
    private String extension;

    public String getExtension() {
        return extension;
    }

    /**
     * Initializes a new instance of empty stream with no content.
     */
    public PDF3DContent() {
    }

    /**
     * Initializes a new instance of the {@link PDF3DContent} class by existing artwork stream.
     */
    PDF3DContent(PdfLazyStream str) {
        sourceStream = str;
        // The whole stream is read eagerly. The format name comes from the stream's Subtype entry.
        data = readAllBytes(str.getStreamData().toStream());
        extension = str.getEntry("Subtype").getName().getText();
    }

    /**
     * Initializes a new instance of the {@link PDF3DContent} class from file with correct extension.
     * If extension is not .prc or .u3d, throw exception
     */
    public PDF3DContent(String fileName) {
        String fileExt = PathHelper.getExtension(fileName);

        // The extension includes its dot and is upper-cased, so "model.u3d" maps to index 1, which
        // is U3D. Any other extension throws before the file is read.
        switch (formatLookup.indexOf(StringHelper.toUpperCase(fileExt))) {
            case 0:
                extension = "PRC";
                break;
            case 1:
                extension = "U3D";
                break;
            default:
                throw new ArgumentException3("Unknown 3D Artwork type");
        }
        data = FileHelper.readAllBytes(fileName);
    }

    /**
     * The order of these entries must match the case numbers used in the constructor and in load.
     */
    private static final AttributeNames formatLookup = new AttributeNames(".PRC", ".U3D");

    /**
     * Loads artwork content from file. Content must have correct file extension.
     * Otherwise exception is thrown.
     */
    public void load(String fileName) {
        String fileExt = PathHelper.getExtension(fileName);

        switch (formatLookup.indexOf(StringHelper.toUpperCase(fileExt))) {
            case 0:
                extension = "PRC";
                break;
            case 1:
                extension = "U3D";
                break;
            default:
                throw new ArgumentException3("Unknown 3D content type");
        }
        data = FileHelper.readAllBytes(fileName);
    }

    /**
     * Loads content of any file as PRC.
     */
    public void loadAsPRC(String fileName) {
        // Unlike load, this skips the extension check.
        extension = "PRC";
        data = FileHelper.readAllBytes(fileName);
    }

    /**
     * Loads content of any file as U3D.
     */
    public void loadAsU3D(String fileName) {
        extension = "U3D";
        data = FileHelper.readAllBytes(fileName);
    }

    /**
     * Reads all bytes of a stream.
     */
    private static byte[] readAllBytes(Stream stream) {
        // Reads in 16 KB chunks from the stream's current position until read returns 0 or less.
        byte[] buffer = new byte[16384];
        MemoryStream2 ms = new MemoryStream2();
        try {
            int read;
            while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                ms.write(buffer, 0, read);
            }

            // The array is taken before the memory stream is disposed in finally.
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Loads content of any stream as PRC.
     */
    public void loadAsPRC(InputStream inputStream) {
        Stream stream = Stream.fromJava(inputStream);
        loadPrcStream(stream);
    }

    void loadPrcStream(Stream stream) {
        extension = "PRC";
        data = readAllBytes(stream);
    }

    /**
     * Loads content of any stream as U3D.
     */
    public void loadAsU3D(InputStream inputStream) {
        Stream stream = Stream.fromJava(inputStream);
        loadU3dStream(stream);
    }

    void loadU3dStream(Stream stream) {
        extension = "U3D";
        data = readAllBytes(stream);
    }

    /**
     * Loads content of any byte array as PRC.
     */
    public void loadAsPRC(byte[] stream) {
        extension = "PRC";
        // Keeps the caller's array itself, so later changes to it show in this content.
        data = stream;
    }

    /**
     * Loads content of any byte array as U3D.
     */
    public void loadAsU3D(byte[] stream) {
        extension = "U3D";
        data = stream;
    }

    /**
     * saves content of artwork to file.
     */
    public void saveToFile(String fileName) {
        String fileExt = PathHelper.getExtension(fileName);
        // The target file's extension must match the stored format. For example, "out.prc" is
        // accepted only when the format is PRC.
        if (StringHelper.equals(StringHelper.concat(".", extension), StringHelper.toUpperCase(fileExt))) {
            FileHelper.writeAllBytes(fileName, data);
        } else {
            throw new ArgumentException3(StringHelper.concat("3DArtwork content format is ", extension));
        }
    }

    /**
     * Gets artwork stream. Use when Stream has content.
     */
    public InputStream getAsStream() {
        return Stream.toJava(toStream());
    }

    Stream toStream() {
        // A new stream over data is made on each call.
        return new MemoryStream2(data);
    }

    /**
     * Gets artwork content as byte array.
     */
    public byte[] getAsByteArray() {
        // Returns the internal array, not a copy.
        return data;
    }
}
