package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import org.apache.pdfbox.contentstream.PDFStreamEngine;
import org.apache.pdfbox.contentstream.operator.DrawObject;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.contentstream.operator.state.Concatenate;
import org.apache.pdfbox.contentstream.operator.state.Restore;
import org.apache.pdfbox.contentstream.operator.state.Save;
import org.apache.pdfbox.contentstream.operator.state.SetMatrix;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF engine's ImagePlacementAbsorber: walks a page's content with Apache PDFBox and
 * records each image XObject drawn (also inside forms) with the transformation it is drawn with.
 */
public final class ImagePlacementAbsorber
{
    private final List<ImagePlacement> imagePlacements = new ArrayList<ImagePlacement>();

    public List<ImagePlacement> getImagePlacements()
    {
        return imagePlacements;
    }

    void visit(Page page)
    {
        PDFStreamEngine engine = new PDFStreamEngine()
        {
            {
                addOperator(new Save(this));
                addOperator(new Restore(this));
                addOperator(new Concatenate(this));
                addOperator(new SetMatrix(this));
                addOperator(new DrawObject(this));
            }

            @Override
            protected void processOperator(Operator operator, List<COSBase> operands) throws IOException
            {
                if ("Do".equals(operator.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName)
                {
                    PDXObject xobject = getResources().getXObject((COSName) operands.get(0));
                    if (xobject instanceof PDImageXObject)
                    {
                        imagePlacements.add(new ImagePlacement((PDImageXObject) xobject, getGraphicsState().getCurrentTransformationMatrix().clone()));
                        return;
                    }
                }
                super.processOperator(operator, operands);
            }
        };
        try
        {
            engine.processPage(page.getPdfBoxPage());
        }
        catch (IOException e)
        {
            throw new PdfException(e.getMessage(), e);
        }
    }
}
