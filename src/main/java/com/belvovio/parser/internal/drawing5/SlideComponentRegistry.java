/*
 * Collects slide components by name and placeholders by index during processing, and keeps the
 * writer options, the related part and a connector map alongside. Items whose key is already taken
 * go to overflow lists instead of replacing the first entry. Placeholders go there only when the
 * caller asks. When the options disable tracking, the add methods store nothing and report
 * success. putShape is the one method that replaces an existing named entry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.ms.System.StringComparers;
import com.belvovio.parser.internal.drawing5.ms.System.ValueConverter;

class SlideComponentRegistry {
    private XmlWriterOptions writerOptions;
    private com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart relatedPart;
    private final SortedList<String, ISlideComponent> componentsByName;
    private final List<ISlideComponent> componentList;
    private final Dictionary<IConnector, com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorNonVisualProps> connectorMap;
    private final SortedList<Long, IPlaceholder> placeholdersById;
    private final List<IPlaceholder> placeholderList;

    public SlideComponentRegistry(XmlWriterOptions writerOptions, com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart relatedPart) {
        this.writerOptions = writerOptions;
        this.relatedPart = relatedPart;
        this.componentsByName = new SortedList<>(StringComparers.getDefault());
        this.componentList = new List<>();
        this.connectorMap = new Dictionary<>();
        this.placeholdersById = new SortedList<>();
        this.placeholderList = new List<>();
    }

    public final XmlWriterOptions getContext() {
        return writerOptions;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart getOptions() {
        return relatedPart;
    }

    /**
     * Modes 0 to 2 expect a related part to be set; mode 3 returns null when none is set, and any
     * other mode throws ArgumentOutOfRangeException.
     */
    public final com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection getDataSource() {
        switch (writerOptions.getMode()) {
            case 0:
            case 1:
            case 2:
                return relatedPart.getRelationships();
            case 3:
                return relatedPart == null ? null : relatedPart.getRelationships();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public final SortedList<String, ISlideComponent> getComponentsByName() {
        return componentsByName;
    }

    public final List<ISlideComponent> getComponentList() {
        return componentList;
    }

    /**
     * Returns false for a duplicate name or "0", leaving the first component registered under that
     * name. It returns true after registering, or when tracking is disabled, in which case nothing
     * is stored anywhere.
     */
    public final boolean tryAddComponent(String name, ISlideComponent component) {
        if (!writerOptions.isTrackingDisabled()) {
            // duplicate names and "0" are kept aside instead of being registered by name
            if (getComponentsByName().containsKey(name) || "0".equals(name)) {
                getComponentList().addItem(component);
                return false;
            }

            getComponentsByName().addItem(name, component);
        }

        return true;
    }

    /**
     * The key is the shape id converted to text. Unlike tryAddComponent, an existing entry under
     * that key is overwritten, and the cast means the shape must be a Shape.
     */
    public final void putShape(IShape shape) {
        String name = ValueConverter.toString(((Shape) shape).getShapeId());

        if (getComponentsByName().containsKey(name))
            getComponentsByName().set_Item(name, shape);
        else
            getComponentsByName().addItem(name, shape);
    }

    public final SortedList<Long, IPlaceholder> getPlaceholdersById() {
        return placeholdersById;
    }

    public final List<IPlaceholder> getPlaceholderList() {
        return placeholderList;
    }

    /**
     * The first placeholder for an index keeps its slot; a later one with the same index returns
     * false and is added to the duplicate list only when collectDuplicates is true.
     */
    public final boolean tryAddPlaceholder(long index, IPlaceholder placeholder, boolean collectDuplicates) {
        if (!writerOptions.isTrackingDisabled()) {
            if (getPlaceholdersById().containsKey(index)) {
                if (collectDuplicates)
                    getPlaceholderList().addItem(placeholder);

                return false;
            }

            getPlaceholdersById().addItem(index, placeholder);
        }

        return true;
    }

    /**
     * Always keeps duplicate-index placeholders in the duplicate list.
     */
    public final boolean addPlaceholder(long index, IPlaceholder placeholder) {
        return tryAddPlaceholder(index, placeholder, true);
    }

    public final Dictionary<IConnector, com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorNonVisualProps> getConnectorMap() {
        return connectorMap;
    }

    /**
     * A null value is ignored, so the current related part stays.
     */
    final void setOptions(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart value) {
        if (value != null) {
            relatedPart = value;
        }
    }
}
