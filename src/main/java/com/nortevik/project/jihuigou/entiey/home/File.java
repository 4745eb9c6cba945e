package com.nortevik.project.jihuigou.entiey.home;

import com.nortevik.project.jihuigou.entiey.shop.ImageInfoList;

/**
 * An image path ({SourcePath}); the same data as shop.ImageInfoList, kept under this name for
 * Cate.File and Shop_dete.ImageInfoList.
 */
public class File extends ImageInfoList {
}
