package com.alvalix.fingerlife.view;

import android.content.Context;

import com.alvalix.fingerlife.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Grid of the picked cover images of an article, with its own cell layout; otherwise an
 * ImagePickerAdapter (an "add" cell while fewer than maxImgCount images are picked).
 */
public class newImagePickerAdapter extends ImagePickerAdapter {

    public newImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount);
    }

    @Override
    protected int itemLayout() {
        return R.layout.list_item_image_new;
    }
}
