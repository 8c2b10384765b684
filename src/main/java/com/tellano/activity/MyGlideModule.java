/*
 * Declares the app's Glide module and keeps every default Glide setting.
 */
package com.tellano.activity;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule  extends AppGlideModule{}
