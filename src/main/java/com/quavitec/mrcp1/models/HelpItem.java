/*
 * Holds one help entry: two bitmaps, a main image and an icon, plus a description string. It is a
 * plain bean with only getters and setters.
 */
package com.quavitec.mrcp1.models;

import android.graphics.Bitmap;

public class HelpItem {
	private Bitmap img_1;
	private Bitmap img_icon;
	private String description;
	
	public Bitmap get_img_1() {
		return img_1;
	}
	public void set_img_1(Bitmap img_1) {
		this.img_1 = img_1;
	}
	public Bitmap get_img_icon() {
		return img_icon;
	}
	public void set_img_icon(Bitmap img_icon) {
		this.img_icon = img_icon;
	}
	public String get_description() {
		return description;
	}
	public void set_description(String description) {
		this.description = description;
	}
	
	
	
}
