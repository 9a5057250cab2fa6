package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.reflection.AssemblyInfo;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * Embedded resources.
 */
class EmbeddedResources2 {
    /**
     * Name of the embedded resource.
     */
    public static final String RESOURCE = StringDecoder.decode(new byte[]{});

    /**
     * Gets embedded resource stream.
     *
     * @param name Resource name.
     * @return Returns an embedded resource stream.
     */
    public static Stream openResource(String name) {
        return AssemblyInfo.getInstance().getResourceStream(TypeHelper.getType(EmbeddedResources2.class), name);
    }

    /**
     * Reads bytes of the embedded resource.
     *
     * @param name Resource name.
     * @return Returns bytes of the embedded resource.
     */
    public static byte[] readBytes(String name) {
        Stream resource = openResource(name);
        StreamReader2 reader = new StreamReader2(resource);
        try {
            return reader.readBytes((int) resource.getLength());
        } finally {
            if (reader != null) reader.dispose();
        }
    }
}
