/*
 * Creates banner images: getImageView inflates view_banner, whose root must be an ImageView for
 * the cast, and starts loading url into it through the given ImageLoader before returning it.
 */
package com.nortevik.project.jihuigou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortevik.project.jihuigou.R;

public class ViewFactory {
	
	public static ImageView getImageView(Context context, String url, ImageLoader imageLoader,DisplayImageOptions options){
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		imageLoader.displayImage(url, imageView, options);
		return imageView;
	}
}
