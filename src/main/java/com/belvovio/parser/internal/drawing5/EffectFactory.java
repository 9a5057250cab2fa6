/*
 * Creates standalone effect objects: each create method returns a new effect with a null parent,
 * not attached to any owner. One static ImageTransformOperationFactory is shared by every factory
 * instance and is returned by both the public getter and the package-level getter.
 */
package com.belvovio.parser.internal.drawing5;

/**
 Represents effect factory which allows to create 
 effect format objects. This gives ability to create effect format objects
 which are not attached immediately to master objects.
*/
public class EffectFactory implements IEffectFactory
{
    public final IGlow createGlow()
    {
        {
            return new com.belvovio.parser.internal.drawing5.Glow(null);
        }
    }

    public final IInnerShadow createInnerShadow()
    {
        {
            return new com.belvovio.parser.internal.drawing5.InnerShadow(null);
        }
    }

    public final IOuterShadow createOuterShadow()
    {
        {
            return new com.belvovio.parser.internal.drawing5.OuterShadow(null);
        }
    }

    public final IPresetShadow createPresetShadow()
    {
        {
            return new com.belvovio.parser.internal.drawing5.PresetShadow(null);
        }
    }

    public final IReflection createReflection()
    {
        {
            return new com.belvovio.parser.internal.drawing5.Reflection(null);
        }
    }

    public final ISoftEdge createSoftEdge()
    {
        {
            return new com.belvovio.parser.internal.drawing5.SoftEdge(null);
        }
    }

    public final IImageTransformOperationFactory getImageTransformOperationFactory()
    {
        {
            return transformFactory;
        }
    }

    static ImageTransformOperationFactory getTransformFactory()
    {
        {
            return transformFactory;
        }
    }

    /**
     * Static and created once when the class loads, so every caller receives the same transform
     * factory.
     */
    private static final ImageTransformOperationFactory transformFactory = new ImageTransformOperationFactory();
}
