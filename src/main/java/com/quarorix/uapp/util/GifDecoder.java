/*
 * Parses a GIF stream into a list of fully composed ARGB_4444 bitmaps, one for each image block,
 * each paired with its delay. read resets state, checks the header and logical screen, and reads
 * the global color table, then loops over blocks: a graphic control extension sets disposal,
 * transparency and delay for the next image, and each image descriptor is LZW-decoded into
 * mainPixels and drawn onto a canvas by composeFrame. resetFrame then moves the finished frame's
 * rectangle, disposal, background and bitmap into the last* and prev* fields that the next
 * composition reads, so frames must be decoded strictly in stream order. Frames are kept in a
 * Vector that getFrame, getDelay and recycle read under its lock.
 */
package com.quarorix.uapp.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public class GifDecoder {
    protected InputStream input;
    /**
     * 0 while parsing succeeds, 1 after a format or read error, 2 when read was given a null
     * stream; the parsing loops stop once isError sees it nonzero.
     */
    protected int status;
    public int width;
    public int height;
    protected boolean hasGlobalColorTable;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    /**
     * Table used by the frame being decoded: the local table when the frame has one, otherwise the
     * global one, so writes through it can change globalColorTable.
     */
    protected int[] activeColorTable;
    protected int bgIndex;
    protected int bgColor;
    /**
     * Background color saved by resetFrame for the previous frame, used when its disposal clears
     * its area.
     */
    protected int prevBgColor;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int globalColorTableSize;
    protected int localColorTableSize;
    protected int frameX;
    protected int frameY;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Rectangle of the previous frame, which disposal 2 clears on the next canvas.
     */
    protected int lastX;
    protected int lastY;
    protected int lastWidth;
    protected int lastHeight;
    protected Bitmap currentBitmap;
    protected Bitmap previousFrame;
    /**
     * Stays 1 unless a loop extension supplies a count.
     */
    protected int loopCount = 1;
    /**
     * 256 bytes holds the largest sub-block, whose size byte is at most 255.
     */
    protected byte[] block = new byte[256];
    protected int blockSize = 0;
    protected int disposalMethod = 0;
    protected int lastDisposal = 0;
    protected boolean hasTransparency = false;
    protected int transparentIndex;
    protected int delay = 0;
    /**
     * prefix, suffix and pixelStack are LZW tables sized for 4096 codes, the most 12-bit codes
     * allow; they are allocated on first use and reused by later frames.
     */
    protected short[] prefix;
    protected byte[] suffix;
    protected byte[] mainPixels;
    protected int pixelAspect;
    protected byte[] pixelStack;
    protected int frameCount;
    protected Vector<GifFrame> frames;

    /**
     * Returns the stored delay in milliseconds, or -1 when n lies outside 0 to frameCount - 1.
     */
    public int getDelay(int n) {
        int delay = -1;
        if (n >= 0 && n < this.frameCount)
            synchronized (this.frames) {
                delay = this.frames.elementAt(n).delay;
            }
        return delay;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    /**
     * Builds the full-canvas image for the frame just decoded: it starts from the previous canvas
     * as the last frame's disposal requires, then copies each decoded row over it, clipping to the
     * canvas.
     */
    protected void composeFrame() {
        // A new int array is all zero, a fully transparent canvas; it stays so when lastDisposal
        // is 0 or there is no previous frame.
        int[] dest = new int[this.width * this.height];
        if (this.lastDisposal > 0) {
            if (this.lastDisposal == 3) {
                // restore to the frame before the previous one
                int n = this.frameCount - 2;
                if (n > 0) {
                    n--;
                    this.previousFrame = getFrame(n);
                } else {
                    this.previousFrame = null;
                }
            }
            if (this.previousFrame != null) {
                this.previousFrame.getPixels(dest, 0, this.width, 0, 0, this.width, this.height);
                if (this.lastDisposal == 2) {
                    // clear the previous frame's area to the background
                    int fillColor = !this.hasTransparency ? this.prevBgColor : 0;
                    // The previous rectangle is clamped to the canvas so positions that would
                    // overflow the row or the array are never written.
                    int startX = Math.max(this.lastX, 0);
                    int endX = Math.min(this.lastX + this.lastWidth, this.width);
                    int startY = Math.max(this.lastY, 0);
                    int endY = Math.min(this.lastY + this.lastHeight, this.height);
                    for (int y = startY; y < endY; y++) {
                        int pos = y * this.width + startX;
                        int end = y * this.width + endX;
                        for (; pos < end; pos++) {
                            dest[pos] = fillColor;
                        }
                    }
                }
            }
        }
        // Pass 1 of an interlaced image starts at row 0 and steps by 8.
        int inc = 8;
        int pass = 1;
        int line = 0;
        for (int i = 0; i < this.frameHeight; i++) {
            int row;
            if (this.interlaced) {
                // interlaced rows come in four passes
                if (line >= this.frameHeight) {
                    // Each time a pass runs past the frame, the next one starts; for frameHeight
                    // 10 the display rows come out as 0, 8, 4, 2, 6, 1, 3, 5, 7, 9, exactly ten
                    // rows.
                    switch (++pass) {
                        case 2:
                            line = 4;
                            break;
                        case 3:
                            line = 2;
                            inc = 4;
                            break;
                        case 4:
                            line = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                row = line;
                line += inc;
            } else {
                row = i;
            }
            // Rows are placed at their offset in the canvas, and rows falling below the canvas are
            // skipped.
            row += this.frameY;
            if (row < this.height) {
                int rowStart = this.width * row;
                int dx = rowStart + this.frameX;
                int dlim = this.frameWidth + dx;
                // The row end is clipped to the canvas width, so a frame wider than the canvas
                // loses its right part.
                if (this.width + rowStart < dlim) {
                    dlim = this.width + rowStart;
                }
                // sx follows i, the order in which rows were decoded, while row is where that data
                // is shown, which is what lets interlaced data land in the right place.
                int sx = this.frameWidth * i;
                while (dx < dlim) {
                    // The mask turns the signed byte into an index from 0 to 255, always inside
                    // the 256-entry table.
                    int color = this.activeColorTable[this.mainPixels[sx++] & 0xFF];
                    // A zero color, meaning the transparent index or a table entry never filled,
                    // leaves the canvas pixel underneath unchanged.
                    if (color != 0)
                        dest[dx] = color;
                    dx++;
                }
            }
        }
        // This replaces the blank bitmap readFrame created; it is the one stored in frames and
        // later kept as previousFrame.
        this.currentBitmap = Bitmap.createBitmap(dest, this.width, this.height, Bitmap.Config.ARGB_4444);
    }

    public Bitmap getFrame(int n) {
        Bitmap bitmap = null;
        GifFrame frame;
        if (this.frameCount <= 0)
            return bitmap;
        // The index wraps around: with 4 frames, n = 6 returns frame 2.
        n %= this.frameCount;
        synchronized (this.frames) {
            frame = this.frames.elementAt(n);
            return frame.bitmap;
        }
    }

    /**
     * Returns the final status, so 0 means at least the header parsed cleanly and the frames read
     * so far are available.
     */
    public int read(InputStream is) {
        resetState();
        if (is != null) {
            this.input = is;
            readHeader();
            if (!isError()) {
                readContents();
                // frameCount drops below zero only when the out-of-memory rollback in readContents
                // happens before any frame was counted.
                if (this.frameCount < 0) {
                    this.status = 1;
                }
            }
        } else {
            this.status = 2;
        }

        // The stream is closed on every path, so callers must not reuse it; errors from closing
        // are ignored.
        try {
            is.close();
        } catch (Exception e) {
        }
        return this.status;
    }

    // LZW decoding of the current frame's pixel indices into mainPixels
    protected void decodeImageData() {
        int pixelCount = this.frameWidth * this.frameHeight;
        // The pixel buffer is reused when it is large enough, so bytes past pixelCount may hold an
        // earlier frame's data.
        if (this.mainPixels == null || this.mainPixels.length < pixelCount)
            this.mainPixels = new byte[pixelCount];
        if (this.prefix == null)
            this.prefix = new short[4096];
        if (this.suffix == null)
            this.suffix = new byte[4096];
        if (this.pixelStack == null)
            this.pixelStack = new byte[4097];
        // For a minimum code size of 8, clear is 256, end of information 257, the first free code
        // 258, and codes start 9 bits wide with mask 511.
        int dataSize = readByte();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Codes below clear are roots that decode to their own value; they are never changed, so
        // the tables above them can be rebuilt after each clear.
        for (int code = 0; code < clear; code++) {
            this.prefix[code] = 0;
            this.suffix[code] = ((byte) code);
        }
        int pixelIndex = 0;
        int top = 0;
        int first = 0;
        int datum = 0;
        int decoded = 0;
        int count = 0;
        int bits = 0;
        int oldCode = -1;
        int blockIndex = 0;
        while (decoded < pixelCount) {
            int code;
            // An empty pixelStack means the next code must be read; otherwise the loop only pops
            // pending pixels.
            if (top == 0) {
                // Codes are packed least significant bit first: whole bytes are appended above the
                // bits already held until at least codeSize bits are available, pulling the next
                // sub-block when the current one runs out.
                if (bits < codeSize) {
                    if (count == 0) {
                        count = readBlock();
                        // A zero-length sub-block or missing data ends decoding; the pixels still
                        // missing are filled with index 0 below.
                        if (count <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    datum += (this.block[blockIndex] & 0xFF) << bits;
                    bits += 8;
                    blockIndex++;
                    count--;
                    continue;
                }
                code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code beyond the next free slot cannot be valid, so decoding stops.
                if (code > available || code == endOfInformation) {
                    break;
                }
                // Clear resets the code width and forgets every added entry, and the next code is
                // then treated as a first code.
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a single pixel; it is pushed here and popped on
                // the next pass through the pop branch.
                if (oldCode == -1) {
                    this.pixelStack[top] = this.suffix[code];
                    top++;
                    oldCode = code;
                    first = code;
                    continue;
                }
                int stackTop;
                int inCode;
                // A code equal to the next free slot is not yet in the table: it decodes as the
                // previous string plus that string's first pixel, so first is pushed and the chain
                // walk starts from oldCode.
                if (code == available) {
                    stackTop = top + 1;
                    this.pixelStack[top] = ((byte) first);
                    inCode = oldCode;
                } else {
                    stackTop = top;
                    inCode = code;
                }
                // The chain is walked from the newest entry back to its root, pushing suffixes, so
                // popping yields pixels in display order.
                while (inCode > clear) {
                    this.pixelStack[stackTop] = this.suffix[inCode];
                    inCode = this.prefix[inCode];
                    stackTop++;
                }
                first = this.suffix[inCode] & 0xFF;
                // With all 4096 slots used no entry can be added, and decoding stops here.
                if (available >= 4096) {
                    break;
                }
                top = stackTop + 1;
                this.pixelStack[stackTop] = ((byte) first);
                this.prefix[available] = ((short) oldCode);
                this.suffix[available] = ((byte) first);
                available++;
                // The width grows when the next slot reaches a power of two: at available 512 with
                // mask 511, codeSize becomes 10 and the mask 1023.
                if ((available & codeMask) == 0 && available < 4096) {
                    codeSize++;
                    codeMask += available;
                }
            } else {
                // Keeping code at oldCode leaves oldCode unchanged while pending pixels are
                // popped.
                code = oldCode;
            }
            top--;
            this.mainPixels[pixelIndex] = this.pixelStack[top];
            decoded++;
            pixelIndex++;
            oldCode = code;
        }
        // Pixels the stream never supplied get index 0.
        for (; pixelIndex < pixelCount; pixelIndex++)
            this.mainPixels[pixelIndex] = 0;
    }

    public boolean isError() {
        boolean error = false;
        if (this.status != 0)
            error = true;
        return error;
    }

    protected void resetState() {
        this.status = 0;
        this.frameCount = 0;
        this.frames = new Vector<GifFrame>();
        this.globalColorTable = null;
        this.localColorTable = null;
    }

    /**
     * At end of stream InputStream.read returns -1 without setting status; only an exception sets
     * status 1, and callers such as readContents then treat -1 as an invalid block.
     */
    protected int readByte() {
        int i = 0;
        try {
            i = this.input.read();
            return i;
        } catch (Exception e) {
            this.status = 1;
        }
        return i;
    }

    /**
     * Reads one length-prefixed sub-block into block and returns the bytes actually read; fewer
     * than announced sets status 1, and a size byte of 0 or -1 reads nothing.
     */
    protected int readBlock() {
        this.blockSize = readByte();
        int n = 0;
        if (this.blockSize > 0) {
            try {
                while (n < this.blockSize) {
                    int k = this.input.read(this.block, n, this.blockSize - n);
                    if (k == -1)
                        break;
                    n += k;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < this.blockSize)
                this.status = 1;
        }
        return n;
    }

    /**
     * The table always has 256 entries, so any byte index is valid; entries past ncolors stay 0
     * and draw as transparent. Each color becomes opaque ARGB, so bytes 255, 0, 0 give 0xFFFF0000.
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = ncolors * 3;
        int[] table = null;
        int n = 0;
        byte[] c = new byte[nbytes];
        try {
            while (n < nbytes) {
                int k = this.input.read(c, n, nbytes - n);
                if (k == -1)
                    break;
                n += k;
            }
        } catch (Exception e) {
            e.printStackTrace();
            n = 0;
        }
        if (n < nbytes) {
            this.status = 1;
        } else {
            table = new int[256];
            int j = 0;
            for (int i = 0; i < ncolors; i++) {
                int r = c[j++] & 0xFF;
                int g = c[j++] & 0xFF;
                int b = c[j++] & 0xFF;
                table[i] = r << 16 | 0xFF000000 | g << 8 | b;
            }
        }
        return table;
    }

    /**
     * Each loop reads one block introducer: 33 starts an extension, 44 an image descriptor and 59
     * ends the stream; any other byte, including -1 at end of stream, sets status 1.
     * Thread.interrupted also clears the thread's interrupt flag.
     */
    protected void readContents() {
        boolean done = false;
        while (!done && !isError() && !Thread.interrupted()) {
            switch (readByte()) {
                case 33:
                    switch (readByte()) {
                        case 1:
                            skipBlocks();
                            break;
                        case 249:
                            readGraphicControl();
                            break;
                        case 254:
                            skipBlocks();
                            break;
                        case 255:
                            readBlock();
                            // The first sub-block of an application extension holds an
                            // 11-character identifier.
                            String str = "";
                            for (int i = 0; i < 11; i++) {
                                str = str + (char) this.block[i];
                            }
                            // Only the identifier compared here carries a loop count; any other
                            // application data is skipped to its terminator.
                            if (str.equals("NETSCAPE2.0"))
                                readLoopExtension();
                            else
                                skipBlocks();
                            break;
                        default:
                            skipBlocks();
                            break;
                    }
                    break;
                case 44:
                    try {
                        readFrame();
                    } catch (OutOfMemoryError e) {
                        this.frameCount -= 1;
                        System.gc();
                        System.gc();
                        done = true;
                    }
                    break;
                case 59:
                    done = true;
                    break;
                default:
                    this.status = 1;
                    break;
            }
        }
    }

    /**
     * Consumes the graphic control extension in order: size byte, packed flags, delay, transparent
     * index and terminator. Its values apply to the next image only, since resetFrame clears them
     * afterwards.
     */
    protected void readGraphicControl() {
        boolean transparency = true;
        readByte();
        int packed = readByte();
        // Disposal occupies bits 2 to 4 of the packed byte; 0 is mapped to 1, so lastDisposal is 0
        // only for a frame that had no graphic control block.
        this.disposalMethod = ((packed & 0x1C) >> 2);
        if (this.disposalMethod == 0)
            this.disposalMethod = 1;
        if ((packed & 0x1) == 0)
            transparency = false;
        this.hasTransparency = transparency;
        // The delay is stored in hundredths of a second, so a value of 5 becomes 50 milliseconds.
        this.delay = (readShort() * 10);
        this.transparentIndex = readByte();
        readByte();
    }

    /**
     * Reads the 6-byte signature and version but checks only the first three characters.
     */
    protected void readHeader() {
        String str = "";
        int i = 0;
        while (i < 6) {
            str = str + (char) readByte();
            i++;
        }
        if (!str.startsWith("GIF"))
            this.status = 1;
        else {
            readLogicalScreen();
            if (this.hasGlobalColorTable && !isError()) {
                this.globalColorTable = readColorTable(this.globalColorTableSize);
                if (this.globalColorTable != null)
                    this.bgColor = this.globalColorTable[this.bgIndex];
            }
        }
    }

    protected void readFrame() {
        int save = 0;
        this.frameX = readShort();
        this.frameY = readShort();
        this.frameWidth = readShort();
        this.frameHeight = readShort();
        // readShort yields a negative value whenever a byte hit end of stream, so these checks
        // also catch a truncated descriptor; the product check keeps the pixel count within int
        // range.
        if (this.frameX < 0 || this.frameY < 0 || this.frameWidth < 0 || this.frameHeight < 0
                || (long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE) {
            this.status = 1;
            return;
        }
        int packed = readByte();
        this.hasLocalColorTable = (packed & 0x80) != 0;
        // The low 3 bits give the size as a power of two: bits 3 give 2^4 = 16 colors.
        this.localColorTableSize = ((int) Math.pow(2.0D, (packed & 0x7) + 1));
        this.interlaced = (packed & 0x40) != 0;
        if (this.hasLocalColorTable) {
            this.localColorTable = readColorTable(this.localColorTableSize);
            this.activeColorTable = this.localColorTable;
        } else {
            this.activeColorTable = this.globalColorTable;
            // When the global background index is the transparent one, the background becomes
            // fully transparent.
            if (this.bgIndex == this.transparentIndex)
                this.bgColor = 0;
        }
        // The transparent entry is zeroed for this frame so composeFrame skips those pixels; its
        // color is kept in save and put back after storing, because the table may be the shared
        // global one.
        if (this.hasTransparency && this.activeColorTable != null) {
            save = this.activeColorTable[this.transparentIndex];
            this.activeColorTable[this.transparentIndex] = 0;
        }
        if (this.activeColorTable == null)
            this.status = 1;
        if (isError())
            return;
        decodeImageData();
        skipBlocks();
        if (isError())
            return;
        // The count is raised before composeFrame, which relies on it to locate earlier frames.
        this.frameCount += 1;
        this.currentBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_4444);
        composeFrame();
        synchronized (this.frames) {
            this.frames.addElement(new GifFrame(this.currentBitmap, this.delay));

            if (this.hasTransparency)
                this.activeColorTable[this.transparentIndex] = save;
            resetFrame();
        }
    }

    /**
     * Reads canvas size, global color table flags, background index and aspect byte; an empty,
     * negative or truncated size sets status 1 before the rest is read.
     */
    protected void readLogicalScreen() {
        this.width = readShort();
        this.height = readShort();
        if (this.width <= 0 || this.height <= 0
                || (long) this.width * this.height > Integer.MAX_VALUE) {
            this.status = 1;
            return;
        }
        int packed = readByte();
        this.hasGlobalColorTable = (packed & 0x80) != 0;
        // Same power-of-two size as a local table: low bits 7 give 2 << 7 = 256 colors.
        this.globalColorTableSize = (2 << (packed & 0x7));
        this.bgIndex = readByte();
        this.pixelAspect = readByte();
    }

    /**
     * Reads sub-blocks until the terminator; a sub-block whose first byte is 1 carries a
     * little-endian count, so bytes 1, 3, 0 set loopCount to 3.
     */
    protected void readLoopExtension() {
        do {
            readBlock();
            if (this.block[0] == 1)
                this.loopCount = ((this.block[1] & 0xFF) | (this.block[2] & 0xFF) << 8);
        } while ((this.blockSize > 0) && !isError());
    }

    /**
     * Little-endian: bytes 0x40, 0x01 give 320. If either read returns -1 the result is negative,
     * since -1 ORed with anything stays -1 and -1 << 8 sets every high bit.
     */
    protected int readShort() {
        return readByte() | readByte() << 8;
    }

    /**
     * Clears disposal, transparency, delay and the local table so a following image without its
     * own graphic control block does not inherit them.
     */
    protected void resetFrame() {
        this.lastDisposal = this.disposalMethod;
        this.lastX = this.frameX;
        this.lastY = this.frameY;
        this.lastWidth = this.frameWidth;
        this.lastHeight = this.frameHeight;
        this.previousFrame = this.currentBitmap;
        this.prevBgColor = this.bgColor;
        this.disposalMethod = 0;
        this.hasTransparency = false;
        this.delay = 0;
        this.localColorTable = null;
    }

    /**
     * Consumes sub-blocks until a zero-length terminator, end of stream or an error.
     */
    protected void skipBlocks() {
        readBlock();
        while (true) {
            if ((this.blockSize <= 0) || (isError()))
                return;
            readBlock();
        }
    }

    /**
     * Releases every frame bitmap not already recycled and empties the list; a later read creates
     * a new list.
     */
    public void recycle() {
        if (this.frames != null) {
            synchronized (this.frames) {
                Iterator<GifFrame> iterator = this.frames.iterator();
                while (iterator.hasNext()) {
                    GifFrame frame = iterator.next();
                    if ((frame == null) || (frame.bitmap == null) || (frame.bitmap.isRecycled()))
                        continue;
                    frame.bitmap.recycle();
                    frame.bitmap = null;
                }
            }
            this.frames.clear();
        }
    }
}
