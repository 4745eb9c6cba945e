package com.nortevik.project.jihuigou.entiey.store_e;

import com.nortevik.project.jihuigou.entiey.shop.ImageInfoList;

/**
 * One shop sign image ({SourcePath}, relative to the image host); the same data as
 * shop.ImageInfoList.
 */
public class ShanZ extends ImageInfoList {
}
