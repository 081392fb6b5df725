// Stand-in for PictureSelector v1 model.FunctionOptions and its Builder. The stand-in picks by type, count, mode and
// grid span; the options it does not offer (compression, preview, camera, recording, gif, number badges) are
// accepted and left unused.
package com.luck.picture.lib.model;

public class FunctionOptions {
    private int type = FunctionConfig.TYPE_IMAGE;
    private int maxSelectNum = 9;
    private int selectMode = FunctionConfig.MODE_MULTIPLE;
    private int imageSpanCount = 4;

    public int getType() {
        return type;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public int getImageSpanCount() {
        return imageSpanCount;
    }

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setImageSpanCount(int imageSpanCount) {
            options.imageSpanCount = imageSpanCount;
            return this;
        }

        public Builder setCompress(boolean compress) {
            return this;
        }

        public Builder setEnablePixelCompress(boolean enablePixelCompress) {
            return this;
        }

        public Builder setEnableQualityCompress(boolean enableQualityCompress) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setEnablePreview(boolean enablePreview) {
            return this;
        }

        public Builder setPreviewVideo(boolean previewVideo) {
            return this;
        }

        public Builder setRecordVideoDefinition(int recordVideoDefinition) {
            return this;
        }

        public Builder setRecordVideoSecond(int recordVideoSecond) {
            return this;
        }

        public Builder setGif(boolean gif) {
            return this;
        }

        public Builder setGrade(int grade) {
            return this;
        }

        public Builder setCheckNumMode(boolean checkNumMode) {
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
