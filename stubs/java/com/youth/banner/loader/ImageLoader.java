/*
 * Stand-in for the youth Banner library (not served by Maven Central): only the members this app calls.
 * Tells a Banner how to show one image (a URL, a resource id, ...) in an ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
