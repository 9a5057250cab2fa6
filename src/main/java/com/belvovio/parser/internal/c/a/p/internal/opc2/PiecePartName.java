/*
 * Splits an archive entry name into the base part it belongs to, its piece index and whether it is
 * the last piece. For a name that matches the piece pattern, the number in brackets becomes the
 * index and everything before "/[n]" becomes the base name. For example, "/doc.xml/[2].last.piece"
 * gives base "/doc.xml", index 2 and last true. Any other name is its own base, with index 0 and
 * last true, so an entry that is not split counts as one complete piece.
 */
package com.belvovio.parser.internal.c.a.p.internal.opc2;

import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.support.CommonUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class PiecePartName {
    private final String partName;

    private String basePartName;
    private int pieceIndex;
    private boolean last;
    // piece names end in /[n].piece, the final one in /[n].last.piece
    private static String piecePattern = ".*/\\[(\\d+)\\](\\.last)?\\.piece";

    public PiecePartName(String partName) {
        this.last = true;
        CommonUtils.checkNotNull(partName, "partName");
        this.partName = partName;
        this.basePartName = this.partName;
        this.pieceIndex = 0;
        RegexMatch match = Regex.match(partName, piecePattern, 66);
        int[] pIndex = new int[]{this.pieceIndex};
        // A bracket number too large for int fails tryParse, and the name is then treated as a
        // part that is not split.
        if (match.isSuccess() && IntParser.tryParse(match.getGroups().get(1).getValue(), pIndex)) {
            this.pieceIndex = pIndex[0];
            // The minus one drops the "/" that comes before "[n]".
            this.basePartName = partName.substring(0, StringHelper.indexOf(partName, "[" + this.pieceIndex + "]", (short) 2) - 1);
            // last comes from a case-insensitive search for ".last." anywhere in the name, not
            // only in the piece suffix.
            this.last = StringHelper.contains(StringHelper.toLowerInvariant(partName), ".last.");
        }
    }

    public String getBasePartName() {
        return basePartName;
    }

    public int getPieceIndex() {
        return pieceIndex;
    }


    public String getPartName() {
        return partName;
    }

    public boolean isLast() {
        return last;
    }
}
