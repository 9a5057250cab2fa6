/*
 * Finishes loading a shape and gives it a default name when it has none. If the loader points at
 * an already existing shape, that shape is updated in place and the method returns without naming.
 * Otherwise the shape type selects a loader or converter and, for several types, a name prefix;
 * audio and video frames use their ky text instead. An unnamed shape then receives the prefix,
 * followed by a number taken from its id except for audio and video.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.PropertySetBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;

import java.util.Iterator;

class ShapeNameUpdater {
    ShapeNameUpdater() {
    }

    static void updateName(ShapeLoader shapeLoader) {
        String highlightExtentY = StringHelper.EMPTY;

        // Type 1 is never matched to an existing shape, and the finder runs only when the loader
        // reports that one exists.
        Shape shape1 = !shapeLoader.hasExistingShape() || shapeLoader.getShapeType() == 1 ? (Shape)null : ExistingShapeFinder.find(shapeLoader);
        if (shape1 != null) {
            GroupShapeLoader groupShapeLoader = ObjectCasts.<GroupShapeLoader>castTo(shapeLoader.getHandler(), GroupShapeLoader.class);
            if (groupShapeLoader != null && ObjectCasts.<GroupShape>castTo(shape1, GroupShape.class) == null) {
                // A group loader whose found shape is not a GroupShape has all its child loaders
                // marked uninitialized. The iterator is disposed afterwards only if it is
                // IDisposable.
                Iterator iterator1 = groupShapeLoader.getChildren().iterator();
                try {
                    while (iterator1.hasNext()) {
                        ((ShapeLoader) iterator1.next()).setInitialized(false);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator1, IDisposable.class)) {
                        ((IDisposable) iterator1).dispose();
                    }
                }
            }
            // The frame is read before PlaceholderFilter.apply, so when the check after the filter
            // is true, that earlier frame is written back.
            ShapeFrame frame = shape1.gi();
            PlaceholderFilter.apply(shapeLoader);
            if (shape1.gi().w9().dz()) {
                shape1.w9(frame);
            }
            GeometryShape geometryShape = ObjectCasts.<GeometryShape>castTo(shape1, GeometryShape.class);
            // When ng() on mp() returns -1, it is set to 5 through ky.
            if (geometryShape != null && geometryShape.mp().ng() == -1) {
                geometryShape.mp().ky(5);
            }
            Shape shape2 = (Shape)shapeLoader.getHandler().getShape();
            ShapeFrame rawFrame1 = (ShapeFrame)shape2.getRawFrame();
            // If the handler shape's raw frame check holds, its offset, extent and transform are
            // rebuilt from the data container via extractTransform. A missing container returns
            // early, so xb is not called.
            if (rawFrame1.w9().dz()) {
                PropertySetBase dataContainer = shapeLoader.getDataContainer();
                if (dataContainer == null) { return; }
                PointD2 offset = new PointD2();
                PointD2 extent = new PointD2();
                AnimationOptions transform = new AnimationOptions();
                PointD2[] offsetArr = {offset};
                PointD2[] extentArr = {extent};
                AnimationOptions[] transformArr = {transform};
                GroupTransformHelper.extractTransform(dataContainer, offsetArr, extentArr, transformArr);
                offsetArr[0].copyTo(offset);
                extentArr[0].copyTo(extent);
                transformArr[0].copyTo(transform);
                shape2.w9(offset.copy(), extent.copy(), transform.copy());
            }
            shape1.xb();
            return;
        }
        // Each branch runs the loader for that shape type, and the string set here is the name
        // prefix. Types that leave it empty (7, 8, 15 and the default) are not named below.
        switch (shapeLoader.getShapeType()) {
            case 1:
                ShapeTransformer2.applyShapeOptions(shapeLoader);
                highlightExtentY = "Group ";
                break;
            case 3:
                ByteTransform.apply(shapeLoader);
                IAutoShape obj = ObjectCasts.<IAutoShape>castTo(shapeLoader.getHandler().getShape(), IAutoShape.class);
                // An auto shape is named WordArt when its text frame's q0().kq() is 1, Text Box
                // when it is a text box, and otherwise after its ShapeType enum name.
                highlightExtentY = obj.getTextFrame() == null || ((TextFrame)obj.getTextFrame()).q0().kq() != 1 ? (!obj.isTextBox() ? StringHelper.concat(new String[] {EnumHelper.getName(ShapeType.class, obj.getShapeType()), " "}) : "Text Box ") : "WordArt ";
                break;
            case 4:
                TableWriter.applyTableProperties(shapeLoader);
                highlightExtentY = "Table ";
                break;
            case 7:
                SmartArtShapeConverter.convertDiagram(shapeLoader);
                break;
            case 8:
                ConnectorShapeUpdater.applyShapeOptions(shapeLoader);
                break;
            case 9:
                PictureFrameLoader.load(shapeLoader);
                highlightExtentY = "Picture ";
                break;
            case 10:
            case 11:
            case 12:
                OleAudioFrameSerializer.writeAudioFrame(shapeLoader);
                AudioFrame audioFrame = ObjectCasts.<AudioFrame>castTo(shapeLoader.getHandler().getShape(), AudioFrame.class);
                // Media frames take their nonempty ky text as the whole name.
                if (audioFrame != null && !StringHelper.isNullOrEmpty(audioFrame.ky))
                    highlightExtentY = audioFrame.ky;
                break;
            case 13:
                VideoFrameLoader.load(shapeLoader);
                VideoFrame videoFrame = ObjectCasts.<VideoFrame>castTo(shapeLoader.getHandler().getShape(), VideoFrame.class);
                if (videoFrame != null && !StringHelper.isNullOrEmpty(videoFrame.ky))
                    highlightExtentY = videoFrame.ky;
                break;
            case 14:
                OleObjectConverter.readOleObjectShape(shapeLoader);
                highlightExtentY = "Object ";
                break;
            case 15:
                OleObjectConverter.readOleControlShape(shapeLoader);
                break;
            default:
                ShapeConverter.writeShape(shapeLoader);
                break;
        }
        if (StringHelper.isNullOrEmpty(highlightExtentY))
            return;
        IShape shape3 = (IShape)shapeLoader.getHandler().getShape();
        // An existing name is never overwritten.
        if (!StringHelper.isNullOrEmpty(shape3.getName()))
            return;
        if (ObjectCasts.isInstanceOf(shape3, IAudioFrame.class) || ObjectCasts.isInstanceOf(shape3, IVideoFrame.class)) {
            shape3.setName(highlightExtentY);
        } else {
            // Other unnamed shapes get the kind prefix plus a number taken from the last two hex digits of the shape id.
            String hexId = UInt32Helper.toString(shapeLoader.getShapeId(), "X4");
            int[] value = {0};
            String lastDigits = StringHelper.substring(hexId, hexId.length() - 2);
            if (!Int32.tryParse(lastDigits, value))
                return;
            shape3.setName(StringHelper.concat(new String[] {highlightExtentY, Int32.toString(value[0])}));
        }
    }
}
