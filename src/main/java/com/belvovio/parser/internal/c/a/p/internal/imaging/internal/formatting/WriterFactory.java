/*
 * Helpers that construct JSON readers, writers and documents over streams, files or text, and that
 * collect the objects a path selects from a JSON element. createStringWriter and collectEntries
 * copy their option dictionaries into a JsonWriter as string key and value pairs before use. Each
 * iterator walked here is disposed afterwards if it implements Disposable, even when the loop
 * throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonDocument;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonReaderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.JsonWriterSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.PropertyCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.json.StringSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.generic.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.util.Iterator;

public final class WriterFactory
{
    public static JsonStreamWriter createTextWriter(DataStream stream, Encoding2 encoding)
    {
        StreamWriter2 writer = new StreamWriter2(stream, encoding);
        // Lines end with CR LF whatever the platform separator is.
        writer.setNewLine("\r\n");
        return new JsonStreamWriter(writer);
    }

    public static JsonDocument createWriter(DataStream stream)
    {
        JsonDocument reader = new JsonDocument(stream);
        // Clears the reader options. The cast selects the JsonReaderOptions overload for the null
        // argument.
        reader.setOptions((JsonReaderOptions) null);
        return reader;
    }

    public static JsonDocument createStringWriter(String text, FontDictionary options)
    {
        final StringSink sink = new StringSink();
        final JsonWriter jsonWriter = new JsonWriter(sink);
        if (options != null)
        {
            // Every key and value is cast to String, so a dictionary holding other types fails
            // with ClassCastException partway through the copy.
            Iterator iterator = options.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    FontDictionaryEntry option = (FontDictionaryEntry) iterator.next();
                    jsonWriter.add((String) option.getKey(), (String) option.getValue());
                }
            }
            finally
            {
                // The iterator is disposed only when it implements Disposable. Plain iterators are
                // left alone.
                if (TypeUtils.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The sink and the writer holding the copied options are passed to the document together
        // through these settings.
        JsonWriterSettings settings = new JsonWriterSettings(sink, jsonWriter, null, 1);
        final JsonDocument reader = new JsonDocument(text, 9, settings);
        // As in createWriter, the document's options are cleared before it is returned.
        reader.setOptions((JsonReaderOptions) null);
        return reader;
    }

    public static JsonReader createFileWriter(String path, boolean flag)
    {
        JsonReader reader = new JsonReader();
        // Only sets buffering and the path. Nothing in this method opens or reads the path.
        reader.setBuffered(flag);
        reader.setPath(path);
        return reader;
    }

    public static JsonReader createBufferedWriter(DataStream stream)
    {
        JsonReader reader = new JsonReader();
        // Like createFileWriter, but buffering is always on and a stream replaces the path.
        reader.setBuffered(true);
        reader.setStream(stream);
        return reader;
    }

    public static void writeString(String text)
    {
        JsonReader reader = new JsonReader();
        reader.setOptions((JsonReaderOptions) null);
        reader.setText(text);
    }

    public static void setOutput(JsonReader writer, DataStream stream)
    {
        writer.setOutput(stream);
    }

    public static String getOutputText(JsonReader writer)
    {
        // Returns whatever text the reader currently holds.
        return writer.getText();
    }

    public static ElementList collectEntries(JsonElement element, String path, FontDictionary options)
    {
        final PropertyCollection collection;
        // With options, selection goes through selectAll with the option writer. Without options,
        // it uses select with the path alone.
        if (options != null)
        {
            final JsonWriter jsonWriter = new JsonWriter(new StringSink());
            Iterator iterator = options.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    FontDictionaryEntry option = (FontDictionaryEntry) iterator.next();
                    jsonWriter.add((String) option.getKey(), (String) option.getValue());
                }
            }
            finally
            {
                if (TypeUtils.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
            collection = element.selectAll(path, jsonWriter);
        }
        else
        {
            collection = element.select(path);
        }
        final ObjectList<JsonObject> result = new ObjectList<JsonObject>();
        // Each selected item is cast to JsonObject, so an item of another type raises
        // ClassCastException.
        Iterator iterator = collection.iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.addItem((JsonObject) iterator.next());
            }
        }
        finally
        {
            if (TypeUtils.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        // Returned as a list built here, so later changes to the element do not affect it.
        return result;
    }

    private WriterFactory()
    {
    }
}
