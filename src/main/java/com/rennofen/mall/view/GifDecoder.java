/*
 * Decodes a GIF stream into a list of full-size ARGB_4444 bitmaps, one per image, each paired with
 * its delay. decode resets state, readHeader reads the signature, logical screen and global color
 * table, and readContents then loops over blocks. A graphic control extension sets the disposal,
 * transparency and delay for the next image. Each image block is LZW-decompressed into
 * indexPixels, composed over the previous frame and stored. Many fields carry state between these
 * steps, so the reads must stay in stream order. Errors are not thrown but recorded in status,
 * which the block loop checks.
 */
package com.rennofen.mall.view;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {

    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    protected int width; // full image width

    protected int height; // full image height

    protected int bgIndex; // background color index

    protected int pixelAspect;
    // pixel aspect ratio
    protected Vector<Frame> frames; // frames read from current file

    protected int frameCount;
    /**
     * One of the STATUS_ constants; any value other than STATUS_OK ends the block loop and is what
     * decode returns.
     */
    protected int status;
    protected InputStream input;
    protected int globalColorSize; // global color table size

    protected boolean hasGlobalColorTable; // global color table used

    protected int bgColor; // background color
    protected int lastBgColor; // previous bg color
    protected int loopCount = 1; // iterations

    protected int[] globalColorTable; // global color table
    protected int[] localColorTable; // local color table
    protected int[] activeColorTable; // active color table
    protected int delayMs = 0; // delay in milliseconds
    protected int disposalMethod = 0;
    // disposal method of the current frame; 2=restore to bg, 3=restore to prev

    protected int frameX, frameY, frameWidth, frameHeight;
    // frame dimensions

    protected Bitmap currentBitmap;
    protected Bitmap previousBitmap;
    protected boolean interlaced; // images are interlaced?
    protected boolean hasTransparency = false; // is transparency used?
    protected boolean hasLocalColorTable; // local color table used
    protected int lastDisposalMethod = 0;
    // last disposal method
    protected int lastX, lastY, lastWidth, lastHeight;
    // previous frame position
    protected int localColorSize; // local color table size
    protected int transparentIndex; // transparent color index

    /**
     * LZW work tables, allocated on first use by decompressLzw and reused for later frames.
     */
    protected byte[] pixelStack;
    protected byte[] suffixTable;
    protected short[] prefixTable;
    /**
     * Color-table indices for the current image, frameWidth * frameHeight of them, stored row by
     * row in stream order; composeFrame reorders interlaced rows.
     */
    protected byte[] indexPixels; // bitmap pixel array
    // block data
    protected byte[] blockBuffer = new byte[256]; // current data block
    /**
     * Length of the last sub-block read; 0 marks the terminator that skipBlock and readNetscapeExt
     * stop at. blockBuffer's 256 bytes fit any sub-block, since its length byte is at most 255.
     */
    protected int blockSize = 0; // block size
    protected int reserved = 0;


    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns the delay of frame n in milliseconds, or -1 when n is out of range; the same value
     * is also left in the delayMs field.
     */
    public int getDelay(int n) {
        delayMs = -1;
        if ((n >= 0) && (n < frameCount)) {
            Frame f = frames.elementAt(n);
            delayMs = f.delay;
        }
        return delayMs;
    }

    /**
     * Reads the whole stream, fills frames and returns the final status, which is STATUS_OK only
     * when every block parsed; a null stream gives STATUS_OPEN_ERROR.
     */
    public int decode(InputStream is) {
        init();
        if (is != null) {
            input = is;
            readHeader();
            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }

        // Any exception from closing is printed and ignored, so the status is still returned.
        try {
            is.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return status;
    }

    /**
     * Returns the stored bitmap of frame n, or null when n is out of range.
     */
    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if ((n >= 0) && (n < frameCount)) {
            im = frames.elementAt(n).image;
        }

        return im;
    }

    /**
     * Builds a buffer the size of the logical screen for the current image and turns it into
     * currentBitmap. The buffer starts fully transparent; when the previous frame set a disposal
     * method it is first seeded from previousBitmap, and the current image's rows are then written
     * at frameX, frameY.
     */
    protected void composeFrame() {
        int pass = 1;
        int inc = 8;
        int iline = 0;
        int[] dest = new int[width * height];
        // lastDisposalMethod belongs to the frame before this one, as copied by resetFrame; 0
        // means it had no graphic control, so the buffer stays transparent.
        if (lastDisposalMethod > 0) {
            if (lastDisposalMethod == 3) {
                // use image before last
                int n = frameCount - 2;
                // frameCount already counts the current image, so n is the index of the previous
                // frame and n - 1 the one before it: for the third image, frameCount 3 gives n 1
                // and frame 0. For the second image n is 0, and nothing is copied.
                if (n > 0) {
                    previousBitmap = getFrame(n - 1);
                } else {
                    previousBitmap = null;
                }
            }

            if (previousBitmap != null) {
                previousBitmap.getPixels(dest, 0, width, 0, 0, width, height);
                // copy pixels
                if (lastDisposalMethod == 2) {
                    // Disposal 2 clears the previous frame's rectangle: to 0, fully transparent,
                    // when the current frame uses transparency, otherwise to the background color
                    // saved with the previous frame.
                    int c = 0;
                    if (!hasTransparency) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastHeight; i++) {
                        int n1 = (lastY + i) * width + lastX;
                        int n2 = n1 + lastWidth;
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // Rows arrive in stream order i. For an interlaced image, line maps i to the real row
        // through four passes: every 8th row from 0, every 8th from 4, every 4th from 2, then
        // every 2nd from 1. With frameHeight 10 the rows are 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                // A pass ends once its next row falls past the frame; pass 2 keeps the step of 8.
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2: {
                            iline = 4;
                            break;
                        }
                        case 3: {
                            iline = 2;
                            inc = 4;
                            break;
                        }
                        case 4: {
                            iline = 1;
                            inc = 2;
                        }
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameY;
            // Rows below the logical screen are dropped, and dlim cuts each row at the screen's
            // right edge so it cannot spill into the next row.
            if (line < height) {
                int k = line * width;
                int dx = k + frameX;
                int dlim = dx + frameWidth;
                if ((k + width) < dlim) {
                    dlim = k + width;
                }
                // The source is always row i of indexPixels, because decompressLzw stored rows in
                // stream order.
                int sx = i * frameWidth;
                while (dx < dlim) {
                    int index = (indexPixels[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    // Table colors read from the stream are opaque, so a 0 here is either the
                    // transparent entry zeroed by readImage or an index past the table's colors;
                    // those pixels keep the seeded value.
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        currentBitmap = Bitmap.createBitmap(dest, width, height,
                Bitmap.Config.ARGB_4444);
    }

    /**
     * Decompresses the current image's LZW data, pulled sub-block by sub-block through readBlock,
     * into indexPixels. Codes are packed least significant bit first, and their width grows from
     * data_size + 1 up to 12 bits. A decoded string comes out last byte first, so it is pushed
     * onto pixelStack and popped one pixel per loop pass.
     */
    protected void decompressLzw() {
        final int nullCode = -1;
        int npix = frameWidth * frameHeight;
        int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;
        if ((indexPixels == null) || (indexPixels.length < npix)) {
            indexPixels = new byte[npix]; // allocate new pixel array
        }
        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // Initialize GIF data stream decoder.
        data_size = readByte();
        // With data_size 8, clear is 256, end of information is 257, the first free code is 258,
        // and codes start 9 bits wide with mask 511.
        clear = 1 << data_size;
        end_of_information = clear + 1;
        available = clear + 2;
        old_code = nullCode;
        code_size = data_size + 1;
        code_mask = (1 << code_size) - 1;
        // Codes below clear are the single-byte roots: each is its own suffix.
        for (code = 0; code < clear; code++) {
            prefixTable[code] = 0; // XXX ArrayIndexOutOfBoundsException
            suffixTable[code] = (byte) code;
        }

        // Decode GIF pixel stream.
        datum = bits = count = first = top = pi = bi = 0;
        // Each pass either loads a byte, decodes a code, or pops one pixel; i advances only on a
        // pop, so it counts the pixels written.
        for (i = 0; i < npix; ) {
            if (top == 0) {
                // datum collects bits from the low end: after two bytes, bits is 16, so a 9-bit
                // code can be taken, which leaves 7 bits.
                if (bits < code_size) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        // A zero-length sub-block, end of stream or failed read yields 0; decoding
                        // stops and the remaining pixels are filled below.
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (blockBuffer[bi] & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & code_mask;
                datum >>= code_size;
                bits -= code_size;

                // Interpret the code
                if ((code > available) || (code == end_of_information)) {
                    break;
                }
                // A clear code restores the starting width and table size, and forgets the
                // previous code so the next one is emitted directly.
                if (code == clear) {
                    // Reset decoder.
                    code_size = data_size + 1;
                    code_mask = (1 << code_size) - 1;
                    available = clear + 2;
                    old_code = nullCode;
                    continue;
                }
                // The first code after a clear is a root; it is emitted as is and becomes the
                // previous code.
                if (old_code == nullCode) {
                    pixelStack[top++] = suffixTable[code];
                    old_code = code;
                    first = code;
                    continue;
                }
                in_code = code;
                // A code equal to the next free slot stands for old_code's string plus that
                // string's first byte, so that byte is pushed first and old_code is expanded after
                // it.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = old_code;
                }
                // Walks the prefix chain, pushing suffixes, until a root code is left; its byte is
                // the string's first byte.
                while (code > clear) {
                    pixelStack[top++] = suffixTable[code];
                    code = prefixTable[code];
                }
                first = ((int) suffixTable[code]) & 0xff;

                // Add a new string to the string table,

                if (available >= 4096) {
                    break;
                }
                // The new entry is old_code's string extended by the current string's first byte.
                pixelStack[top++] = (byte) first;
                prefixTable[available] = (short) old_code;
                suffixTable[available] = (byte) first;
                available++;
                // Width grows when available reaches the next power of two: at 9 bits with mask
                // 511, available 512 gives 10 bits and mask 1023. The 4096 check keeps it at 12
                // bits at most.
                if (((available & code_mask) == 0) && (available < 4096)) {
                    code_size++;
                    code_mask += available;
                }
                old_code = in_code;
            }

            // Pop a pixel off the pixel stack.

            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }

        // Pixels the stream did not supply are set to index 0.
        for (i = pi; i < npix; i++) {
            indexPixels[i] = 0; // clear missing pixels
        }
    }

    /**
     * Reads ncolors RGB triples into a 256-entry table so that any byte index is in range. Alpha
     * is forced opaque. Reads until the table is whole; if the stream ends first it sets
     * STATUS_FORMAT_ERROR and returns null.
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes) {
                count = input.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }


    protected boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Clears status, the frame list and both color tables before each decode.
     */
    public void init() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Returns the next byte, 0 to 255, or -1 at end of stream as InputStream.read does; an
     * exception sets STATUS_FORMAT_ERROR and returns 0.
     */
    protected int readByte() {
        int curByte = 0;
        try {
            curByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads one sub-block, a length byte followed by that many bytes, into blockBuffer. It returns
     * the number of bytes read, which is 0 for a terminator or at end of stream; a short read sets
     * STATUS_FORMAT_ERROR.
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(blockBuffer, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }


    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // At end of stream readByte gives -1, which falls to default and sets the format error, so
        // the loop cannot run on without data.
        while (! (done || hasError())) {
            int code = readByte();
            switch (code) {
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            // The first sub-block is the application identifier; its first 11
                            // bytes are compared, and either branch then reads the remaining
                            // sub-blocks.
                            readBlock();
                            StringBuffer app = new StringBuffer();
                            for (int i = 0; i < 11; i++) {
                                app.append((char) blockBuffer[i]);
                            }
                            if (app.toString().equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipBlock(); // don't care
                            }
                            break;
                        default: // uninteresting extension
                            skipBlock();
                            break;
                    }
                    break;
                case 0x2c: // image separator
                    readImage();
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte, but keep going and see what happens
                    break;
                default:
                    status = STATUS_FORMAT_ERROR;
                    break;
            }
        }
    }

    /**
     * Reads a graphic control extension. Its disposal, transparency and delay apply to the next
     * image and are cleared by resetFrame after that image. The delay is stored in hundredths of a
     * second, so 5 becomes 50 ms.
     */
    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Disposal is taken from bits 2 to 4: packed 0x09 gives disposal 2, and its bit 0 sets the
        // transparency flag.
        disposalMethod = (packed & 0x1c) >> 2; // disposal method

        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        hasTransparency = (packed & 1) != 0;
        delayMs = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }


    /**
     * Reads the 6-byte signature and version but checks only the GIF prefix, then reads the
     * logical screen and, when flagged, the global color table; bgColor is looked up there by
     * bgIndex.
     */
    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreen();
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorSize);
            if (globalColorTable != null) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * Reads an image descriptor and its data, then composes and stores one frame. It returns
     * early, storing nothing, when there is no color table or a read has failed.
     */
    protected void readImage() {
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0;
        interlaced = (packed & 0x40) != 0;
        // Table size is 2 raised to the low 3 bits plus 1, so 7 gives 256 and 0 gives 2; a table
        // is read only when the local flag is set.
        localColorSize = 2 << (packed & 7);
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // When the global table is used and the background index is the transparent one, the
            // background becomes 0; resetFrame passes it on for the next frame's disposal 2.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed so that composeFrame skips those pixels. The saved color
        // is put back after the frame is stored, because later frames share the global table.
        if (hasTransparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if specified
        }
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR;
            // format error: no color table
        }

        if (hasError()) {
            return;
        }

        // decompressLzw reads only the sub-blocks it needs, so skipBlock must follow to consume
        // the rest up to the terminator.
        decompressLzw();
        skipBlock();

        if (hasError()) {
            return;
        }

        // frameCount is raised before composeFrame, which expects it to count the current image.
        frameCount++;
        currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444); // create bitmap
        composeFrame(); // transfer pixel data to image;
        frames.addElement(new Frame(currentBitmap, delayMs)); // add image to frame

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        resetFrame();
    }

    /**
     * Reads the logical screen descriptor: size, packed flags, background index and aspect byte;
     * globalColorSize uses the same formula as local tables.
     */
    protected void readLogicalScreen() {
        width = readShort(); // logical screen size
        height = readShort();
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorSize = 2 << (packed & 7); // 6-8 : gct size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
    }

    /**
     * Reads the NETSCAPE2.0 sub-blocks up to the terminator. A sub-block whose first byte is 1
     * holds a little-endian loop count, so bytes 3 and 0 give 3.
     */
    protected void readNetscapeExt() {
        do {
            readBlock();
            if (blockBuffer[0] == 1) {
                // loop count sub-block
                int b1 = ((int) blockBuffer[1]) & 0xff;
                int b2 = ((int) blockBuffer[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Java evaluates the left readByte first, so the low byte is read first: bytes 0x2C then 0x01
     * give 300.
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Moves this frame's disposal, rectangle, bitmap and background into the last* fields for the
     * next composeFrame. It also clears the per-frame control values, so an image without a
     * graphic control extension gets none.
     */
    protected void resetFrame() {
        lastDisposalMethod = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastWidth = frameWidth;
        lastHeight = frameHeight;
        previousBitmap = currentBitmap;
        lastBgColor = bgColor;
        disposalMethod = 0;
        hasTransparency = false;
        delayMs = 0;
        localColorTable = null;
    }

    /**
     * Discards sub-blocks until a zero-length one, the end of the stream or an error.
     */
    protected void skipBlock() {
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * One decoded frame: its bitmap, the size of the logical screen, and its delay in
     * milliseconds, which is 0 when no graphic control came before it.
     */
    class Frame {
        public Frame(Bitmap im, int delay) {
            this.image = im;
            this.delay = delay;
        }

        public Bitmap image;
        public int delay;
    }
}
