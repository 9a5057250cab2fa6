package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.markup.dz;
import com.belvovio.parser.internal.c.a.s.internal.markup.hw5;
import com.belvovio.parser.internal.c.a.s.internal.markup.om;
import com.belvovio.parser.internal.c.a.s.internal.markup.q2q;
import com.belvovio.parser.internal.c.a.s.internal.markup.t3;
import com.belvovio.parser.internal.c.a.s.internal.markup.wpv;
import com.belvovio.parser.internal.c.a.s.internal.markup.xv;
import com.belvovio.parser.internal.c.a.s.internal.q3.ix;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.jt;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ya;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.zy;
import com.belvovio.parser.internal.c.a.s.internal.opc.b4;
import com.belvovio.parser.internal.c.a.s.internal.opc.cd;
import com.belvovio.parser.internal.c.a.s.internal.opc.cf;
import com.belvovio.parser.internal.c.a.s.internal.opc.kt;
import com.belvovio.parser.internal.c.a.s.internal.opc.ok;
import com.belvovio.parser.internal.c.a.s.internal.opc.ql;
import com.belvovio.parser.internal.c.a.s.internal.opc.rx;
import com.belvovio.parser.internal.c.a.s.ms.System.cc;
import com.belvovio.parser.internal.c.a.s.ms.System.ju;
import com.belvovio.parser.internal.c.a.s.ms.System.rv;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;
import com.belvovio.parser.internal.c.a.s.ms.System.x7;

class gd9 {

    private static final com.belvovio.parser.internal.c.a.s.internal.fv.po w9 =
            new com.belvovio.parser.internal.c.a.s.internal.fv.po("package", "acroexch.document.dc", "word.document.12",
            "powerpoint.show.12", "excel.sheetbinarymacroenabled.12",
            "excel.sheet.12", "wordpad.document.1", "paint.picture",
            "msgraph.chart.8", "powerpoint.slide.8", "excel.sheet.8",
            "powerpoint.show.8", "word.document.8", "opendocument.mathdocument.1");

    public static void w9(final OleObjectFrame frame, wpv element,
            tkm components) {
        if (element == null) {
            return;
        }

        tx.w9(frame, element, components);

        dz alt = element.ut().w9().kx();
        q2q choice;
        if (jt.w9.w9("urn:schemas-microsoft-com:vml")
                && alt.dz() != null) {
            choice = alt.dz();
        } else {
            choice = alt.ut();
        }
        String shapeId = choice.ky();
        if (shapeId != null && !"".equals(shapeId)) {
            components.w9(shapeId, frame);
        }
        frame.setObjectIcon(choice.dz());
        if ("link".equals(choice.q0().w9())) {
            frame.ky(true);
        } else {
            frame.ky(false);
            frame.po = false;
        }
        frame.w9(new com.belvovio.parser.internal.c.a.s.internal.c2.zd((float) choice.po(), (float) choice.eb()));
        frame.setObjectName(choice.ut());
        String relationId = choice.v6();
        frame.setObjectProgId(choice.xb());
        if (!"*".equals(relationId) && !sz.w9(relationId)) {
            cd relation = components.w9().c9().w9(relationId);
            if (sz.v6("NULL", relation.w9())) {
                frame.it().w9(true);
            } else if (relation.eb() == 1) {
                w9(relation, frame);
            } else {
                w9(relation, frame, components);
            }

            if (choice.b4() != null && choice.b4().ky() != null) {
                com.belvovio.parser.internal.c.a.s.internal.hf.kx picElement = choice.b4().ky();

                om blipFill = picElement.ky();
                wmt.w9((PictureFillFormat) frame.getSubstitutePictureFormat(), blipFill,
                        components.w9());

                xv shapeProps = picElement.ut();
                va.w9(frame.getFillFormat(), shapeProps.xb(),
                        components.w9());

                if (shapeProps.q0() != null) {
                    vqk.w9(frame.getLineFormat(), shapeProps.q0());
                }

                mj.w9(new mj.w9() {
                    @Override
                    public IEffectFormat w9() {
                        return frame.getEffectFormat();
                    }
                }, shapeProps.b4(), components.w9());

                PPImage image = (PPImage) frame.getSubstitutePictureFormat().getPicture().getImage();
                if (frame.isObjectIcon() && image != null && image.b4()) {
                    String title = "";
                    if ("image/x-wmf".equals(image.getContentType())) {
                        String[] names = new String[]{title};
                        zy.w9(image.getBinaryData(), names);
                        title = names[0];
                    } else if ("image/x-emf".equals(image.getContentType())) {
                        String[] names = new String[]{title};
                        zy.ky(image.getBinaryData(), names);
                        title = names[0];
                    }
                    frame.v6 = title;
                    frame.dz_4 = image.po();
                }
            }
        }

        if ("link".equals(choice.q0().w9())) {
            frame.po = ((hw5) choice.q0().ky()).w9();
        }
    }

    public static void w9(OleObjectFrame frame, wpv element, u6q shapeIds) {
        frame.it();
        u0d writerContext = shapeIds.w9();

        tx.w9(frame, element, writerContext);

        dz alt = element.ut().w9().v6();
        q2q choice = alt.ky();
        q2q fallback = alt.w9();

        cd relation = null;

        if (frame.isObjectLink()) {
            relation = writerContext.nq().w9(kt.w9.w9(),
                    ya.w9(frame.getLinkPathLong()), (byte) 1);
        } else if (frame.ix() != null) {
            ok part = w9(frame, writerContext);
            part.w9((byte[]) frame.ix().clone());
            relation = writerContext.nq().w9(part.it().ky().w9(),
                    part.ky(), (byte) 0);
        } else if (frame.it().ky()) {
            relation = writerContext.nq().w9(rx.w9.w9(), "NULL");
        }

        IPictureFillFormat substitutePictureFormat = frame.getSubstitutePictureFormat();
        PPImage image = (PPImage) substitutePictureFormat.getPicture().getImage();
        if (frame.isObjectIcon() && image != null) {
            substitutePictureFormat = frame.wm();
        }

        String name = sz.w9("_x0000_s{0:D4}",
                new Object[]{shapeIds.w9(frame)});

        w9(frame, choice, relation);
        choice.ky(name);
        w9(frame, fallback, relation);

        com.belvovio.parser.internal.c.a.s.internal.hf.kx picElement = fallback.w9().w9();
        picElement.w9().w9().w9("OLE substitute image");

        bei.w9(frame, picElement.ut(), writerContext);

        t3 preset = (t3) picElement.ut()
                .ut("prstGeom").ky();
        preset.w9(5);
        preset.w9();
        wmt.w9((PictureFillFormat) substitutePictureFormat,
                picElement.ky(), writerContext);
    }

    static String w9(final IOleObjectFrame frame) {
        final ka8[] info = new ka8[]{null};
        final boolean condition = !qol.w9()
                .tryGetValue(sz.v6(frame.getObjectProgId()), info);
        if (condition) {
            return ".bin";
        } else {
            return info[0].w9();
        }
    }

    private static ql ut(final IOleObjectFrame frame) {
        final ka8[] info = new ka8[]{null};
        final boolean condition = !qol.w9()
                .tryGetValue(sz.v6(frame.getObjectProgId()), info);
        if (condition) {
            return new cf();
        } else {
            return info[0].ky();
        }
    }

    static boolean ky(final IOleObjectFrame frame) {
        final ka8[] info = new ka8[]{null};
        final boolean condition = !qol.w9()
                .tryGetValue(sz.v6(frame.getObjectProgId()), info);
        if (condition) {
            return false;
        } else {
            return "1".equals(info[0].ut());
        }
    }

    private static ok w9(final OleObjectFrame frame,
            final u0d writerContext) {
        if (!sz.w9(frame.getEmbeddedFileName())
                && sz.ky(frame.getEmbeddedFileName(),
                        "/ppt/embeddings")) {
            if (ya.w9(writerContext.v6().q0(),
                    new x7() {
                public boolean w9(
                        ok relatedPart) {
                    return sz.v6(relatedPart.ky(),
                            frame.getEmbeddedFileName());
                }

                @Override
                public boolean invoke(Object o) {
                    return w9((ok) o);
                }
            }) == -1) {
                if (sz.q0(frame.getEmbeddedFileName(), "oleObject")) {
                    String s = sz.w9(sz.ky(frame.getEmbeddedFileName(),
                                    0, sz.dz(frame.getEmbeddedFileName(), '.')),
                            sz.w9(new String[]{"/ppt/embeddings", "/oleObject"}), "");
                    int[] number = new int[]{0};
                    final boolean condition = cc.w9(s, number)
                            && writerContext.me() < number[0];
                    if (condition) {
                        writerContext.ky(number[0]);
                    }
                } else {
                    writerContext.p6();
                }

                ql contentType =
                        sz.ut(frame.getEmbeddedFileName(), ".bin")
                        ? new cf() : ut(frame);

                return writerContext.v6().w9(
                        frame.getEmbeddedFileName(), null, contentType);
            }
        }

        boolean isRawStreamProgId = ky(frame);

        String suffix = isRawStreamProgId ? w9(frame) : ".bin";
        ql contentType = isRawStreamProgId
                ? ut(frame)
                : new cf();

        return writerContext.v6().w9(
                sz.w9(new String[]{
            "/ppt/embeddings", "/oleObject{0}", suffix}),
                new b4.w9() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(writerContext)
                        + "Aspose.Slides.PptxSerialization."
                        + "PptxSerializationContext.GetNextOleObjectFileNumber()";
            }

            @Override
            public int w9() {
                return writerContext.p6();
            }
        }, contentType);
    }

    private static void w9(IOleObjectFrame frame,
            q2q choice, cd relation) {
        com.belvovio.parser.internal.c.a.s.internal.c2.zd size = ((OleObjectFrame) frame).w9().v6();
        if (size.w9() || frame.isObjectIcon()) {
            size = new com.belvovio.parser.internal.c.a.s.internal.c2.zd(frame.getWidth(), frame.getHeight());
        }

        choice.ut(frame.getObjectName());
        choice.v6(frame.getObjectProgId());
        choice.w9(frame.isObjectIcon());

        choice.w9(size.ky());
        choice.ky(size.ut());

        if (frame.isObjectLink()) {
            ((hw5) choice.w9("link").ky())
                    .w9(frame.getUpdateAutomatic());
        } else {
            choice.w9("embed");
        }

        if (relation != null) {
            choice.dz(relation.v6());
        }
    }

    private static void w9(final cd relation, final OleObjectFrame frame) {
        try {
            final ju uri = new ju(relation.w9());
            com.belvovio.parser.internal.c.a.s.internal.q3.kx.w9(uri.ng());
            frame.setLinkPathLong(uri.ng());
        } catch (RuntimeException ex) {
            frame.setLinkPathLong(relation.w9());
            ya.w9(ex);
        }
    }

    private static void w9(final cd relation, final OleObjectFrame frame,
            final tkm components) {
        final ok relatedPart = relation.ky();
        if (relatedPart == null) {
            return;
        }
        relatedPart.w9(true);

        try {
            if (relatedPart.dz() == null) {
                components.w9().w9(
                        sz.w9("Embedded OLE-object data not found: {0}",
                                new Object[]{relatedPart}), 1);
                return;
            }
        } catch (com.belvovio.parser.internal.c.a.s.internal.qu.zd ex) {
            components.w9().w9(
                    sz.w9("Embedded OLE-object is corrupted: {0}",
                            new Object[]{relatedPart}), 1);
            frame.it().w9(true);
            return;
        }

        final ix stream = new ix(relatedPart.dz());
        try {
            frame.ky(relation.w9());
            if (!w9(stream, frame, components.w9())) {
                ky(relation, frame);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }

        frame.w9(relatedPart.dz());

        if (frame.ix() != null) {
            if (frame.n9().getEmbeddedFileData() == null) {
                frame.n9().w9(frame.ix());
            }
            if (sz.w9(frame.n9().getEmbeddedFileExtension())) {
                frame.n9().w9("bin");
            }
        } else {
            frame.w9(new OleEmbeddedDataInfo());
        }
    }

    static boolean w9(final ix stream,
            final OleObjectFrame frame,
            final com.belvovio.parser.internal.c.a.s.internal.zs.ng context) {
        // Data starting with 'P' is stored as it is
        boolean condition = false;
        final int b = stream.readByte();
        if (b > 0) {
            stream.seek(-1L, 1);
            if ((byte) b == 0x50) {
                condition = true;
            }
        }
        if (condition) {
            frame.n9().w9(stream.toArray());
            return false;
        }
        // ZIP signature "PK\3\4"
        int b0 = 0, b1 = 0, b2 = 0, b3 = 0;
        if (stream.getLength() >= 4L) {
            b0 = stream.readByte();
            b1 = stream.readByte();
            b2 = stream.readByte();
            b3 = stream.readByte();
            stream.seek(-4L, 1);
            condition = b0 == 0x50 && b1 == 0x4B
                    && b2 == 0x03 && b3 == 0x04;
        }
        if (condition) {
            return false;
        }

        com.belvovio.parser.internal.c.a.s.internal.d4.ng[] res =
                new com.belvovio.parser.internal.c.a.s.internal.d4.ng[]{null};
        boolean parsed = w9(
                stream, res, frame.getEmbeddedFileName(), context);
        final com.belvovio.parser.internal.c.a.s.internal.d4.ng compoundFile = res[0];
        if (parsed) {
            final rv guid = new rv(compoundFile.w9().po());

            if (qol.ky().containsKey(guid.ut())) {
                if (sz.w9(frame.getObjectProgId())) {
                    frame.setObjectProgId((String) qol.ky().get_Item(guid.ut()));
                }

                ka8 info = (ka8) qol.w9()
                        .get_Item(qol.ky().get_Item(guid.ut()));
                frame.n9().w9(info.w9());
                frame.w9(info.v6());

                switch (w9.w9((String) qol.ky().get_Item(guid.ut()))) {
                    case 0:
                        return ce8.w9(frame,
                                ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile.w9()
                                        .dz("\u0001Ole10Native")).w9(), context);
                    case 1:
                        if (compoundFile.w9().ky("CONTENTS")) {
                            frame.n9().w9(
                                ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile.w9()
                                            .dz("CONTENTS")).ky()
                            );
                        }
                        return true;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        try {
                            frame.n9().w9(
                                ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile.w9()
                                            .dz("Package")).ky()
                            );
                            return true;
                        } catch (RuntimeException ex) {
                            rv.w9.ut(guid);
                        }
                        break;
                    case 6:
                        frame.n9().w9(
                            ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile.w9()
                                        .dz("Contents")).ky()
                        );
                        return true;
                    case 7:
                        byte[] d = ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile.w9()
                                .dz("\u0001Ole10Native")).ky();
                        if (d != null && d.length > 4) {
                            byte[] o = new byte[d.length - 4];
                            System.arraycopy(d, 4, o, 0, d.length - 4);
                            frame.n9().w9(o);
                        }
                        return true;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        rv.w9.ut(guid);
                        break;
                    default:
                        break;
                }
            }

            if (rv.w9(guid, rv.w9)
                    && qol.w9().containsKey(sz.dz(frame.getObjectProgId()))) {
                ka8 info = (ka8) qol.w9()
                        .get_Item(sz.dz(frame.getObjectProgId()));
                frame.n9().w9(info.w9());
                frame.w9(info.v6());
                if ("1".equals(info.ut())) {
                    compoundFile.w9().ut("\u0001Ole");
                    compoundFile.w9().ut("\u0001CompObj");
                    compoundFile.w9().ut("\u0002OlePres000");
                    try {
                        ix ms = new ix();
                        compoundFile.ky(ms);
                        frame.n9().w9(
                                ms.toArray());
                    } catch (RuntimeException ex) {
                        frame.n9().w9(
                                stream.toArray());
                    }
                    return true;
                }
            }
        }

        frame.n9().w9(".bin");
        frame.n9().w9(stream.toArray());
        return true;
    }

    static boolean w9(final ix stream,
            final com.belvovio.parser.internal.c.a.s.internal.d4.ng[] compoundFile, final String fileName,
            final com.belvovio.parser.internal.c.a.s.internal.zs.ng context) {
        compoundFile[0] = null;
        try {
            compoundFile[0] = new com.belvovio.parser.internal.c.a.s.internal.d4.ng(stream);

            if (compoundFile[0].w9() != null
                    && com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(compoundFile[0]
                            .w9().eb(), com.belvovio.parser.internal.c.a.s.internal.d4.po.class)
                    && ((com.belvovio.parser.internal.c.a.s.internal.d4.po) compoundFile[0]
                            .w9().eb()).ut()) {
                ((vzx) context).w9(
                        sz.w9("Embedded OLE-object has broken sectors: {0}",
                                new Object[]{fileName}), 0);
            }

            return true;
        } catch (com.belvovio.parser.internal.c.a.s.internal.d4.ut ex) {
            // not a compound file
        }
        return false;
    }

    private static void ky(final cd relation, final OleObjectFrame frame) {
        try {
            frame.ky(relation.w9());
            final String s = sz
                    .dz(frame.getObjectProgId());
            if (qol.w9().containsKey(s)) {
                frame.w9(((ka8) qol.w9()
                        .get_Item(s)).v6());
            }
            frame.n9().w9(
                    com.belvovio.parser.internal.c.a.s.internal.q3.kx.v6(frame.getEmbeddedFileName()));
        } catch (ArgumentException e) {
            frame.n9().w9(
                    "bin");
            ya.w9(e);
        }
    }
}
