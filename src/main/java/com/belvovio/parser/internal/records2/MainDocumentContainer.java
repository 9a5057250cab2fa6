/*
 * Container that locates its child lists by a name record, with getters for three named lists and
 * the option to add the first kind when it is missing. Each getter returns null when
 * findListByName finds nothing for its name. The create path builds the holder completely before
 * attaching it to this container.
 */
package com.belvovio.parser.internal.records2;

public class MainDocumentContainer extends ListContainerRecord {
    public ContainerListRecord getContainerList() {
        FormatContext holder = findListByName("___PPT9");
        return holder == null ? null : (ContainerListRecord) holder.getContent();
    }

    public ExtendedContainer getExtendedContainer() {
        FormatContext holder = findListByName("___PPT10");
        return holder == null ? null : (ExtendedContainer) holder.getContent();
    }

    public CameraEvents getCameraEvents() {
        FormatContext holder = findListByName("___PPT12");
        return holder == null ? null : (CameraEvents) holder.getContent();
    }

    /**
     * When the list is absent, builds an ExternalContainer holding the name record followed by a
     * new ContainerListRecord, sets each parent link up the chain, and appends the holder to this
     * container's children, so later lookups by the same name can reach it.
     */
    public ContainerListRecord getOrCreateContainerList() {
        FormatContext holder = findListByName("___PPT9");
        if (holder == null) {
            FormatContext newHolder = new ExternalContainer();
            StringRecord2 nameRecord = new StringRecord2("___PPT9", (short) 0);
            nameRecord.setParent(newHolder);
            newHolder.getChildren().addItem(nameRecord);

            ContainerListRecord containerList = new ContainerListRecord();
            containerList.setParent(newHolder);
            newHolder.getChildren().addItem(containerList);

            newHolder.setParent(this);
            getChildren().addItem(newHolder);
            return containerList;
        } else {
            return (ContainerListRecord) holder.getContent();
        }
    }
}
