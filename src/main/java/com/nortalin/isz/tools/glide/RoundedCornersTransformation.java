/*
 * Glide passes each decoded bitmap to transform, which draws it through a shader into a same-size
 * ARGB_8888 bitmap from the pool as a rounded rectangle. For one-sided types it then fills half
 * the rectangle again with square corners. The result is wrapped so it can return to the pool.
 * getId feeds Glide's cache key, so it includes every setting that changes the output.
 */
package com.nortalin.isz.tools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Rounds the corners of a loaded image (all of them, or those of one side), with the given radius
 * in pixels, inset by margin pixels on every side.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    /**
     * Taken from the Glide instance at construction; output bitmaps are drawn from it and returned
     * to it through the wrapped resource.
     */
    private final BitmapPool bitmapPool;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // The pool may have no bitmap of this size, in which case a new one is created.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP tiling with no matrix maps each source pixel to the same place, so the image is
        // not scaled, only clipped by the shapes drawn below.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        // For example, a 200x100 source with margin 0 gives RectF(0, 0, 200, 100) rounded by
        // radius on all four corners.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // Square off the corners that stay sharp.
        float middleX = margin + (right - margin) / 2f;
        // With height 100 and margin 0, middleY is 50; for TOP the fill covers rows 50–100,
        // squaring the bottom corners so only the top two stay round.
        float middleY = margin + (bottom - margin) / 2f;
        // ALL falls through to default and adds no fill, keeping all four corners round.
        switch (cornerType) {
            case TOP:
                canvas.drawRect(new RectF(margin, middleY, right, bottom), paint);
                break;
            case BOTTOM:
                canvas.drawRect(new RectF(margin, margin, right, middleY), paint);
                break;
            case LEFT:
                canvas.drawRect(new RectF(middleX, margin, right, bottom), paint);
                break;
            case RIGHT:
                canvas.drawRect(new RectF(margin, margin, middleX, bottom), paint);
                break;
            default:
                break;
        }
        // Wrapping with the pool lets Glide put the bitmap back when the resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Different radius, margin or corner type give different ids, so their cached results are
        // not mixed.
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
    }
}
