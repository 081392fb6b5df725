/*
 * Builds its grid afresh in each onCreateView. It sorts the token keys of EmojiConfig.codeMap,
 * keeps those that resolve to a drawable through drawableId, and backs a seven-column GridView
 * with that list. The same list and drawableId serve both the cell images and the tap handler,
 * which wraps the token in an ImageSpan and inserts it into the host's EditText.
 */
package com.lorleno.ui.talktip;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorleno.R;
import com.lorleno.app.EmojiConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The emoji grid in the emoji pager of the post and reply screens. A tap puts the emoji's "[1xx]"
 * token, shown as its picture, at the cursor of the host's text box (R.id.id_content); the host
 * turns the tokens into emoji characters when it sends.
 */
public class EmojiFragment extends Fragment {

    /**
     * Its order matches the grid positions; it is filled only in onCreateView.
     */
    private final List<String> tokens = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Cleared first so that a recreated view does not append a second copy of every token.
        tokens.clear();
        // TreeSet sorts by string order, so the grid order is the same on every run.
        for (String token : new TreeSet<>(EmojiConfig.codeMap.keySet())) {
            // Tokens without a picture are dropped here. Later drawableId calls on list entries
            // therefore return non-null, and unboxing to int for setImageResource and getDrawable
            // cannot fail.
            if (drawableId(token) != null) tokens.add(token);
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tokens.size();
            }

            @Override
            public Object getItem(int position) {
                return tokens.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                // -1 is MATCH_PARENT for the width; the height is 90 pixels.
                image.setLayoutParams(new GridView.LayoutParams(-1, 90));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageResource(drawableId(tokens.get(position)));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText content = (EditText) getActivity().findViewById(R.id.id_content);
                String token = tokens.get(position);
                Drawable drawable = getResources().getDrawable(drawableId(token));
                // Bounds are in pixels, 60 by 60, independent of screen density.
                drawable.setBounds(0, 0, 60, 60);
                SpannableString sp = new SpannableString(token);
                sp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // getSelectionStart returns -1 when the field has no selection, so it is clamped
                // to 0 and the emoji goes at the start.
                content.getText().insert(Math.max(content.getSelectionStart(), 0), sp);
            }
        });
        return grid;
    }

    /** The picture of a "[1xx]" token: token → emoji character → code → drawable. */
    private Integer drawableId(String token) {
        String code = EmojiConfig.decodeMap.get(EmojiConfig.codeMap.get(token));
        // Null when the character has no code in decodeMap.
        return code == null ? null : EmojiConfig.sEmojisMap.get(code);
    }
}
