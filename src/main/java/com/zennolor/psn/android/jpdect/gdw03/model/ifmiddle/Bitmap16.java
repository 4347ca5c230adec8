/*
 * Writes an Android Bitmap as 16-bit RGB565 pixels in two layouts. saveForGallery writes a 66-byte
 * BMP header (file header, info header and three bit-field masks), then bottom-up rows with each
 * pixel low byte first and each row padded to four bytes. saveForDectHandset writes top-down rows,
 * high byte first and unpadded, and adds that header only on request. x_size and y_size drive both
 * the header and the pixel loops; they default to 240 by 264 until loadBufferedImage sets them
 * from the bitmap.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Bitmap16 {

	/* ビットマップファイルヘッダ */
	private char hb = 'B';	
	private char hm = 'M';
	private long yoyaku = 0;			
	private long file_size;		
	/**
	 * 14-byte file header plus 40-byte info header plus three 4-byte masks; written as the offset
	 * at which pixel data starts.
	 */
	private long header_size = 14 + 40 + 12;	
	private long jouhou_size = 40;	 
	private int x_size = 240;
	private int y_size = 264;
	private int men = 1;
	private long iro_bit = 16;
	/**
	 * Written in the header's compression slot; together with the three masks that follow, it
	 * marks the pixels as bit fields rather than plain RGB.
	 */
	private long asyuku = 3;	
	private long asyuku_size = 0;	
	private long suihei_kaizou = 0;	
	private long suityoku_kaizou = 0; 	
	private long iro_suu = 0;
	private long juuyou_irosuu = 0;
	/**
	 * These masks select the 5-6-5 red, green and blue bits that the pixel loops pack.
	 */
	private long red = 63488;	//0xf800
	private long green = 2016;	//0x07e0
	private long blue = 31; //0x001f
	private int bmp_data[][];
	private int bmp_data_min;
	private int bmp_data_max = 0;
	
	public Bitmap16() {
		// With the defaults this is 66 + 240*264*2 = 126786 bytes.
		file_size = header_size + (x_size*y_size)*(iro_bit/8);
	}

	public void loadBufferedImage(Bitmap image) {
		// A null bitmap leaves the previous size, and the previous file_size, in place.
		if (image == null)
			return;
		
		this.y_size = image.getHeight();
		this.x_size = image.getWidth();
		// iro_bit/8f is 2.0 for 16 bits, so a 100x50 bitmap gives 66 + 5000*2 = 10066 bytes.
		file_size = header_size + (x_size*y_size)*(long)(iro_bit/8f);			
	}
	
	/**
	 * Writes both layouts, the gallery one first, and passes outputHeader false to the handset
	 * one.
	 */
	public void save(String file, Bitmap image) throws IOException {
		
		// for gallery viewer, pixel rows are written bottom-up.
		saveForGallery(file,image);
		
		// for dect handset, pixel rows are written top-down.
		saveForDectHandset(file,image,false);
		
	}
	
	public void saveForGallery(String filename, Bitmap image) throws IOException, FileNotFoundException {
		if (image == null) {
			return;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);

			// Each multi-byte field goes out least significant byte first: dividing by 0x100,
			// 0x10000 and 0x1000000 moves the next byte down, and the byte cast keeps its low
			// eight bits.
			fos.write((byte)hb);	//byteキャスト不要			
			fos.write((byte)hm);							
			fos.write((byte)file_size);
			fos.write((byte)(file_size/0x100));
			fos.write((byte)(file_size/0x10000));
			fos.write((byte)(file_size/0x1000000));						
			fos.write((byte)yoyaku);
			fos.write((byte)(yoyaku/0x100));
			fos.write((byte)(yoyaku/0x10000));
			fos.write((byte)(yoyaku/0x1000000));			
			fos.write((byte)header_size);
			fos.write((byte)(header_size/0x100));
			fos.write((byte)(header_size/0x10000));
			fos.write((byte)(header_size/0x1000000));				
			fos.write((byte)jouhou_size);
			fos.write((byte)(jouhou_size/0x100));
			fos.write((byte)(jouhou_size/0x10000));
			fos.write((byte)(jouhou_size/0x1000000));		
			fos.write((byte)x_size);
			fos.write((byte)(x_size/0x100));
			fos.write((byte)(x_size/0x10000));
			fos.write((byte)(x_size/0x1000000));		
			fos.write((byte)y_size);
			fos.write((byte)(y_size/0x100));
			fos.write((byte)(y_size/0x10000));
			fos.write((byte)(y_size/0x1000000));		
			// Planes and bit count are the only two-byte fields in the info header; every other
			// field takes four bytes.
			fos.write((byte)men);
			fos.write((byte)(men/0x100));
			fos.write((byte)iro_bit);
			fos.write((byte)(iro_bit/0x100));
			fos.write((byte)asyuku);
			fos.write((byte)(asyuku/0x100));
			fos.write((byte)(asyuku/0x10000));
			fos.write((byte)(asyuku/0x1000000));		
			fos.write((byte)asyuku_size);
			fos.write((byte)(asyuku_size/0x100));
			fos.write((byte)(asyuku_size/0x10000));
			fos.write((byte)(asyuku_size/0x1000000));		
			fos.write((byte)suihei_kaizou);
			fos.write((byte)(suihei_kaizou/0x100));
			fos.write((byte)(suihei_kaizou/0x10000));
			fos.write((byte)(suihei_kaizou/0x1000000));										
			fos.write((byte)suityoku_kaizou);
			fos.write((byte)(suityoku_kaizou/0x100));
			fos.write((byte)(suityoku_kaizou/0x10000));
			fos.write((byte)(suityoku_kaizou/0x1000000));						
			fos.write((byte)iro_suu);
			fos.write((byte)(iro_suu/0x100));
			fos.write((byte)(iro_suu/0x10000));
			fos.write((byte)(iro_suu/0x1000000));		
			fos.write((byte)juuyou_irosuu);
			fos.write((byte)(juuyou_irosuu/0x100));
			fos.write((byte)(juuyou_irosuu/0x10000));
			fos.write((byte)(juuyou_irosuu/0x1000000));	

			red = 0xf800;
			fos.write((byte)red);
			fos.write((byte)(red/0x100));
			fos.write((byte)(red/0x10000));
			fos.write((byte)(red/0x1000000));		
			green = 0x07e0;
			fos.write((byte)green);
			fos.write((byte)(green/0x100));
			fos.write((byte)(green/0x10000));
			fos.write((byte)(green/0x1000000));			
			blue = 0x001f;
			fos.write((byte)blue);
			fos.write((byte)(blue/0x100));
			fos.write((byte)(blue/0x10000));
			fos.write((byte)(blue/0x1000000));						

			int color;
			// Row padding in bytes: at width 241 a row is 482 bytes, 482 % 4 = 2, so pad is 2; the
			// outer % 4 turns a 4 into 0 when the row is already aligned.
			int pad = (4 - (x_size*(int)iro_bit/8) % 4) % 4;
			ByteBuffer buffer = ByteBuffer.allocate((x_size*(int)iro_bit/8 + pad)*y_size);          
			// Rows go out bottom-up. Each row is packed as x_size*2 bytes padded with zeros to a
			// multiple of four, for example 480 bytes at the default width.
			for(int y=y_size-1; y>-1;y--) {
				for(int x=0; x<x_size;x++) {
					color = image.getPixel(x,y);

					// getPixel returns ARGB, so temp holds blue, green and red in that order;
					// alpha is dropped.
					byte temp[] = {
							(byte)((color&0x000000FF)),
							(byte)((color&0x0000FF00)/0x100),
							(byte)((color&0x00FF0000)/0x10000)										
					};

					// The signed bytes sign-extend when shifted, but the masks keep only the
					// wanted bits: mid grey 0xFF808080 gives 0x8000 | 0x0400 | 0x0010 = 0x8410.
					int c = (((temp[2]>>3)<<11) & 0xf800) | (((temp[1] >>2)<<5) & 0x07e0) | ((temp[0] >>3) & 0x001f);

					buffer.put((byte)(c & 0xff));
					buffer.put((byte)((c >> 8) & 0xff));
				}
				// Moving the position forward leaves the zero bytes that allocate filled in, so
				// the padding needs no explicit writes.
				buffer.position(buffer.position() + pad);
			}

			fos.write(buffer.array());
			fos.flush();
		} finally {
			// A failed close is only printed, while an exception from the writes still reaches the
			// caller.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * outputHeader decides whether the same 66-byte header comes before the pixels.
	 */
	public void saveForDectHandset(String filename, Bitmap image,boolean outputHeader) throws IOException, FileNotFoundException {
		if (image == null) {
			return;
		}

		int color = 0;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			// When false, the file holds only raw pixels, x_size*y_size*2 bytes, which is 126720
			// at the default size.
			if(outputHeader) {
				fos.write((byte)hb);	//byteキャスト不要			
				fos.write((byte)hm);							
				fos.write((byte)file_size);
				fos.write((byte)(file_size/0x100));
				fos.write((byte)(file_size/0x10000));
				fos.write((byte)(file_size/0x1000000));						
				fos.write((byte)yoyaku);
				fos.write((byte)(yoyaku/0x100));
				fos.write((byte)(yoyaku/0x10000));
				fos.write((byte)(yoyaku/0x1000000));			
				fos.write((byte)header_size);
				fos.write((byte)(header_size/0x100));
				fos.write((byte)(header_size/0x10000));
				fos.write((byte)(header_size/0x1000000));				
				fos.write((byte)jouhou_size);
				fos.write((byte)(jouhou_size/0x100));
				fos.write((byte)(jouhou_size/0x10000));
				fos.write((byte)(jouhou_size/0x1000000));		
				fos.write((byte)x_size);
				fos.write((byte)(x_size/0x100));
				fos.write((byte)(x_size/0x10000));
				fos.write((byte)(x_size/0x1000000));		
				fos.write((byte)y_size);
				fos.write((byte)(y_size/0x100));
				fos.write((byte)(y_size/0x10000));
				fos.write((byte)(y_size/0x1000000));		
				fos.write((byte)men);
				fos.write((byte)(men/0x100));
				fos.write((byte)iro_bit);
				fos.write((byte)(iro_bit/0x100));
				fos.write((byte)asyuku);
				fos.write((byte)(asyuku/0x100));
				fos.write((byte)(asyuku/0x10000));
				fos.write((byte)(asyuku/0x1000000));		
				fos.write((byte)asyuku_size);
				fos.write((byte)(asyuku_size/0x100));
				fos.write((byte)(asyuku_size/0x10000));
				fos.write((byte)(asyuku_size/0x1000000));		
				fos.write((byte)suihei_kaizou);
				fos.write((byte)(suihei_kaizou/0x100));
				fos.write((byte)(suihei_kaizou/0x10000));
				fos.write((byte)(suihei_kaizou/0x1000000));										
				fos.write((byte)suityoku_kaizou);
				fos.write((byte)(suityoku_kaizou/0x100));
				fos.write((byte)(suityoku_kaizou/0x10000));
				fos.write((byte)(suityoku_kaizou/0x1000000));						
				fos.write((byte)iro_suu);
				fos.write((byte)(iro_suu/0x100));
				fos.write((byte)(iro_suu/0x10000));
				fos.write((byte)(iro_suu/0x1000000));		
				fos.write((byte)juuyou_irosuu);
				fos.write((byte)(juuyou_irosuu/0x100));
				fos.write((byte)(juuyou_irosuu/0x10000));
				fos.write((byte)(juuyou_irosuu/0x1000000));	

				red = 0xf800;
				fos.write((byte)red);
				fos.write((byte)(red/0x100));
				fos.write((byte)(red/0x10000));
				fos.write((byte)(red/0x1000000));		
				green = 0x07e0;
				fos.write((byte)green);
				fos.write((byte)(green/0x100));
				fos.write((byte)(green/0x10000));
				fos.write((byte)(green/0x1000000));			
				blue = 0x001f;
				fos.write((byte)blue);
				fos.write((byte)(blue/0x100));
				fos.write((byte)(blue/0x10000));
				fos.write((byte)(blue/0x1000000));						
			}

			// There is no row padding here, so the buffer is exactly two bytes per pixel and is
			// full when the loops end.
			ByteBuffer buffer = ByteBuffer.allocate(x_size*y_size*(int)iro_bit/8);
			// Rows run top-down, starting from y = 0.
			for(int y=0; y<y_size;y++) {
				for(int x=0; x<x_size;x++) {		
					color = image.getPixel(x,y);

					byte temp[] = {
							(byte)((color&0x000000FF)),
							(byte)((color&0x0000FF00)/0x100),
							(byte)((color&0x00FF0000)/0x10000)										
					};

					int c = (((temp[2]>>3)<<11) & 0xf800) | (((temp[1] >>2)<<5) & 0x07e0) | ((temp[0] >>3) & 0x001f);

					// High byte first, the reverse of the gallery layout: 0x8410 is written as
					// 0x84 and then 0x10.
					buffer.put((byte)((c >> 8) & 0xff));
					buffer.put((byte)(c & 0xff));
				}
			}
			fos.write(buffer.array());
			fos.flush();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e){
					e.printStackTrace();
				}
			}
		}
	}

}
