/*
 * Shows one JPEG from the app's assets, chosen by a position counter kept in the application
 * object, and lets the user step through positions 1 to NUM with wraparound. Stepping updates the
 * counter, then finishes this activity and starts a fresh one, whose onCreate loads the new image.
 * The options menu sets the image as wallpaper or saves it to external storage on a worker thread
 * while a progress dialog shows. Each worker then posts a message to _mHandler on the UI thread,
 * which closes the dialog and, for saves, toasts the result.
 */
package com.hk.mivedor.app16;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.iinmobi.adsdklib.AdSdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Main extends Activity implements View.OnClickListener {

	/**
	 * Asset name built from the position, e.g. position 7 gives "7.jpg".
	 */
	private String _imgName;
	/**
	 * Decoded image shared with both worker threads; null when the asset could not be opened or
	 * decoded.
	 */
	private Bitmap _bitmap;
	private View _imgNext;
	private View _imgPrev;
	private ImageView _imgView;
	
	private AdView  _adView;
	public TheApplication mTheApp;
	private ProgressDialog _dialog;
	
	/**
	 * Path of the latest save, written by SavePhoto on the worker thread and read by the handler's
	 * toast.
	 */
	private String _fname;

	/**
	 * Highest position; positions run from 1 to NUM inclusive.
	 */
	private final static int NUM = 142;
	/**
	 * Message what codes, each closing the dialog with the matching DIALOG_ id.
	 */
	private static final int MSG_SETWALLPAPER = 1;
	private static final int MSG_SAVE2SDCARD = 2;
	private static final int MENU_SETASWALLPAPER_ITEMID = 1;
	private static final int MENU_SAVE2SDCARD_ITEMID = 2;
	private static final int DIALOG_SETASWALLPAPER = 1;
	private static final int DIALOG_SAVE2SDCARD = 2;
	
	/**
	 * Built in onCreate on the UI thread, so handleMessage runs there and may touch dialogs and
	 * toasts.
	 */
	private Handler _mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		
		super.onCreate(savedInstanceState);
		
		
		
		AdSdk.initSdk(this);
		AdSdk.initSdk(this);
		AdSdk.initSdk(this);
		
		setContentView(R.layout.main);
		
		mTheApp = (TheApplication)getApplicationContext();
		// The position lives in the application object, which is how a restarted instance learns
		// the position chosen in onClick.
		_imgName = mTheApp.mCurPos + ".jpg";
		
		_imgNext = findViewById(R.id.next_image);
		_imgPrev = findViewById(R.id.prev_image);
		
		_imgNext.setOnClickListener(this);
		_imgPrev.setOnClickListener(this);
		
		_bitmap = getImageFromAssetFile(_imgName);
		
		_imgView = (ImageView) findViewById(R.id.photo_view);
		
		_imgView.setImageBitmap(_bitmap);
		
		/* handle message from other thread */
		_mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case MSG_SETWALLPAPER:
					try {
						// dismissDialog throws if that dialog id was never shown; the exception is
						// printed and ignored.
						dismissDialog(DIALOG_SETASWALLPAPER);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case MSG_SAVE2SDCARD:
					try {
						dismissDialog(DIALOG_SAVE2SDCARD);
						// arg1 stays 0 from the new Message unless SavePhotoThread sets it to 1 on
						// failure.
						Toast.makeText(getApplicationContext(), msg.arg1 == 0 ? "Saved to "+_fname : "Save to sdcard failed", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};		
			
		_adView = (AdView) findViewById(R.id.ad_view);
        _adView.requestFreshAd();

	}
	
	@Override
	protected void onDestroy() {
		
		AdSdk.dismissFloat(this);
		AdSdk.dismissFloat(this);
		AdSdk.dismissFloat(this);
		
		// Recycling frees the pixel memory now rather than waiting for collection; the field is
		// cleared so the recycled bitmap is not reused.
		if(_bitmap != null)
		{
			_bitmap.recycle();
			_bitmap = null;
		}
		_imgName = null;
		super.onDestroy();
	}
	
	/**
	 * Returns null on any failure, since every exception is swallowed.
	 */
	private Bitmap getImageFromAssetFile(String fileName)
	{
	    Bitmap image = null;

	    try
	    {
	        AssetManager am = getAssets();
	        InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        is.close();
	    }
	    catch (Exception e)
	    {
	    }

	    return image;
	}
	
	/**
	 * Wraps at both ends: prev at position 1 goes to NUM (142), next at 142 goes to 1.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prev_image:
			{
				Intent i = new Intent(this, Main.class);
				if( 1 == mTheApp.mCurPos){
					mTheApp.mCurPos = NUM;
				}else{
					mTheApp.mCurPos--;					
				}
				// The counter is changed before the new instance starts, so its onCreate loads the
				// new image.
				finish();
				startActivity(i);
			}
			break;
			
		case R.id.next_image:
			{
				Intent i = new Intent(this, Main.class);
				if( NUM == mTheApp.mCurPos){
					mTheApp.mCurPos = 1;
				}else{
					mTheApp.mCurPos++;					
				}
				finish();
				startActivity(i);
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends MSG_SETWALLPAPER whether or not setting succeeds, so the progress dialog is always
	 * closed.
	 */
	public class WallpaperThread extends Thread{
		public void run(){
			Message msg = new Message();
			try {
				setWallpaper(_bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			msg.what = MSG_SETWALLPAPER;
			_mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sends MSG_SAVE2SDCARD even when saving fails, so the dialog always closes; arg1 is 1 if it failed.
	 */
	public class SavePhotoThread extends Thread{
		public void run(){
			Message msg = new Message();
			try {
				SavePhoto();
			} catch (Exception e) {
				e.printStackTrace();
				msg.arg1 = 1;
			}
			msg.what = MSG_SAVE2SDCARD;
			_mHandler.sendMessage(msg);
		}
	}

	/**
	 * Delegates unchanged to the platform wallpaper setter.
	 */
	@Override
	public void setWallpaper(Bitmap data) throws IOException {
		super.setWallpaper(data);
	}
	
    public boolean onCreateOptionsMenu( Menu menu ){
    	
    	menu.add(Menu.NONE, MENU_SETASWALLPAPER_ITEMID, Menu.NONE, "Set as Wallpaper");
    	// Order Menu.FIRST (1) after Menu.NONE (0) lists saving below setting wallpaper.
    	menu.add(Menu.NONE, MENU_SAVE2SDCARD_ITEMID, Menu.FIRST, "Save to sdcard");

    	return super.onCreateOptionsMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item){
		
		switch (item.getItemId()) {
		case MENU_SETASWALLPAPER_ITEMID:
			try {
				// Shown before the thread starts so the dialog exists when the finish message
				// arrives.
				showDialog(DIALOG_SETASWALLPAPER);
				
				(new WallpaperThread()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case MENU_SAVE2SDCARD_ITEMID:
			try {
				showDialog(DIALOG_SAVE2SDCARD);
				
				(new SavePhotoThread()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
	
    	// Both handled items still fall through to the superclass result rather than returning
    	// true.
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_SETASWALLPAPER:
            _dialog = new ProgressDialog(this);
            _dialog.setTitle("Set as wallpaper");
            _dialog.setMessage("Please wait while setting...");
            _dialog.setIndeterminate(true);
            _dialog.setCancelable(true);
            return _dialog;
        case DIALOG_SAVE2SDCARD:
            _dialog = new ProgressDialog(this);
            _dialog.setTitle("Save to sdcard");
            _dialog.setMessage("Please wait while copying...");
            _dialog.setIndeterminate(true);
            _dialog.setCancelable(true);
            return _dialog;
        }
        // Unknown ids get no dialog.
        return null;
    }
    
    /**
     * Inner failures are printed and the steps go on; anything escaping them, such as a
     * NullPointerException when fOut is null, is rethrown as RuntimeException so SavePhotoThread
     * reports failure.
     */
    public void SavePhoto(){
    	
    	try {
			// Position 7 gives "GalleryPics16_7.jpg" under the external storage root.
			_fname = Environment.getExternalStorageDirectory().getPath()+"/"+"GalleryPics16_"+mTheApp.mCurPos+".jpg";
			File f = new File(_fname);
			FileOutputStream fOut = null;
			
			try {
				// Deleting first ensures createNewFile makes a fresh empty file rather than
				// returning false.
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				// Quality 100 is the highest JPEG quality.
				_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }


}
