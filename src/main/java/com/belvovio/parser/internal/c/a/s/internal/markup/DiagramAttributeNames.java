/*
 * Wraps a fixed table of 55 attribute names with two static lookups: indexOf turns a name into an
 * index and nameAt turns an index back into a name. Both methods go to the same StringIndexTable
 * instance, which is built once when the class loads and never replaced. The class has no instance
 * state.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class DiagramAttributeNames {
    /**
     * The names are listed in case-insensitive alphabetical order, for example "bkpt" before
     * "bkPtFixedVal" and "stAng" before "stBulletLvl". A new name inserted in that order shifts
     * the array position of every name after it.
     */
    private final static StringIndexTable diagramNames = new StringIndexTable(new String[]{
                                                     "alignTx",
                                                     "ar",
                                                     "autoTxRot",
                                                     "begPts",
                                                     "begSty",
                                                     "bendPt",
                                                     "bkpt",
                                                     "bkPtFixedVal",
                                                     "chAlign",
                                                     "chDir",
                                                     "connRout",
                                                     "contDir",
                                                     "ctrShpMap",
                                                     "dim",
                                                     "dstNode",
                                                     "endPts",
                                                     "endSty",
                                                     "fallback",
                                                     "flowDir",
                                                     "grDir",
                                                     "hierAlign",
                                                     "horzAlign",
                                                     "linDir",
                                                     "lnSpAfChP",
                                                     "lnSpAfParP",
                                                     "lnSpCh",
                                                     "lnSpPar",
                                                     "nodeHorzAlign",
                                                     "nodeVertAlign",
                                                     "off",
                                                     "parTxLTRAlign",
                                                     "parTxRTLAlign",
                                                     "pyraAcctBkgdNode",
                                                     "pyraAcctPos",
                                                     "pyraAcctTxMar",
                                                     "pyraAcctTxNode",
                                                     "pyraLvlNode",
                                                     "rotPath",
                                                     "rtShortDist",
                                                     "secChAlign",
                                                     "secLinDir",
                                                     "shpTxLTRAlignCh",
                                                     "shpTxRTLAlignCh",
                                                     "spanAng",
                                                     "srcNode",
                                                     "stAng",
                                                     "stBulletLvl",
                                                     "stElem",
                                                     "txAnchorHorz",
                                                     "txAnchorHorzCh",
                                                     "txAnchorVert",
                                                     "txAnchorVertCh",
                                                     "txBlDir",
                                                     "txDir",
                                                     "vertAlign"
                                                     });

    /**
     * Delegates to the one shared table, so an index from here corresponds only to nameAt of this
     * class and not to the NameTable instances the element readers use. What a name outside the
     * list yields is left to StringIndexTable.
     */
    public static int indexOf(String name) {
        return diagramNames.indexOf(name);
    }

    /**
     * No range check is made here, so an index outside the table is handled by StringIndexTable.
     */
    public static String nameAt(int index) {
        return diagramNames.nameAt(index);
    }
}
