/*
 * Banner image loader that passes whatever path the banner supplies, such as a URL or a resource
 * id, to Glide, which loads it into the given ImageView.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载，用Glide把图片(网址或资源id)显示到ImageView。
 */
public class GlideImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		Glide.with(context).load(path).into(imageView);
	}
}
