/*
 * Shows a full-screen, title-less dialog with an optional title and message, a cancel button and a
 * grid of app cells, three per row. getInstance stores the three texts in the arguments bundle.
 * Before the dialog is shown, the caller sets the listeners and calls one setAppInfo overload,
 * which builds mIntent and fills mAppData with either one cell for a URL or the installed share
 * targets. onCreateDialog lays out one cell per mAppData entry and gives each cell button its list
 * index as view id. The click handlers then dismiss the dialog and launch mIntent, optionally
 * aimed at the chosen entry's activity.
 */
package belletra.android.brain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>DialogShareIntent</h1>
 * Class DialogShareIntent
 * 
 */
@SuppressLint("ValidFragment")
public class DialogShareIntent extends DialogFragment {

	// 引数のKey
	private static final String TITLE_TEXT = "TITLE_TEXT";
	private static final String MESSAGE_TEXT = "MESSAGE_TEXT";
	private static final String CANCEL_TEXT = "CANCEL_TEXT";

	// ダイアログの作成時に、変更可能にします。
	private String mTitleText,mMessageText,mCancelText;
	private OnClickListener okBtnListener, cancelBtnListener;
	// Empty until a setAppInfo call, so a dialog the system re-creates shows no cells.
	private ArrayList<AppInfo> mAppData = new ArrayList<AppInfo>();
	/**
	 * Set by either setAppInfo overload and read by onCreateDialog to size each cell, so it stays
	 * 0 until then.
	 */
	private int mDisplayWidth;
	private Intent mIntent;
	private Context mContext;
	/**
	 * Matched by substring against each share target's package name in the share overload of
	 * setAppInfo; an activity whose package contains several entries gets one AppInfo per entry.
	 */
	private final String[] packages = new String[] {
			"com.twitter.android", 	"com.facebook", "com.google.android.apps.plus", "com.instagram.android"
			, "com.tencent.mm", "jp.naver.line.android", "com.sina.weibo", "com.tencent.WBlog"
			, "com.netease.wb", "com.google.android.gm", "com.renren.mobile.android"
			};
	/**
	 * このDialogFragmentを使用する時点で、テキストの指定必須とします。
	 * 
	 * @param _titleText
	 *            タイトルテキスト
	 * @param _messageText
	 *            メッセージテキスト
	 * @param _cancelText
	 *            Cancelボタンテキスト
	 * @return DialogShareIntentオブジェクト
	 */
	public static DialogShareIntent getInstance(String _titleText,
			String _messageText,String _cancelText) {

		DialogShareIntent dialog = new DialogShareIntent();

		Bundle args = new Bundle();
		args.putString(TITLE_TEXT, _titleText);
		args.putString(MESSAGE_TEXT, _messageText);
		args.putString(CANCEL_TEXT, _cancelText);
		// The texts go into the arguments bundle rather than into fields, and onCreateDialog reads
		// them back from there.
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * このDialogFragmentを使用する場合は必ず呼び出されるメソッドです<br>
	 * 
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Expects the bundle set by getInstance; the fragment keeps no other copy of the texts.
		Bundle args = getArguments();
		mTitleText = args.getString(TITLE_TEXT);
		mMessageText = args.getString(MESSAGE_TEXT);
		mCancelText = args.getString(CANCEL_TEXT);
		
		// Built from the arguments bundle each time, so title, message and cancel text survive
		// re-creation, but the listeners and app data set by setters do not: such a dialog shows
		// no app cells and its Cancel just closes it.
		Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView two lines below, or the platform
		// throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_share_intent);
		// A transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// タイトルテキスト
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_share_intent_title);
		// A null title hides the view with GONE so it takes no space; the message below is handled
		// the same way.
		if(mTitleText != null){
			tvTitle.setText(mTitleText);
		}else{
			tvTitle.setText("");
			tvTitle.setVisibility(View.GONE);
		}
		// メッセージテキスト
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_dialog_share_intent_message);
		if(mMessageText!=null){
			tvMessage.setText(mMessageText); 
		}else{
			tvMessage.setText("");
			tvMessage.setVisibility(View.GONE);
		}
		// Cancelボタン
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_share_intent_negative);
		btnCancel.setText(mCancelText);
		// Without a caller's listener, Cancel only dismisses the dialog.
		if(cancelBtnListener==null){
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{
			btnCancel.setOnClickListener(cancelBtnListener);
		}
		
		
		/**
		 * カスタマイズcell start----------------------------------------------------------
		 */
		// アプリケーションの個数
		int appNum = mAppData.size();
		// X方向の要素数
		int col = 3;
		// Y方向の要素数
		int row = appNum / col;
		// Rounds the row count up: 7 apps give 7 / 3 = 2 with remainder 1, so 3 rows; 6 apps give
		// 2 rows; no apps give 0 rows and no cells.
		if (appNum % col == 0) {
			row = appNum / col;
		} else {
			row = appNum / col + 1;
		}
		
		// あプリケーション配置
		int iAppIndex;
		RelativeLayout rlContents = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_share_intent_content);
		RelativeLayout.LayoutParams btnParams;
		RelativeLayout.LayoutParams layoutParams;

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				iAppIndex = i * col + j;
				// Skips the empty slots in the last row: with 7 apps the third row covers indexes
				// 6 to 8, and only 6 is drawn.
				if (iAppIndex < appNum) {
					RelativeLayout layout = (RelativeLayout) dialog
							.getLayoutInflater().inflate(
									R.layout.dialog_share_intent_cell, null);
					// Cells are square, each a quarter of the stored display width, so three per
					// row fill three quarters of it: a width of 1080 gives 270 by 270 cells in a
					// row 810 wide.
					int cellWidth = mDisplayWidth / 4;
					int cellHeight = mDisplayWidth / 4;
					// UIコンポネント配置
					ImageView ivIcon = (ImageView) layout
							.findViewById(R.id.iv_dialog_share_intent_cell);
					TextView tvName = (TextView) layout
							.findViewById(R.id.tv_dialog_share_intent_cell);
					ImageButton btnCell = (ImageButton) layout
							.findViewById(R.id.btn_dialog_share_intent_cell);
					btnParams = new RelativeLayout.LayoutParams(cellWidth,cellHeight);
					layoutParams = new RelativeLayout.LayoutParams(cellWidth,cellHeight);

					btnCell.setLayoutParams(btnParams);
					// Offsetting by 1000 keeps cell layout ids apart from the button ids, which
					// start at 0 and are set below; the position rules refer to these offset ids.
					layout.setId(iAppIndex + 1000);

					// With 3 columns, index 4 sits BELOW 1001 (index 1) and RIGHT_OF 1003 (index
					// 3); index 0 gets neither rule and sits at the top left.
					if ((iAppIndex / col) != 0) {
						layoutParams.addRule(RelativeLayout.BELOW, (iAppIndex
								+ 1000 - col));
					}

					if (iAppIndex % col != 0) {
						layoutParams.addRule(RelativeLayout.RIGHT_OF, (iAppIndex
								+ 1000 - 1));
					}

					layoutParams.setMargins(0, 0, 0, 0);
					ivIcon.setScaleType(ScaleType.CENTER);
					ivIcon.setImageDrawable(mAppData.get(iAppIndex).icon);
					Log.e("", "mAppData.get(iAppIndex).label:"+mAppData.get(iAppIndex).label);
					tvName.setText(mAppData.get(iAppIndex).label);
					// All cell buttons share one listener, which can tell them apart by the id set
					// next.
					btnCell.setOnClickListener(okBtnListener);
					// The id equals the entry's index in mAppData, the value doClickShareButton
					// takes.
					btnCell.setId(iAppIndex);
					rlContents.addView(layout, layoutParams);
				}

			}
		}
		/**
		 * カスタマイズcell end----------------------------------------------------------
		 */


		return dialog;
	}

	/**
	 * OKボタン押下時の処理を設定します。
	 * 
	 * @param listener
	 *            リスナー
	 */
	public void setOkBtnListener(OnClickListener listener) {
		// Read only when onCreateDialog builds the cells, so it has to be set before the dialog is
		// shown.
		okBtnListener = listener;
	}

	/**
	 * Cancel押下時の処理を設定します。
	 *
	 * @param cancelBtnListener
	 *            リスナー
	 */
	public void setCancelBtnListener(OnClickListener cancelBtnListener) {
		// Like the OK listener, this is read only when the dialog is built.
		this.cancelBtnListener = cancelBtnListener;
	}
	
	/**
	 * ダイアログを消して、選択したアプリでシェアします。
	 */
	public void doClickShareButton(int index	) {

		dismiss();

		// Aims the intent at the chosen entry's exact activity; only the share overload of
		// setAppInfo fills pkg and name.
		mIntent.setClassName(mAppData.get(index).pkg,mAppData.get(index).name);
		mContext.startActivity(mIntent);

	}
	
	/**
	 * ダイアログを消して、設定済みのIntentを起動します。
	 */
	public void doClickRateButton() {
		// Launches mIntent unchanged, so it opens whatever the last setAppInfo or URL call built.
		dismiss();
		mContext.startActivity(mIntent);
	}
	
	
	/**
	 * App describes objects in the UI information
	 * 
	 * 
	 */
	private class AppInfo {
		/**
		 * pkg and name together pick the target activity in doClickShareButton; label and icon
		 * fill the cell.
		 */
		public String label;
		public String pkg;
		public String name;
		public Drawable icon;
	}

	/**
	 * 指定したURLを開きます。
	 * 
	 * @param context
	 *            Context
	 * @param urlGooglePlay
	 *            URL
	 */
	public void doClickRateButton(Context context,
			String urlGooglePlay) {
		
		Uri uri = Uri.parse(urlGooglePlay);
		// Replaces mIntent, so a later doClickRateButton() or share click reuses this VIEW intent;
		// this overload starts it without dismissing the dialog.
		mIntent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(mIntent);
		
	}
	
	/**
	 * URLを開くアプリ情報を設定します。
	 * 
	 * @param context
	 *            Context
	 * @param _displayWidth
	 *            画面幅
	 * @param _urlGooglePlay
	 *            URL
	 * @param _label
	 *            表示名
	 * @param _icon
	 *            アイコン
	 */
	public void setAppInfo(Context context, int _displayWidth,String _urlGooglePlay,
			String _label,
			Drawable _icon) {
		
		// Replaces any earlier list with a single cell whose label and icon come from the caller;
		// pkg and name stay null.
		mContext = context;
		Uri uri = Uri.parse(_urlGooglePlay);
		mIntent = new Intent(Intent.ACTION_VIEW, uri);
		
		mDisplayWidth = _displayWidth;
		mAppData = new ArrayList<AppInfo>();
		AppInfo app = new AppInfo();
		app.label = _label;
		app.pkg = null;
		app.name = null;
		app.icon = _icon;
		mAppData.add(app);
		
	}
	/**
	 * シェア先のアプリ情報を設定します。
	 * [_res]シェアする画像
	 * [_message]シェアするメッセージ
	 */
	public void setAppInfo(Context context, int _displayWidth,
			String _title,
			String _message,
			int _res){

		mContext = context;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),_res);
		File file =  Utility.bitmapToFile(context,bmp);
		Uri imgUri;
		// When Utility.bitmapToFile returns null, the image is referred to by an android.resource
		// URI built from the package name and resource id instead of a file URI.
		if(file!=null){
			imgUri = Uri.fromFile(file);
		}else{
			imgUri = Uri.parse("android.resource://"+context.getApplicationContext().getPackageName()+"/"+_res);
		}
		
		// An image send intent that carries the URI as stream and the message as text; the same
		// intent is used both to find the targets and, later, by doClickShareButton to launch one.
		mIntent = new Intent(Intent.ACTION_SEND);
		mIntent.setType("image/*");
		mIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
		mIntent.putExtra(Intent.EXTRA_TEXT, _message);
		mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		
		mDisplayWidth = _displayWidth;
		PackageManager packageManager = mContext.getPackageManager();
        // Lists every activity that can handle this send intent; only those whose package matches
        // an entry in packages become cells.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(mIntent, 0);
        int count = packages.length;
        // Starts a fresh list, so earlier entries are dropped, and a device with no matching app
        // yields a dialog with no cells.
        mAppData = new ArrayList<AppInfo>();
        for (ResolveInfo resolveInfo : apps) {
        	for(int i=0;i<count;i++){
        		 if(resolveInfo.activityInfo.packageName.contains(packages[i])){
                 	AppInfo app = new AppInfo();
                 	// アプリケーション名を取得
                 	app.label = resolveInfo.loadLabel(packageManager).toString();
                 	// アプリケーションプロセス名を取得
                 	app.pkg = resolveInfo.activityInfo.packageName;
                 	app.name = resolveInfo.activityInfo.name;
                    // アプリアイコンを取得
                 	app.icon = resolveInfo.loadIcon(packageManager);
                 	mAppData.add(app);
                    } 
        	}
      
        	
        }
	}
	
}
