/*
 * Works out the pixel size and offset of the area a fixed-ratio design is drawn into. The
 * constructor takes one of two paths from fillWidth: layoutFill fits ScreenMetrics' 1920:1080
 * design ratio to the portrait screen, while layoutResolution fits the ratio read from the
 * SCREEN_RESOLUTION metadata and works in landscape, with the width of the drawing along the
 * screen's long side. Results are read through the getters; the setters change stored values
 * without recomputing.
 */
package com.jalnoren.screen;

import com.jalnoren.app.App;

/**
 * 屏幕布局
 */
public class ScreenLayout {
    // 想绘制的宽度或高度是否填充屏幕宽度或高度
    private boolean fillWidth = false;
    private boolean fillHeight = false;
    // 绘制的宽度
    private int drawWidth;
    // 绘制的高度
    private int drawHeight;
    // 横向偏移量
    private int offsetX;
    // 纵向偏移量
    private int offsetY;

    public ScreenLayout(ScreenMetrics screenMetrics, boolean fillWidth, boolean fillHeight) {
        this.fillWidth = fillWidth;
        this.fillHeight = fillHeight;
        // 是否填充满宽度
        if (fillWidth) {
            // The calls fill drawWidth, drawHeight and offsets; offsets not set stay 0.
            layoutFill(screenMetrics);
        } else {
            layoutResolution(screenMetrics);
        }
    }

    /**
     * 计算填充宽度
     */
    private void layoutFill(ScreenMetrics screenMetrics) {
        // 判断填充的是宽度还是高度
        if (screenMetrics.getDesignRatio() < screenMetrics.getScreenHeight() * 1f / screenMetrics.getScreenWidth()) {
            // 填充宽
            drawWidth = screenMetrics.getScreenWidth();
            // 根据宽度计算需要绘制的高度
            drawHeight = (int) (screenMetrics.getDesignRatio() * drawWidth);
            // 将绘制的纵向坐标向下移动
            offsetY = screenMetrics.getScreenHeight() - drawHeight >> 1;
        } else {
            // 填充高
            drawWidth = screenMetrics.getScreenWidth();
            // The screen is not taller than the design ratio, so the whole screen is used and the
            // design is stretched, with no offsets.
            drawHeight = screenMetrics.getScreenHeight();
        }
    }

    /**
     * 计算拉伸屏幕
     */
    private void layoutResolution(ScreenMetrics screenMetrics) {
        // 原始屏幕比率
        float originRatio = screenMetrics.getScreenHeight() * 1f / screenMetrics.getScreenWidth();
        // 屏幕宽高
        String resolution = App.getInstance().metaData.getString("SCREEN_RESOLUTION");
        // Expects a value like "1920*1080"; the star is escaped because split takes a regex, and a
        // missing key or a value without a star fails here.
        String[] resolutionArray = resolution.split("\\*");
        // 屏幕宽
        int width = Integer.parseInt(resolutionArray[0].trim());
        // 屏幕高
        int height = Integer.parseInt(resolutionArray[1].trim());
        // 设计比率
        float designRatio = width * 1f / height;
        // Designs 540 high take their own branch.
        boolean is540 = height == 540;
        // Example with "1080*540" on a 1080x2400 screen: 2.0 < 2.22 and F1 unset, so drawHeight =
        // 1080, drawWidth = 2160 and offsetX = (2400 - 2160) >> 1 = 120.
        if (is540) {
            boolean isF1 = App.getInstance().metaData.getBoolean("F1", false);
            // F1 set in metadata sends 540-high designs to the full-screen branch whatever the
            // ratios.
            if (designRatio < originRatio && !isF1) {
                // 填充高
                drawHeight = screenMetrics.getScreenWidth();
                // 根据高计算宽
                drawWidth = (int) (designRatio * drawHeight);
                // 需要水平移动
                offsetX = screenMetrics.getScreenHeight() - drawWidth >> 1;
            } else {
                // 填充宽
                drawWidth = screenMetrics.getScreenHeight();
                // Long side becomes the width; no offsets are set.
                drawHeight = screenMetrics.getScreenWidth();
            }
        } else {
            // 是否同比例
            if (designRatio == originRatio) {
                // 填充宽
                drawWidth = screenMetrics.getScreenHeight();
                // Same ratio, so the whole screen is used in landscape order with no offsets.
                drawHeight = screenMetrics.getScreenWidth();
            } else {
                // Example with "2000*1000" on a 1080x1920 screen: 2.0 > 1.78, so drawWidth = 1920,
                // drawHeight = 960 and offsetY = (1080 - 960) >> 1 = 60.
                if (designRatio > originRatio) {
                    // 填充宽
                    drawWidth = screenMetrics.getScreenHeight();
                    // 根据宽计算高
                    drawHeight = (int) (drawWidth / designRatio);
                    offsetY = screenMetrics.getScreenWidth() - drawHeight >> 1;
                } else {
                    // 填充高
                    drawHeight = screenMetrics.getScreenWidth();
                    drawWidth = (int) (designRatio * drawHeight);
                    // Subtraction binds before the shift, so this is half the spare long side,
                    // which centres the area horizontally.
                    offsetX = screenMetrics.getScreenHeight() - drawWidth >> 1;
                }
            }
        }
    }


    public boolean isFillWidth() {
        return fillWidth;
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public boolean isFillHeight() {
        return fillHeight;
    }

    public void setFillHeight(boolean fillHeight) {
        this.fillHeight = fillHeight;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public int getDrawHeight() {
        return drawHeight;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

}
