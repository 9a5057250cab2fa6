package com.belvovio.parser.internal.records2;

public class DocumentContainer extends ListContainerRecord {
    /**
     * Each extension is found through a child list tagged by a name string; absence gives null.
     */
    public ExtendedRecord getExtension() {
        FormatContext holder = findListByName("___PPT9");
        return holder == null ? null : (ExtendedRecord) holder.getContent();
    }

    public ChangeListener getChangeListener() {
        FormatContext holder = findListByName("___PPT10");
        return holder == null ? null : (ChangeListener) holder.getContent();
    }

    public CameraData getCameraData() {
        FormatContext holder = findListByName("___PPT11");
        return holder == null ? null : (CameraData) holder.getContent();
    }

    /**
     * Builds the tagged holder: the name record first, then the content, so findListByName and
     * getContent locate it later.
     */
    public ExtendedRecord getOrCreateExtension() {
        FormatContext holder = findListByName("___PPT9");
        if (holder == null) {
            FormatContext newHolder = new GroupRecord();
            StringRecord2 nameRecord = new StringRecord2("___PPT9", (short) 0);
            nameRecord.setParent(newHolder);
            newHolder.getChildren().addItem(nameRecord);

            ExtendedRecord extension = new ExtendedRecord();
            extension.setParent(newHolder);
            newHolder.getChildren().addItem(extension);

            // Parent links are set explicitly because addItem is not shown to set them.
            newHolder.setParent(this);
            getChildren().addItem(newHolder);
            return extension;
        } else {
            return (ExtendedRecord) holder.getContent();
        }
    }
}
