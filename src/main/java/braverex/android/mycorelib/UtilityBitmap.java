/*
 * Static Bitmap helpers that resize, mirror and load drawable images; each returns a new Bitmap
 * built through a Matrix or decoded from a resource stream.
 */
package braverex.android.mycorelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class UtilityBitmap {

	// 画像をリサイズする関数
	public static Bitmap getResizeBmp(Bitmap Src , int rw , int rh, float NewWidth, float NewHeight) {
		// ビットマップ
		Matrix matrix = new Matrix(); 
		// Scales the top-left rw × rh region of Src to NewWidth × NewHeight; for example, rw 100
		// with NewWidth 50 gives a scale of 0.5.
		float scaleWidth = (NewWidth / rw);
		float scaleHeight = (NewHeight / rh);

		matrix.postScale(scaleWidth, scaleHeight); 
		return Bitmap.createBitmap(Src, 0, 0, rw, rh, matrix, true);
	}
	
	// 画像を反転する関数
	public static Bitmap getReflectionBmp(Bitmap Src , int XReflection, int YReflection) {
		Matrix mat = new Matrix(); 
		// An argument of -1 mirrors that axis and 1 keeps it, so (-1, 1) flips left to right.
		mat.preScale(XReflection, YReflection); 
		return Bitmap.createBitmap(Src, 0, 0, Src.getWidth(), Src.getHeight(), mat, true);
	}	
	
	// drawableファイル読み込み 大きなbitmap画像を読み込む際に、デコードオプションを使う
	public static Bitmap readBitMap(Context context, int resId){
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // RGB_565 stores two bytes per pixel with no alpha, half the size of ARGB_8888. The
	    // purgeable flags let older Android versions free the pixels and decode them again later.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    
	    // Decoding Bitmap With InputStream  
	    InputStream is = context.getResources().openRawResource(resId);
	    Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt); 
	    try {
	        is.close();
	    } catch (IOException e) {
	        // 閉じられなくても画像は読み込み済み
	    }
	    return bitmap;
	}	
}
