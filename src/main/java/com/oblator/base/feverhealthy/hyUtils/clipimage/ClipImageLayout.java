package com.oblator.base.feverhealthy.hyUtils.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A picture that can be dragged under a square frame in the middle; clip() returns what lies
 * inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        setWillNotDraw(false);
    }

    public void setPic(Uri uri) {
        imageView.setImageURI(uri);
        matrix.reset();
        imageView.setImageMatrix(matrix);
    }

    /** The square frame: as wide as the view less a tenth on each side, centred. */
    private int frameSize() {
        return getWidth() * 4 / 5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                imageView.setImageMatrix(matrix);
                lastX = event.getX();
                lastY = event.getY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int size = frameSize();
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }

    public Bitmap clip() {
        int size = Math.max(1, frameSize());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        imageView.draw(canvas);
        return bitmap;
    }
}
