/*
 * Registers the app's Glide module with default settings, adding no options.
 */
package com.example.xotucher.obu.ui.httpTools;

import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
}
