package com.belvovio.parser.internal.rendering2;

import java.io.IOException;
import java.io.InputStream;

/** Loads a file into a {@link Document} with the reader for its format, turning a reader's failure into the engine's exceptions. */
final class Loader
{
    static byte[] readAll(InputStream stream)
    {
        try
        {
            return stream.readAllBytes();
        }
        catch (IOException e)
        {
            throw new FileCorruptedException(e.getMessage(), e);
        }
    }

    static int format(byte[] data, LoadOptions options)
    {
        return options != null && options.loadFormat != 0 ? options.loadFormat : FileFormatUtil.detect(data).getLoadFormat();
    }

    static void load(Document document, InputStream stream, LoadOptions options)
    {
        byte[] data = readAll(stream);
        load(document, data, format(data, options), options);
    }

    static void load(Document document, byte[] data, int format, LoadOptions options)
    {
        LoadOptions o = options != null ? options : new LoadOptions();
        NodeBuilder builder = new NodeBuilder(document);
        try
        {
            switch (format)
            {
                case 10:
                case 11:
                    DocReader.read(builder, data, o.password);
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    DocxReader.read(builder, FileFormatUtil.decrypt(data, o.password));
                    break;
                case 30:
                    RtfReader.read(builder, data);
                    break;
                case 50:
                case 51:
                    HtmlReader.read(builder, data, o);
                    break;
                case 52:
                case 54:
                    MobiReader.read(builder, data);
                    break;
                case 62:
                    TextFileReader.read(builder, PlainTextDocument.decode(data, o.encoding));
                    break;
                default:
                    throw new UnsupportedFileFormatException("The file's format can't be loaded.");
            }
        }
        catch (FileCorruptedException | IncorrectPasswordException | UnsupportedFileFormatException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new FileCorruptedException("The file is damaged or can't be read: " + e.getMessage(), e);
        }
        builder.finish();
    }
}
