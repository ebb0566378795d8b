/*
 * Draws a hue ring, a filled center circle and a black-to-color-to-white bar below them, and turns
 * touches on the ring or bar into a color that fills the center and goes to the listener. The
 * constructor fixes all geometry from the given size. onDraw paints around an origin shifted to
 * the ring's center, and onTouchEvent shifts touch points by the same offset so the two agree. A
 * press on the ring or bar is followed until release. A tap on the center toggles picking off
 * (sending 0) and back on (resending the last pick), and while the ring is being used its pick
 * also becomes the bar's middle color.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.color.lamp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private Paint ringPaint;
    private Paint centerPaint;
    private Paint borderPaint;//默认边框的画笔
    private Paint barPaint;
    private int width;
    private int height;
    private float ringRadius;
    private float centerRadius;
    private int centerColor;
    /**
     * Bar edges in the shifted drawing coordinates; barLeft is always -barRight, which getBarColor
     * relies on to put the middle color at x = 0.
     */
    private float barLeft, barRight, barTop, barBottom;
    /**
     * Seven stops from red around to red again so the sweep closes without a seam; getRingColor
     * reads the same array to map an angle back to a color.
     */
    private final int[] ringColors;
    /**
     * Black, middle color, white; the same array feeds the bar gradient in onDraw and getBarColor,
     * and onDraw overwrites the middle entry during a ring gesture.
     */
    private final int[] barColors;

    private boolean touchedInTriangle;//横滑的滚条触控
    /**
     * Starts true so the first draw copies the center color into the bar; after that it is set on
     * ACTION_DOWN and cleared on release.
     */
    private boolean ringTouched = true;//色环触控
    private boolean highlighted;//圆心的高亮点击状态
    /**
     * Dimmer highlight shown when a press that began on the center has slid off it; sliding back
     * restores the full highlight.
     */
    private boolean softHighlighted;
    /**
     * When false, ring and bar touches change nothing and the listener is not called; a tap on the
     * center toggles it.
     */
    private boolean colorEnabled = true;

    private Shader shader;

    private final String Tag = "ColorPicker";
    private OnColorSelectedListener listener;
    /**
     * Last color picked from the ring or bar; stays 0 until the first pick, so re-enabling before
     * any pick sends 0.
     */
    private int selectedColor = 0;

    public ColorPickerView(Context context, int mheight, int mwidth, OnColorSelectedListener listener) {
        super(context);

        height = mheight - 36;
        width = mwidth;

        setMinimumHeight(height);
        setMinimumWidth(width);

        ringColors = new int[]{
                0xFFFF0000,    //RED
                0xFFFF00FF,    //MAGENTA
                0xFF0000FF,    //BLUE
                0xFF00FFFF,    //CYAN
                0xFF00FF00,    //GREEN
                0xFFFFFF00,    //YELLOW
                0xFFFF0000};    //RED

        // Centered at 0,0 because onDraw translates the canvas to the ring's center before
        // drawing.
        final SweepGradient sweepGradient = new SweepGradient(0, 0, ringColors, null);//旋转渐变

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(sweepGradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(100);

        // Example: width 1080 gives 540 * 0.7 - 50 = 328, so the 100-px stroke spans radii 278 to
        // 378; width / 2 is integer division.
        ringRadius = width / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.centerColor = Color.BLUE;
        this.centerPaint.setColor(this.centerColor);
        this.centerPaint.setStrokeWidth(5);
        // Half of the ring's inner radius; with the example above, (328 - 50) * 0.5 = 139.
        this.centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2f) * 0.5f;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#72A1D1"));
        borderPaint.setStrokeWidth(4);

        int[] color_center = new int[]{
                Color.BLACK,
                centerPaint.getColor(),
                Color.WHITE,
        };

        barColors = color_center;
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(5);

        // The bar spans the ring's full outer width, -378 to 378 in the example.
        barLeft = -ringRadius - ringPaint.getStrokeWidth() * 0.5f;
        barTop = ringRadius + ringPaint.getStrokeWidth() * 0.5f + borderPaint.getStrokeMiter() * 0.5f + 15;
        barRight = ringRadius + ringPaint.getStrokeWidth() * 0.5f;
        barBottom = barTop + 50;
        this.listener = listener;
        this.centerColor = Color.BLUE;
    }

    //设置选择监听
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Linear blend of one channel; Math.round rounds halves up, so 255 to 0 at 0.5 gives 255 +
     * round(-127.5) = 128.
     */
    private int interpolate(int start, int end, float unit) {
        return start + Math.round(unit * (float) (end - start));
    }

    private boolean isInBar(float x, float y) {
        return x <= barRight && x >= barLeft && y <= barBottom && y >= barTop;
    }

    /**
     * Clamps the ends, then splits 0..1 into equal segments between stops; with seven stops, unit
     * 0.25 gives p = 1.5, halfway from magenta to blue, 0xFF8000FF.
     */
    private int getRingColor(final int[] colors, float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }
        float p = unit * (colors.length - 1);
        int p_i = (int) p;
        p -= p_i;

        int color1 = colors[p_i];
        int color2 = colors[p_i + 1];

        return Color.argb(
                interpolate(Color.alpha(color1), Color.alpha(color2), p),//alpha
                interpolate(Color.red(color1), Color.red(color2), p),    //red
                interpolate(Color.green(color1), Color.green(color2), p),//green
                interpolate(Color.blue(color1), Color.blue(color2), p)   //blue
        );
    }

    /**
     * Takes an x in drawing coordinates rather than a 0..1 unit: the left half blends black to
     * middle, the right half middle to white, matching the bar gradient's even stops. Example:
     * barRight 378 and x = -189 give p = (-189 + 378) / 378 = 0.5.
     */
    private int getBarColor(final int[] colors, float unit) {
        int color1, color2;
        if (unit < 0) {
            color1 = colors[0];
            color2 = colors[1];
            unit += barRight;
        } else {
            color1 = colors[1];
            color2 = colors[2];
        }

        float p = unit / barRight;
        int alpha = interpolate(Color.alpha(color1), Color.alpha(color2), p);
        int red = interpolate(Color.red(color1), Color.red(color2), p);
        int green = interpolate(Color.green(color1), Color.green(color2), p);
        int blue = interpolate(Color.blue(color1), Color.blue(color2), p);

        return Color.argb(alpha, red, green, blue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onTouchEvent subtracts the same width / 2 and height / 2 - 50 offsets, so changing one
        // needs the other.
        canvas.translate(width / 2, height / 2 - 50);
        //Circle Center
        canvas.drawCircle(0, 0, centerRadius, centerPaint);
        if (highlighted || softHighlighted) {
            // Holds the whole color, not just alpha; setColor below restores it after setAlpha
            // changed the paint.
            int alpha = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            if (highlighted) {
                centerPaint.setAlpha(0xFF);
            } else if (softHighlighted) {
                centerPaint.setAlpha(0x90);
            }
            canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);

            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(alpha);
        }

        //Ring Color
        canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius), ringPaint);

        //Bar center
        if (ringTouched)
            barColors[1] = centerPaint.getColor();
        // During a bar gesture the middle stop is left alone so the bar does not shift under the
        // finger; the shader is rebuilt each frame to pick up changes.
        shader = new LinearGradient(barLeft, 0, barRight, 0, barColors, null, Shader.TileMode.MIRROR);//线性渐变
        barPaint.setShader(shader);
        canvas.drawRect(barLeft, barTop, barRight, barBottom, barPaint);

        //borderPaint
        float halfBoLine = borderPaint.getStrokeWidth() / 2;
        // Border lines sit half a stroke outside the bar and overrun by a full stroke at the ends
        // so the corners close.
        canvas.drawLine(barLeft - halfBoLine, barTop - 2 * halfBoLine, barLeft - halfBoLine, barBottom + 2 * halfBoLine, borderPaint);//左垂线
        canvas.drawLine(barLeft - 2 * halfBoLine, barTop - halfBoLine, barRight + 2 * halfBoLine, barTop - halfBoLine, borderPaint);//TOP线
        canvas.drawLine(barRight + halfBoLine, barTop - 2 * halfBoLine, barRight + halfBoLine, barBottom + 2 * halfBoLine, borderPaint);//右垂线
        canvas.drawLine(barLeft - 2 * halfBoLine, barBottom + halfBoLine, barRight + 2 * halfBoLine, barBottom + halfBoLine, borderPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and hands the stored width and height to the default
        // measurement.
        super.onMeasure(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - width / 2;
        float y = event.getY() - height / 2 + 50;

        boolean inRing = isInRing(x, y, ringRadius + ringPaint.getStrokeWidth() / 2,
                ringRadius - ringPaint.getStrokeWidth() / 2);

        boolean inCenter = isInCenter(x, y, centerRadius);
        boolean inBar = isInBar(x, y);

        switch (event.getAction()) {
            // Records which region the press began in; later moves act only while the finger is
            // still in that region.
            case MotionEvent.ACTION_DOWN:
                ringTouched = inRing;
                touchedInTriangle = inBar;
                highlighted = inCenter;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Toggles only if the press began on the center and ends there; sliding off has
                // already cleared highlighted below.
                if (highlighted) {
                    if (inCenter && listener != null) {
                        //点击圆心发送信号
                        if (colorEnabled) {
                            colorEnabled = false;
                            listener.onColorSelected(0);
                            // Color 0 has zero alpha, so the center disappears.
                            centerPaint.setColor(0x0000000);
                        } else {
                            colorEnabled = true;
                            listener.onColorSelected(selectedColor);
                            centerPaint.setColor(selectedColor);
                            Log.i("ColorCntrlFragment", "color: " + selectedColor);
                        }
                    }
                }
                if (ringTouched)
                    ringTouched = false;
                if (touchedInTriangle)
                    touchedInTriangle = false;
                if (highlighted)
                    highlighted = false;
                if (softHighlighted)
                    softHighlighted = false;
                invalidate();
                return true;
            default:
                return true;
        }

        //在Down和Move手势中会执行
        if (ringTouched && inRing) {
            // With y growing downward, atan2 grows clockwise from the positive x axis, the
            // direction the sweep runs; negative angles are wrapped into 0..1.
            float angle = (float) Math.atan2(y, x);
            float unit = (float) (angle / (2 * Math.PI));
            if (unit < 0) {
                unit += 1;
            }
            if (colorEnabled) {
                centerPaint.setColor(getRingColor(ringColors, unit));
                selectedColor = getRingColor(ringColors, unit);
            }
            Log.v(Tag, "色环内, 坐标: " + x + "," + y);
        } else if (touchedInTriangle && inBar) {
            if (colorEnabled) {
                centerPaint.setColor(getBarColor(barColors, x));
                selectedColor = getBarColor(barColors, x);
            }
        }

        Log.v(Tag, "[MOVE] 高亮: " + highlighted + "微亮: " + softHighlighted + " 中心: " + inCenter);
        // A press begun on the center stays fully lit while on it, drops to soft off it and
        // returns to full when back; with neither flag set nothing lights.
        if (highlighted && inCenter) {
            highlighted = true;
            softHighlighted = false;
        } else if (softHighlighted && inCenter) {
            highlighted = true;
            softHighlighted = false;
        } else if (!highlighted && !softHighlighted) {
            highlighted = false;
            softHighlighted = false;
        } else {
            highlighted = false;
            softHighlighted = true;
        }

        invalidate();
        // Fires on every down and move of a ring or bar gesture, even outside the region,
        // resending the last pick.
        if ((ringTouched || touchedInTriangle) && colorEnabled && listener != null) {
            listener.onColorSelected(selectedColor);
            Log.i("ColorCntrlFragment", "color: " + selectedColor);
        }

        return true;
    }

    /**
     * Compares squared distance with the squared radius; the PI on both sides cancels.
     */
    private boolean isInCenter(float x, float y, float centerRadius) {
        return (x * x + y * y) * Math.PI < centerRadius * Math.PI * centerRadius;
    }

    private boolean isInRing(float x, float y, float outRadius, float innerRadius) {
        return (x * x + y * y) * Math.PI < outRadius * Math.PI * outRadius &&
                (x * x + y * y) * Math.PI > innerRadius * Math.PI * innerRadius;
    }

    private final boolean initialized = true;
}
