/*
 * A horizontally centred banner area that shows either its own banner in a WebView or network ad
 * views, one at a time. Either constructor reads six settings, picks an ad type from which of them
 * are empty, runs init() and then starts the own banner or the network rotation. The own banner
 * stays hidden until its page finishes loading, shows for MYAD_TIME and, for ADTYPE_ALL, hands
 * over to startAdNetwork(); a load error hands over at once. The rotation uses a Timer whose task
 * posts to AdHandler, and state records which ad is showing. Detaching or closeAllAd() stops the
 * timer and destroys the ad views.
 */
package braverex.android.mycorelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.Adlantis.Android.AdlantisView;
import jp.co.nobot.libAdMaker.libAdMaker;

public class AdManager extends LinearLayout{

	//広告マネージャープログラムのバージョン
    public final String AdManagerVER  = "2.0";
    // パッケージ名取得 xml設定に使用
    public final String PACKAGENAME = "belletra.android.brain";
	
    //定数
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    
    // 自社広告表示中フラグ
    public Boolean flgMyad = false;
    // ネットワーク広告表示中フラグ
    public Boolean flgNetWorkad = false;

    //各広告の識別番号
    public final int MYAD      = 0;
    /**
     * These identifiers are passed to setAdViewVisibility() and stored in state; any other value,
     * such as -1, hides every ad.
     */
    public final int ADMAKER   = 1;
    public final int ADLANTIS  = 2;
    public final int ADMOB     = 3;

    //各広告の表示時間
    public final int MYAD_TIME = 7000;
    /**
     * Both values are in milliseconds: MYAD_TIME is how long the own banner shows, and CHANGE_TIME
     * is the timer period, so in the rotation AdLantis and AdMob each stay up for 10 s.
     */
    public final int CHANGE_TIME = 10000;

    
    // 広告タイプ
    // 0:自社広告＋ネットワーク広告 1:自社広告のみ 2:ネットワーク広告のみ
    // 3:自社広告(一定時間経つと消える)
    public final int ADTYPE_ALL       = 0;
    /**
     * ADTYPE_ALL and ADTYPE_MYAD both start with the own banner, but only ADTYPE_ALL moves on to
     * network ads when the countdown ends.
     */
    public final int ADTYPE_MYAD      = 1;
    public final int ADTYPE_NETWORK   = 2;
    public final int ADTYPE_MYAD_ICON = 3;
    

    // 広告タイプ(初期値 ALL)
    public int adType = 0;
    // 広告表示状態 0:自社画像 1:AdMAKER 2:AdLantis 3:AdMob -1:表示無し 
    private int state = 2;
    // 初回広告支持準備用
    private boolean flgFirstAdLantis = true;
    /**
     * These flags make sure each network view is added to the layout only once, on its first
     * showing.
     */
    private boolean flgFirstAdMob = true;


    // ロケール取得(標準はtrueとする)
    private Boolean isJapan = true;
    
    
    // 自社広告表示タイム用
    private CountDownTimer myAdCountDown = null;

    
    // 自社広告
    private WebView myBanner;
    /**
     * myadBanner is the page URL loaded into the WebView; myadBannerUrl is opened with ACTION_VIEW
     * when the banner is touched.
     */
    private String myadBanner;
    private String myadBannerUrl;	
	
	// ネットワーク広告用
	private libAdMaker AdMaker;
	/**
	 * Together with admobId, these three decide whether any network ad is configured.
	 */
	private String admakerSite;
	private String admakerZone;
	private String admakerUrl;

	private AdlantisView AdLantis;
	
	private AdView AdMob;
    // AdMob ID
    private String admobId;
    
	// ネットワーク広告切り替えタイマー
	private TimerTask AdTask;
	/**
	 * Both are set together in the Japanese-locale branch of startAdNetwork(), so timer is
	 * non-null whenever AdTask is, and the cancel blocks check only AdTask.
	 */
	private Timer timer;

	// メンバ変数
	private Context c;
	/**
	 * Ad width in pixels is 320 dp times scaledDensity; for example 320 × 2.0 gives 640.
	 */
	private int width;

	
	/**
	 * Attributes are read in the namespace built from PACKAGENAME, so layouts must declare them
	 * there. The type check below calls equals() on each setting it reaches, so those attributes
	 * must be present, with an empty value for any that is unused.
	 */
	public AdManager(final Context c , final AttributeSet attrs) {
		super(c, attrs);

		final String xmlns = "http://schemas.android.com/apk/res/";
		String namespace = xmlns + PACKAGENAME;
		// xmlからの設定読み込み
		if (attrs != null) {
			admakerSite = attrs.getAttributeValue(namespace, "admaker_site");
			admakerZone = attrs.getAttributeValue(namespace, "admaker_zone");
			admakerUrl = attrs.getAttributeValue(namespace, "admaker_url");
			admobId = attrs.getAttributeValue(namespace, "admob_id");
			myadBanner = attrs.getAttributeValue(namespace, "myad_banner");
			myadBannerUrl = attrs.getAttributeValue(namespace, "myad_banner_url");
		}
		
		this.c = c;
		this.width  = (int)(scaledDensity(c) * 320f);
		
		// 広告IDがひとつも設定されていなかった場合、広告タイプを変更
        if (admakerSite.equals("") && admakerZone.equals("") && admakerUrl.equals("") && admobId.equals("")) {
        	// For example, all four network settings empty gives ADTYPE_MYAD even when the own
        	// banner is also empty. Otherwise, both own-banner settings empty gives
        	// ADTYPE_NETWORK, and anything else keeps ADTYPE_ALL.
        	adType = ADTYPE_MYAD;
        } else if (myadBanner.equals("") && myadBannerUrl.equals("")){
        	adType = ADTYPE_NETWORK;
        }
		
		// init() must run before any ad starts because it resets state to -1 and sets isJapan,
		// which startAdNetwork() reads.
		init();
		

		 // 広告表示開始
		if (adType == ADTYPE_ALL || adType == ADTYPE_MYAD) {
			startMyAd();
		} else if (adType == ADTYPE_NETWORK) {
			startAdNetwork();
		}
		
	}		

	/**
	 * The array order is fixed: AdMaker site, zone, URL, AdMob id, own banner URL, own banner
	 * link. It needs at least six entries.
	 */
	public AdManager(final Context c, final String[] attrs) {
		super(c);

		// 配列からの設定読み込み
		if (attrs != null) {
			admakerSite = attrs[0];
			admakerZone = attrs[1];
			admakerUrl = attrs[2];
			admobId = attrs[3];
			myadBanner = attrs[4];
			myadBannerUrl = attrs[5];
		}
		
		this.c = c;
		this.width = (int) (scaledDensity(c) * 320f);

		// 広告IDがひとつも設定されていなかった場合、広告タイプを変更
        if (admakerSite.equals("") && admakerZone.equals("") && admakerUrl.equals("") && admobId.equals("")) {
        	adType = ADTYPE_MYAD;
        } else if (myadBanner.equals("") && myadBannerUrl.equals("")){
        	adType = ADTYPE_NETWORK;
        }
		
		init();

		// 広告表示開始
		if (adType == ADTYPE_ALL || adType == ADTYPE_MYAD) {
			startMyAd();
		} else if (adType == ADTYPE_NETWORK) {
			startAdNetwork();
		}
		
	}		

	
	private void init() {
		Log.w("AdManagerVER:", AdManagerVER);

		// AdManagerの中で描画フラグを初期化し、センタリングする
		setGravity(Gravity.CENTER_HORIZONTAL);
		state = -1;
        
        // ロケール取得
        if (!Locale.getDefault().equals( Locale.JAPAN ) && !Locale.getDefault().equals( Locale.JAPANESE )){
                // Only a default locale exactly equal to Locale.JAPAN (ja_JP) or Locale.JAPANESE
                // (ja) counts; ja with any other country takes the AdMob-only path.
                isJapan = false;
        } else {
                isJapan = true;
        }	
		

	}

	
	@Override
	protected void onFinishInflate() {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	// AdMob 広告サイズ取得
	public static AdSize AdMobSize(Context c) {
		// Picks the widest size whose dp width fits the screen. For example, 800 pixels at
		// scaledDensity 1.5 misses 728 × 1.5 = 1092 but fits 468 × 1.5 = 702, giving IAB_BANNER.
		AdSize as = AdSize.BANNER;
	    
	    // ディスプレイサイズ取得
		DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);

	    // 320 * 50:BANNER 468 * 60:IAB_BANNER 728 * 90:IAB_LEADERBOARD
	    if (metrics.widthPixels >= (728f * metrics.scaledDensity)) {
	    	as = AdSize.IAB_LEADERBOARD;
	    } else if (metrics.widthPixels >= (468f * metrics.scaledDensity)) {
	    	as = AdSize.IAB_BANNER;
	    }
	    return as;		
	}
	
	/**
	 * Multiplying a dp size by this factor gives pixels, as the width fields do.
	 */
	public static float scaledDensity(Context c) {
		// ディスプレイサイズを取得(dp＊scaledDesityでpxが取得できる)
		DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(metrics);
	    return metrics.scaledDensity;
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);		
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// すべての広告をクローズ
		if (AdTask != null) {
			// Cancelling the task stops the rotation messages, and cancelling the Timer ends its
			// thread.
			AdTask.cancel();
			timer.cancel();
		}
		// A running own-ad countdown would start the network ads on a detached view.
		if (myAdCountDown != null) {
			myAdCountDown.cancel();
			myAdCountDown = null;
		}
		// Unlike closeAllAd(), this keeps the references after destroy().
		if (AdMaker != null) {
			AdMaker.destroy();
		}
		if (AdMob != null) {
			AdMob.destroy();
		}		
	}



	// adLantis広告表示
	private void startAdLantis() {
		// すべての広告を非表示に
		setAllAdViewVisibility(false);
		
		// The view is inflated once from R.layout.adlantis and reused on later rotations.
		if (AdLantis == null) {
			// レイアウト
	        LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        AdLantis = (AdlantisView)li.inflate(R.layout.adlantis, null); 
		}

		// AdLantis準備
		if (flgFirstAdLantis) {
	        // On the first switch to AdLantis, AdMob is also created and its request started, so
	        // that banner is already loading when the handler next switches to it.
	        addView(AdLantis, new ViewGroup.LayoutParams(width, WC));
			// 準備終了
			flgFirstAdLantis = false;

			// AdMob作成
			loadAdMob();
		}

		// 表示
		setAdViewVisibility(ADLANTIS);
		
        // STATE更新
        state = ADLANTIS;

        
        // 現在表示広告をフェードインで表示
        if (AdLantis != null) {
        	// フェードインアニメーション
        	Anime.fadeInAnime(AdLantis, 200, 1.0f, 1.0f);
        }		
	}
	
	// AdMob広告表示
	private void startAdmob() {
		// すべての広告を非表示に
		setAllAdViewVisibility(false);
		
		// AdMob作成
		if (AdMob == null) {
	    	// AdMob is built here only if loadAdMob() has not done so already, as on the
	    	// non-Japanese path where AdLantis never shows. The cast needs the context to be an
	    	// Activity.
	    	AdMob = new com.google.ads.AdView((Activity) c, AdSize.BANNER, admobId);
			AdRequest request = new AdRequest();
			AdMob.loadAd(request);			
		}

		// AdMob準備
		if (flgFirstAdMob) {
	        addView(AdMob, new ViewGroup.LayoutParams(width, WC));
			// 準備終了
			flgFirstAdMob = false;
		}

		// 表示
		setAdViewVisibility(ADMOB);

        // STATE更新
        state = ADMOB;

        
        // 現在表示広告をフェードインで表示
        if (AdMob != null) {
        	// フェードインアニメーション
        	Anime.fadeInAnime(AdMob, 200, 1.0f, 1.0f);
        }			
	}	
	// AdMob広告更新 常に裏で準備
		private void loadAdMob() {
			// AdMob読み込み
			if (AdMob == null) {
		    	AdMob = new com.google.ads.AdView((Activity) c, AdSize.BANNER, admobId);
				AdRequest request = new AdRequest();
				AdMob.loadAd(request);			
			}
		}


	// 自社広告表示
	private void startMyAd() {
		// Each call builds and adds a new WebView. It starts GONE and is shown by myAdViewClient
		// once the page finishes.
		myBanner = new WebView(c);
		myBanner.setVisibility(View.GONE);
		myBanner.loadUrl(myadBanner);
		// This client drives the rest: onPageFinished starts the countdown and shows the banner,
		// and onReceivedError switches to network ads.
		myBanner.setWebViewClient(new myAdViewClient());

		myBanner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The link opens only while flgMyad is set, so touches do nothing after the
				// countdown hides the banner. Returning true consumes every touch, so the WebView
				// itself never handles them.
				if (event.getAction() == MotionEvent.ACTION_DOWN && flgMyad) {
    	     			final Uri uri = Uri.parse(myadBannerUrl);
    	     			final Intent it = new Intent(Intent.ACTION_VIEW, uri);
    	     			c.startActivity(it);
				}
				return true;
			} 
		});

        final int width = (int)(scaledDensity(c) * 320f);
        addView(myBanner, new ViewGroup.LayoutParams(width, WC));
        
        // 読み込み終了まで全て非表示
		setAdViewVisibility(-1);

        // 自社広告表示フラグをON
        flgMyad = true;
	}
	
	// 自社広告表示カウント
	private void startCountMyAd() {
    	// The null check stops repeated onPageFinished calls, such as after a redirect, from
    	// starting a second countdown. onFinish clears the field so a later load can start a new
    	// one.
    	if (myAdCountDown == null) {
    		// The one-second ticks do nothing; only onFinish acts, after 7000 ms.
    		myAdCountDown = new CountDownTimer(MYAD_TIME, 1000) {
    			public void onTick(long millisUntilFinished) {
    			}
    			public void onFinish() {
    				// 自社広告を消してネットワーク広告へ移行
    				if (flgMyad) {
    					// Clearing flgMyad first also disables the banner's touch link.
    					flgMyad = false;
    					Anime.fadeOutAnime(myBanner, 200, 1.0f, 1.0f);
    					myBanner.setVisibility(View.GONE);
    					// With ADTYPE_MYAD, nothing is shown after the own banner.
    					if (adType == ADTYPE_ALL) {
    						// タイマースタート
    			    		startAdNetwork();
    					}
    				}
    	        	myAdCountDown = null;
    			}
    		}.start();
    	}
	}
	

	/**
	 * A Handler built with no Looper runs on the thread that created this view, so messages from
	 * the Timer thread become view changes there. Any state other than ADLANTIS, including the
	 * initial -1, shows AdLantis, so the ticks go AdLantis, AdMob, AdLantis, and so on.
	 */
	Handler AdHandler = new Handler() {
	       @Override
	       public void handleMessage(Message msg) {
	    	   if (state != ADLANTIS) {
	    		   startAdLantis();
	    	   } else {
	    		   startAdmob();
	    	   }
	           super.handleMessage(msg);
	       }
	};
	
			
	private void startAdNetwork() {
    	// ネットワーク広告のタイマー表示開始
		if (!flgNetWorkad) {
			// The flag makes the start run once, even though both the countdown and a page error
			// call this method.
			flgNetWorkad = true;
    		// 日本語環境のみタイマーで広告を切り替える
    		if (isJapan) {
    			AdTask = new TimerTask() {
    			    @Override
    			    public void run() {
    		    	   // 切り替え
    		    	   Message message = new Message();
    		    	   message.what = 0;
    		    	   AdHandler.sendMessage(message);
    			    }
    			};
    			// 一定周期で広告を切り替える
    			timer = new Timer();
    			// A delay of 0 makes the first switch happen at once, then one every CHANGE_TIME
    			// ms.
    			timer.schedule(AdTask , 0 , CHANGE_TIME);
    		} else {
    			// Outside the Japanese locale, AdMob is shown once with no rotation.
    			startAdmob();
    		}
		}
	}
	
	
    // 自社広告表示
    private class myAdViewClient extends WebViewClient {
    	/**
    	 * Once set, later onPageFinished calls no longer start the countdown or show the banner,
    	 * so a failed page stays hidden.
    	 */
    	private boolean flgPageError = false;
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation the page starts itself, such as a redirect, loads in this WebView and
            // not in another app.
            view.loadUrl(url);
            return true;
        }
        
        // 必ず一回は通過する
        @Override
        public void onPageFinished(WebView view, String url) {
           if (!flgPageError) {
        	   startCountMyAd();

        	   // 自社広告の表示開始
        	   setAdViewVisibility(MYAD);

        	   // 表示された瞬間フェードインアニメーションする
        	   Anime.fadeInAnime(myBanner,250, 1.0f,1.0f);
           }
        }
        
     //ERRORの場合、ネットワーク広告を表示へシフト
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	 flgPageError = true;
        	 // ネットワーク広告にシフト
        	 startAdNetwork();

        	 myBanner.setVisibility(View.GONE);
        }
        
    }	

	
	// 指定広告のみ表示
	private void setAdViewVisibility(final int state) {
		// すべて非表示化
		if (myBanner != null) {
			// Every view is hidden first, so at most one ends up visible.
			myBanner.setVisibility(View.GONE);
		}
		if (AdLantis != null) {
			AdLantis.setVisibility(View.GONE);
		}
		if (AdMaker != null) {
			AdMaker.setVisibility(View.GONE);
		}
		if (AdMob != null) {
			AdMob.setVisibility(View.GONE);	
		}
		// 表示
		switch (state) {
	    // bannerView表示
	    case MYAD: 
	    	if (myBanner != null) {
	    		myBanner.setVisibility(View.VISIBLE);
	    	}
	        break;
	    case ADMAKER:
	    	if (AdMaker != null) {
	    		AdMaker.setVisibility(View.VISIBLE);
	    	}
	        break;
	    // AdLantis表示
	    case ADLANTIS:
	    	if (AdLantis != null) {
	    		AdLantis.setVisibility(View.VISIBLE);
	    	}
	        break;
	    // AdMob表示
	    case ADMOB:
	    	if (AdMob != null) {
	    		AdMob.setVisibility(View.VISIBLE);
	    	}
	        break;
	    // 全広告非表示
	    default:
	    	break;
		}
	}	
	// 全広告表示切替
	private void setAllAdViewVisibility(final boolean flg) {
		if (flg) {
			if (AdLantis != null) {
				AdLantis.setVisibility(View.VISIBLE);
			}
			if (AdMaker != null) {
				AdMaker.setVisibility(View.VISIBLE);
			}
			if (AdMob != null) {
				AdMob.setVisibility(View.VISIBLE);	
			}
			if (myBanner != null) {
				myBanner.setVisibility(View.VISIBLE);
			}	
		} else {
			if (AdLantis != null) {
				AdLantis.setVisibility(View.GONE);
			}
			if (AdMaker != null) {
				AdMaker.setVisibility(View.GONE);
			}
			if (AdMob != null) {
				AdMob.setVisibility(View.GONE);	
			}
			if (myBanner != null) {
				myBanner.setVisibility(View.GONE);
			}	
		}
		
	}	

	
	
	// 各広告を破棄
	public void closeAllAd() {
		// Unlike onDetachedFromWindow(), this nulls the references after destroying them. It
		// leaves the own-banner WebView and its countdown as they are.
		if (AdTask != null) {
			AdTask.cancel();
			timer.cancel();
		}
		if (AdMaker != null) {
			AdMaker.destroy();
			AdMaker = null;
		}
		if (AdMob != null) {
			AdMob.destroy();
			AdMob = null;
		}
		if (AdLantis != null) {
			AdLantis = null;
		}		
	}
    
}
