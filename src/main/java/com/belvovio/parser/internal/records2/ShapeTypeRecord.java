/*
 * Container record of type 0x0F9F holding one int, four bytes in the stream. On read, values
 * outside the accepted set are replaced by a default taken from the nearest shape container up the
 * parent chain, through its frame style properties and PlaceholderSizes. The stored value is
 * written back unchanged.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.Console;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamWriter2;

public class ShapeTypeRecord extends ContainerBase {
    private int value;

    public ShapeTypeRecord(ObjectContainer parent) {
        super(parent);
        getHeader().setType(0x0F9F);
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        int value = reader.readInt32();

        // values outside 0..8, and 3, are replaced by one derived from the parent shape
        if (value < 0 || value > 8 || value == 3) {
            value = resolveDefault();
        }

        this.value = value;
    }

    /**
     * Starts from the direct parent and climbs while each ancestor casts to OfficeArtContainer,
     * stopping at the first ShapeContainer3, which may be the parent itself. Any break in that
     * chain, whether no container parent, no shape container, or no frame or style properties,
     * yields 4, and only the no-parent case also prints a console line. Example: a read value of 9
     * whose parent cast gives null becomes 4.
     */
    private int resolveDefault() {
        OfficeArtContainer spRecord = ObjectCasts.castTo(getParent(), OfficeArtContainer.class);
        if (spRecord == null) {
            Console.writeLine("!!! No parent record!");
            return 4;
        }

        ShapeContainer3 sp = null;
        while (spRecord != null) {
            sp = ObjectCasts.castTo(spRecord, ShapeContainer3.class);
            if (sp != null) {
                break;
            }

            spRecord = ObjectCasts.castTo(spRecord.getParent(), OfficeArtContainer.class);
        }

        if (sp == null) {
            return 4;
        }

        IndexModeRecord sd = null;
        if (sp.getFrameProps() != null) {
            sd = sp.getFrameProps().getStyleProps();
        }

        if (sd == null) {
            return 4;
        }

        return PlaceholderSizes.getSize(sd.getLevel(), sd.getMode());
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        writer.writeInt32(value);
    }

    @Override
    public int getSize() {
        return 4;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
