/*
 * Shows a full-screen menu layer over the activity's content: build() inflates it and wires its
 * clicks, show() attaches it and springs the item block up, dismiss() detaches it. Whether it
 * shows is read from whether the layer has a parent, so no flag is kept.
 */
package com.lorleno.view.reboundpopview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.lorleno.R;

/**
 * 首页“+”弹出菜单：盖在页面上的一层，条目（create_room, search_user, chose_user, chose_room）弹入；
 * 点条目先收起再回调，点空白处收起
 */
public class PopMenu {
    private Activity activity;
    private PopMenuItemListener listener;
    private View menuView;

    private PopMenu(Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        menuView = LayoutInflater.from(activity).inflate(R.layout.pop_menu, null);
        // A tap on the layer outside any item closes the menu; taps on items reach their own
        // listeners below instead.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int[] items = {R.id.create_room, R.id.search_user, R.id.chose_user, R.id.chose_room};
        for (int id : items) {
            // All four ids must be in the layout or findViewById returns null; the menu closes
            // before the optional listener runs.
            menuView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });
        }
    }

    public boolean isShowing() {
        return menuView.getParent() != null;
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Call only while hidden: adding a view that already has a parent throws.
        content.addView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View items = menuView.findViewById(R.id.pop_menu_items);
        // The items start 300 px lower and rise back over 300 ms, overshooting a little before
        // settling.
        items.setTranslationY(300);
        items.animate().translationY(0).setInterpolator(new OvershootInterpolator()).setDuration(300).start();
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
    }

    public static class Builder {
        private Activity activity;
        private PopMenuItemListener listener;

        public Builder attachToActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOnItemClickListener(PopMenuItemListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * attachToActivity must come first, since the constructor inflates the layout from that
         * activity.
         */
        public PopMenu build() {
            return new PopMenu(this);
        }
    }
}
