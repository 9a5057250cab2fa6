/*
 * Wraps a shape for animation output. On construction it attaches itself to its style, caches the
 * shape's effect format, sets up a placeholder or text-frame helper, and finds the shape's first
 * matching effect in the slide's main timeline sequence. The target container is a ShapeContainer3
 * created with deferred layout, and the build, delay and top items are read from its char, table
 * and frame properties. updateShapeState commits pending text, prunes empty items and adds the
 * sequence to the parent group's fill group once, with an extra auto-stop pass when the chosen
 * shape asks for it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.DocumentContainer;
import com.belvovio.parser.internal.records2.FlipFlags;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class AnimatedShapeBase extends ShapeBase3
{
    /**
     * Cached from the shape by initialize and null before that.
     */
    protected IEffectFormat effectFormat = null;
    private CodeTable effectBuilder;
    private PlaceholderHelper placeholderHelper;
    protected ParagraphBulletResolver textFrameHelper;
    /**
     * Cleared by the base constructor and returned by isSelected.
     */
    protected boolean isChanged;
    /**
     * Makes updateShapeState add the sequence to the parent fill group only once.
     */
    protected boolean isAdded;
    // Alternative shape; takes precedence over the main shape when set.
    protected Shape secondaryShape;
    /**
     * Set by findMatchedEffect to the first main-sequence effect that targets this shape with
     * preset class type 0, or null if there is none.
     */
    private Effect matchedEffect;
    /**
     * Counts the Effect items seen before the search stopped, so it covers the whole sequence only
     * when no match was found.
     */
    private int effectCount;

    /**
     * The shape goes into tag before initialize runs, because initialize reads the shape back from
     * tag.
     */
    AnimatedShapeBase(Shape shape, GroupShapeRenderer groupRenderer)
    {
        this(groupRenderer);

        this.tag = shape;
        this.getStyle().attach(this);
        this.initialize();
    }

    AnimatedShapeBase(Shape shape, Shape secondaryShape, GroupShapeRenderer groupRenderer)
    {
        this(groupRenderer);

        this.tag = shape;
        this.secondaryShape = secondaryShape;
        this.getStyle().attach(this);
        this.initialize();
    }

    /**
     * Resets the animation state; the other constructors call it first, then set tag and run
     * initialize.
     */
    AnimatedShapeBase(GroupShapeRenderer groupRenderer)
    {
        super(groupRenderer);

        this.secondaryShape = null;
        this.isChanged = false;
        this.isAdded = false;
        this.matchedEffect = null;
        this.effectCount = 0;
    }

    final void initialize()
    {
        Shape shape = ObjectCasts.tryCast(tag, Shape.class);
        effectFormat = shape.getEffectFormat();

        AutoShape autoShape = ObjectCasts.tryCast(shape, AutoShape.class);
        // A placeholder takes precedence: an auto shape that is also a placeholder gets the
        // placeholder helper and filter instead of a text-frame helper at level index 4.
        if (shape.getPlaceholder() != null)
        {
            placeholderHelper = new PlaceholderHelper(this);
            PlaceholderFilter.apply(this);
        }
        else if (autoShape != null)
        {
            attachTextFrame(autoShape.getTextFrame(), 4);
        }

        findMatchedEffect();
    }

    private void findMatchedEffect()
    {
        matchedEffect = null;
        effectCount = 0;

        Shape targetShape = ObjectCasts.tryCast(this.tag, Shape.class);
        if (targetShape == null)
            return;

        // Walks the sequence in order; if this shape's effect is the third Effect item,
        // effectCount ends at 3 and the method returns from inside the loop.
        Iterator iterator = targetShape.getSlide().getTimeline().getMainSequence().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Effect effect = ObjectCasts.tryCast((IEffect)iterator.next(), Effect.class);
                if (effect == null)
                    continue;

                effectCount++;

                Shape effectSource = ObjectCasts.tryCast(effect.getTargetShape(), Shape.class);
                // Internal IDs are compared after narrowing to int, and a match also needs preset
                // class type 0.
                if (effectSource != null
                    && ((int)effectSource.getInternalId()) == ((int)targetShape.getInternalId())
                    && effect.getPresetClassType() == 0)
                {
                    matchedEffect = effect;
                    return;
                }
            }
        }
        finally
        {
            // Runs on every exit, including the early return on a match.
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }

    final void attachTextFrame(ITextFrame textFrame, int levelIndex)
    {
        // A null frame leaves textFrameHelper as it was.
        if (textFrame == null)
            return;

        textFrameHelper = new ParagraphBulletResolver((TextFrame)textFrame, this);
        textFrameHelper.setLevelIndex(levelIndex);
    }

    @Override
    void createTargetContainer()
    {
        targetContainer = new ShapeContainer3();
        // Layout stays deferred until removeUnusedItems turns it off.
        targetContainer.setLayoutDeferred(true);
    }

    void updateShapeState()
    {
        if (textFrameHelper != null)
            textFrameHelper.commit();

        // When a secondary shape is set, it decides auto-stop instead of the main shape.
        Shape shape = getSecondaryShape();
        if (shape == null)
            shape = getShape();

        boolean autoStop = shape != null && shape.isAutoStop();
        // Without auto stop, pruning happens before the sequence is added; with it, pruning
        // happens after AutoStopHandler has run.
        if (!autoStop)
            removeUnusedItems();

        if (!isAdded)
        {
			parentGroup.getFillGroup().getItems().addItem(getSequence());
			isAdded = true;
        }

        if (autoStop)
        {
            AutoStopHandler.handle(this);
            removeUnusedItems();
        }
    }

    void onBeforeUpdate()
    {
    }

    void removeUnusedItems()
    {
        // Ends the deferred layout set in createTargetContainer before any item is removed.
        this.getSequence().setLayoutDeferred(false);

        // Build and delay items are dropped when their tables are empty; only dropping an empty
        // top item resets the sequence layout.
        if (this.getBuildItem() != null
            && this.getBuildItem().getTable().getSize() == 0)
        {
            this.getSequence().getItems().removeItem(this.getBuildItem());
        }
        if (this.getDelayItem() != null
            && this.getDelayItem().getTable().getSize() == 0)
        {
            this.getSequence().getItems().removeItem(this.getDelayItem());
        }
        if (this.getTopItem() != null
            && this.getTopItem().getItems().size() < 1)
        {
            this.getSequence().getItems().removeItem(this.getTopItem());
            this.getSequence().onLayoutReset();
        }
    }

    Shape getShape()
    {
        return ObjectCasts.tryCast(this.tag, Shape.class);
    }

    final Shape getSecondaryShape()
    {
        return secondaryShape;
    }

    final ShapeContainer3 getSequence()
    {
        // Depends on createTargetContainer having made a ShapeContainer3.
        return (ShapeContainer3)this.getTargetContainer();
    }

    final ParagraphBulletResolver getTextFrameHelper()
    {
        return textFrameHelper;
    }

    final PlaceholderHelper getPlaceholderHelper()
    {
        return placeholderHelper;
    }

    final FlipFlags getAnimationOptions()
    {
        return getSequence().getParaProps();
    }

    final RecordTable getBuildItem()
    {
        return getSequence().getCharProps();
    }

    final IntArrayRecord getDelayItem()
    {
        return getSequence().getTableProps();
    }

    final DocumentContainer getTopItem()
    {
        return getSequence().getFrameProps();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    final CodeTable getOrCreateHelper()
    {
        if (effectBuilder == null)
            effectBuilder = new CodeTable(this);
        return effectBuilder;
    }

    final IEffectFormat getEffectFormat()
    {
        return effectFormat;
    }

    final Effect getMatchedEffect()
    {
        return matchedEffect;
    }

    final int getEffectCount()
    {
        return effectCount;
    }

    final boolean hasEffectFormatting()
    {
        // False when no effect format was cached; otherwise the EffectFormat implementation
        // decides whether it is effective.
        return effectFormat != null
            && ((EffectFormat)effectFormat).isEffective();
    }

    final boolean isSelected()
    {
        return isChanged;
    }
}
