/*
 * Reads the display size in pixels and its density, puts them in portrait order with width as the
 * short side, and derives how a fixed 1080x1920 design scales onto the screen. computeScale uses
 * the smaller axis scale so the whole design fits, then gives the scaled design size, the pixel
 * margins that centre it, the screen size in design units and the spare design units on each side.
 * All values are computed once in the constructor; the setters do not recompute the derived ones.
 */
package com.jalnoren.screen;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalnoren.util.AppLog;
import com.jalnoren.util.ThreadUtils;

/**
 * 屏幕参数
 */
public class ScreenMetrics {
    // 设计的宽度
    private static final int DESIGN_WIDTH = 1080;
    // 设计的高度
    private static final int DESIGN_HEIGHT = 1920;
    // 设计比
    private static final float DESIGN_RATIO = DESIGN_HEIGHT * 1f / DESIGN_WIDTH;

    // 设备宽
    private int screenWidth;
    // 设备高
    private int screenHeight;
    // 设备密度
    private float density;
    // 设备比
    private float aspectRatio;
    // 设备缩放比
    private float scale;
    private float scaleTriple;
    // 缩放后设备宽(scale * 1080)
    private int scaledWidth;
    // 缩放后设备高(scale * 1920)
    private int scaledHeight;
    // 虚拟宽
    private int virtualWidth;
    // 虚拟高
    private int virtualHeight;
    // X轴偏移量
    private int offsetX;
    // Y轴偏移量
    private int offsetY;
    // 黑边宽
    private int letterboxX;
    // 黑边高
    private int letterboxY;

    /**
     * readScreenSize must run first, since every value computeScale derives comes from the screen
     * size.
     */
    public ScreenMetrics(final Context context) {
        readScreenSize(context);
        computeScale();
    }

    /**
     * 读取屏幕尺寸
     */
    private void readScreenSize(final Context context) {
        // From API 17 getRealMetrics gives the full display including system bars; older devices
        // use getSize, which leaves out system decor, and take density from ThreadUtils resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            density = displayMetrics.density;
        } else {
            final Point point = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getSize(point);
            screenHeight = point.y;
            screenWidth = point.x;
            density = ThreadUtils.getResources().getDisplayMetrics().density;
        }

        // Swapping makes height the long side whatever the current rotation, which the rest of the
        // class relies on.
        if (screenHeight < screenWidth) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }

        AppLog.logErrorWithTag("设备宽 = ", screenWidth + "");
        AppLog.logErrorWithTag("设备高 = ", screenHeight + "");
        // After the swap this is never below 1.
        aspectRatio = screenHeight * 1f / screenWidth;
    }

    /**
     * 计算缩放比例
     */
    private void computeScale() {
        // 取宽和高比的较小值
        scale = Math.min(screenHeight * 1f / DESIGN_HEIGHT, screenWidth * 1f / DESIGN_WIDTH);
        // Example for a 1080x2400 screen: scale = min(2400 / 1920, 1080 / 1080) = 1.0, so the
        // design fits by width and is 1080x1920 in pixels.
        scaleTriple = scale * 3;
        // 按照比例计算缩放后的宽高
        scaledWidth = (int) (scale * DESIGN_WIDTH);
        scaledHeight = (int) (scale * DESIGN_HEIGHT);
        // 得到偏移量
        offsetX = screenHeight - scaledHeight >> 1;
        offsetY = screenWidth - scaledWidth >> 1;
        // The screen measured in design units, truncated after adding 0.5: 2400 and 1080 for a
        // 1080x2400 screen.
        virtualHeight = (int) ((screenHeight + 0.5f) / scale);
        virtualWidth = (int) ((screenWidth + 0.5f) / scale);
        // Spare design units on each end of each side: for a 1080x2400 screen letterboxX is 0 and
        // letterboxY is (2400 - 1920) >> 1 = 240.
        letterboxX = (virtualWidth - DESIGN_WIDTH) >> 1;
        letterboxY = (virtualHeight - DESIGN_HEIGHT) >> 1;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public int getOffsetYValue() {
        return offsetY;
    }

    public int getOffsetXValue() {
        return offsetX;
    }

    public int getVirtualWidth() {
        return virtualWidth;
    }

    public int getVirtualHeight() {
        return virtualHeight;
    }

    public int getLetterboxX() {
        return letterboxX;
    }

    public int getLetterboxY() {
        return letterboxY;
    }

    public float getScale() {
        return scale;
    }

    public float getScaleTriple() {
        return scaleTriple;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public float getDesignRatio() {
        return DESIGN_RATIO;
    }

    /** The extra design units on each end of the short side (letterboxX), which layouts spread. */
    public int getUnit() {
        return letterboxX;
    }

    /** The whole screen in design units, landscape: the long side across. */
    public int getPlayWidth() {
        return virtualHeight;
    }

    /**
     * The short side in design units, matching the landscape order of getPlayWidth.
     */
    public int getPlayHeight() {
        return virtualWidth;
    }
}
