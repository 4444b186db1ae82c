/*
 * Holds a Bitmap as PNG bytes so the image can go through Java serialization;
 * createSerializableBitmap compresses the bitmap into a fresh instance.
 */
package com.valrifen.uh_pf.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class BitmapDataObject implements Serializable {
	private static final long serialVersionUID = 4538345272741470163L;
	public byte[] imageByteArray = null;
	
	public static BitmapDataObject createSerializableBitmap(Bitmap b) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);	
		
		BitmapDataObject bdo = new BitmapDataObject();			
		bdo.imageByteArray = stream.toByteArray();
		
		return bdo;
	}
}
