package com.example.assetexam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("SdCardPath")
public class Welcome extends Activity {
	private Bitmap bg_portrait;
	private Bitmap bg_landscape;
	private ImageView button;
	private Bitmap btn_normal;
	private Bitmap btn_pressed;
	private static String package_name = "com.touchten.cutekill";
	private static String class_name = "com.muzhiwan.sdk.MzwShellActivity";
	Context Ctx;
	Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try {
			Init();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean installed = checkApkExist(Welcome.this, "com.i2265.app");
		if (installed) {
			try {
				Splash();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NameNotFoundException e) {
				e.printStackTrace();

			}
		} else {
			Ads();
		}
	}

	private void Init() throws ClassNotFoundException, NameNotFoundException {
		boolean installed = checkApkExist(Welcome.this, "com.i2265.app");
		if (installed) {
			Splash();
		} else {
			Ads();
		}
	}

	/**
	 * 建立广告
	 */
	private void Ads() {
		int matcher = RelativeLayout.LayoutParams.MATCH_PARENT;
		int wrap = RelativeLayout.LayoutParams.WRAP_CONTENT;

		RelativeLayout main = new RelativeLayout(this);
		ImageView background = new ImageView(this);
		background.setScaleType(ScaleType.FIT_XY);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int W = metrics.widthPixels;
		LayoutParams button_params = null;
		Configuration configuration = getResources().getConfiguration();
		int ori = configuration.orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			if (bg_portrait == null) {
				bg_portrait = getImageFromAssetsFile("vertical_bg.png");
			}
			background.setImageBitmap(bg_portrait);
			button_params = new RelativeLayout.LayoutParams(matcher, wrap);
			button_params.setMargins(0, 50, 0, 100);
			button_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {

			if (bg_landscape == null) {
				bg_landscape = getImageFromAssetsFile("horizontal_bg.png");
			}

			background.setImageBitmap(bg_landscape);
			button_params = new RelativeLayout.LayoutParams(W / 2, wrap);
			button_params.setMargins(0, 0, 50, 70);
			button_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		button = new ImageView(this);
		LayoutParams background_params = new RelativeLayout.LayoutParams(
				matcher, matcher);
		main.addView(background, background_params);
		main.addView(button, button_params);
		setContentView(main);

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				installApk();
			}
		});
		if (btn_normal == null) {
			btn_normal = getImageFromAssetsFile("crack_d.png");
			btn_pressed = getImageFromAssetsFile("crack_p.png");
		}
		button.setImageBitmap(btn_normal);
		button.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setImageBitmap(btn_pressed);
					break;
				case MotionEvent.ACTION_UP:
					button.setImageBitmap(btn_normal);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 入口加载背景
	 * 
	 * @throws NameNotFoundException
	 * @throws ClassNotFoundException
	 **/

	private void Splash() throws ClassNotFoundException, NameNotFoundException {

		RelativeLayout main = new RelativeLayout(this);
		ImageView background = new ImageView(this);
		if (gameOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			background.setImageBitmap(getImageFromAssetsFile("vqs_bg_2.png"));
		} else if (gameOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			background.setImageBitmap(getImageFromAssetsFile("vqs_bg_1.png"));

		} else {
			background.setImageBitmap(getImageFromAssetsFile("vqs_bg_2.png"));
		}
		background.setScaleType(ScaleType.FIT_XY);
		background.setId(0x3E9);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		background.setLayoutParams(params);
		main.addView(background);
		setContentView(main);
		Runstart();
	}

	private void Runstart() {

		if (mhandler != null) {
			mhandler.removeCallbacksAndMessages(null);
		}
		mhandler = new Handler();
		mhandler.postDelayed(new Runnable() {
			public void run() {
				Welcome.this.startActivity(new String[] { Welcome.package_name,
						Welcome.class_name });
			}
		}, 2500);

	}

	private void startActivity(final String[] component) {

		Intent this_intent = new Intent();
		try {

			this_intent.setComponent(new ComponentName(component[0],
					component[1]));
			this_intent.setAction("android.intent.action.MAIN");
			this_intent.addCategory("android.intent.category.LAUNCHER");
			this_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(this_intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从assets文件获取图片
	 * 
	 * @param fileName
	 * @return
	 */
	Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("WorldReadableFiles")
	private void installApk() {
		String fileName = "2265box.apk";
		String path = new File(getFilesDir(), fileName).getPath();
		if (copyApkFromAssets(this, fileName, path)) {
			new File(path).setReadable(true, false);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			startActivity(i);

		}
	}

	public boolean copyApkFromAssets(Context context, String fileName,
			String path) {
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	private int gameOrientation() throws ClassNotFoundException, NameNotFoundException {
		Context game = this.createPackageContext(package_name,
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		return game.getResources().getConfiguration().orientation;
	}
	
}
