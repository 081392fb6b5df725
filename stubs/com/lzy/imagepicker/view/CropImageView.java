// Stand-in for lzy imagepicker view.CropImageView: only its crop-frame Style, which ImagePicker.setStyle takes.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
