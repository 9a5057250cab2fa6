package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
* Utility class for iterations
*
*/
public class ForEach
{
    /**
     * Interface for callbacks passed to ForEach::Slide().
     */
    public interface ForEachSlideCallback
    {
        void invoke(Slide slide, int index);
    }

    /**
     * Interface for callbacks passed to ForEach::MasterSlide().
     */
    public interface ForEachMasterSlideCallback
    {
        void invoke(MasterSlide masterSlide, int index);
    }

    /**
     * Interface for callbacks passed to ForEach::LayoutSlide().
     */
    public interface ForEachLayoutSlideCallback
    {
        void invoke(LayoutSlide layoutSlide, int index);
    }

    /**
     * Interface for callbacks passed to ForEach::Shape() and ForEach::Shape(BaseSlide).
     */
    public interface ForEachShapeCallback
    {
        void invoke(Shape shape, BaseSlide parent, int index);
    }

    /**
     * Interface for callbacks passed to ForEach::Paragraph().
     */
    public interface ForEachParagraphCallback
    {
        void invoke(Paragraph para, BaseSlide parent, int index);
    }

    /**
     * Interface for callbacks passed to ForEach::Portion().
     */
    public interface ForEachPortionCallback
    {
        void invoke(Portion portion, Paragraph para, BaseSlide parent, int index);
    }

	/**
	 * Iterates through presentation slides and invokes callback for each of them.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachSlide
	 *            Callback invoked for each slide of presentation in order.
	 */
	public static void slide(final Presentation pres, final ForEachSlideCallback forEachSlide)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachSlide, "forEachSlide");

		// The size is read again on every pass, and the index given is the slide's position.
		for (int pos = 0; pos < pres.getSlides().size(); pos++)
		{
			Slide slide = ((Slide)pres.getSlides().get_Item(pos));
			forEachSlide.invoke(slide, pos);
		}
	}

	/**
	 * Iterates through presentation master slides and invokes callback for each
	 * of them.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachMasterSlide
	 *            Callback invoked for each master slide of master slide presentation
	 *            in order.
	 */
	public static void masterSlide(final Presentation pres, final ForEachMasterSlideCallback forEachMasterSlide)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachMasterSlide, "forEachMasterSlide");

		for (int pos = 0; pos < pres.getMasters().size(); pos++)
		{
			MasterSlide masterSlide = ((MasterSlide)pres.getMasters().get_Item(pos));
			forEachMasterSlide.invoke(masterSlide, pos);
		}
	}

	/**
	 * Iterates through presentation layout slides and invokes callback for each
	 * of them.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachLayoutSlide
	 *            Callback invoked for each layout slide of master slide
	 *            presentation in order.
	 */
	public static void layoutSlide(final Presentation pres, final ForEachLayoutSlideCallback forEachLayoutSlide)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachLayoutSlide, "forEachLayoutSlide");

		for (int pos = 0; pos < pres.getLayoutSlides().size(); pos++)
		{
			LayoutSlide layoutSlide = ((LayoutSlide)pres.getLayoutSlides().get_Item(pos));
			forEachLayoutSlide.invoke(layoutSlide, pos);
		}
	}

	/**
	 * Iterates through presentation shapes and invokes callback for each of them.
	 * Iterates through all shapes on regular, master and layout slides.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachShape
	 *            Callback.
	 */
	public static void shape(final Presentation pres, final ForEachShapeCallback forEachShape)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachShape, "forEachShape");

		// Visits regular slides first, then layout slides, then master slides. A callback sees all
		// slide shapes before any layout or master shape.
		ForEachSlideCallback slide = new ForEachSlideCallback(){

			@Override
			public void invoke(Slide slide, int index) {
				ForEach.shape(slide, forEachShape);
			}};
		ForEach.slide(pres, slide);

		ForEachLayoutSlideCallback layoutSlide = new ForEachLayoutSlideCallback(){

			@Override
			public void invoke(LayoutSlide layoutSlide, int index) {
				ForEach.shape(layoutSlide, forEachShape);
			}};
		ForEach.layoutSlide(pres, layoutSlide);

		ForEachMasterSlideCallback masterSlide = new ForEachMasterSlideCallback(){

			@Override
			public void invoke(MasterSlide masterSlide, int index) {
				ForEach.shape(masterSlide, forEachShape);
			}};
		ForEach.masterSlide(pres, masterSlide);

	}

	/**
	 * Iterates through shapes of slide and invokes callback for each of them.
	 * 
	 * @param baseSlide
	 *            The slide.
	 * @param forEachShape
	 *            Callback.
	 */
	public static void shape(BaseSlide baseSlide, ForEachShapeCallback forEachShape)
	{
		// The index given is the shape's position on its own slide, so it restarts at 0 for each
		// slide.
		for (int pos = 0; pos < baseSlide.getShapes().size(); pos++)
		{
			Shape shape = ((Shape)baseSlide.getShapes().get_Item(pos));
			forEachShape.invoke(shape, baseSlide, pos);
		}
	}

	/**
	 * Iterates through presentation paragraphs and invokes callback for each of
	 * them.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachParagraph
	 *            Callback.
	 */
	public static void paragraph(final Presentation pres, final ForEachParagraphCallback forEachParagraph)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachParagraph, "forEachParagraph");

		ForEachShapeCallback shape = new ForEachShapeCallback(){
			@Override
			public void invoke(Shape shape, BaseSlide slide, final int index) {
				AutoShape ashp = ObjectCasts.castTo(shape, AutoShape.class);
				// Shapes that are not AutoShape have no text frame here and are skipped.
				if (ashp != null)
				{
					for (int i = 0; i < ashp.getTextFrame().getParagraphs().getCount(); i++)
					{
						Paragraph para = (Paragraph)ashp.getTextFrame().getParagraphs().get_Item(i);
						// The index given is the paragraph's position within its text frame, not
						// the shape index.
						forEachParagraph.invoke(para, slide, i);
					}
				}
			}};
		
		ForEach.shape(pres, shape);
	}

	/**
	 * Iterates through presentation portions and invokes callback for each of
	 * them.
	 * 
	 * @param pres
	 *            The presentation.
	 * @param forEachPortion
	 *            Callback.
	 */
	public static void portion(Presentation pres, final ForEachPortionCallback forEachPortion)
	{
		ArgumentValidator.checkNotNull(pres, "pres");
		ArgumentValidator.checkNotNull(forEachPortion, "forEachPortion");

		ForEachParagraphCallback paragraph = new ForEachParagraphCallback(){

			@Override
			public void invoke(Paragraph para, BaseSlide slide, int index) {
				for (int i = 0; i < (para.getPortions().getCount()); i++)
				{
					Portion portion = (Portion)para.getPortions().get_Item(i);
					// The index given is the portion's position within its paragraph.
					forEachPortion.invoke(portion, para, slide, i);
				}
			}};
		
		ForEach.paragraph(pres, paragraph);

	}}
