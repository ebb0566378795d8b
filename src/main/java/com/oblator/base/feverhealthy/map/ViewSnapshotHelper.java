package com.oblator.base.feverhealthy.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns the run screens' views into bitmaps and joins them into the long, short and square share
 * pictures, on white.
 */
public class ViewSnapshotHelper {

    /** Lays out a view that is not on screen at the screen's width and its own height. */
    public static void prepareLayout(View view, Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** The share footer is inflated apart from the screen, so it is laid out before capture. */
    public static void bindShareFooter(View footer, Context context) {
        prepareLayout(footer, context);
    }

    /** Draws the view as it is laid out; a view never laid out is laid out first. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            prepareLayout(view, view.getContext());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureLayout(LinearLayout layout) {
        return captureView(layout);
    }

    public static Bitmap getLinearLayoutBitmap(LinearLayout layout) {
        return captureView(layout);
    }

    public static Bitmap getRelativeLayoutBitmap(RelativeLayout layout) {
        return captureView(layout);
    }

    /** The whole content of a scroll view, not only the part on screen. */
    public static Bitmap captureScrollView(ViewGroup scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scrollView.getWidth()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /** The pictures one under another, each centred, with gap px between them. */
    private static Bitmap stack(int gap, int margin, Bitmap... parts) {
        int width = 0, height = 0;
        for (Bitmap part : parts) {
            width = Math.max(width, part.getWidth());
            height += part.getHeight();
        }
        height += gap * (parts.length - 1) + 2 * margin;
        Bitmap result = Bitmap.createBitmap(Math.max(1, width + 2 * margin), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = margin;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, margin + (width - part.getWidth()) / 2f, top, null);
            top += part.getHeight() + gap;
        }
        return result;
    }

    /** Logo, map, then the whole data page. */
    public static Bitmap createLongPicture(Bitmap top, Bitmap map, Bitmap content) {
        return stack(0, 0, top, map, content);
    }

    /** Map, the main figures and the footer, gap px apart inside a margin px border. */
    public static Bitmap createShortPicture(Bitmap map, Bitmap data, Bitmap footer, int gap, int margin) {
        return stack(gap, margin, map, data, footer);
    }

    /** Logo, a strip of the map and the footer. */
    public static Bitmap createSquarePicture(Bitmap top, Bitmap map, Bitmap footer) {
        return stack(0, 0, top, map, footer);
    }

    /** Saves as PNG; a failure leaves no file and is only logged. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
