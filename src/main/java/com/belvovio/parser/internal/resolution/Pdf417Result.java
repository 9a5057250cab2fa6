/*
 * Mutable holder for one found PDF417 symbol: its region plus the macro fields read from it.
 * convertCandidates treats a -1 segment index or count and an empty file name as absent. timestamp
 * is set when the object is created. provideImage returns region, which is null until assigned.
 */
package com.belvovio.parser.internal.resolution;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageProvider;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.core.DateTime2;

import java.util.Date;

public class Pdf417Result implements ImageProvider
{
    public Quadrangle region = null;
    public String fileId = "";
    public int segmentIndex = -1;
    public String fileName = "";
    public int segmentCount = -1;
    public String comment = "";
    public Date timestamp = DateTime2.toDate(new DateTime2());
    public String sender = "";
    public String receiver = "";
    public int fileIndex = -1;
    public int fileCount = -1;
    public boolean isLast = false;
    public boolean isFirst = false;
    public boolean isCompact = false;

    @Override
    public Quadrangle provideImage()
    {
        return region;
    }
}
