package com.torbedor.iReader.uploadicon;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.net.BaseRequest;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * The picked picture (extra "Album": its file) before it becomes the user's picture: "choose
 * another" answers 156, a finished upload to the user centre answers 157.
 */
public class ActivityUploadIconEdit extends ActivityBase {
    public static final int RESULT_PICK_AGAIN = 156;
    public static final int RESULT_UPLOADED = 157;

    private String album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = getIntent().getStringExtra("Album");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        if (album != null)
            image.setImageBitmap(BitmapFactory.decodeFile(album));
        layout.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        Button again = new Button(this);
        again.setText(R.string.upload_icon_again);
        again.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_PICK_AGAIN);
                finish();
            }
        });
        layout.addView(again);
        Button upload = new Button(this);
        upload.setText(R.string.upload_icon_upload);
        upload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                upload();
            }
        });
        layout.addView(upload);
        setContentView(layout);
    }

    private void upload() {
        byte[] data;
        try {
            File file = new File(album);
            data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                new java.io.DataInputStream(in).readFully(data);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            APP.showToast(R.string.upload_icon_fail);
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setOnHttpEventListener(new BaseRequest() {
            public void onHttpEvent(HttpResponse response, int event, Object result) {
                boolean done = false;
                try {
                    done = event == HttpRequest.EVENT_POSTED
                            && new JSONObject(String.valueOf(result)).optInt("code", -1) == 0;
                } catch (Exception e) {
                }
                final boolean uploaded = done;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!uploaded) {
                            APP.showToast(R.string.upload_icon_fail);
                            return;
                        }
                        setResult(RESULT_UPLOADED);
                        finish();
                    }
                });
            }
        });
        request.postData("http://usercenter.example/usercenter/avatar/upload?usr="
                + android.net.Uri.encode(AccountManager.getInstance().getUserName()), data);
    }
}
