/*
 * Reads a Ticket as an int number followed by a path from PathReader; the int has to come first,
 * as both share one reader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Ticket;
import com.belvovio.parser.internal.io.streams.ContextReader;

class StreamDataReader {

    public static Ticket readStreamData(ContextReader reader) {
        Ticket data = new Ticket();
        data.setNumber(reader.readInt());
        data.setOwner(PathReader.readPath(reader));

        return data;
    }
}
