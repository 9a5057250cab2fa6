/*
 * Serializes objects of a fixed list of p31 classes into calls on a p573.z6 writer, and rebuilds
 * them from a p573.z5 reader. The public write method first passes the boolean obj != null and the
 * object's m11 value to the writer. It then hands the object to a private overload, chosen by
 * comparing its z84 with z4.m1(Class) for each listed class. The public read method takes the flag
 * and the name back, builds a new instance and fills it. Each private overload handles the fields
 * of one level, then calls the overload above it (z2, z28 or z27), and every chain ends in the z27
 * overload. Nested values go to handlers looked up through p93.z2 or p10.z1.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p100;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z12;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z13;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z14;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z15;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z16;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z17;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z18;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z19;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z20;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z21;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z22;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z23;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z24;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z25;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z26;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z27;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z28;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z5;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z7;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z30;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z48;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.z84;
import com.belvovio.parser.internal.c.a.p.internal.image.l2if;
import com.belvovio.parser.internal.c.a.p.internal.image.l2p;
import com.belvovio.parser.internal.c.a.p.internal.image.l4k;
import com.belvovio.parser.internal.c.a.p.internal.image.l4n;
import com.belvovio.parser.internal.c.a.p.internal.image.l6if;
import com.belvovio.parser.internal.c.a.p.internal.image.l6k;
import com.belvovio.parser.internal.c.a.p.internal.image.l7f;
import com.belvovio.parser.internal.c.a.p.internal.image.l7p;
import com.belvovio.parser.internal.c.a.p.internal.image.l8if;
import com.belvovio.parser.internal.c.a.p.internal.image.l9p;
import com.belvovio.parser.internal.c.a.p.internal.image.lt;
import com.belvovio.parser.internal.c.a.p.internal.image.lv;

/**
 * Has no fields. The only contract its methods share is that the write overload and the read
 * overload for a class touch the same values in the same order. If one side changes a field or its
 * position, every value read after that point shifts.
 */
public class z3 implements com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 {
    /**
     * Write entry. A non-null object produces three things in order: the boolean obj != null, its
     * m11 value, and then the fields that its overload chain passes to the writer. Each test uses
     * ==, so a class matches only when z30.m1 for the object and z4.m1 for the class give the same
     * instance.
     */
    @Override
    public final void m1(Object obj, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        // A presence flag and the type name precede the object's fields.
        writer.m2(obj != null);
        // For null only the false boolean is passed to the writer. The read entry returns null as
        // soon as reader.m25 reports false, so no type name follows.
        if (obj == null) {
            return;
        }
        // The z84 comes from the runtime object rather than a declared type. The read side later
        // passes reader.m31 to z84.m8 to get it back, and compares the result against the same
        // z4.m1 values.
        z84 type = z30.m1(obj);
        writer.m1(type.m11());
        // p31.z3 has no write overload of its own. It is cast to p31.z1, whose overload passes an
        // lv value and then goes straight to the z27 tail, skipping the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z3.class)) {
            m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z1) obj, writer);
        } else if (type
                == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4.class)) {
            // z4 goes through its own overload, which ends at the z2 level.
            m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4) obj, writer);
        } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z5.class)) {
            // z5 passes four l7p values, then the z2 level.
            m1((z5) obj, writer);
        } else if (type != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z7.class) && type
                != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z6.class)) {
            // Here the type is neither z7 nor p31.z6, because both negated tests above passed. The
            // nested negative tests peel off further groups of classes that share one overload.
            if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8.class)) {
                // p31.z8 passes one l7f value and then the z2 level, the same shape as z17.
                m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8) obj, writer);
            } else if (type
                    != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9.class)
                    && type
                    != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z11.class)
                    && type != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z12.class)) {
                // p31.z9, p31.z11 and z12 never reach this block. All three fall to the else
                // branch at its end and share the p31.z9 overload.
                if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10.class)) {
                    // p31.z10 skips the z2 level and ends at z27, like p31.z9.
                    m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10) obj, writer);
                } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z13.class)) {
                    // z13 passes two l7p values before the z2 level.
                    m1((z13) obj, writer);
                } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z14.class)) {
                    // z14 passes one l2p value before the z2 level.
                    m1((z14) obj, writer);
                } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z15.class)) {
                    // z15 has the same field shape as z4: an l7f value, then two values passed
                    // directly to writer.m1.
                    m1((z15) obj, writer);
                } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z16.class)) {
                    // z16 passes only an l7p array before the z2 level.
                    m1((z16) obj, writer);
                } else if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z17.class)) {
                    // z17 is the last class in this group that ends at the z2 level. Every class
                    // tested after it ends at the z28 level.
                    m1((z17) obj, writer);
                } else if (type != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z18.class)
                        && type != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z19.class)) {
                    // Past the z18/z19 test, each remaining class has its own overload, and all of
                    // them end at the z28 level before z27.
                    if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z20.class)) {
                        m1((z20) obj, writer);
                    } else if (type
                            == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z21.class)) {
                        m1((z21) obj, writer);
                    } else if (type
                            == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z22.class)) {
                        m1((z22) obj, writer);
                    } else if (type
                            == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z23.class)) {
                        m1((z23) obj, writer);
                    } else if (type
                            == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z24.class)) {
                        m1((z24) obj, writer);
                    } else if (type
                            == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z25.class)) {
                        m1((z25) obj, writer);
                    } else {
                        // Any type not matched by an earlier test reaches this check. When it
                        // throws, the boolean and the m11 value have already been passed to the
                        // writer, so a caller that catches the exception is left with a partly
                        // written record.
                        if (type != com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z26.class)) {
                            // z48.m1 fills {0} with the m3 value of z30.m1(this) and {1} with the
                            // m3 value of the object's z84. The deserialize message in the read
                            // entry uses the same arguments.
                            throw new NotSupportedException(z48.m1("The {0} does not supported serialize operation for objects with type {1}.",
                                    new Object[]{z30.m1(this).m3(), type.m3()}));
                        }
                        // z26 is the last class tested. It passes an l8if value before the z28
                        // level.
                        m1((z26) obj, writer);
                    }
                } else {
                    // z18 and z19 both land here, so a z19 object is cast to z18 and written with
                    // z18's four values. The read side builds a z19 instance for it.
                    m1((z18) obj, writer);
                }
            } else {
                // p31.z9, p31.z11 and z12 all land here and are cast to p31.z9. The read entry
                // builds each as its own class, and each is filled by the overload that its
                // declared type selects.
                m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9) obj, writer);
            }
        } else {
            // Reached only when the type is z7 or p31.z6, since the first negated test failed. A
            // p31.z6 object is cast to z7 and passed with the z7 overload's array and value.
            m1((z7) obj, writer);
        }
    }

    /**
     * Read entry, the mirror of the write entry. Each branch creates the object with the class's
     * no-argument constructor, then calls m1(item, reader); Java picks the overload from item's
     * declared type at compile time. So p31.z3, p31.z6, p31.z11, z12 and z19, which have no read
     * overload of their own, are filled by whichever overload their declared type resolves to.
     */
    @Override
    public final Object m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        // A false first value means the write side had null, so nothing else was written for this
        // object and nothing more is read.
        if (!reader.m25()) {
            return null;
        }
        // The type is looked up by the name written before the fields.
        z84 type = z84.m8(reader.m31());
        // Classes that share one write overload are still built here as separate classes, so the
        // returned object has the class named in the stream, not the class whose overload wrote
        // it.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z3.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z3 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z3();
            m1(item, reader);
            return item;
        }
        // z4 reads an l7f value, two reader.m32 values, then the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4();
            m1(item, reader);
            return item;
        }
        // z5 reads four l7p values in order, matching the four passed by its write overload.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z5.class)) {
            z5 item = new z5();
            m1(item, reader);
            return item;
        }
        // p31.z6 is tested before z7 here, while the write side tests z7 first. The order does not
        // matter because every test is an exact == match on one class.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z6.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z6 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z6();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z7.class)) {
            z7 item = new z7();
            m1(item, reader);
            return item;
        }
        // p31.z8 reads one l7f value, then the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8();
            m1(item, reader);
            return item;
        }
        // p31.z9 reads a mix of handler values and a reader.m2 value, then the z27 tail with no z2
        // level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10();
            m1(item, reader);
            return item;
        }
        // p31.z11 was written through the p31.z9 overload, so its declared-type overload here has
        // to consume the same values.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z11.class)) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z11 item = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z11();
            m1(item, reader);
            return item;
        }
        // z12 is the third class written through the p31.z9 overload.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z12.class)) {
            z12 item = new z12();
            m1(item, reader);
            return item;
        }
        // z13 reads two l7p values before the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z13.class)) {
            z13 item = new z13();
            m1(item, reader);
            return item;
        }
        // z14 reads an l2p value before the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z14.class)) {
            z14 item = new z14();
            m1(item, reader);
            return item;
        }
        // z15 mirrors z4: an l7f value and two reader.m32 values.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z15.class)) {
            z15 item = new z15();
            m1(item, reader);
            return item;
        }
        // z16 reads an l7p array.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z16.class)) {
            z16 item = new z16();
            m1(item, reader);
            return item;
        }
        // z17 reads one l7f value before the z2 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z17.class)) {
            z17 item = new z17();
            m1(item, reader);
            return item;
        }
        // z18 reads four nested values, then the z28 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z18.class)) {
            z18 item = new z18();
            m1(item, reader);
            return item;
        }
        // z19 was written through the z18 overload, so its declared-type overload here has to
        // consume z18's values.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z19.class)) {
            z19 item = new z19();
            m1(item, reader);
            return item;
        }
        // z20 is the first of the remaining classes, each of which reads its own fields, then the
        // z28 level.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z20.class)) {
            z20 item = new z20();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z21.class)) {
            z21 item = new z21();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z22.class)) {
            z22 item = new z22();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z23.class)) {
            z23 item = new z23();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z24.class)) {
            z24 item = new z24();
            m1(item, reader);
            return item;
        }
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z25.class)) {
            z25 item = new z25();
            m1(item, reader);
            return item;
        }
        // z26 is the last class the read entry accepts, matching the last class on the write side.
        if (type == com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(z26.class)) {
            z26 item = new z26();
            m1(item, reader);
            return item;
        }
        // Reached when z84.m8 gives a type outside this list. The boolean and the name have
        // already been taken from the reader.
        throw new NotSupportedException(z48.m1("The {0} does not supported deserialize operation for objects with type {1}.",
                new Object[]{z30.m1(this).m3(), type.m3()}));
    }

    /**
     * Passes, in order, the cloned l7f from item.m2, then item.m3 and item.m4 straight to
     * writer.m1, then the z2 level. On read, the two direct values go to setters item.m1 and
     * item.m2, one index below these getters.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        // p93.z2.m1, keyed by z4.m1(l7f.class), returns a p93.z1, the interface this class
        // implements. So nested values follow the same write-object and read-object pair of calls.
        // Every nested l7f, l7p and lv value is passed as a Clone() result.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m2().Clone(), writer);
        writer.m1(item.m3());
        writer.m1(item.m4());
        // The cast selects the z2 overload at compile time. It passes the l6k value and then the
        // z27 tail, and the z4 read overload makes the same call so both sides stay aligned.
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Passes four l7p values, from getters m2 through m5 in that order; the read overload stores
     * them with setters m1 through m4. Then it adds the z2 level.
     */
    private void m1(z5 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        // The handler is looked up once and reused for all four values. Each value passes through
        // the same p93.z1, so each is read back with one handler too.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p.class));
        serializer.m1(item.m2().Clone(), writer);
        serializer.m1(item.m3().Clone(), writer);
        serializer.m1(item.m4().Clone(), writer);
        serializer.m1(item.m5().Clone(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Passes the l7p array from item.m2 through the array handler, item.m3 straight to writer.m1,
     * then the z2 level. Unlike single l7p values, the array is passed without Clone().
     */
    private void m1(z7 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(item.m2(), writer);
        writer.m1(item.m3());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * One cloned l7f from item.m2, then the z2 level. z17 uses the same layout.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m2().Clone(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Same layout as p31.z8: l7f from item.m2, then the z2 level.
     */
    private void m1(z17 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m2().Clone(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Passes l4k from item.m1, item.m2 to writer.m2, two cloned l7f values, and l4n from item.m5,
     * then jumps straight to z27, skipping z2's l6k. Worked count for a p31.z9 object: boolean,
     * name, l4k, m2, l7f, l7f, l4n, four m6–m9 values, l8if and l6if, giving 13 entries.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4k.class))
                .m1(item.m1(), writer);
        writer.m2(item.m2());
        // One l7f handler serves both item.m3 and item.m4, which are read back in that order into
        // setters m1 and m2.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class));
        serializer.m1(item.m3().Clone(), writer);
        serializer.m1(item.m4().Clone(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4n.class))
                .m1(item.m5(), writer);
        // The read overload also goes directly to z27. Adding a z2 call on only one side would
        // move every later value by one.
        m1((z27) item, writer);
    }

    /**
     * Same layout as p31.z9, except that the second l7f is replaced by the l7p array from item.m4.
     * It also ends at z27 directly.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4k.class))
                .m1(item.m1(), writer);
        writer.m2(item.m2());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m3().Clone(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(item.m4(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4n.class))
                .m1(item.m5(), writer);
        m1((z27) item, writer);
    }

    /**
     * Passes l7f from item.m1, then the l2if, l9p and String values from m2 through m4, then the
     * z28 level. z19 objects also come through here.
     */
    private void m1(z18 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m1().Clone(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2if.class))
                .m1(item.m2(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l9p.class))
                .m1(item.m3(), writer);
        // The String goes through the handler registered for String.class, not straight to the
        // writer. Its format is therefore set by that handler.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(String.class))
                .m1(item.m4(), writer);
        m1((z28) item, writer);
    }

    /**
     * Two l7p values from item.m2 and item.m3 share one handler, then the z2 level.
     */
    private void m1(z13 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p.class));
        serializer.m1(item.m2().Clone(), writer);
        serializer.m1(item.m3().Clone(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * An l2p value from item.m2, then the z2 level.
     */
    private void m1(z14 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2p.class))
                .m1(item.m2(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Same layout as z4. Worked count for a z15 object: boolean, name, l7f, m3, m4, l6k, four
     * m6–m9 values, l8if and l6if, giving 12 entries in all.
     */
    private void m1(z15 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m2().Clone(), writer);
        writer.m1(item.m3());
        writer.m1(item.m4());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * Only the l7p array from item.m2 is passed, with no Clone(), then the z2 level.
     */
    private void m1(z16 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(item.m2(), writer);
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, writer);
    }

    /**
     * A cloned l7f from item.m1, then the z28 level. z25 has the same layout.
     */
    private void m1(z21 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m1().Clone(), writer);
        m1((z28) item, writer);
    }

    /**
     * Same layout as z21: a cloned l7f from item.m1, then the z28 level.
     */
    private void m1(z25 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m1().Clone(), writer);
        m1((z28) item, writer);
    }

    /**
     * Passes item.m1 to writer.m2, the l7p array from item.m2, and item.m3 to writer.m1. The read
     * side takes them with reader.m2, the array handler and reader.m32, in that order.
     */
    private void m1(z20 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        writer.m2(item.m1());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(item.m2(), writer);
        writer.m1(item.m3());
        m1((z28) item, writer);
    }

    /**
     * An l2p value from item.m1, then the z28 level.
     */
    private void m1(z22 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2p.class))
                .m1(item.m1(), writer);
        m1((z28) item, writer);
    }

    /**
     * A cloned l7f, then item.m2 and item.m3 straight to writer.m1, the same shape as z4 but
     * ending at z28.
     */
    private void m1(z23 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(item.m1().Clone(), writer);
        writer.m1(item.m2());
        writer.m1(item.m3());
        m1((z28) item, writer);
    }

    /**
     * An l8if value from item.m1, through the same l8if handler that the z27 tail uses, then the
     * z28 level.
     */
    private void m1(z26 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l8if.class))
                .m1(item.m1(), writer);
        m1((z28) item, writer);
    }

    /**
     * item.m2 goes to writer.m2 before the l7p array from item.m1, so the order does not follow
     * getter numbering. The read overload keeps the same order: reader.m2 first, then the array.
     */
    private void m1(z24 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        writer.m2(item.m2());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(item.m1(), writer);
        m1((z28) item, writer);
    }

    /**
     * Used for p31.z3 objects. Passes a cloned lv value from item.m1, then goes straight to the
     * z27 tail with no l6k value.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z1 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(lv.class))
                .m1(item.m1().Clone(), writer);
        m1((z27) item, writer);
    }

    /**
     * Shared z2 level, reached from the z4, z5, z7, z8, z13, z14, z15, z16 and z17 overloads. It
     * passes the l6k value from item.m1, then the z27 tail.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l6k.class))
                .m1(item.m1(), writer);
        m1((z27) item, writer);
    }

    /**
     * Shared z28 level for z18 through z26. The lt value from item.m5 goes through p10.z1.m1 with
     * the arguments value, type, writer, not through a p93.z2 handler. The read side calls
     * p10.z1.m1 with the type and the reader.
     */
    private void m1(z28 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p10.z1.m1(item.m5(),
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(lt.class), writer);
        m1((z27) item, writer);
    }

    /**
     * Tail reached by every write chain. It passes getters m6 through m9 to writer.m2, then l8if
     * from m10 and l6if from m11, and nothing follows for this object. The read tail stores these
     * with setters m2 to m5, then m2 and m1.
     */
    private void m1(z27 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z6 writer) {
        writer.m2(item.m6());
        writer.m2(item.m7());
        writer.m2(item.m8());
        writer.m2(item.m9());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l8if.class))
                .m1(item.m10(), writer);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l6if.class))
                .m1(item.m11(), writer);
    }

    /**
     * Reads in the order the z4 write overload passes values: l7f into item.m1, then two
     * reader.m32 values into item.m1 and item.m2. These pair with getters m2, m3 and m4.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z4 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        // Every single l7f, l7p or lv value in this class goes through z4.m4(value, Class) and
        // Clone(). Arrays go through z4.m3, and every other type through a plain cast. A new field
        // of one of these types needs the same conversion.
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        item.m1(reader.m32());
        item.m2(reader.m32());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * The four reads fill setters m1 through m4 in the order that getters m2 through m5 were
     * passed, so both sides have to keep the same sequence.
     */
    private void m1(z5 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p.class));
        // Each call to serializer.m1(reader) takes the next value, so the four lines cannot be
        // reordered.
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        item.m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        item.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        item.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * item.m1 is overloaded here. The l7p[] argument and the reader.m32 result select different
     * setters by their types.
     */
    private void m1(z7 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(reader), l7p[].class));
        item.m1(reader.m32());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * One l7f into item.m1, then the z2 level, mirroring the p31.z8 write overload.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z8 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * One l7f into item.m1, then the z2 level, mirroring the z17 write overload.
     */
    private void m1(z17 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * Mirrors the p31.z9 write overload and likewise ends at z27 directly. A z2 call here would
     * try to read an l6k value that the writer never passed.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z9 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l4k) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4k.class))
                .m1(reader));
        // item.m1 has overloads for l4k, for the reader.m2 result, for l7f and for l4n, picked by
        // argument type. The second l7f goes to item.m2 instead.
        item.m1(reader.m2());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class));
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7f.class).Clone());
        item.m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7f.class).Clone());
        item.m1((l4n) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4n.class))
                .m1(reader));
        m1((z27) item, reader);
    }

    /**
     * Mirrors the p31.z10 write overload: l4k, a reader.m2 value, l7f, an l7p array and l4n, then
     * the z27 tail.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z10 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l4k) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4k.class))
                .m1(reader));
        item.m1(reader.m2());
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        // The array result goes through z4.m3 with l7p[].class, not z4.m4, and is stored without
        // Clone().
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(reader), l7p[].class));
        item.m1((l4n) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l4n.class))
                .m1(reader));
        m1((z27) item, reader);
    }

    /**
     * Four values go into four item.m1 overloads. The casts to l2if, l9p and String are what
     * select each setter.
     */
    private void m1(z18 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        item.m1((l2if) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2if.class))
                .m1(reader));
        item.m1((l9p) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l9p.class))
                .m1(reader));
        item.m1((String) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(String.class))
                .m1(reader));
        m1((z28) item, reader);
    }

    /**
     * Two l7p values from one handler go into item.m1 and item.m2, pairing with getters m2 and m3.
     */
    private void m1(z13 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z1 serializer = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p.class));
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        item.m2(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(serializer.m1(reader), l7p.class).Clone());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * An l2p value into item.m1, then the z2 level.
     */
    private void m1(z14 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l2p) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2p.class))
                .m1(reader));
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * Same layout as the z4 read overload: an l7f value and two reader.m32 values.
     */
    private void m1(z15 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        item.m1(reader.m32());
        item.m2(reader.m32());
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * An l7p array into item.m1 via z4.m3, then the z2 level.
     */
    private void m1(z16 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(reader), l7p[].class));
        m1((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2) item, reader);
    }

    /**
     * A cloned l7f into item.m1, then the z28 level.
     */
    private void m1(z21 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        m1((z28) item, reader);
    }

    /**
     * Same layout as the z21 read overload: a cloned l7f into item.m1, then the z28 level.
     */
    private void m1(z25 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        m1((z28) item, reader);
    }

    /**
     * Takes reader.m2, the array and reader.m32 in the order the z20 write overload passed them.
     * All three go to item.m1 overloads.
     */
    private void m1(z20 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(reader.m2());
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(reader), l7p[].class));
        item.m1(reader.m32());
        m1((z28) item, reader);
    }

    /**
     * An l2p value into item.m1, then the z28 level.
     */
    private void m1(z22 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l2p) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l2p.class))
                .m1(reader));
        m1((z28) item, reader);
    }

    /**
     * A cloned l7f, then two reader.m32 values into item.m1 and item.m2, pairing with getters m2
     * and m3.
     */
    private void m1(z23 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7f.class))
                .m1(reader), l7f.class).Clone());
        item.m1(reader.m32());
        item.m2(reader.m32());
        m1((z28) item, reader);
    }

    /**
     * An l8if value into item.m1, then the z28 level.
     */
    private void m1(z26 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l8if) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l8if.class))
                .m1(reader));
        m1((z28) item, reader);
    }

    /**
     * reader.m2 comes before the array, matching the z24 write order even though the setter for
     * both is item.m1.
     */
    private void m1(z24 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(reader.m2());
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m3(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l7p[].class))
                .m1(reader), l7p[].class));
        m1((z28) item, reader);
    }

    /**
     * Used for p31.z1 and for any class whose declared type selects it. Reads the lv value, then
     * goes directly to z27, like its write counterpart.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z1 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m4(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(lv.class))
                .m1(reader), lv.class).Clone());
        m1((z27) item, reader);
    }

    /**
     * Shared z2 level. The l6k value goes into item.m1, then the z27 tail follows.
     */
    private void m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p31.z2 item,
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((l6k) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l6k.class))
                .m1(reader));
        m1((z27) item, reader);
    }

    /**
     * p10.z1.m1 here takes the lt class and the reader, the reverse of the write call's value,
     * type, writer. Its result is cast to lt for item.m1, the setter paired with getter m5.
     */
    private void m1(z28 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m1((lt) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p10.z1.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(lt.class),
                reader));
        m1((z27) item, reader);
    }

    /**
     * Last step of every read chain. Four reader.m2 values go to setters m2 through m5, which pair
     * with getters m6 through m9, then l8if goes to item.m2 and l6if to item.m1. Nothing more is
     * read for the object after this.
     */
    private void m1(z27 item, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p573.z5 reader) {
        item.m2(reader.m2());
        item.m3(reader.m2());
        item.m4(reader.m2());
        item.m5(reader.m2());
        item.m2((l8if) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l8if.class))
                .m1(reader));
        item.m1((l6if) com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p93.z2.m1(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.z4.m1(l6if.class))
                .m1(reader));
    }
}
