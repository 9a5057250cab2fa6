/*
 * Container record of type 4110 that looks up two children by record type, 4100 as an anchor
 * record and 0x1012 (4114) as a CD audio atom, casting the match.
 */
package com.belvovio.parser.internal.records2;

public class ExternalHeaderContainer extends OfficeArtContainer {
    private static final int[] childTypes = new int[]{4100, Integer.MAX_VALUE, 4114, Integer.MAX_VALUE};

    ExternalHeaderContainer() {
        getHeader().setRecordType(4110);
    }

    final public AnchorRecord getAnchorRecord() {
        return (AnchorRecord) getChildByType(4100);
    }

    final public CdAudioAtom getCdAudioAtom() {
        return (CdAudioAtom) getChildByType(0x1012);
    }

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypes;
    }
}
