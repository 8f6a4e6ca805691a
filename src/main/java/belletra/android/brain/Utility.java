package belletra.android.brain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Random;

/**
 * 共通ユーティリティ
 */
public class Utility {
	/**
	 * While this is false, LogTest writes nothing.
	 */
	private static boolean DEBUG_MODE = false;

	/**
	 * デバッグ時のみログ出力
	 * @param b Boolean
	 * @param TAG String
	 * @param msg String
	 */
	public static void LogTest(Boolean b, String TAG, String msg) {
		if (DEBUG_MODE) {
			if (b) { Log.e(TAG, msg); }
		}
	}

	/**
	 * 小数点桁数指定
	 * @param value 数値
	 * @param digit 小数点以下の桁数
	 */
	public static String doubleDigits(double value, int digit) {
		// The output follows the default locale, for example 3.14159 with 2 digits gives "3.14",
		// or "3,14" where a comma is the decimal mark.
		NumberFormat nbf = NumberFormat.getInstance();
		nbf.setMinimumFractionDigits(digit);
		nbf.setMaximumFractionDigits(digit);
		return nbf.format(value);
	}

	/**
	 * 背景画像を設定
	 * @param Activity
	 * @param int
	 */
	public static void setBackground(Activity act, int id) {
		// When the preference is unset it reads 0, which maps to bg_theme_00.
		int backgroundId = PreferenceManager.getDefaultSharedPreferences(act).getInt(Cons.KEY_BACKGROUND_NOW, 0);

		RelativeLayout rlBackground = (RelativeLayout)act.findViewById(id);

		rlBackground.setBackgroundResource(getBackgroundResId(backgroundId));
	}

	/**
	 * テーマ番号から背景画像のリソースIDを取得
	 * @param id テーマ番号
	 */
	public static int getBackgroundResId(int id) {
		// Any theme number other than 1 to 3 falls back to bg_theme_00.
		int backgroundId = R.drawable.bg_theme_00;
		switch (id) {
			case 1: backgroundId = R.drawable.bg_theme_01; break;
			case 2: backgroundId = R.drawable.bg_theme_02; break;
			case 3: backgroundId = R.drawable.bg_theme_03; break;
		}
		return backgroundId;
	}

	/**
	 * 画像サイズを変更
	 * @param Src       元画像
	 * @param oldWidth  元画像:幅
	 * @param oldHeight 元画像:高さ
	 * @param newWidth 変更後:幅
	 * @param newHeight 変更後:高さ
	 */
	public static Bitmap getResizeBmp(Bitmap Src, int oldWidth, int oldHeight, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		// Float division keeps fractions, for example 200x100 to 100x100 gives scales of 0.5 and
		// 1.0.
		float scaleWidth = ((float)newWidth / oldWidth);
		float scaleHeight = ((float)newHeight / oldHeight);

		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(Src, 0, 0, oldWidth, oldHeight, matrix, true);
	}

	/**
	 * IntをBoolean判定
	 * @param int
	 */
	public static boolean convertIntToBoolean(int value1) {
		return (value1 != 0);
	}

	/**
	 * 配列oriのindexの位置にvalを挿入
	 * @param ori   元の配列
	 * @param val   挿入する値
	 * @param index 挿入位置
	 */
	public static double[] insert(double[] ori, double val, int index) {
		// index must be from 0 to ori.length; for example {1,2}, 9 and 1 give {1,9,2}.
		double[] newdouble = new double[ori.length + 1];
		// Entries from index onward move up one place, filled from the end backward.
		for (int j = newdouble.length -1; j >= index; j--) {
			if (j == index) {
				newdouble[j] = val;
			} else {
				newdouble[j] = ori[j -1];
			}
		}
		if (index > 0) {
			for (int i = index -1; i >= 0; i--) {
				newdouble[i] = ori[i];
			}
		}

		return newdouble;
	}

	/**
	 * oriとvalを並べた配列を生成
	 * @param ori   先頭の値
	 * @param val   2番目の値
	 * @param index 未使用
	 */
	public static double[] insert(double ori, double val, int index) {
		return new double[] { ori, val };
	}

	/**
	 * 0から引数の数値未満で乱数
	 * @param max (int)
	 */
	public static int getRandom(int max) {
		// max must be positive, or Random.nextInt throws.
		Random rnd = new Random();
		return rnd.nextInt(max);
	}

	/**
	 * BitmapからFileを生成
	 * @param Bitmap bitmap
	 */
	public static File bitmapToFile(Context context, Bitmap bitmap) {
		// Every call writes to the same file name, replacing the previous image.
		String filePath = Cons.SHARE_IMAGE_FOLDER+"/" + Cons.SHARE_IMAGE_NAME;
		File fFolder = new File(Cons.SHARE_IMAGE_FOLDER);
		if(!fFolder.exists()) {
			fFolder.mkdirs();
		}
		try {
			FileOutputStream outStream = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			// If writing fails, null is returned instead of the file.
			return null;
		}

		return new File(filePath);
	}
}
