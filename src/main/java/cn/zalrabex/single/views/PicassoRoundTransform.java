/*
 * A Picasso transformation that redraws each bitmap with rounded corners into a new ARGB bitmap of
 * the same size and recycles the source.
 */
package cn.zalrabex.single.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.blankj.utilcode.util.ConvertUtils;
import com.squareup.picasso.Transformation;

/**
 * Picasso 圆角变换，缩略图的四角变圆
 */
public class PicassoRoundTransform implements Transformation {

    /** 圆角半径（dp） */
    private static final int RADIUS_DP = 10;

    @Override
    public Bitmap transform(Bitmap source) {
        // The pixel radius depends on screen density; at density 2.0, 10 dp becomes 20 px.
        float radius = ConvertUtils.dp2px(RADIUS_DP);
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso 要求返回新图时回收原图
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso includes this key in its cache key, so the radius is part of it and images
        // rounded with another radius are cached apart.
        return "round(radius=" + RADIUS_DP + "dp)";
    }
}
