package com.nortevik.project.jihuigou.entiey.store_e;

import com.nortevik.project.jihuigou.utils.Trace;
import java.util.ArrayList;

/**
 * Courier tracking answer: the trace rows, newest first.
 */
public class WuLiu {
    private ArrayList<Trace> Data;

    public ArrayList<Trace> getData() {
        return Data;
    }
}
