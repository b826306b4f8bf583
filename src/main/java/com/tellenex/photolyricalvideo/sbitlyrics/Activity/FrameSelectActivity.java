/*
 * Lets the user pick a frame drawable from a two-column grid, saves it as a PNG and passes the
 * file path to the Unity scene. A tap from FrameAdapter decodes the drawable for that position and
 * starts SaveFrameTask, which shows the isSaving view, writes the file through saveFrame on a
 * background thread and, back on the main thread, hides the view and either calls Unity and leaves
 * the screen or shows a toast. setupListeners must run after initViews, since it uses backKey and
 * frameAdapter.
 */
package com.tellenex.photolyricalvideo.sbitlyrics.Activity;

import app.adapter.FrameAdapter;
import app.data.ImageHelper;
import app.data.AppGlobals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellenex.photolyricalvideo.sbitlyrics.R;
import com.tellenex.photolyricalvideo.sbitlyrics.sbitapp.SBitManagerApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FrameSelectActivity extends AppCompatActivity {
    /**
     * Six entries with frame_1 listed twice; the grid is built from this array, while the tap
     * handler decodes from FrameAdapter.frameIds at the same position.
     */
    public static Integer[] frameResIds = {R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_1};
    public ImageView backKey;
    public FrameAdapter frameAdapter;
    public RecyclerView frameList;

    /**
     * Inner, non-static task so it can reach the activity's isSaving view and call onBackPressed
     * when done.
     */
    public class SaveFrameTask extends AsyncTask<Void, Void, File> {
        public Bitmap bitmap;

        public SaveFrameTask(Bitmap bitmap2) {
            this.bitmap = bitmap2;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameSelectActivity.this.findViewById(R.id.isSaving).setVisibility(View.VISIBLE);
        }

        @Override
        public File doInBackground(Void... voidArr) {
            return FrameSelectActivity.saveFrame("frame", this.bitmap);
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            FrameSelectActivity.this.findViewById(R.id.isSaving).setVisibility(View.GONE);
            // saveFrame returns a File whether or not writing worked, so existence is the success
            // test.
            if (file.exists()) {
                AppGlobals.adsEnabled = false;
                // hand the saved frame over to the Unity scene
                SBitManagerApp.UnityCall("FrameController", "OnLoadFrameFromAndroid", file.getAbsolutePath());
                FrameSelectActivity.this.onBackPressed();
                return;
            }
            // On failure the screen stays open, so another frame can be picked.
            Toast.makeText(FrameSelectActivity.this, "Frame Not Save Proper", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupListeners() {
        this.backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameSelectActivity.this.onBackPressed();
                FrameSelectActivity.this.finish();
            }
        });
        this.frameAdapter.setListener(new FrameAdapter.OnFrameClickListener() {
            @Override
            public void onFrameClick(int i) {
                // Decoding runs on the main thread; only the PNG write is moved to the background.
                Bitmap frame = BitmapFactory.decodeResource(FrameSelectActivity.this.getResources(), FrameAdapter.frameIds[i]);
                new SaveFrameTask(frame).execute();
            }
        });
    }

    /**
     * Writes the bitmap as Image.png inside the Frame() directory, deleting an older copy first;
     * any exception is only printed and the File is returned anyway.
     */
    private File saveTempImage(Bitmap bitmap) {
        File file = new File(SBitManagerApp.Frame(), "Image.png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File saveFrame(String str, Bitmap bitmap) {
        // The name is appended straight to the string form of Frame(), so the file sits inside
        // that directory only if that string ends with a separator; for str "frame" the name ends
        // in frame.png.
        File file = new File(SBitManagerApp.Frame() + str + ".png");
        if (file.exists()) {
            file.delete();
        }
        try {
            // A failed create is ignored, because the FileOutputStream below creates the file
            // itself where it can.
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            // Nothing was written, so the file is missing for the caller.
            return file;
        }
        // Quality 100 has no effect for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        // Flush and close are tried separately, so a flush failure still lets the stream be
        // closed.
        try {
            fileOutputStream.flush();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        return file;
    }

    private void initViews() {
        this.backKey = (ImageView) findViewById(R.id.dBackKey);
        this.frameList = (RecyclerView) findViewById(R.id.frameLoad);
        this.frameList.setLayoutManager(new GridLayoutManager(this, 2));
        this.frameAdapter = new FrameAdapter(this, frameResIds);
        this.frameList.setAdapter(this.frameAdapter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_frame_select);
        SBitManagerApp.setContext(this);
        initViews();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageHelper.pauseRequests(getApplicationContext());
    }
}
