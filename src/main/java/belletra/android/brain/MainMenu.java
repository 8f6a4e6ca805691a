/*
 * Runs the main menu screen: it sizes and wires the game, ranking, help, share and settings
 * buttons, plays looping background music, shows a badge counting unset backgrounds, and binds to
 * the market billing service. Sound, vibration and paid status are read from files through
 * FileService in loadMenuWidget and kept in public static flags, next to the static player mp and
 * the static play and pause helpers, so they are reachable without a MainMenu instance. mpOn both
 * records the sound setting and guards play, pause and stop on mp. onCreate must run
 * loadMenuWidget before any focus change, because setBadge needs tvBadge and preferences;
 * onDestroy undoes the music, billing bind and analytics started in onCreate.
 */
package belletra.android.brain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IMarketBillingService;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import belletra.android.brain.InAppBilling.CatalogEntry;

public class MainMenu extends Activity implements ServiceConnection {

    /**
     * Single background-music player shared through the static helpers; each startMediaPlayer call
     * replaces it and stopMediaPlayer releases it.
     */
    public static MediaPlayer mp;
    /**
     * True while music is on; play, pause and stop check it first, so once stopMediaPlayer has
     * released the player and cleared this flag, none of them touch the released object.
     */
    public static boolean mpOn = true;
    /**
     * Vibration setting loaded from its file in loadMenuWidget and flipped by the vibration
     * button; public and static, so it can be read without a MainMenu instance.
     */
    public static boolean vibOn = true;
    /**
     * Set from the paid-app file; when true the banner ad is hidden and collapsed instead of
     * loaded.
     */
    public static boolean flgPaidApp = false;
    private Button btnAll;
    private Button btn01;
    private Button btn02;
    private Button btn03;
    private Button btn04;
    private Button btn05;
    private Button btn06;
    private Button btnRank;
    private TextView tvBadge;
    private FileService fileService;
    private SharedPreferences preferences;
    private final String TAG = "MainMenu";
    /**
     * Copied from BrainTraining's statics when this activity object is constructed, so these hold
     * whatever those values were at that moment.
     */
    private final int displayWidth = BrainTraining.displayWidth;
    private final int displayHeight = BrainTraining.displayHeight;
    /**
     * Started in startAnalytics and stopped in onDestroy.
     */
    GoogleAnalyticsTracker tracker;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);

        // 共有設定の取得
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // 画面サイズからボタンの大きさを計算
        int disWidth = displayWidth / 2;
        // Each menu button gets half the screen width and a tenth of its height by integer
        // division; for example 480x800 gives 240x80 pixels.
        int disHeight = displayHeight / 10;

        // Must run before any focus change: it creates tvBadge, which setBadge uses, and loads the
        // stored sound, vibration and paid settings.
        loadMenuWidget(disWidth, disHeight);

        startAnalytics();

        // Model IS03 gets a smaller medium button font; the Cons field is static, so the new value
        // holds for every later reader in the process.
        if (Build.MODEL.equals("IS03")) {
            Cons.REC_BTN_FONT_SIZE_M = 16;    // ボタンのフォントサイズ
        }

        // Binds to the market billing service; the connection arrives in onServiceConnected and
        // onDestroy unbinds. A SecurityException from bindService is only logged and the menu
        // carries on without billing.
        try { 
                boolean bindResult=bindService(
                                new Intent("com.android.vending.billing.MarketBillingService.BIND")
                                        .setPackage("com.android.vending"),
                                this, 
                                Context.BIND_AUTO_CREATE 
                );

                if (bindResult) {
                    Log.i(TAG, "Service bind successful."); 
                } 
                else {
                    Log.e(TAG, "Could not bind to the MarketBillingService."); 
                } 

        } catch (SecurityException e) {
        
                //セキュリティーエラー時の対処 
                Log.e(TAG, "Security exception: " + e);
        }
    }

    /**
     * Runs each time the menu window gains focus, including on return from a game or ranking
     * screen, so the background and badge pick up settings changed while another screen was in
     * front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Utility.setBackground(this, R.id.bg_theme_menu);
            setBadge();
        }
    }

    /**
     * Shows the count on the badge drawable when it is positive; at zero the text is cleared and
     * the alpha color resource replaces the badge background.
     */
    private void setBadge() {
        int num = getBadgeNum();
        if (num > 0) {
            tvBadge.setText("" + num);
            tvBadge.setBackgroundResource(R.drawable.badge);
        } else {
            tvBadge.setText("");
            tvBadge.setBackgroundResource(R.color.alpha);
        }
    }

    /**
     * Counts how many of the three background keys still read KEY_BACKGROUND_OFF, which is also
     * the default for a missing key, so the result is 0 to 3; a fresh install with none of the
     * keys stored gives 3.
     */
    private int getBadgeNum() {
        int num = 0;
        // 背景設定の読み込み
        int bg = preferences.getInt(Cons.KEY_BACKGROUND_01, Cons.KEY_BACKGROUND_OFF);
        if (bg == Cons.KEY_BACKGROUND_OFF) {
            num++;
        }
        bg = preferences.getInt(Cons.KEY_BACKGROUND_02, Cons.KEY_BACKGROUND_OFF);
        if (bg == Cons.KEY_BACKGROUND_OFF) {
            num++;
        }
        bg = preferences.getInt(Cons.KEY_BACKGROUND_03, Cons.KEY_BACKGROUND_OFF);
        if (bg == Cons.KEY_BACKGROUND_OFF) {
            num++;
        }
        return num;
    }

    /**
     * Keeps the tracker in a field so onDestroy can stop it, and records one menu page view per
     * onCreate.
     */
    private void startAnalytics() {
        // Google Analytics
        tracker = GoogleAnalyticsTracker.getInstance();
        // Start the tracker with a 20 second dispatch interval
        tracker.start("UA-XXXXXXXX-X", 20, this);
        tracker.trackPageView("/MainMenu");
    }

    /**
     * Wires every menu button and loads the saved settings; w and h are the button size computed
     * in onCreate.
     */
    private void loadMenuWidget(int w, int h) {
        Button btnHelp = (Button) findViewById(R.id.BtnHelp);
        btnHelp.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
		Intent intent = new Intent(MainMenu.this, HelpActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
            }
        });

        Button btnShare = (Button) findViewById(R.id.BtnShare);
        btnShare.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClick();
            }
        });

        Button btnBelleTra = (Button) findViewById(R.id.BtnBelleTra);
        btnBelleTra.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                String MORE_APP_URL = "market://search?q=pub:Example Publisher";
                Uri uri = Uri.parse(MORE_APP_URL);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // FileService has to exist before the three settings reads below.
        tvBadge = (TextView) findViewById(R.id.tv_menu_badge);
        fileService = new FileService(this);

        // サウンドON/オフ設定を読み込む
        int iSoundOn;
        // Any exception while reading or parsing the sound file, such as NumberFormatException for
        // non-numeric text, falls back to SOUND_ON, so music plays by default.
        try {
            iSoundOn = Integer.parseInt(fileService.read(Cons.SOUND_FILE_NAME));
        } catch (Exception e) {
            iSoundOn = Cons.SOUND_ON;
            e.printStackTrace();
        }
        mpOn = Utility.convertIntToBoolean(iSoundOn);
        if (mpOn) {
            startMediaPlayer();
        }

        // バイブON/オフ設定を読み込む
        int iVibOn;
        // Same pattern: an unreadable or non-numeric vibration file defaults to VIB_ON.
        try {
            iVibOn = Integer.parseInt(fileService.read(Cons.VIB_FILE_NAME));
        } catch (Exception e) {
            iVibOn = Cons.VIB_ON;
            e.printStackTrace();
        }
        vibOn = Utility.convertIntToBoolean(iVibOn);

        // 有料アプリかどうかを読み込む
        int iPaidAppOn;
        // An unreadable or non-numeric paid-app file defaults to PAID_APP_OFF, so ads show unless
        // a stored value converts to true.
        try {
            iPaidAppOn = Integer.parseInt(fileService.read(CatalogEntry.PAID_APP_FILE_NAME));
        } catch (Exception e) {
            iPaidAppOn = CatalogEntry.PAID_APP_OFF;
            e.printStackTrace();
        }
        flgPaidApp = Utility.convertIntToBoolean(iPaidAppOn);

        AdView adView = (AdView) findViewById(R.id.adview_menu);
        // For paid users the ad is hidden and its height forced to 0 so it takes no layout space;
        // otherwise an ad request is issued.
        if (flgPaidApp) {
            adView.setVisibility(View.INVISIBLE);
            adView.getLayoutParams().height = 0;
        } else {
            // AdMob 広告の読み込み
            adView.loadAd(new AdRequest());
        }

        // Only the off image is applied at load; the click handler below sets both states
        // afterwards.
        Button btnSound = (Button) findViewById(R.id.BtnSound);
        if (!mpOn) {
            btnSound.setBackgroundResource(R.drawable.btn_sound_off);
        }
        btnSound.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on: start a fresh player, persist SOUND_ON, then set mpOn explicitly,
                // because startMediaPlayer leaves it unchanged when prepare or start throws.
                if (!mpOn) {
                    startMediaPlayer();
                    try {
                        fileService.save(Cons.SOUND_FILE_NAME, String.valueOf(Cons.SOUND_ON));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mpOn = true;
                    btnSound.setBackgroundResource(R.drawable.btn_sound_on);
                } else {
                    // Turning off: stopMediaPlayer must run while mpOn is still true, since it
                    // does nothing when the flag is false; clearing mpOn first would leave the
                    // music playing.
                    stopMediaPlayer();
                    try {
                        fileService.save(Cons.SOUND_FILE_NAME, String.valueOf(Cons.SOUND_OFF));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mpOn = false;
                    btnSound.setBackgroundResource(R.drawable.btn_sound_off);
                }
            }
        });

        Button btnVib = (Button) findViewById(R.id.BtnVib);
        if (!vibOn) {
            btnVib.setBackgroundResource(R.drawable.btn_vib_off);
        }
        btnVib.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching on vibrates once for ERROR_VIBRATOR_TIME as feedback; the vibration
                // shares a try block with the save, so a failed save skips it while the flag and
                // icon are already updated.
                if (!vibOn) {
                    // バイブ有効
                    vibOn = true;
                    btnVib.setBackgroundResource(R.drawable.btn_vib_on);

                    try {
                        fileService.save(Cons.VIB_FILE_NAME, String.valueOf(Cons.VIB_ON));
                        // バイブ起動
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    vibOn = false;
                    btnVib.setBackgroundResource(R.drawable.btn_vib_off);

                    try {
                        fileService.save(Cons.VIB_FILE_NAME, String.valueOf(Cons.VIB_OFF));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnAll = (Button) findViewById(R.id.BtnMenuAll);
        btn01 = (Button) findViewById(R.id.BtnMenu01);
        btn02 = (Button) findViewById(R.id.BtnMenu02);
        btn03 = (Button) findViewById(R.id.BtnMenu03);
        btn04 = (Button) findViewById(R.id.BtnMenu04);
        btn05 = (Button) findViewById(R.id.BtnMenu05);
        btn06 = (Button) findViewById(R.id.BtnMenu06);
        btnRank = (Button) findViewById(R.id.BtnMenuRank);

        // All eight game and rank buttons get the same computed size.
        btnAll.setWidth(w);
        btnAll.setHeight(h);
        btn01.setWidth(w);
        btn01.setHeight(h);
        btn02.setWidth(w);
        btn02.setHeight(h);
        btn03.setWidth(w);
        btn03.setHeight(h);
        btn04.setWidth(w);
        btn04.setHeight(h);
        btn05.setWidth(w);
        btn05.setHeight(h);
        btn06.setWidth(w);
        btn06.setHeight(h);
        btnRank.setWidth(w);
        btnRank.setHeight(h);
        // Each button opens its screen through a goto method, and all of them use
        // CODE_OF_MENU_FORM as the request code.
        btnAll.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrainAll();
            }
        });
        btn01.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain01();
            }
        });
        btn02.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain02();
            }
        });
        btn03.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain03();
            }
        });
        btn04.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain04();
            }
        });
        btn05.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain05();
            }
        });
        btn06.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBrain06();
            }
        });
        btnRank.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRankPage();
           }
        });

    }

    /**
     * Builds a share intent carrying the promo image and a text holding the latest brain age, or
     * "?" when readBrainAge returns no rows.
     */
    private void shareClick() {
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ArrayList<RankBrainAgeStatus> brainAgeArray = dbHelper.readBrainAge(db);
        String shareage = "?";

        int size = brainAgeArray.size();
        // Only the last row returned by readBrainAge is used; its six scores go through
        // Double.valueOf before getAge.
        if (size > 0) {
                shareage = "" 
                                + getAge(Double.valueOf(brainAgeArray.get(size - 1).getBrain01()).doubleValue(),
                                        Double.valueOf(brainAgeArray.get(size - 1).getBrain02()).doubleValue(),
                                        Double.valueOf(brainAgeArray.get(size - 1).getBrain03()).doubleValue(),
                                        Double.valueOf(brainAgeArray.get(size - 1).getBrain04()).doubleValue(),
                                        Double.valueOf(brainAgeArray.get(size - 1).getBrain05()).doubleValue(),
                                        Double.valueOf(brainAgeArray.get(size - 1).getBrain06()).doubleValue() );
        }
        // The bundled image is decoded, compressed to JPEG in memory, and inserted into the
        // device's media store so the receiving app can reach it through a content URI.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_qr);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                        bmp,getString(R.string.app_name), null);

        //Intentの作成
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        //添付画像タイプ
        sharingIntent.setType("image/*");

        // If parsing the media-store path throws, the android.resource URI of the packaged
        // drawable is attached instead.
        try {
            //添付画像ファイル
            Uri uri = Uri.parse(path);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }catch (Exception e){
            Uri imagePath = Uri.parse("android.resource://belletra.android.brain/" + R.drawable.share_qr);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
        }

        //本文
        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format((String)getResources().getText(R.string.rank_menu_share_text),shareage));

        //件名
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

       //インテント起動
        startActivity(Intent.createChooser(sharingIntent , getString(R.string.rank_menu_share)));

        // Recycled only after insertImage has written its own copy; the intent carries a URI, not
        // this bitmap.
        bmp.recycle();
    }
    /**
     * Sums six 0-10 ratings into AllRate (0 to 60) and maps it linearly from BRAIN_WORST_AGE at 0
     * to BRAIN_BEST_AGE at 60, multiplying before dividing so integer division loses only the last
     * fraction. If worst were 80 and best 20, AllRate 45 gives 80 - 60*45/60 = 35.
     */
    private int getAge(double dScore01, double dScore02, double dScore03, 
                       double dScore04, double dScore05, double dScore06) {

        int AllRate = getAgeRate(dScore01,Cons.BRAIN01_BEST_VALUE)
                      +getAgeRate(dScore02,Cons.BRAIN02_BEST_VALUE)
                      +getAgeRate(dScore03,Cons.BRAIN03_BEST_VALUE)
                      +getAgeRate(dScore04,Cons.BRAIN04_BEST_VALUE)
                      +getAgeRate(dScore05,Cons.BRAIN05_BEST_VALUE)
                      +getAgeRate(dScore06,Cons.BRAIN06_BEST_VALUE);

        return (Cons.BRAIN_WORST_AGE 
                    - (Cons.BRAIN_WORST_AGE - Cons.BRAIN_BEST_AGE)* AllRate / 60);
    }

    /**
     * Rates one score where lower is better. With best 10, a score of 15 gives 10*5/20 = 2.5,
     * which Math.round lifts to 3, for a rating of 7; a score of 25 gives 7.5, rounded to 8, for a
     * rating of 2.
     */
    private int getAgeRate(double s, double best){

       /* 得点が最高値以下なら10点、３倍以上なら０点、
          その間は線形補間（２倍で５点）*/

        if (s <= best) {
            return 10;
        }

        if (s >= 3.0 * best) {
            return 0;
        }

        return 10 - (int) Math.round((10.0*(s-best)/(2.0*best)));
    }
    
    /**
     * Opens the same Brain01 activity as gotoBrain01 and differs only by the
     * STRING_OF_BRAIN_ALL_FORM extra.
     */
    public void gotoBrainAll() {
        Intent intent = new Intent(this, Brain01.class);
        // 全問モードで起動する
        intent.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM, "FORM_BRAIN_ALL");
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain01() {
        Intent intent = new Intent(this, Brain01.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain02() {
        Intent intent = new Intent(this, Brain02.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain03() {
        Intent intent = new Intent(this, Brain03.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain04() {
        Intent intent = new Intent(this, Brain04.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain05() {
        Intent intent = new Intent(this, Brain05.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoBrain06() {
        Intent intent = new Intent(this, Brain06.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    public void gotoRankPage() {
        Intent intent = new Intent(this, RankPage.class);
        startActivityForResult(intent, Cons.CODE_OF_MENU_FORM);
    }

    /**
     * Back finishes the menu at once, and the volume keys change the music stream with the system
     * slider shown. Returning false for any other key reports it as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitGame();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                isDown = false;
                break;
        }
        return isDown;
    }

    /**
     * On release the volume keys use ADJUST_SAME, which shows the slider without stepping the
     * volume again; Back is consumed here too, because the exit already happened on key down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isUp = true;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                isUp = false;
                break;
        }
        return isUp;
    }

    /**
     * ゲーム終了処理
     */
    private void exitGame() {
        // RESULT_CANCELED goes to whatever activity started the menu for a result.
        this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * ゲーム終了ダイアログの表示
     *
     */
    public void showExitDialog() {

        // Yes exits through exitGame; the neutral button and Back only dismiss, the latter because
        // the dialog is cancelable.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.app_name);

        alertDialogBuilder.setMessage(R.string.exit_app_text);

        alertDialogBuilder.setPositiveButton(R.string.exit_app_btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });

        alertDialogBuilder.setNeutralButton(R.string.exit_app_btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /*
                MediaPlayer制御ロジック（BGMの開始/再生/一時停止/停止）
     */
    public void startMediaPlayer() {

        // Each call builds a new looping player from R.raw.bksound and stores it in the static mp,
        // replacing the previous reference; mpOn becomes true only if prepare and start both
        // succeed.
        mp = MediaPlayer.create(this,R.raw.bksound);

        try {

            if (mp != null) {
                mp.stop();
            }
            mp.prepare();
            mp.setLooping(true);
            mp.start();
            mpOn = true;
        }  catch (IllegalStateException e) {
             e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so it needs no MainMenu instance; does nothing when no player exists or sound is
     * off.
     */
    public static void playMediaPlayer() {
        if (mp != null) {
            if (mpOn) {
                mp.start();
            }
        }
    }

    /**
     * Static counterpart of playMediaPlayer with the same null and mpOn checks.
     */
    public static void pauseMediaPlayer() {
        if (mp != null) {
            if (mpOn) {
                mp.pause();
            }
        }
    }

    /**
     * Stops and releases the player, then clears mpOn so later play, pause and stop calls skip it;
     * playing again needs a new player from startMediaPlayer.
     */
    public void stopMediaPlayer() {
        if (mpOn) {
            mp.stop();
            mp.release();
            mpOn = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here clears mpOn, but the sound file keeps the user's choice, so the next
        // onCreate restarts the music if it was on.
        stopMediaPlayer();
        // Ends the billing bind made in onCreate.
        unbindService(this);
        tracker.stop();
        Log.i("onDestroy", "tracker.stop");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resumes the music that onPause paused, only while sound is on.
        playMediaPlayer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        pauseMediaPlayer();
        super.onPause();
    }

    //課金処理の準備
    public void onServiceConnected(ComponentName name, IBinder service ) {
        // Wraps the raw binder in the billing interface through its generated Stub; the reference
        // stays local to this method.
        Log.i(TAG, "MarketBillingService connected.") ;
        IMarketBillingService marketService =
                IMarketBillingService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
    }
}
