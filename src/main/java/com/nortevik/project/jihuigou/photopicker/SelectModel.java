package com.nortevik.project.jihuigou.photopicker;

/**
 * How PhotoPickerActivity picks: SINGLE returns the first image tapped; MULTI lets the user tick
 * up to the maximum and confirm.
 */
public enum SelectModel {
    SINGLE, MULTI
}
