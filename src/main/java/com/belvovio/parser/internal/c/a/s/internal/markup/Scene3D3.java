/*
 * Holds a 3-D scene with camera and lightRig children, an optional backdrop and an optional
 * extension list. Children are read by element name and written back in a fixed order with the "a"
 * prefix. The no-argument constructor creates a default camera and light rig, and writeTo writes
 * both without a null check. addBackdrop adds a backdrop at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.api.shared.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class Scene3D3 extends ElementBase {
    private Scene3D2 camera;
    private SceneRig3D lightRig;
    private Backdrop backdrop;
    private ExtensionList2 extensionList;

    public Scene3D3(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A repeated child name replaces the earlier object, so the last occurrence is
                // kept.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        camera = new Scene3D2(reader);
                        break;
                    case 1:
                        lightRig = new SceneRig3D(reader);
                        break;
                    case 2:
                        backdrop = new Backdrop(reader);
                        break;
                    case 3:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public Scene3D3() {
        this.camera = new Scene3D2();
        this.lightRig = new SceneRig3D();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // When the writer's prefix for the DrawingML main namespace is anything other than "a",
        // the namespace URI is passed to writeStartElement; otherwise null is passed.
        if (!"a".equals(writer.toTransitionalUri("http://schemas.openxmlformats.org/drawingml/2006/main")))
            writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        else
            writer.writeStartElement(prefix, localName, (String) null);

        // Children are written in the order camera, lightRig, backdrop, extLst; the last two are
        // written only when present.
        this.camera.writeTo("a", writer, "camera");
        this.lightRig.writeTo("a", writer, "lightRig");
        if (this.backdrop != null)
            this.backdrop.writeTo("a", writer, "backdrop");
        if (this.extensionList != null)
            this.extensionList.writeTo("a", writer, "extLst");

        writer.writeEndElement();
    }

    public final Backdrop addBackdrop() {
        // A second call throws, including when the backdrop was read from the input.
        if (this.backdrop != null)
            throw new Exception("Only one <backdrop> element can be added.");

        this.backdrop = new Backdrop();
        return this.backdrop;
    }

    public final Scene3D2 getCamera() {
        return this.camera;
    }

    public final SceneRig3D getLightRig() {
        return this.lightRig;
    }

    public final Backdrop getBackdrop() {
        return this.backdrop;
    }

    private static final NameTable ELEMENT_NAMES = new NameTable(new String[]{"camera", "lightRig", "backdrop", "extLst"});
}
