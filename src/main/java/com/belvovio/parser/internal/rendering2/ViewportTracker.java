/*
 * Collects layout entries, each pairing a LayoutKey with a rectangle whose position comes from
 * that key's LayoutHandler and whose size comes from the key, and keeps the union of all
 * rectangles in bounds. The handler map is shared with the caller and looked up again on every
 * pass. Callers can test the union against a packed viewport size, scale every handler down to
 * fit, shift entries so the union starts at the origin, write the shifted positions back to the
 * keys, or walk the entries with a visitor.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import java.util.ArrayList;
import java.util.HashMap;

final class ViewportTracker {

    // Fields
    private HashMap<LayoutKey, LayoutHandler> handlers;
    /**
     * Entries stay in insertion order, and every loop below walks them in this order.
     */
    private ArrayList<LayoutEntry> entries = new ArrayList<LayoutEntry>();
    private RectF bounds = new RectF();

    // Constructors

    public ViewportTracker(HashMap<LayoutKey, LayoutHandler> handlers)
    {
        this.handlers = handlers;
    }

    public final void add(LayoutKey key)
    {
        // The key must have a handler in the map, because createEntry calls getBounds on the
        // looked-up handler without a null check.
        LayoutEntry entry = createEntry(key);
        ListHelper.add(entries, entry);
        // bounds only grows as entries are added; scaling leaves it unchanged.
        bounds = RectF.union(bounds, entry.getBounds());
    }
    private LayoutEntry createEntry(LayoutKey key)
    {
        LayoutEntry entry = new LayoutEntry(key);
        RectF r = getHandler(entry).getBounds();
        entry.setBounds(new RectF(r.getPosition(), key.getSize()));
        return entry;
    }
    private LayoutHandler getHandler(LayoutEntry entry)
    {
        return handlers.get(entry.getKey());
    }

    // The low 32 bits of the packed size hold the float bits of the width.
    public final boolean isInView(long viewportSize)
    {
        // Fits only when both width and height are no larger than the viewport's, using
        // FloatUtil's comparison.
        return FloatUtil.isLessOrEqual(bounds.getWidth(), Float.intBitsToFloat((int) viewportSize)) && FloatUtil.isLessOrEqual(bounds.getHeight(), AngleChecks.getHighFloat(viewportSize));
    }
    public final void updateScale(long viewportSize, boolean preserveAspectRatio)
    {
        // A factor is below 1 only when the viewport is smaller on that axis: a viewport 50 wide
        // against bounds 200 wide gives 0.25, while a wider viewport gives 1, so entries are never
        // enlarged.
        float scaleX = Float.intBitsToFloat((int) viewportSize) < bounds.getWidth()
            ? (Float.intBitsToFloat((int) viewportSize) / bounds.getWidth())
            : 1;
        float scaleY = AngleChecks.getHighFloat(viewportSize) < bounds.getHeight()
            ? (AngleChecks.getHighFloat(viewportSize) / bounds.getHeight())
            : 1;

        // When neither axis needs shrinking, the handlers are left untouched.
        if (FloatUtil.isEqual(scaleX, 1) && FloatUtil.isEqual(scaleY, 1))
        {
            return;
        }

        if (preserveAspectRatio)
        {
            // Both axes take the smaller factor, so 0.25 and 1 both become 0.25.
            scaleX = Math.min(scaleX, scaleY);
            scaleY = scaleX;
        }

        applyScaleToEntries(scaleX, scaleY);
    }
    private void applyScaleToEntries(float scaleX, float scaleY)
    {
        for (LayoutEntry entry : this.entries)
        {
            getHandler(entry).applyScale(scaleX, scaleY);
        }
    }

    public final void refreshAll()
    {
        for (LayoutEntry entry : this.entries)
        {
            getHandler(entry).refresh();
        }
    }

    public final void normalizeOrigin()
    {
        // Negating the union's corner means translating by this offset moves its top-left to zero.
        long offset = AngleChecks.pack(-bounds.getX(), -bounds.getY());
        for (LayoutEntry entry : this.entries)
        {
            RectF r = entry.getBounds();
            entry.setBounds(new RectF(FixedPoint.translate(r.getPosition(), offset), r.getSize()));
        }

        // A packed position of 0L is zero on both axes; the size is kept.
        bounds = new RectF(0L, bounds.getSize());
    }

    public final void resetEntries()
    {
        for (LayoutEntry entry : this.entries)
        {
            // Copies each entry's current position, including any shift from normalizeOrigin, back
            // to its key; handler scaling does not change these rectangles.
            entry.getKey().setOrigin(entry.getBounds().getPosition());
        }
    }

    public final void visit(EntryVisitor visitor)
    {
        for (LayoutEntry entry : this.entries)
        {
            visitor.visit(entry.getKey(), entry.getBounds());
        }
    }
    public final RectF getBounds()
    {
        return this.bounds;
    }
}
