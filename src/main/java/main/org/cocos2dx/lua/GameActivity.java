/*
 * Hosts the Lua game engine on Android and acts as the hub for its platform services. onCreate
 * builds the billing, ad, login, share and invite helpers and starts the stat service. The
 * lifecycle callbacks pass pause, resume and destroy on to the ad and billing helpers. Activity
 * results go by request code to the helper that started them. For the picture codes, a delayed
 * upload instead posts the chosen picture as a multipart form and hands the server reply to a Lua
 * callback on the GL thread. The splash overlay and the back key are also driven from here,
 * through the static uiHandler and splashView shared across calls.
 */
package main.org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import main.org.cocos2dx.returngpkeep.AdmobAd;
import main.org.cocos2dx.returngpkeep.FacebookInvite;
import main.org.cocos2dx.returngpkeep.FacebookLogin;
import main.org.cocos2dx.returngpkeep.FacebookShare;
import main.org.cocos2dx.returngpkeep.GoogleBillingHelper;
import main.org.cocos2dx.returngpkeep.HeadPhotoLauncher;
import main.org.cocos2dx.returngpkeep.LineLoginHelper;
import main.org.cocos2dx.returngpkeep.UnityAdsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GameActivity extends Cocos2dxActivity {

	/**
	 * Created lazily by showSplash on the UI thread and kept while the class is loaded, so later
	 * calls only toggle its visibility; hideSplash does nothing until it exists.
	 */
	private static ImageView splashView = null;
	/**
	 * Built in onCreate on the main thread, so runnables posted by hideSplash and showSplash run
	 * on the UI thread; both need onCreate to have run first.
	 */
	protected static Handler uiHandler;

	static{
        // Loads the native engine library when the class is initialised, before any activity code
        // can call into it.
        System.loadLibrary("cocos2dlua");
	}

	final String activityName = "CockdiceAppActivity";

	/**
	 * Can be called from any thread, because the work is posted to uiHandler and the view change
	 * happens on the UI thread. GONE takes the overlay out of layout but leaves the view attached
	 * for showSplash to reuse.
	 */
	public static void hideSplash(){

	    uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(splashView != null){
                    splashView.setVisibility(View.GONE);
                }
            }
        });

	}

	/**
	 * The twin of hideSplash: makes splashView once, over the game, and shows it.
	 */
	public static void showSplash(){

	    uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(splashView == null){
                    splashView = new ImageView(GameBase.activity);
                    splashView.setImageResource(R.drawable.splash);
                    splashView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The overlay is added after the game view at MATCH_PARENT on both axes, so it
                    // draws over the game, and FIT_XY stretches the image to that full size.
                    GameBase.activity.addContentView(splashView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                splashView.setVisibility(View.VISIBLE);
            }
        });

	}


    /**
     * 系统函数（载入即调用）
     * @param savedInstanceState
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("AppActivity","onCreate");
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);

        // Created before the task-root check, so the splash methods have a handler even when the
        // rest of setup is skipped.
        uiHandler = new Handler();

        // When this activity is not the task root, setup stops here. The helper fields stay null,
        // which is why onDestroy, onPause and onResume check them before use, and mtaInitialized
        // keeps its default of false.
        if(!isTaskRoot()){
            return;
        }

		Log.i("AppActivity","onCreate After");

        GameBase.init(this);

        // Each helper is kept in a field so the lifecycle callbacks and onActivityResult can
        // forward to it later.
        billingHelper = new GoogleBillingHelper();
        billingHelper.setup(this);

        admobAd = new AdmobAd();
        admobAd.init(this);

        facebookLogin = new FacebookLogin();
        facebookLogin.init(this);

        lineLoginHelper = new LineLoginHelper();
        lineLoginHelper.init(this);

        this.facebookShare = new FacebookShare();
        this.facebookShare.setActivity(this);

        facebookInvite = new FacebookInvite();
        facebookInvite.init(this);

        // deep link

        appLinkUri = AdmobAd.getAppLinkUri(this, getIntent());
        // The link target is only logged here and kept in appLinkUri.
        if(appLinkUri != null){
            Log.i("Activity", "App Link Target URL: " + appLinkUri.toString());
        }

        unityAdsHelper = new UnityAdsHelper();
        unityAdsHelper.init(this);

        StatConfig.setDebugEnable(false);
        //初始化MTA
        try {
            // The app key and version come from string resources looked up by name. mtaInitialized
            // records whether start-up succeeded, and only MtaSDkException is caught.
            StatService.startStatService(this, getStringByName("mta_appkey"),
                    getStringByName("mta_ver"));
            StatService.trackCustomEvent(this, "onCreate", "");
            mtaInitialized = true;
            Log.i("MTA", "MTA初始化成功");
        } catch (MtaSDkException e) {
            mtaInitialized = false;
            Log.e("MTA", "MTA初始化失败"+e);
            //MTA初始化失败
            e.printStackTrace();
        }

        getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * 监听按键事件
     * @param keyCode
     * @param event
     * @return
     */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {

		// Only the back key is handled, and it is consumed by returning true. Two Lua globals are
		// queued on the GL thread, checkWebCanBack first and dispatchBack second; runnables there
		// run in queue order, and Lua is called only from that thread. Every other key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK){

			((Cocos2dxActivity)GameBase.activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("checkWebCanBack", "");
				}
			});

			((Cocos2dxActivity)GameBase.activity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("dispatchBack", "");
				}
			});

			return true;
		}

		return false;
	}

	/**
	 * The helpers below are null until onCreate passes the task-root check.
	 */
	GoogleBillingHelper billingHelper;
	AdmobAd admobAd;
	FacebookLogin facebookLogin;                        // facebook
	LineLoginHelper lineLoginHelper;                    //line 登陆
    FacebookShare facebookShare;
    FacebookInvite facebookInvite;
	UnityAdsHelper unityAdsHelper;                      // unity
    /**
     * Set only in onCreate; false when the stat service failed to start or setup was skipped.
     */
    boolean mtaInitialized;                             // MTA

	@Override
	public void onDestroy() {
		Log.i("AppActivity","onDestroy");
		// Billing is disposed and the ad helper destroyed before the superclass handler runs.
		if (billingHelper != null) {
			billingHelper.dispose();
		}
        if(admobAd != null){
            admobAd.onDestroy();
        }
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The ad helper is paused before the superclass on the way out, and resumed before it on
		// the way back in onResume.
		if( admobAd != null ){
			admobAd.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if( admobAd != null ){
			admobAd.onResume();
		}
		super.onResume();
	}

	/**
	 * Deep-link target read in onCreate; it stays null when setup was skipped.
	 */
	Uri appLinkUri;


    /**
     * 从其他界面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Log.e("line_login:", Integer.toString(requestCode));
        // Each result goes to the helper that started the matching request, and each branch relies
        // on that helper having been built in onCreate.
        if (requestCode == 64206) {
            this.facebookLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10010) {
            this.facebookShare.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10001) {
            this.billingHelper.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 64210) {
            this.facebookInvite.onActivityResult(requestCode, resultCode, data);
            Log.e("other_requestCode", "onActivityResult: " + requestCode);
        }else if(requestCode == 20181224){
            this.lineLoginHelper.onActivityResult(requestCode, resultCode, data);
        }


        // Codes 1001 and 1002 are treated alike. On RESULT_OK the upload runs 200 ms later on a
        // new Timer's thread, which keeps the network work off the UI thread. For any other result
        // code nothing is sent and Lua is not called back.
        switch (requestCode) {
			case 1001:
				if (resultCode == Activity.RESULT_OK) {
					TimerTask task = new TimerTask(){
						public void run() {
							uploadPickedImage(data);
						}
					};
					Timer timer = new Timer();
					timer.schedule(task,200L);
				}
				break;
			case 1002:
				if(resultCode == Activity.RESULT_OK){
					TimerTask task2 = new TimerTask(){
						public void run() {
							uploadPickedImage(data);
						}
					};
					Timer timer2 = new Timer();
					timer2.schedule(task2,200L);
				}
				break;
			default:
				break;

		}
	}

    /**
     * 获取string资源的内容
     * @param name string资源的名称
     * @return
     */
	public String getStringByName (String name){
		Log.i("ACTIVITY", this.getPackageName());
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException, so the name must exist as a string resource of this
		// package.
		int id = getResources().getIdentifier(name, "string",this.getPackageName());
		return getResources().getString(id);
	}

    /**
     * 上传头像
     * @param data
     */
	private void uploadPickedImage(Intent data) {
		// Runs on a Timer thread. The URL, uid, type and callback id come from the result extras
		// under strUploadUrl, mUid, mType and mLuaFunctionId; a missing int key reads as 0. With
		// no data Uri nothing is sent and Lua is never called back; a picture that can't be read
		// or decoded sends nothing and Lua gets -1.
		Uri uri = data.getData();

		Bundle bundle = data.getExtras();
		final String strUploadUrl = bundle.getString("strUploadUrl");
        final int mUid = bundle.getInt("mUid");
        final int mType = bundle.getInt("mType");
        final int mLuaFunctionId = bundle.getInt("mLuaFunctionId");

		if ( uri != null ) {

            int size = 0;
            byte[] byteArray = null;
            String result = null;

            Bitmap bit = null;

            try {
                bit = loadScaledBitmap(this, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bit == null) {
                GameBase.answerLua(mLuaFunctionId, "-1");
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The scaled bitmap is encoded again as JPEG at quality 100. These bytes are what the
            // server receives, not the smaller JPEG made inside compressBitmap.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byteArray = baos.toByteArray();
            size = baos.size();
            Log.e("lua UploadImage", "final url ="+strUploadUrl);

            try {
                // uploading is a static flag on HeadPhotoLauncher. It is set true before the
                // request and set back to false on both the success path and the exception path.
                HeadPhotoLauncher.uploading = true;
                int ret = 0;
                HttpURLConnection conn = (HttpURLConnection) new
                        URL(strUploadUrl).openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                // The boundary named in this header must match the delimiter written before each
                // part below, which is "--" plus the same six asterisks. The body ends with that
                // delimiter followed by "--".
                conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "******");

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes("--" + "******" + "\r\n");
                // Two plain fields come first, mid with the uid and type with the type. Then comes
                // the file part named icon, whose filename is the uid plus .jpg; for example, uid
                // 1234 gives 1234.jpg.
                dos.writeBytes("Content-Disposition: form-data; name=\"mid\"" + "\r\n" + "\r\n"+mUid+"\r\n");
                dos.writeBytes("--" + "******" + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + "\r\n" + "\r\n"+mType+"\r\n");
                dos.writeBytes("--" + "******" + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"icon\"; filename=\"" + mUid + ".jpg" + "\"" + "\r\n");
                dos.writeBytes("Content-Type: image/jpeg\r\n");
                dos.writeBytes("\r\n");
                dos.write(byteArray, 0, size);
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + "******" + "--" + "\r\n");
                dos.flush();

                // The status code is only logged. For a status of 400 or more, getInputStream
                // throws, so such a reply reaches Lua as -1 through the catch.
                ret = conn.getResponseCode();

                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                ByteArrayOutputStream baosRet = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = bis.read(buffer)) != -1) {
                    baosRet.write(buffer, 0, length);
                    baosRet.flush();
                }
                baosRet.close();
                // The whole reply body is decoded as UTF-8 and passed unchanged to Lua.
                result = baosRet.toString("utf-8");

                Log.i("lua UploadImage","result = "+result+" ret = "+ret);

                HeadPhotoLauncher.uploading = false;

                dos.close();
                bis.close();
                final String luaTmp = result;
                ((Cocos2dxActivity)GameBase.activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback runs on the GL thread, and its id is released right after
                        // the single call, so on this path each id is answered once.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionId, luaTmp);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaFunctionId);
                    }
                });

                bit.recycle();

            } catch (Exception e) {
                e.printStackTrace();

                // Any failure from connecting to reading the reply lands here: the flag is
                // cleared, the bitmap freed, Lua gets -1 on the GL thread and the id is released.
                HeadPhotoLauncher.uploading = false;

                bit.recycle();

                ((Cocos2dxActivity)GameBase.activity).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionId, "-1");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaFunctionId);
                    }
                });
            }
		}
	}

    /**
     * 以压缩的方式读取文件为Bitmap
     * @param context
     * @param uri
     * @return
     * @throws IOException
     */
	private Bitmap loadScaledBitmap(Activity context,Uri uri) throws IOException {
		// Two passes over the Uri: the first reads only the size, the second decodes with a sample
		// size. The target is a width near 480 for landscape or a height near 800 for portrait.
		// Example: 1920x1080 gives 1920/480 = 4; 1080x2400 gives 2400/800 = 3, which the decoder
		// rounds down to 2, a power of two. A square image counts as portrait. Images within the
		// target decode at full size. Returns null if the bounds cannot be read.
		Bitmap bitmap = null;
		InputStream stream = context.getContentResolver().openInputStream(uri);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		//只读取出图片的尺寸和类型
		opts.inJustDecodeBounds = true;
		opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. This pass uses up the stream, so the second pass opens the Uri again.
        BitmapFactory.decodeStream(stream,null,opts);
        stream.close();
        int width = opts.outWidth;
        int height = opts.outHeight;
        // The bounds stay at -1 when the header could not be decoded, and the method then returns
        // null.
        if (width != -1 && height != -1) {
            float widthTarget = 480.0f;
            float heightTarget = 800.0f;
            int widthRatio = 1;
            int heightRatio = 1;
            if (width > height && width > widthTarget) {
                widthRatio = (int) (width/widthTarget);
            } else if (width <= height && height > heightTarget) {
                heightRatio = (int) (height/heightTarget);
            }

            // The two branches above are exclusive, so at most one ratio is above 1 and the larger
            // one is that ratio.
            int sampleSize = (widthRatio > heightRatio) ? widthRatio : heightRatio;
            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            // A fresh Options object leaves inJustDecodeBounds false, so this pass decodes pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            stream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(stream, null, opts);
            stream.close();

            // The sampled bitmap is replaced by the copy that passed through the JPEG size loop.
            bitmap = compressBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * 压缩Bitmap大小
     * @param bitmap
     * @return
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes as JPEG at 80, then retries at 60, 50, 40 and so on, 10 lower per pass, until
        // whole KB is at most 60 or quality 0 has been tried. The test uses integer division, so
        // 62,463 bytes (60 KB) passes and 62,464 (61 KB) does not. Returns a newly decoded bitmap
        // carrying the JPEG loss, and the input is not recycled here.
        Bitmap newBitmap = null;
        int quality = 80;
        int maxSize = 60;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();
        int factor = 20;
        while (bytes.length/1024 > maxSize && quality - factor >= 0) {
            // reset empties the buffer before each new encoding, so bytes holds only the latest
            // attempt.
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, (quality - factor), stream);
            bytes = stream.toByteArray();
            factor += 10;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        newBitmap = BitmapFactory.decodeStream(bis, null, null);
        return newBitmap;
    }

}
