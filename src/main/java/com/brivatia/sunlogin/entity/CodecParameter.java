/*
 * Holds the video encoder output settings (bitrate, bitrate mode, frame rate, size, I-frame
 * interval, quality) and static helpers that derive a bitrate or I-frame interval from a quality
 * level or a step. A Builder starts from fixed defaults, and build() copies its seven values into
 * a new instance. That instance stays mutable through its setters. The static helpers read only
 * the constants and never touch instance state, so callers combine them with the setters
 * themselves.
 */
package com.brivatia.sunlogin.entity;

/**
 * 类描述：编码器视频输出参数
 */
public class CodecParameter {

    /**
     * Mode codes stored in bitrateMode; getDynamicBitrate chooses its base and step by them, and
     * any code other than CBR or VBR, including CQ, falls to the low scale.
     */
    public final static int BITRATE_MODE_CQ = 0;
    public final static int BITRATE_MODE_VBR = 1;
    public final static int BITRATE_MODE_CBR = 2;

    private final static int DEFAULT_CRF_CONSTANT = 28;
    /**
     * getCurrentStep counts a step as the distance below this maximum, so a lower value means a
     * higher step.
     */
    private final static int DEFAULT_CRF_VALUE_MAX = 43;
    private final static int DEFAULT_CRF_VALUE_MIN = 20;

    /**
     * For quality 2, DEFAULT_HIGH_BITRATE is the floor and BETTER_HIGH_BITRATE the cap; for
     * quality 0, the choice is between DEFAULT_LOW_BITRATE and BETTER_LOW_BITRATE.
     */
    public final static int DEFAULT_HIGH_BITRATE = 4 * 1000 * 1000;
    public final static int DEFAULT_MIDDLE_BITRATE = 2 * 1000 * 1000;
    public final static int DEFAULT_LOW_BITRATE = 600 * 1000;

    public final static int BETTER_HIGH_BITRATE = 10 * 1000 * 1000;
    public final static int BETTER_LOW_BITRATE = 900 * 1000;

    public final static int DEFAULT_FRAME_RATE = 30;

    /**
     * Each mode in getDynamicBitrate pairs one MIN_* base with one STEP_* increment per step: high
     * for CBR, middle for VBR, low otherwise.
     */
    private final static int MIN_HIGH_BITRATE = 500 * 1000;
    private final static int MIN_MIDDLE_BITRATE = 200 * 1000;
    private final static int MIN_LOW_BITRATE = 100 * 1000;

    private final static int STEP_HIGH_BITRATE = 240 * 1000;
    private final static int STEP_MIDDLE_BITRATE = 150 * 1000;
    private final static int STEP_LOW_BITRATE = 75 * 1000;

    /**
     * Returned by getIntervalWithQuality: 3 for quality 2, 1 for every other quality.
     */
    private final static int MIDDLE_IFRAME_INTERVAL = 1;
    private final static int HIGH_IFRAME_INTERVAL = 3;

    private final static int DEFAULT_IFRAME_INTERVAL = 1;

    /**
     * 视频编码码率，单位:bps
     */
    private int bitrate;

    /**
     * 视频编码模式。
     */
    private int bitrateMode;
    /**
     * 视频编码帧率，单位：fps
     */
    private int frameRate;
    /**
     * 视频编码宽度，单位：PX
     */
    private int recordWidth;
    /**
     * 视频编码高度，单位：PX
     */
    private int recordHeight;
    /**
     * I帧间隔时间
     */
    private int iFrameInterval;

    /**
     * 编码图像质量：0 低，1 中，2 高
     */
    private int quality;
    /**
     * 构建器，作修改用。
     */
    public static class Builder {
        /**
         * Defaults when a setter is not called: 2,000,000 bps in CBR mode, 30 fps, interval 1,
         * 720x1280, quality 2; the bitrate is not derived from the quality.
         */
        private int bitrate = DEFAULT_MIDDLE_BITRATE;
        private int bitrateMode = BITRATE_MODE_CBR;
        private int frameRate = DEFAULT_FRAME_RATE;
        private int iFrameInterval = DEFAULT_IFRAME_INTERVAL;
        private int recordWidth = 720;
        private int recordHeight = 1280;
        private int quality = 2;

        /**
         * Bitrate and mode are always set together because the bitrate's scale depends on the
         * mode.
         */
        public Builder setBitrate(int bitRate, int bitRateMode) {
            this.bitrate = bitRate;
            this.bitrateMode = bitRateMode;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setFrameInterval(int frameInterval) {
            iFrameInterval = frameInterval;
            return this;
        }

        public Builder setRecordSize(int width, int height) {
            recordWidth = width;
            recordHeight = height;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public CodecParameter build() {
            return new CodecParameter(this);
        }
    }

    private CodecParameter() {

    }

    /**
     * Copies the builder's values with no range check, so zero, negative or odd sizes pass through
     * unchanged.
     */
    public CodecParameter(Builder builder) {
        bitrate = builder.bitrate;
        bitrateMode = builder.bitrateMode;
        frameRate = builder.frameRate;
        iFrameInterval = builder.iFrameInterval;
        recordWidth = builder.recordWidth;
        recordHeight = builder.recordHeight;
        quality = builder.quality;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrateMode() {
        return bitrateMode;
    }

    public void setBitrateMode(int bitrateMode) {
        this.bitrateMode = bitrateMode;
    }

    public int getRecordWidth() {
        // Integer division rounds the width down to an even number, e.g. 721 gives 720; a negative
        // value rounds toward zero, e.g. -3 gives -2.
        return recordWidth / 2 * 2;
    }

    public void setRecordWidth(int recordWidth) {
        this.recordWidth = recordWidth;
    }

    public int getRecordHeight() {
        return recordHeight / 2 * 2;
    }

    public void setRecordHeight(int recordHeight) {
        this.recordHeight = recordHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameInterval() {
        return iFrameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        iFrameInterval = frameInterval;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * The pixel count times 4 feeds the calculators; e.g. 720x1280 gives 3,686,400, which is
     * 4,000,000 at quality 2 and 900,000 at quality 0. Quality 1 is fixed, and any other value
     * gives 600,000.
     */
    public static int getBitrateWithQuality(int quality, int widthPixel, int heightPixel) {
        if (quality == 2) {
            return getCalcQualityBitrate(widthPixel * heightPixel * 4);
        } else if (quality == 1) {
            return DEFAULT_MIDDLE_BITRATE;
        } else if (quality == 0) {
            return getCalcLowBitrate(widthPixel * heightPixel * 4);
        } else {
            return DEFAULT_LOW_BITRATE;
        }
    }

    private static int getCalcQualityBitrate(int bitrate) {
        // Whole mebi-units are floored and scaled to millions, then clamped: 1920x1080x4 =
        // 8,294,400 gives 7, so 7,000,000; 2560x1440x4 gives 14,000,000, capped to 10,000,000.
        int step = (int) Math.floor(bitrate * 1.0 / (1024 * 1024));
        step = step * 1000 * 1000;
        if (step > BETTER_HIGH_BITRATE) {
            step = BETTER_HIGH_BITRATE;
        } else if (step < DEFAULT_HIGH_BITRATE) {
            step = DEFAULT_HIGH_BITRATE;
        }
        return step;
    }

    private static int getCalcLowBitrate(int bitrate) {
        // Any product above 2,000,000, which 720x1280 reaches (3,686,400), gets 900,000; 480x640
        // (1,228,800) gets 600,000.
        if (bitrate > 2 * 1000 * 1000) {
            return BETTER_LOW_BITRATE;
        } else {
            return DEFAULT_LOW_BITRATE;
        }
    }

    public static int getCurrentStep(int crf) {
        // With crf 28 the step is 15; crf above 43 gives a negative step.
        return DEFAULT_CRF_VALUE_MAX - crf;
    }

    public static int getDynamicBitrate(int step, int bitrateMode) {
        int bitrate;
        if (bitrateMode == BITRATE_MODE_CBR) {
            // For step 15: CBR gives 15*240,000+500,000 = 4,100,000; VBR gives 2,450,000; any
            // other mode gives 1,225,000.
            bitrate = step * STEP_HIGH_BITRATE + MIN_HIGH_BITRATE;
        } else if (bitrateMode == BITRATE_MODE_VBR) {
            bitrate = step * STEP_MIDDLE_BITRATE + MIN_MIDDLE_BITRATE;
        } else {
            bitrate = step * STEP_LOW_BITRATE + MIN_LOW_BITRATE;
        }
        return bitrate;
    }

    public static int getIntervalWithQuality(int quality) {
        if (quality == 2) {
            return HIGH_IFRAME_INTERVAL;
        } else {
            return MIDDLE_IFRAME_INTERVAL;
        }
    }

    @Override
    public String toString() {
        // Prints the stored width and height, not the even-rounded values the getters return.
        return "CodecParameter{" +
                "bitrate=" + bitrate +
                ", bitrateMode=" + bitrateMode +
                ", frameRate=" + frameRate +
                ", recordWidth=" + recordWidth +
                ", recordHeight=" + recordHeight +
                ", iFrameInterval=" + iFrameInterval +
                ", quality=" + quality +
                '}';
    }
}
