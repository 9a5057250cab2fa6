/*
 * Reads a compound file stream into memory: first the header, then the mini stream data and the
 * fixed-size sectors that follow, then a FAT built from both. It serves these through
 * SectorSource, so CompoundFile and StreamEntry can follow chains by sector index.
 */
package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

/**
 * Compound File Reader
 */
class CompoundFileReader implements SectorSource {
    private SeekableStream stream = null;
    private CompoundFileHeader header = null;
    private List<Sector> sectors = null;
    private MiniStream miniStream = null;
    private FatTable fat = null;

    @Override
    public final CompoundFileHeader getHeader() {
        return this.header;
    }

    /**
     * The last list item is the blank sector appended by readSectors, so any index at or past it
     * returns null. When the FAT exists and the stream length divided by the sector size is below
     * the list size, this throws.
     */
    @Override
    public final Sector getSector(int index) {
        // The last sector is always empty in the original file
        if (index < sectors.size() - 1) {
            return sectors.get_Item(index);
        } else {
            if (this.fat != null) {
                if ((stream.getLength() / (this.fat.getSectorSize())) < sectors.size())
                    throw new CompoundFileException("Chain of sectors corrupted!");
            }
            return null;
        }
    }

    @Override
    public final FatTable getFat() {
        return this.fat;
    }

    public CompoundFileReader(SeekableStream stream) {
        this.stream = stream;
        this.load();
    }

    /**
     * Order matters: the mini stream's count and sector size come from the header, and the FAT is
     * loaded from both the mini stream and this reader's sectors.
     */
    private void load() {
        this.readHeader();
        this.initMiniStream();
        this.readSectors();
        // The mini stream is loaded only when its start is not the end-of-chain value.
        if (this.header.getMiniStreamStartSector() != 0xFFFFFFFEL)
            this.miniStream.load(this, this.header.getMiniStreamStartSector() & 0xFFFFFFFFL);
        this.initFat();
    }

    private void initFat() {
        this.fat = new FatTable(this.header.getSectorSize());
        this.fat.load(this.miniStream, this);
    }

    private CompoundFileHeader readHeader() {
        this.header = new CompoundFileHeader(this.stream);
        return this.header;
    }

    private void initMiniStream() {
        // Reads from the stream's current position, right after the header.
        this.miniStream = new MiniStream((int) this.header.getMiniStreamSectorCount(), this.header.getSectorSize());
        this.miniStream.read(this.stream);
    }

    /**
     * Reads sector-size blocks until a read returns nothing; a short last block is zero-padded.
     * The empty read still appends one zero sector, so 1100 remaining bytes at 512 give 512, 512,
     * 76 padded to 512, plus one blank sector.
     */
    private void readSectors() {
        int size = this.header.getSectorSize();
        boolean finished = false;
        this.sectors = new List<Sector>();

        StreamReader2 reader = new StreamReader2(this.stream);

        while (!finished) {
            byte[] sector = reader.readBytes(size);

            if (sector.length < size) {
                if (sector.length > 0) {
                    byte[] sectordata = new byte[size];
                    System.arraycopy(sector, 0, sectordata, 0, sector.length);
                    sector = sectordata;
                } else {
                    sector = new byte[size];
                    finished = true;
                }
            }
            this.sectors.addItem(new Sector(sector));
        }
    }

}
