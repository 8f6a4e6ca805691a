package belletra.android.brain;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * <h1>Utility Class</h1> Class FileService
 * 
 */
public class FileService {
	/** TAGName */
	public final static String TAG = "FileService";
	/** Context */
	private Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 預定されたデータを保存し<br>
	 * ファイルに出る
	 * 
	 * @param filename
	 *            ファイル名
	 * @param content
	 *            ファイルに出す内容
	 * @throws Exception
	 */
	public void save(String filename, String content) throws Exception {
		// 拡張子
		if (!filename.endsWith(".txt")) {
			// save and read both add ".txt" when missing, so "sound" and "sound.txt" reach the
			// same file.
			filename += ".txt";
		}

		// ファイルを書き込む
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			// byte型に書き込む
			fos.write(content.getBytes());
		} finally {
			// OutputStreamを閉じる
			fos.close();
		}
	}

	/**
	 * ファイルを読み取る
	 * 
	 * @param filename
	 *            ファイル名
	 * @return ファイルの内容
	 * @throws Exception
	 */
	public String read(String filename) throws Exception {
		// 拡張子
		if (!filename.endsWith(".txt")) {
			filename += ".txt";
		}
		// ファイルを読み込む
		FileInputStream fis = context.openFileInput(filename);
		// ストリームを開く
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 1KBごとに読み込む
		byte[] buf = new byte[1024];
		// 読み込む
		int len;
		try {
			// Reads in 1 KB blocks until end of stream; an empty file returns "".
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
		} finally {
			// InputStreamを閉じる
			fis.close();
		}
		// OutputStreamを閉じる
		baos.close();

		return baos.toString();
	}
}
