/*
 * Writes every part returned by getParts() into an archive on the given stream, one entry per
 * part, named by its part name after normalizeName. Each part stream is rewound before it is
 * added, and the archive is finished only after all entries are in.
 */
package com.belvovio.parser.internal.c.a.s.internal.packaging;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.render.ArchiveWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ContentTypesWriter extends PartWriter {

    private final static NameTable ELEMENT_NAMES = new NameTable("Default", "Override", "Extension", "ContentType", "PartName");

    @Override
    public void write(SeekableStream output) {
        ArchiveWriter writer = new ArchiveWriter(output);

        Iterator iterator = getParts().iterator();
        try {
            while (iterator.hasNext()) {
                Part packagePart = (Part) iterator.next();
                // Rewinding to zero makes the entry start at the first byte of the part's content,
                // whatever position earlier writes left the stream at.
                packagePart.getStream().setPosition(0L);
                writer.addEntry(normalizeName(packagePart.getPartName()), packagePart.getStream());
            }
        } finally {
            // The iterator is disposed even when adding an entry throws, but only if it implements
            // IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.finish();
    }

    private static String normalizeName(String name) {
        return StringHelper.trim(name, new char[]{});
    }
}
