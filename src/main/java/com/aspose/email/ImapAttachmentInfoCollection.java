/*
 * Builds a list of ImapAttachmentInfo entries from a body-structure string. The package-private
 * constructor calls parseAttachment, which reads tokens with a zagv scanner and recurses to build
 * a tree of zfs and zft parts, each tagged with a section index. Only the direct children of the
 * root become entries: a child whose disposition type or media type matches a constant. Each entry
 * records a name, a media type and a size. When a child's f() matches a constant, its size first
 * goes through estimateDecodedSize.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.b;
import com.belvovio.parser.internal.c.a.e.i.b.r;

public final class ImapAttachmentInfoCollection extends com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2<ImapAttachmentInfo> {


    public ImapAttachmentInfoCollection() {

    }

    ImapAttachmentInfoCollection(String bodyStructure, String sectionIndex) {
        this();
        // The cast needs scanner.e() to be true at the top of bodyStructure; if it is not,
        // parseAttachment returns a plain zft and the cast throws ClassCastException.
        zfs bodyStructureMultipart = (zfs) parseAttachment(bodyStructure, sectionIndex);
        // Only the direct children are visited, so parts nested inside a child zfs never become
        // entries here.
        for (zft bodyPart : bodyStructureMultipart.a()) {
            long body_encoding = zbno.a(new byte[]{}).equals(bodyPart.f()) ? estimateDecodedSize(bodyPart.g()) : bodyPart.g();

            // A matching disposition type comes first and takes its file name from the
            // disposition. If the disposition is missing or does not match, the media type check
            // decides, and the name comes from the content type instead.
            if (bodyPart.c() != null && zbno.a(new byte[]{}).equals(bodyPart.c().getDispositionType())) {
                addItem(new ImapAttachmentInfo(bodyPart.c().getFileName(), bodyPart.b().getMediaType(), body_encoding));
            } else if (bodyPart.b() != null && zbno.a(new byte[]{}).equals(bodyPart.b().getMediaType())) {
                addItem(new ImapAttachmentInfo(bodyPart.b().getName(), bodyPart.b().getMediaType(), body_encoding));
            }
        }
    }

    /**
     * Reads one part and returns a zfs when scanner.e() is true at the start, or a zft when it is
     * false. It reads the following fields in a fixed order, and each scanner.hasNext() call moves
     * past one token, so dropping or reordering a call misaligns every field read after it.
     */
    private zft parseAttachment(String bodyStructure, String sectionIndex) {
        zagv scanner = new zagv(bodyStructure);
        zft res;
        String contentType;
        if (scanner.e()) {
            res = new zfs();
            int subvalue = 1;
            do {
                // Child indexes are numbered from 1 in the order the children appear. When r.a
                // accepts sectionIndex, the child index is just ab.b(subvalue); otherwise it is
                // built by r.a from sectionIndex and subvalue.
                String nested_section_index = r.a(sectionIndex) ? ab.b(subvalue) : r.a(zbno.a(new byte[]{}), new Object[]{sectionIndex, Integer.valueOf(subvalue)});
                ((zfs) res).a().addItem(parseAttachment(scanner.a(), nested_section_index));
                subvalue++;
            }
            while (scanner.e());

            // For a zfs the content type is a fixed constant; the else branch reads it from the
            // scanner and passes it through r.d.
            contentType = zbno.a(new byte[]{});
        } else {
            res = new zft();
            scanner.hasNext();
            contentType = scanner.a();
            contentType = r.d(contentType);

        }

        // The section index is stored before any more fields are read, so even a part that returns
        // early below keeps it.
        res.c(sectionIndex);

        // add content type
        scanner.hasNext();
        t sb = new t();
        // The first ContentType text combines contentType with the next token, after passing that
        // token through r.d.
        sb.d(zbno.a(new byte[]{}), new Object[]{contentType, r.d(scanner.a())});

        // process content type parameters
        if (scanner.e()) {
            appendParameters(sb, scanner.a());
        } else if (!r.h(zbno.a(new byte[]{}), contentType, zni.b())) {
            // skip the empty parameter list
            scanner.hasNext();
        }
        res.a(new ContentType(sb.toString()));

        // The block of body fields below is read only when r.h does not match contentType against
        // the constant with zni.b(); otherwise the extension data comes right after the content
        // type.
        if (!r.h(zbno.a(new byte[]{}), contentType, zni.b())) {
            // add body parameters
            scanner.hasNext();
            // Each of these three optional fields is stored only when scanner.b() is false, but
            // its token is used up either way.
            if (!scanner.b()) {
                res.d(scanner.a());

            }

            scanner.hasNext();
            if (!scanner.b()) {
                res.e(scanner.a());

            }

            scanner.hasNext();
            if (!scanner.b()) {
                res.f(scanner.a());
            }

            // body size
            scanner.hasNext();
            // Single-slot arrays work as out-parameters: b.a and ab.a write into slot 0, and the
            // slot keeps 0 if they write nothing. The long overload res.a(long) takes the body
            // size, and res.a(int) takes the int read next.
            long[] bodySize = {0L};
            b.a(scanner.a(), bodySize);
            res.a(bodySize[0]);

            scanner.hasNext();
            int[] size = {0};
            ab.a(scanner.a(), size);
            res.a(size[0]);

            // The line count is read only when scanner.d() matches neither constant. If no token
            // follows, the part is returned at once.
            if (!zbno.a(new byte[]{}).equals(scanner.d()) && !zbno.a(new byte[]{}).equals(scanner.d())) {
                // optional count field
                if (scanner.hasNext()) {
                    int[] lineCount = {0};
                    ab.a(scanner.a(), lineCount);
                    res.b(lineCount[0]);
                } else {
                    return res;
                }
            }
        }

        // add RFC 3501 extension data
        if (scanner.e()) {
            // body disposition
            zagv nestedScanner = new zagv(scanner.a());
            nestedScanner.hasNext();
            sb = new t(nestedScanner.a());

            // disposition parameters
            if (nestedScanner.e()) {
                appendParameters(sb, nestedScanner.a());
            }

            res.a(new ContentDisposition(sb.toString()));
        } else if (!scanner.hasNext()) {
            // no more fields
            return res;
        }

        // body language
        if (scanner.e() || scanner.hasNext()) {
            // location field not supported
            if (scanner.e() || scanner.hasNext()) {
                return res;
            }
        }
        return res;
    }

    /**
     * Throws a null-argument exception when sb is null. Tokens are read in pairs: a name passed
     * through r.d, then its value if one follows. With an odd count, the last name is appended
     * without a value.
     */
    private void appendParameters(t sb, String parameterString) {
        if (sb == null) {
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));
        }

        zagv scanner = new zagv(parameterString);
        while (scanner.hasNext()) {
            sb.d(zbno.a(new byte[]{}), r.d(scanner.a()));

            if (scanner.hasNext()) {
                sb.d(zbno.a(new byte[]{}), scanner.a());
            }
        }
    }

    private long estimateDecodedSize(long encodedSize) {
        // Divides before multiplying, so the remainder is dropped: 400 gives 300, 10 gives 2*3=6,
        // and any size from 0 to 3 gives 0.
        return (encodedSize / 4) * 3;
    }
}
