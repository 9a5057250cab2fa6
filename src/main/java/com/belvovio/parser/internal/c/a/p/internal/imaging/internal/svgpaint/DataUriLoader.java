/*
 * Loads the bytes behind a LoadSource's data URI: load returns an empty LoadResult for a null or
 * empty string and otherwise calls decodeDataUri. A "data:" URI with a base64 part is decoded in
 * place. Anything else goes through a ByteSource, which may fetch an image through an
 * HttpWebRequest loader and read its response stream to the end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p574.HttpWebRequest;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p574.HttpWebResponse;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p574.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p574.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p653.Matcher2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p653.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p80.LoadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p80.LoadSource;
import com.belvovio.parser.internal.c.a.p.internal.l60p.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;

public class DataUriLoader implements DataLoader {
    private static byte[] decodeDataUri(String uri) {
        // Spaces and tabs are ignored only for the prefix test; the pattern runs on the unchanged
        // string and takes its third group, the text after "base64" and the comma. Without a match
        // the code falls through to the ByteSource path.
        if (StringUtils.startsWith(StringUtils.removeChars(uri, ' ', '\t'), "data:")) {
            Matcher2 matcher = new Pattern2("data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)", 66).matcher(uri);
            if (matcher.find()) {
                return Base64.decode(matcher.getGroups().get(3).getValue());
            }
        }
        ByteSource byteSource = new ByteSource(uri, 0);
        // An image source with content is fetched and read fully; otherwise its image bytes or its
        // source are passed through ArgumentValidator.
        if (!byteSource.isEmpty() && byteSource.isImage()) {
            return readImageBytes(byteSource).toArray();
        }
        return ArgumentValidator.validate(byteSource.isImage() ? byteSource.getImageBytes() : byteSource.getSource());
    }

    private static MemoryStream2 readImageBytes(ByteSource source) {
        ImageLoader imageLoader = HttpWebRequest.createLoader(source);
        imageLoader.setLoadOptions(LoadOptions2.create());
        HttpWebResponse response = (HttpWebResponse) imageLoader.getResponse();
        try {
            DataStream stream = response.getStream();
            MemoryStream2 memoryStream = new MemoryStream2(readAllBytes(stream));
            return memoryStream;
        } finally {
            response.dispose();
        }
    }

    public static byte[] readAllBytes(DataStream stream) {
        byte[] buffer = new byte[4096];
        MemoryStream2 output = new MemoryStream2();
        try {
            int read;
            // Copies in 4096-byte chunks until read returns zero or less; toArray is evaluated
            // before the finally block disposes the buffer stream.
            while ((read = stream.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, read);
            }
            return output.toArray();
        } finally {
            output.dispose();
        }
    }

    @Override
    public LoadResult load(Object reference, LoadSource source) {
        if (source.getDataUri() == null || source.getDataUri().length() == 0) {
            return new LoadResult(null);
        }
        return new LoadResult(decodeDataUri(source.getDataUri()));
    }
}
