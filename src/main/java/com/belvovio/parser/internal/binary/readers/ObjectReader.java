/*
 * Reads a region tree in which each node starts with an unsigned type. Types 1 to 5 are combine
 * nodes with two child nodes, and two other type values carry a rectangle or a path as leaves. An
 * explicit stack replaces recursion, so deep trees do not grow the call stack. The root is
 * returned once the stack is empty.
 */
package com.belvovio.parser.internal.binary.readers;

import java.util.ArrayDeque;
import java.util.Deque;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.CombineData;
import com.belvovio.parser.internal.graphics3.GraphicsObjectBase;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.graphics3.RegionNodeData;
import com.belvovio.parser.internal.graphics3.RegionNodePath;

public class ObjectReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        RegionNodeData root = new RegionNodeData();
        // child nodes are read depth-first, left before right
        Deque<RegionNodeData> pending = new ArrayDeque<RegionNodeData>();
        pending.push(root);

        while (!pending.isEmpty()) {
            RegionNodeData data = pending.pop();
            data.setType(reader.readUInt() & 4294967295L);

            GraphicsObjectBase output = null;
            switch ((int) data.getType()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    CombineData combine = new CombineData();
                    RegionNodeData left = new RegionNodeData();
                    RegionNodeData right = new RegionNodeData();
                    combine.setLeft(left);
                    combine.setRight(right);
                    // The operation is the type minus one, so type 1 gives 0 and type 5 gives 4.
                    combine.setOperation((int) data.getType() - 1);
                    // Both children are empty placeholders at this point; each gets its type and
                    // data only when it is later popped from the stack.
                    pending.push(right);
                    pending.push(left);
                    output = combine;
                    break;
                case 268435456:
                    output = (RectangleF2) new RectangleReader().read(reader);
                    break;
                case 268435457:
                    output = (RegionNodePath) new RegionNodePathReader().read(reader);
                    break;
            }

            // Any type not listed leaves the data null and pushes no children, so that node ends
            // its branch.
            data.setData(output);
        }

        return root;
    }
}
