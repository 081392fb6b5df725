/*
 * Gets the tapped item view after the menu has closed; items differ by view id.
 */
package com.lorleno.view.reboundpopview;

import android.view.View;

/**
 * 弹出菜单的条目点击
 */
public interface PopMenuItemListener {
    void onItemClick(View v);
}
