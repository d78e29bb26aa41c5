/*
 * Reads and writes binary audio data through one pair of input streams and one pair of output
 * streams kept in fields. openForRead or openForWrite must succeed before the matching read or
 * write method is used. The open, read and write methods return 0 on success and -1 when an I/O
 * error is caught, after printing its stack trace. closeAll closes whichever streams were opened.
 */
package com.ralrimex.android.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioFileIO {
	FileInputStream is;
	DataInputStream dataIs;
	FileOutputStream os;
	DataOutputStream dataOs;
	byte[] buffer = new byte[2];

	boolean isOpen = false;

	public AudioFileIO(){}

	public int openForRead(String path) {
		int ret = -1;
		try {
			is = new FileInputStream(path);
			dataIs = new DataInputStream(is);
			ret = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int openForWrite(String path) {
		int ret = -1;
		try {
			File file = new File(path);
			// An existing file is not deleted first; FileOutputStream truncates it when it is
			// opened.
			if (!file.exists())
				file.createNewFile();

			os = new FileOutputStream(file);
			dataOs = new DataOutputStream(os);

			ret = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getAvailableBytes() {
		if (is != null) {
			try {
				// Callers such as trimSilence take this as the number of bytes left to read in the
				// file.
				return is.available();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Reads length bytes as little-endian 16-bit samples and returns 0. A short read or an error
	 * leaves output untouched and returns -1. output must not exceed length / 2 entries, or get
	 * throws BufferUnderflowException.
	 */
	public int readShorts(short[] output, int length) {
		byte[] b = new byte[length];

		try {
			if (is != null && is.read(b, 0, length) == length) {
				// Example: the bytes 0x34, 0x12 become the sample 0x1234.
				ByteBuffer bb = ByteBuffer.wrap(b).order(
						ByteOrder.LITTLE_ENDIAN);
				ShortBuffer shortOutputBuffer = bb.asShortBuffer();
				shortOutputBuffer.get(output);
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Writes only the low 16 bits of numFrames, as a big-endian short, followed by a newline byte.
	 * Each frame's values follow as big-endian 4-byte floats with a space byte after each, then a
	 * newline byte. Row widths come from input[f].length, so rows may differ in length.
	 */
	public int writeMatrix(double[][] input, int numFrames) {
		try {
			dataOs.writeShort(numFrames);
			dataOs.writeByte('\n');

			for (int f = 0; f < numFrames; f++) {
				for (int i = 0; i < input[f].length; i++) {
					dataOs.writeFloat((float) input[f][i]);
					dataOs.writeByte(' ');
				}
				dataOs.writeByte('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public void closeAll() {
		try {
			if (dataIs != null)
				dataIs.close();
			if (is != null)
				is.close();

			if (dataOs != null)
				dataOs.close();
			if (os != null)
				os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
