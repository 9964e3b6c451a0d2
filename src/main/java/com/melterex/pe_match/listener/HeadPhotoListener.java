/*
 * Callback interface with one method that delivers a Bitmap for the home page avatar.
 */
package com.melterex.pe_match.listener;

import android.graphics.Bitmap;

public interface HeadPhotoListener {
	/**
	 * 主页头像
	 * @param photo
	 */
	void setHeadPhoto(Bitmap photo);
}
