// Stand-in for ConvenientBanner 2.0.x's OnItemClickListener: a tap on banner page `position`.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
