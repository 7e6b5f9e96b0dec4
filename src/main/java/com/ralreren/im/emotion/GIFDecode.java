/*
 * Decodes a whole GIF stream into full-canvas ARGB bitmaps, one per frame, plus each frame's
 * delay. read walks the blocks in order. A graphic control block stores delay, dispose and
 * transIndex, which the next readImage uses and then resets, so a control block must come before
 * its image. Each frame is drawn over the shared image buffer, copied to a Bitmap, then cleared or
 * restored according to its dispose code. The stream is never closed here.
 */
package com.ralreren.im.emotion;

import android.graphics.Bitmap;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：把动图的每一帧合成为完整画面的 Bitmap，并记下每帧的显示时长
 */
public class GIFDecode {

	private InputStream in;
	private int width;
	private int height;
	/** 全局颜色表 */
	private int[] globalColors;
	/** 当前合成的画面 */
	private int[] image;
	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private List<Integer> delays = new ArrayList<Integer>();
	// 图形控制扩展：作用于下一帧
	private int delay;
	private int dispose;
	private int transIndex = -1;

	/** 读入整个GIF；数据不完整时保留已解出的帧，不是GIF时没有帧 */
	public void read(InputStream is) {
		in = is;
		try {
			String id = "";
			// Reads the six signature bytes, for example GIF89a; only the GIF prefix is checked,
			// not the version.
			for (int i = 0; i < 6; i++) {
				id += (char) readByte();
			}
			if (!id.startsWith("GIF")) {
				return;
			}
			width = readShort();
			height = readShort();
			int packed = readByte();
			readByte(); // 背景色索引
			readByte(); // 像素宽高比
			if ((packed & 0x80) != 0) {
				// The table size is 2 shifted left by the low three bits: 0 gives 2 colors, and 7
				// gives 256.
				globalColors = readColors(2 << (packed & 7));
			}
			if (width * height == 0) {
				return;
			}
			image = new int[width * height];
			int code;
			// In the GIF format 0x3B ends the file, 0x2C starts an image, and 0x21 starts an
			// extension whose label 0xF9 marks graphic control; any other byte stops decoding and
			// keeps the frames decoded so far.
			while ((code = readByte()) != 0x3B) {
				if (code == 0x2C) {
					readImage();
				} else if (code == 0x21) {
					if (readByte() == 0xF9) {
						readGraphicControl();
					} else {
						skipBlocks();
					}
				} else {
					return;
				}
			}
		} catch (IOException e) {
			// Truncated data arrives here as EOFException; frames decoded before it stay
			// available.
			e.printStackTrace();
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return frames.get(n);
	}

	/** 第n帧的显示时长(毫秒) */
	public int getDelay(int n) {
		return delays.get(n);
	}

	private void readGraphicControl() throws IOException {
		readByte(); // 块大小
		int packed = readByte();
		// Takes the disposal code from bits 2 to 4 of the flags.
		dispose = (packed >> 2) & 7;
		// The delay is stored in hundredths of a second, so 5 becomes 50 ms.
		delay = readShort() * 10;
		transIndex = readByte();
		// Without the transparency flag in bit 0, no index counts as transparent.
		if ((packed & 1) == 0) {
			transIndex = -1;
		}
		skipBlocks();
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = readByte();
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
		// Dispose 3 needs the canvas as it was before this frame, so it is copied before drawing.
		int[] previous = dispose == 3 ? image.clone() : null;
		byte[] pixels = decodeLzw(iw * ih);
		for (int i = 0; i < ih; i++) {
			int y = iy + ((packed & 0x40) != 0 ? interlacedRow(i, ih) : i);
			for (int j = 0; j < iw && y < height && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xff;
				// Transparent, unmapped or out-of-table indexes leave the pixel underneath, which
				// is how frames build on one another.
				if (index != transIndex && colors != null && index < colors.length) {
					image[y * width + ix + j] = colors[index];
				}
			}
		}
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay > 0 ? delay : 100);
		// 处置方式：2 区域恢复为透明背景，3 恢复为上一画面
		if (dispose == 2) {
			for (int y = iy; y < iy + ih && y < height; y++) {
				for (int x = ix; x < ix + iw && x < width; x++) {
					image[y * width + x] = 0;
				}
			}
		} else if (previous != null) {
			image = previous;
		}
		delay = 0;
		dispose = 0;
		transIndex = -1;
	}

	/** 隔行存储时，第i行数据所在的行 */
	private static int interlacedRow(int i, int h) {
		// Example with h = 10: pass one takes rows 0 and 8, pass two row 4, pass three rows 2 and
		// 6, and pass four rows 1, 3, 5, 7 and 9, so i = 5 maps to row 1.
		int n = (h + 7) / 8; // 第一遍：0, 8, 16...
		if (i < n) {
			return i * 8;
		}
		i -= n;
		n = (h + 3) / 8; // 第二遍：4, 12...
		if (i < n) {
			return i * 8 + 4;
		}
		i -= n;
		n = (h + 1) / 4; // 第三遍：2, 6, 10...
		if (i < n) {
			return i * 4 + 2;
		}
		return (i - n) * 2 + 1; // 第四遍：奇数行
	}

	/** LZW 解压一帧的颜色索引 */
	private byte[] decodeLzw(int count) throws IOException {
		byte[] out = new byte[count];
		int minSize = readByte();
		// Example with minSize 2: clear is 4, end is 5, the first free code is 6, and codes start
		// 3 bits wide.
		int clear = 1 << minSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear && i < 4096; i++) {
			suffix[i] = (byte) i;
		}
		int size = minSize + 1, avail = clear + 2, old = -1, first = 0;
		int bits = 0, datum = 0, n = 0;
		byte[] block = new byte[256];
		int blockSize = 0, pos = 0;
		while (n < count) {
			while (bits < size) {
				if (pos == blockSize) {
					blockSize = readByte();
					pos = 0;
					if (blockSize == 0) {
						return out; // 数据块已结束
					}
					readFully(block, blockSize);
				}
				datum |= (block[pos++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & ((1 << size) - 1);
			datum >>= size;
			bits -= size;
			if (code == clear) {
				size = minSize + 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// A code above the next free slot cannot be valid, so decoding stops and the leftover
			// blocks are skipped.
			if (code == end || code > avail) {
				break;
			}
			// The first code after a clear is a plain root value, and there is no entry to add
			// yet.
			if (old == -1) {
				out[n++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int current = code, top = 0;
			// This code is not in the table yet; it stands for the previous string plus that
			// string's first byte.
			if (code == avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// Codes grow one bit wider when the table fills the current width, up to 12 bits
				// and 4096 entries.
				if (avail == (1 << size) && size < 12) {
					size++;
				}
			}
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
			old = current;
		}
		skipBlocks();
		return out;
	}

	private int[] readColors(int count) throws IOException {
		byte[] rgb = new byte[count * 3];
		readFully(rgb, rgb.length);
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
		}
		return colors;
	}

	/** 跳过数据子块直到结束块 */
	private void skipBlocks() throws IOException {
		int size;
		byte[] block = new byte[256];
		while ((size = readByte()) > 0) {
			readFully(block, size);
		}
	}

	private void readFully(byte[] buffer, int length) throws IOException {
		for (int off = 0; off < length;) {
			int read = in.read(buffer, off, length - off);
			if (read < 0) {
				throw new EOFException();
			}
			off += read;
		}
	}

	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: bytes 0x0A then 0x01 give 266.
		return readByte() | readByte() << 8;
	}
}
