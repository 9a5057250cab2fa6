/*
 * Decides whether a node's type value, read from getFlags, is selected by a bit mask.
 * SiblingCursor and TreeCursor apply it before any NodeFilter.
 */
package com.belvovio.parser.internal.c.a.s.internal.traversalimpl;

import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.traversal.LayoutRecordBase;

class NodeTypeMatcher {
    // Each bit of the mask selects one node type; the full mask selects every type.
    static boolean matchesType(Element2 node, int nodeTypeFlags) {
        // A mask with every SHOW_ALL bit set returns true whatever the node's flags value.
        if ((nodeTypeFlags & LayoutRecordBase.SHOW_ALL) == LayoutRecordBase.SHOW_ALL) {
            return true;
        }

        // The bit with value 2 to the power k-1 selects flags value k, for k from 1 to 12. For
        // example, mask 5 has the bits for 1 and 4 set, so it accepts flags 1 and 3.
        if ((nodeTypeFlags & 1) == 1 && node.getFlags() == 1) {
            return true;
        }

        if ((nodeTypeFlags & 2) == 2 && node.getFlags() == 2) {
            return true;
        }

        if ((nodeTypeFlags & 4) == 4 && node.getFlags() == 3) {
            return true;
        }

        if ((nodeTypeFlags & 8) == 8 && node.getFlags() == 4) {
            return true;
        }

        if ((nodeTypeFlags & 16) == 16 && node.getFlags() == 5) {
            return true;
        }

        if ((nodeTypeFlags & 32) == 32 && node.getFlags() == 6) {
            return true;
        }

        if ((nodeTypeFlags & 64) == 64 && node.getFlags() == 7) {
            return true;
        }

        if ((nodeTypeFlags & 128) == 128 && node.getFlags() == 8) {
            return true;
        }

        if ((nodeTypeFlags & 256) == 256 && node.getFlags() == 9) {
            return true;
        }

        if ((nodeTypeFlags & 512) == 512 && node.getFlags() == 10) {
            return true;
        }

        if ((nodeTypeFlags & 1024) == 1024 && node.getFlags() == 11) {
            return true;
        }

        if ((nodeTypeFlags & 2048) == 2048 && node.getFlags() == 12) {
            return true;
        }

        // No set bit matched the node. Flags values outside 1 to 12 always end here unless the
        // SHOW_ALL bits are all set.
        return false;
    }
}
