/*
 * Abstract container that declares eight property accessors for subclasses to supply; its
 * package-private constructor forwards the type id to OfficeArtContainer.
 */
package com.belvovio.parser.internal.records2;

public abstract class PropertySetBase extends OfficeArtContainer {
    public abstract RectRecord getTextProps();

    public abstract FlipFlags getParaProps();

    public abstract RecordTable getCharProps();

    public abstract SectionPropsRecord getSectionProps();

    public abstract IntArrayRecord getTableProps();

    public abstract BoundsRecord getListProps();

    public abstract ChildAnchor getStyleProps();

    public abstract DocumentContainer getFrameProps();

    PropertySetBase(int typeId) {
        super(typeId);
    }

}
