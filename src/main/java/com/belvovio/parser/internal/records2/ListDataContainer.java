/*
 * Container of type 2020 and instance 5 that holds a SlideAtomCount child and AudioFileList
 * children, which the lookups scan in child order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ListDataContainer extends OfficeArtContainer {
    /**
     * Starts with a SlideAtomCount child already added.
     */
    public ListDataContainer() {
        getHeader().setType((int) 2020);
        getHeader().setInstance((short) 5);
        getChildren().addItem(new SlideAtomCount());
    }

    /**
     * Sets the same header as the default constructor but adds no children.
     */
    public ListDataContainer(int i) {
        getHeader().setType((int) 2020);
        getHeader().setInstance((short) 5);
    }

    public final SlideAtomCount getSlideAtomCount() {
        return (SlideAtomCount) getChildByType(2021);
    }

    /**
     * Returns deepClone of the first AudioFileList child whose digit value matches, or null if
     * none matches; unlike getAudioFiles it does not skip removed entries.
     */
    public final AudioFileList findAudioFile(int digitValue) {
        for (int j = 0; j < getChildren().size(); j++) {
            if (ObjectCasts.isInstanceOf(getChildren().get_Item(j),AudioFileList.class)) {
                if (((AudioFileList) getChildren().get_Item(j)).getDigitValue() == digitValue) {
                    return (AudioFileList) ((AtomRecord) getChildren().get_Item(j)).deepClone();
                }
            }
        }
        return null;
    }

    /**
     * Collects the AudioFileList children not marked removed, in child order, and returns null
     * rather than an empty array when there are none, so callers must check for null.
     */
    public final AudioFileList[] getAudioFiles() {
        List<AudioFileList> list = new List<AudioFileList>();

        for (int i = 0; i < getChildren().size(); i++) {
            AudioFileList audioFile = (AudioFileList) ObjectCasts.castTo(getChildren().get_Item(i), AudioFileList.class);
            if (audioFile != null && !audioFile.isRemoved()) {
                list.addItem(audioFile);
            }
        }

        return list.size() == 0 ? null : list.toArray(new AudioFileList[0]);
    }

    private static final int[] childTypeIds = new int[]{2021,Integer.MAX_VALUE,2022,Integer.MAX_VALUE};

    @Override
    protected int[] getAllowedChildTypes() {
        return childTypeIds;
    }
}
