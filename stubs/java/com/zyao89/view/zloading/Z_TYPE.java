// Stand-in for ZLoading's Z_TYPE (com.zyao89.view.zloading): the loading animation kinds the app names.
package com.zyao89.view.zloading;

/**
 * The real Z_TYPE lists many more kinds.
 */
public enum Z_TYPE {
    DOUBLE_CIRCLE
}
