/*
 * Crops a picked image to a fixed aspect ratio. onActivityCreated decodes the file, downsampled,
 * and adds a CropView. save cuts the same centred rectangle that the view frames out of the
 * decoded bitmap, writes it on a worker thread, and reports back through mHandler, which either
 * toasts a failure or returns the path and finishes. cropRect alone decides the frame, so what is
 * shown and what is saved always match.
 */
package com.valbetro.ui.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.galmetix.imageCrop.Messages;
import com.valbetro.Constants;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.ixdavan.lib.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked image with a centred crop frame of aspectX:aspectY, the largest that fits.
 * save() writes that part as a JPEG under Constants.Directorys.TEMP and returns its path as
 * "path" with RESULT_OK.
 */
public class CropAvatarFragment extends BaseFragment {

    /**
     * The longer side of the decoded image is cut down to about this many pixels.
     */
    private static final int MAX_SIDE = 1024;

    /**
     * The decoded, possibly downsampled image that both the view and save read. The saved crop has
     * this resolution, not the resolution of the file.
     */
    private Bitmap mBitmap;
    private int mAspectX;
    private int mAspectY;

    /**
     * Bound to the looper of the thread that constructs the fragment, so messages sent from the
     * save thread are handled there. On that thread, views and the activity result can be touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The screen may be gone by the time the writing thread reports back.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case Messages.SHOW_PROGRESS:
                    showActivityLoadingView(com.galmetix.imageCrop.R.string.gl_wait);
                    break;
                case Messages.REMOVE_PROGRESS:
                    hideActivityLoadingView();
                    // A null obj means the worker could not open or write the file; otherwise obj
                    // is the written path.
                    if (msg.obj == null) {
                        showShortToast("图片保存失败");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("path", (String) msg.obj);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_crop_avatar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        mAspectX = args.getInt("aspectX");
        mAspectY = args.getInt("aspectY");
        // decode returns null for a missing or undecodable file, and the screen closes before any
        // view reads mBitmap.
        mBitmap = decode(args.getString("path"));
        if (mBitmap == null) {
            showShortToast("图片没找到");
            finish();
            return;
        }
        ViewGroup container = (ViewGroup) getView().findViewById(R.id.crop_container);
        container.addView(new CropView(getActivity()));
    }

    /**
     * 裁剪并保存，完成后返回
     */
    public void save() {
        // Built on the calling thread before the worker starts. The extension is fixed to .jpg
        // because compress always writes JPEG.
        final String path = Constants.Directorys.TEMP + getArguments().getString("name") + ".jpg";
        mHandler.sendEmptyMessage(Messages.SHOW_PROGRESS);
        new Thread() {
            @Override
            public void run() {
                // This is the rectangle the view framed. For a 1000 x 800 bitmap at 1:1 it is left
                // 100, top 0, 800 x 800.
                Rect r = cropRect(mBitmap.getWidth(), mBitmap.getHeight());
                Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
                String result = null;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    result = path;
                } catch (IOException e) {
                    LogUtil.w(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            LogUtil.w(e);
                        }
                    }
                }
                // Sent whether or not the write succeeded, so the loading view shown for
                // SHOW_PROGRESS is hidden either way.
                mHandler.obtainMessage(Messages.REMOVE_PROGRESS, result).sendToTarget();
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Drops messages still queued when the view goes. A result posted after this point still
        // meets the getActivity check at the top of handleMessage.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Decodes the file at a sample size that keeps its longer side near MAX_SIDE; null when it is
     * not an image.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are decoded, only outWidth and outHeight are filled, so even
        // a very large file is cheap to measure.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would still leave the longer side at least
        // MAX_SIDE. For 4000 x 3000, 4000/2 = 2000 passes and 4000/4 = 1000 fails, so the sample
        // stops at 2 and the bitmap decodes at 2000 x 1500. A 1500-pixel side stays at sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest rectangle of aspectX:aspectY centred in a width x height image.
     */
    private Rect cropRect(int width, int height) {
        // Tries the full width first and falls back to the full height when that frame is too
        // tall. At 3:4 on 600 x 600: h = 600*4/3 = 800 > 600, so h = 600, w = 600*3/4 = 450, left
        // 75, top 0. Integer division rounds down, and both aspect values must be positive.
        int w = width;
        int h = width * mAspectY / mAspectX;
        if (h > height) {
            h = height;
            w = height * mAspectX / mAspectY;
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * Draws the image fitted into the view and dims everything outside the crop frame.
     */
    private class CropView extends View {
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint mShade = new Paint();
        private final Paint mFrame = new Paint();

        CropView(Context context) {
            super(context);
            mShade.setColor(0x99000000);
            mFrame.setColor(Color.WHITE);
            mFrame.setStyle(Paint.Style.STROKE);
            mFrame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int bw = mBitmap.getWidth();
            int bh = mBitmap.getHeight();
            // Fits the whole image in the view: the smaller scale wins, and the spare space is
            // split evenly into dx or dy. A 2000 x 1500 bitmap in a 1080 x 1500 view gets scale
            // 0.54, an 1080 x 810 image, dx 0 and dy 345.
            float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh);
            float dx = (getWidth() - bw * scale) / 2;
            float dy = (getHeight() - bh * scale) / 2;
            RectF image = new RectF(dx, dy, dx + bw * scale, dy + bh * scale);
            canvas.drawBitmap(mBitmap, null, image, mPaint);

            Rect r = cropRect(bw, bh);
            // The crop rectangle is in bitmap pixels. It is mapped with the same scale and offset
            // as the image, so the outline sits over exactly the part save writes.
            RectF frame = new RectF(dx + r.left * scale, dy + r.top * scale,
                    dx + r.right * scale, dy + r.bottom * scale);
            // Full-width bands above and below the frame, then side bands only between frame.top
            // and frame.bottom, so no corner is shaded twice.
            canvas.drawRect(image.left, image.top, image.right, frame.top, mShade);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mShade);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mShade);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mShade);
            canvas.drawRect(frame, mFrame);
        }
    }
}
