/*
 * Keeps an ordered list of chosen contacts and shows them as a horizontally scrolling row of
 * avatar tiles, with a hint text in the row while it is empty. add builds a tile for each member,
 * loads its avatar with Glide and makes a tap on the tile remove that member. remove drops the
 * entry and its tile, and brings the hint back when the list empties. A map from uid to entry lets
 * remove work by uid, and a registered ChangeListener is told about every add and remove.
 */
package com.lorleno.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.model.ContactBean;
import com.lorleno.model.ItemUserBean;
import com.lorleno.util.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyHorizontalScroll extends HorizontalScrollView {

    private TextView defaultTv;
    private LinearLayout content;
    /**
     * Maps each uid to the most recently added entry with that uid; adding a duplicate uid
     * overwrites the earlier mapping.
     */
    private Map<String, ContactBean.ResultEntity> map;
    /**
     * True while the hint is in the row, which keeps the hint from being removed or added twice.
     */
    private boolean isFirst;
    /**
     * Tile size in pixels, from 60dp by 80dp, set once in init.
     */
    private int contentWidthPx;
    private int contentHeightPx;
    /**
     * Members in the order they were added; getUsers and the listener receive this same list.
     */
    private ArrayList<ContactBean.ResultEntity> list;
    private ChangeListener changeListener;

    public MyHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyHorizontalScroll(Context context) {
        super(context);
        init();
    }

    public MyHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All three constructors run this, so every instance starts with the hint shown and an empty
     * list and map.
     */
    private void init() {
        if (map == null)
            map = new HashMap<>();
        contentWidthPx = MethodUtils.dip2px(getContext(), 60);
        contentHeightPx = MethodUtils.dip2px(getContext(), 80);
        defaultTv = new TextView(getContext());
        defaultTv.setText("请添加群聊成员");
        defaultTv.setPadding(MethodUtils.dip2px(getContext(), 3), 0, 0, 0);
        // -1 is MATCH_PARENT, so the hint fills the row and is centred vertically in it.
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(-1, -1);
        defaultTv.setLayoutParams(vl);
        defaultTv.setGravity(Gravity.CENTER_VERTICAL);
        defaultTv.setTextColor(Color.parseColor("#ffffff"));
        defaultTv.setTextSize(15);

        list = new ArrayList<>();
        // A HorizontalScrollView holds one child: this row, with the hint until a member is added.
        content = new LinearLayout(getContext());
        content.addView(defaultTv);
        addView(content);

        isFirst = true;
    }

    public void add(String uid, String headpath, String nick, String summary) {
        ContactBean.ResultEntity contactbean = new ContactBean.ResultEntity();
        contactbean.setUid(uid);
        contactbean.setNickname(nick);
        contactbean.setUrl(headpath);
        contactbean.setSummary(summary);
        add(contactbean);
    }

    public void add(ContactBean.ResultEntity contactbean) {
        if (isFirst) {
            isFirst = false;
            content.removeView(defaultTv);
        }
        list.add(contactbean);
        map.put(contactbean.getUid(), contactbean);
        // Fired before the tile is built, with the new member already in the list.
        if (changeListener != null)
            changeListener.changeAction(list, ChangeListener.PUSH);
        View v = View.inflate(getContext(), R.layout.item_imageview, null);
        ImageView rv = (ImageView) v.findViewById(R.id.imageview);
        LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(contentWidthPx, contentHeightPx);
        vl.setMargins(MethodUtils.dip2px(getContext(), 5), 0, 0, 0);
        v.setLayoutParams(vl);
        // The entry is the tile's tag, which is how remove finds the tile with findViewWithTag.
        v.setTag(contactbean);
        addClickListener(v, contactbean.getUid());
        setUserAvatar(contactbean.getUrl(), rv);
        content.addView(v);
    }

    private void setUserAvatar(String headpath, ImageView rv) {
        Glide.with(getContext()).load(headpath).into(rv);

    }

    /**
     * The click captures the uid rather than the entry, so a tap removes whatever entry the map
     * holds for that uid at that moment.
     */
    private void addClickListener(View rv, final String id) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(id);
            }
        };
        rv.setOnClickListener(click);
    }

    /**
     * With entries A1 and A2 both of uid "a", the map points at A2, so removing "a" drops A2 and
     * its tile. The loop below then maps "a" back to A1, so a second remove still finds it.
     */
    public void remove(String uid) {
        ContactBean.ResultEntity ub = map.remove(uid);
        int in = list.indexOf(ub);
        if (in > 0 || in == 0)
            list.remove(in);
        content.removeView(content.findViewWithTag(ub));
        // Re-maps the uid to a remaining entry with the same uid (the last match wins); without
        // this a leftover duplicate could not be removed by uid.
        for (ContactBean.ResultEntity e : list)
            if (TextUtils.equals(uid, e.getUid()))
                map.put(uid, e);
        if (changeListener != null)
            changeListener.changeAction(list, ChangeListener.POP);
        // Once the last member is gone the strip counts as fresh again and shows the hint.
        if (list.size() == 0 && !isFirst) {
            isFirst = true;
            content.addView(defaultTv);
        }
    }

    /**
     * Removes by the uid of a user record from another model, taking the same path as
     * remove(String).
     */
    public void remove(ItemUserBean.ResultBean.RstBean ub) {
        remove(ub.getUid());
    }

    public ArrayList<ContactBean.ResultEntity> getUsers() {
        return list;
    }

    /**
     * Gives one name per member in list order and falls back to the uid when the nickname is null.
     * For example, nicknames ["Ann", null] with uids ["1", "2"] give ["Ann", "2"].
     */
    public String[] getUsersNick() {
        int size = list.size();
        String[] str = new String[size];
        for (int i = 0; i < size; i++) {
            String nick = list.get(i).getNickname();
            if (nick != null)
                str[i] = nick;
            else str[i] = list.get(i).getUid();
        }
        return str;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * action is PUSH after an add and POP after a remove; users is the strip's own list.
     */
    public interface ChangeListener {
        public static final int PUSH = 1;
        public static final int POP = 2;

        void changeAction(ArrayList<ContactBean.ResultEntity> users, int action);

    }
}
