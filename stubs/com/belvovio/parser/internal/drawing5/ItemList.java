package com.belvovio.parser.internal.drawing5;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the presentation engine's read-only collections (slides, sections, shapes, rows,
 * cells, columns, paragraphs, portions): a fixed list of the stand-in objects built over the
 * Apache POI slide show.
 */
public class ItemList<T> implements Iterable<T> {
    private final List<T> items;

    ItemList(List<T> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public final int size() {
        return items.size();
    }

    public final int getCount() {
        return items.size();
    }

    public final T get_Item(int index) {
        return items.get(index);
    }

    @Override
    public final Iterator<T> iterator() {
        return items.iterator();
    }

    static final class Shapes extends ItemList<IShape> implements IShapeCollection {
        Shapes(List<IShape> items) {
            super(items);
        }
    }

    static final class Paragraphs extends ItemList<IParagraph> implements IParagraphCollection {
        Paragraphs(List<IParagraph> items) {
            super(items);
        }
    }

    static final class Portions extends ItemList<IPortion> implements IPortionCollection {
        Portions(List<IPortion> items) {
            super(items);
        }
    }

    static final class Cells extends ItemList<ICell> implements IRow {
        Cells(List<ICell> items) {
            super(items);
        }
    }
}
