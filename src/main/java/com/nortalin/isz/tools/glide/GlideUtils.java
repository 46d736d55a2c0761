package com.nortalin.isz.tools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images (server urls, or local files as "file://" urls) into views with Glide. A
 * placeholder or error id of 0 means none.
 */
public class GlideUtils {
    private static GlideUtils instance;

    public static synchronized GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    private GlideUtils() {
    }

    /**
     * Loads the url into the view, showing placeholder while it loads and error if it fails; the
     * listener (may be null) hears the result.
     */
    public void LoadContextBitmap(Context context, String url, ImageView imageView, int placeholder, int error,
                                  RequestListener<String, GlideDrawable> listener) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(error);
        if (listener != null) {
            request = request.listener(listener);
        }
        request.into(imageView);
    }

    /**
     * Loads an avatar cropped to a circle, with the default avatar while loading and on failure.
     */
    public void LoadContextCircleAvaterBitmap(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context).load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .bitmapTransform(new CenterCrop(context), new CircleTransformation(context))
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Loads an image at width x height pixels with rounded corners, e.g. a picture in a chat
     * bubble.
     */
    public void LoadContextSelectableRoundBitmap(Context context, String url, ImageView imageView, int radius,
                                                 RoundedCornersTransformation.CornerType cornerType,
                                                 int width, int height, int placeholder) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0, cornerType));
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    /**
     * Loads the url as a bitmap and hands it to the target, e.g. to save it.
     */
    public void LoadContextBitmapWithTarget(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * Empties the disk cache; must run off the main thread.
     */
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Empties the memory cache; must run on the main thread.
     */
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Cuts the largest centred circle out of the image.
     */
    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (x != 0 || y != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-x, -y);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "GlideUtils.CircleTransformation";
        }
    }
}
