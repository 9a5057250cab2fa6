/*
 * Reads one object from the stream into a NodeRef: a header, a 32-bit type index, then a body
 * whose reader is picked by that index. The size given to the constructor is used only to tell the
 * hatch reader how many body bytes it may cover. The stream must be positioned at the header when
 * read is called.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.document.model.Node2;
import com.belvovio.parser.internal.document.model.NodeRef;
import com.belvovio.parser.internal.mapi.internal.emfplus.BrushType2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.ported.imaging.system.Enum;

public class BrushDefinitionReader {
    private final int size;

    public BrushDefinitionReader(int size) {
        this.size = size;
    }

    public final NodeRef read(StreamReader2 reader) {
        NodeRef nodeRef = new NodeRef();
        nodeRef.setHeader(IntBoxReader.read(reader));
        nodeRef.setIndex(reader.readInt32());
        // The record size less 8 is passed on as the body length, so a size of 40 gives 32; only
        // case 2 uses it.
        int dataSize = this.size - 8;
        Node2 node;
        switch (nodeRef.getIndex()) {
            case 0:
                node = SolidBrushReader.read(reader);
                break;
            case 1:
                node = PenReader.read(reader);
                break;
            case 2:
                node = new HatchBrushReader(dataSize).read(reader);
                break;
            case 3:
                node = ImageDefinitionReader.read(reader);
                break;
            case 4:
                node = GraphicsReader.read(reader);
                break;
            // Any index outside 0 to 4 stops the read, and the message names the index through
            // BrushType2.
            default:
                throw new GenericException(StringHelper.concat(new String[]{"Unknown brush type: ", Enum.getName(BrushType2.class, nodeRef.getIndex())}));
        }
        nodeRef.setNode(node);
        return nodeRef;
    }
}
