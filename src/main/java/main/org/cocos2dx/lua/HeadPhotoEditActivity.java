package main.org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import main.org.cocos2dx.returngpkeep.HeadPhotoLauncher;

/**
 * Lets the user take or pick a head photo, started by HeadPhotoLauncher for result 1002. With a
 * picture it returns RESULT_OK, the picture's Uri as data and the extras GameActivity uploads
 * with; Cancel, or no picture, returns RESULT_CANCELED.
 */
public class HeadPhotoEditActivity extends Activity {
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_LOCAL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options are Camera, Local and Cancel, in that order.
        new AlertDialog.Builder(this)
                .setItems(HeadPhotoLauncher.photoOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else if (which == 1) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LOCAL);
                        } else {
                            finishWith(null);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishWith(null);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri picture = null;
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera app returns a thumbnail in the "data" extra.
                picture = saveThumbnail((Bitmap) data.getParcelableExtra("data"));
            } else if (requestCode == REQUEST_LOCAL) {
                picture = data.getData();
            }
        }
        finishWith(picture);
    }

    /** Saves the camera's thumbnail as a JPEG in the cache dir; null when there is none. */
    private Uri saveThumbnail(Bitmap thumbnail) {
        if (thumbnail == null) {
            return null;
        }
        File file = new File(getCacheDir(), "head_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    private void finishWith(Uri picture) {
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            Bundle extras = getIntent().getExtras();
            Intent result = new Intent();
            result.setData(picture);
            result.putExtra("strUploadUrl", extras.getString("uploadUrl"));
            result.putExtra("mUid", extras.getInt("uid"));
            result.putExtra("mType", extras.getInt("type"));
            result.putExtra("mLuaFunctionId", extras.getInt("luaFunctionId"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
