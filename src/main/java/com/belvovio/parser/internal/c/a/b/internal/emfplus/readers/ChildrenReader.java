package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Gradient;
import com.belvovio.parser.internal.drawing.model.Stop;
import com.belvovio.parser.internal.io.streams.ContextReader;

/**
 * The flag word is fixed at construction and decides which optional parts follow in the stream.
 */
class ChildrenReader
{
    private final int flags;

    // <summary>
    // Initializes a new instance of the <see cref="ChildrenReader"/> class.
    // </summary>
    // <param name="flags">The flags.</param>
    public ChildrenReader(int flags)
    {
        this.flags = flags;
    }

    // <summary>
    // Reads the gradient from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The gradient instance.</returns>
    public final Gradient read(ContextReader reader)
    {
        Gradient gradient = new Gradient();
        // Bounds come before any stops in the stream, so this read must stay first.
        if ((this.flags & 0x0002) > 0)
        {
            gradient.setBounds(RectangleReader.read(reader));
        }

        // There are always two slots, and a slot no flag selects stays null, so callers must
        // expect null stops.
        Stop[] stops = new Stop[2];
        // When 0x0004 and 0x0008 are both set, no stops are read.
        if ((this.flags & 0x0004) == 0)
        {
            if ((this.flags & 0x0008) == 0)
            {
                if ((this.flags & 0x0010) == 0)
                {
                    // Do not read stops.
                }
                else
                {
                    // Read one stop into the first slot.
                    stops[0] = ImageHeaderReader2.readHeader(reader);
                }
            }
            else if ((this.flags & 0x0010) == 0)
            {
                // Read one stop into the second slot.
                stops[1] = ImageHeaderReader2.readHeader(reader);
            }
            else
            {
                // Read two stops.
                stops[0] = ImageHeaderReader2.readHeader(reader);
                // The first slot's record comes before the second's in the stream.
                stops[1] = ImageHeaderReader2.readHeader(reader);
            }
        }
        else if ((this.flags & 0x0008) == 0)
        {
            // Under 0x0004 only the first slot is filled.
            if ((this.flags & 0x0010) == 0)
            {
                // Read one property stop.
                stops[0] = PropertyReader.read(reader);
            }
            else
            {
                // Read one stop into the first slot.
                stops[0] = ImageHeaderReader2.readHeader(reader);
            }
        }

        gradient.setStops(stops);
        return gradient;
    }
}
