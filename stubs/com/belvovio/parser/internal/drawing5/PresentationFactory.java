package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.LoadOptions;
import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;

import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the presentation engine's presentation factory: presentation information from the
 * data, and the raw text of each slide as Apache POI's slide show text extractor reads it (slide
 * text only: no notes, comments or masters).
 */
public class PresentationFactory {
    private static final PresentationFactory instance = new PresentationFactory();

    public static PresentationFactory getInstance() {
        return instance;
    }

    public final IPresentationInfo getPresentationInfo(InputStream inputStream) {
        return new PresentationInfo(PresentationInfo.readAll(inputStream));
    }

    /**
     * @param mode the engine's text arrangement; POI's extractor gives the text of each slide in
     *             one order, shape by shape.
     */
    public final IPresentationText getPresentationText(InputStream stream, int mode, LoadOptions options) {
        Presentation presentation = new Presentation(stream, options);
        ISlideText[] texts = slidesText(presentation.show);
        return () -> texts;
    }

    private static <S extends Shape<S, P>, P extends TextParagraph<S, P, ? extends TextRun>> ISlideText[] slidesText(SlideShow<S, P> show) {
        SlideShowExtractor<S, P> extractor = new SlideShowExtractor<S, P>(show);
        List<? extends org.apache.poi.sl.usermodel.Slide<S, P>> slides = show.getSlides();
        ISlideText[] texts = new ISlideText[slides.size()];
        for (int i = 0; i < texts.length; i++) {
            String text = extractor.getText(slides.get(i));
            texts[i] = () -> text;
        }
        return texts;
    }
}
