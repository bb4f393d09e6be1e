package com.SylaLia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.belmerix.dysh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: shows the centred square of the picture at extra PASS_PATH. Confirm writes that
 * square to a file and returns RESULT_OK with its path in extra RESULT_PATH; back cancels.
 */
public class ClipImageActivity extends Activity {
	/**
	 * Largest side of the cropped picture, in pixels.
	 */
	private static final int CLIP_SIZE = 300;
	private ImageView ClipImage_ImageView;
	private Button ClipImage_Ok_Btn;
	private Bitmap clipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image_view);
		Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra(PersonalCenterActivity.PASS_PATH));
		if (source == null) {
			// No readable picture: return RESULT_CANCELED, which the caller ignores.
			finish();
			return;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		clipBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		if (size > CLIP_SIZE) {
			clipBitmap = Bitmap.createScaledBitmap(clipBitmap, CLIP_SIZE, CLIP_SIZE, true);
		}
		ClipImage_ImageView = (ImageView) findViewById(R.id.ClipImage_ImageView);
		ClipImage_ImageView.setImageBitmap(clipBitmap);
		ClipImage_Ok_Btn = (Button) findViewById(R.id.ClipImage_Ok_Btn);
		ClipImage_Ok_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = new File(getCacheDir(), "clip_image.png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					clipBitmap.compress(CompressFormat.PNG, 100, out);
					out.close();
					setResult(RESULT_OK, new Intent().putExtra(PersonalCenterActivity.RESULT_PATH, file.getAbsolutePath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}
}
