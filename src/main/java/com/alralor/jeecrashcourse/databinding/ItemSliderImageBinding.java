package com.alralor.jeecrashcourse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alralor.jeecrashcourse.R;

/**
 * Binding for layout item_slider_image, written by hand as no data binding compiler runs in this
 * build. The layout's root is the ImageView itself.
 */
public class ItemSliderImageBinding {
    private final ImageView rootView;
    public final ImageView imageView;

    private ItemSliderImageBinding(ImageView rootView) {
        this.rootView = rootView;
        this.imageView = rootView;
    }

    public static ItemSliderImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_slider_image, parent, attachToParent);
        return new ItemSliderImageBinding((ImageView) root.findViewById(R.id.imageView));
    }

    public View getRoot() {
        return rootView;
    }
}
