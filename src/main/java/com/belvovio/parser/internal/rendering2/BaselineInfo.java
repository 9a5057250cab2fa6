/*
 * Wraps an office math formula as an inline shape that has no image, so that layout can treat it
 * like other shapes. Its size comes from a MathLayoutNode that getLayout builds on first use and
 * then caches in layout. readLong packs that node's height and width into one long. getHeight and
 * getWidth call ensureMeasured and then read the two values back out of measuredSize. getAlignment
 * chooses between the formula's own justification and the alignment of its paragraph.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Представляет формулу в виде встроенной фигуры.
 */
class BaselineInfo extends ShapeWrapper
{
    /** Формула. */
    private OfficeMath math;
    /** Сведения о размещении формулы. */
    private MathLayoutNode layout;

    /**
     * Инициализирует новый экземпляр класса {@link BaselineInfo}.
     * @param math Формула.
     */
    BaselineInfo(OfficeMath math)
    {
        this.math = math;
    }

    /**
     * Stores the given context in the inherited context field.
     */
    @Override
    final void setContext(FloatingShape context)
    {
        this.context = context;
    }

    /**
     * Вычисляет размер формулы в упакованном виде.
     */
    @Override
    protected final long readLong() throws Exception
    {
        // Both dimensions come from the cached layout bounds, and the height is passed before the
        // width.
        return AngleChecks.packSize(this.getLayout().getBounds().getHeight(), this.getLayout().getBounds().getWidth());
    }

    /**
     * Выравнивание формулы.
     */
    final int getAlignment()
    {
        Paragraph par;
        // This is null when the math properties are not MathJustifiable, and then the formula's
        // own justification is ignored.
        MathJustifiable paragraph = NodeUtils.safeCast(this.math.getMathProperties(), MathJustifiable.class);
        // The paragraph's alignment is used only when three things hold: the formula has a
        // Paragraph ancestor of kind 8, that paragraph's parent has node type 28, and the
        // paragraph is math-only or a math equation. par stays assigned so the final return can
        // use it.
        boolean useParagraphAlignment = (par = (Paragraph)this.math.getAncestor(8)) != null && par.getParentNode().getNodeType() == 28 && (par.isMathOnly() || par.isMathEquation());
        if (paragraph != null && !useParagraphAlignment)
        {
            // Maps justification codes as follows: 1 gives 10, 2 gives 1, 4 gives 2, and any other
            // code gives 0. For example, justification 4 returns 2.
            switch (paragraph.getJustification())
            {
                case 1:
                    return 10;

                case 2:
                    return 1;

                case 4:
                    return 2;

                default:
                    return 0;
            }
        }
        // With no justifiable properties and no qualifying paragraph, the result is 1.
        return useParagraphAlignment ? par.getParagraphFormat().getAlignment() : 1;
    }

    /**
     * Создаёт сведения о размещении формулы.
     */
    private static MathLayoutNode createMathLayout(OfficeMath math) throws Exception
    {
        MathLayoutVisitor visitor;
        // A new visitor is created for each layout, and getLayout calls this only while no layout
        // is cached.
        return (visitor = new MathLayoutVisitor()).layoutMath(math);
    }

    /**
     * {@inheritDoc}<br/>
     * 
     * Возвращает высоту фигуры.
     */
    @Override
    final double getHeight() throws Exception
    {
        this.ensureMeasured();
        return AngleChecks.unpackHeight(this.measuredSize);
    }

    /**
     * {@inheritDoc}<br/>
     * 
     * Возвращает ширину фигуры.
     */
    @Override
    final double getWidth() throws Exception
    {
        this.ensureMeasured();
        // The cast keeps the low 32 bits of the packed size, and those bits are read back as a
        // float, which is the width.
        return (double)Float.intBitsToFloat((int)this.measuredSize);
    }

    /**
     * {@inheritDoc}<br/>
     * 
     * Возвращает узел DOM, описывающий фигуру.
     */
    @Override
    final Node getNode()
    {
        return this.math;
    }
    
    /**
     * The overrides from here on return fixed answers. The formula is inline and block-level and
     * is never hidden. It has no image, chart, SmartArt, WordArt, group or children. It has empty
     * link and alt text, a null screen tip and wrap type 0.
     */
    @Override
    final boolean isInline()
    {
        return true;
    }
    
    @Override
    final boolean isImage()
    {
        return false;
    }
    
    @Override
    final boolean isBlockLevel()
    {
        return true;
    }
    
    /**
     * {@inheritDoc}<br/>
     * 
     * Возвращает значение, указывающее, содержит ли текущая фигура изображение.
     */
    @Override
    final boolean hasImage()
    {
        return false;
    }
    
    @Override
    final boolean getHidden()
    {
        return false;
    }
    
    @Override
    final String getHRef()
    {
        return "";
    }
    
    @Override
    final String getAltText()
    {
        return "";
    }
    
    @Override
    final String getScreenTip()
    {
        return null;
    }
    
    @Override
    final boolean hasChildNodes()
    {
        return false;
    }
    
    @Override
    final boolean isWordArt()
    {
        return false;
    }
    
    @Override
    final boolean isGroup()
    {
        return false;
    }
    
    @Override
    final boolean hasChart()
    {
        return false;
    }

    @Override
    final boolean hasSmartArt()
    {
        return false;
    }
    
    @Override
    final int getWrapType()
    {
        return 0;
    }
    
    /**
     * Сведения о размещении формулы.
     */
    final MathLayoutNode getLayout() throws Exception
    {
        // The layout is built on the first call and reused, so both calls in readLong and any
        // later measuring share one layout.
        if (this.layout == null)
            this.layout = createMathLayout(this.math);
        return this.layout;
    }
}
