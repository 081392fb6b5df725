/*
 * Builds the emoji panel's group of big-image expressions from whatever ExpressionCacheManager
 * holds at call time, and always places an "em_add_add_expression" entry first. createData turns
 * each cached item into a BIG_EXPRESSION EaseEmojicon carrying that item's cached icon paths, then
 * sets the group's tab icon and type; getData only passes that result on.
 */
package com.lorleno.util;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.lorleno.R;
import com.lorleno.cache.expressioncache.ExpressionCacheInfo;
import com.lorleno.cache.expressioncache.ExpressionCacheManager;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiconImageExpressionData {


    public static ArrayList<String> bigIcons = new ArrayList<>();
    public static ArrayList<String> icons = new ArrayList<>();


    /**
     * Returns a new group on every call, so callers see the cache as it stands at that moment;
     * nothing is kept between calls.
     */
    private static EaseEmojiconGroupEntity createData() {
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        //图片表情
        List<ExpressionCacheInfo> expressionList = ExpressionCacheManager.getAll();
        List<EaseEmojicon> easeEmojicons = new ArrayList<>();

        if (expressionList != null) {

            if (expressionList.size() > 0) {

                EaseEmojicon[] datas = new EaseEmojicon[expressionList.size()];
                // One emojicon per cached item, in cache order; identity codes count from 1001, so
                // i = 0 gives "em1001" and i = 4 gives "em1005".
                for (int i = 0; i < datas.length; i++) {
                    datas[i] = new EaseEmojicon(0, null, EaseEmojicon.Type.BIG_EXPRESSION);
                    datas[i].setIdentityCode("em" + (i + 1000 + 1));
                    // A null or empty path is not copied, which leaves the emojicon's own default
                    // in place.
                    if (StringUtils.isNullOrEmpty(expressionList.get(i).getBigIconPath())) {

                    } else {
                        datas[i].setBigIconPath(expressionList.get(i).getBigIconPath());
                    }
                    if (StringUtils.isNullOrEmpty(expressionList.get(i).getNormalIconPath())) {

                    } else {
                        datas[i].setIconPath(expressionList.get(i).getNormalIconPath());
                    }


                }
                easeEmojicons.addAll(Arrays.asList(datas));

                EaseEmojicon addIcon = new EaseEmojicon();
                addIcon.setEmojiText("em_add_add_expression");
                addIcon.setType(EaseEmojicon.Type.BIG_EXPRESSION);
                // Inserted at index 0 after the cached items, so the add entry comes first and
                // cached item i ends up at list position i + 1.
                easeEmojicons.add(0, addIcon);

            } else {
                // With nothing cached, whether the list is empty or null, the group holds only the
                // add entry.
                EaseEmojicon addIcon = new EaseEmojicon();
                addIcon.setEmojiText("em_add_add_expression");
                addIcon.setType(EaseEmojicon.Type.BIG_EXPRESSION);
                easeEmojicons.add(addIcon);

            }
            emojiconGroupEntity.setEmojiconList(easeEmojicons);
        } else {
            EaseEmojicon addIcon = new EaseEmojicon();
            addIcon.setEmojiText("em_add_add_expression");
            addIcon.setType(EaseEmojicon.Type.BIG_EXPRESSION);
            easeEmojicons.add(addIcon);
            emojiconGroupEntity.setEmojiconList(easeEmojicons);

        }

        // Set on every path, whatever the cache contents.
        emojiconGroupEntity.setIcon(R.drawable.biaoqing);
        emojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);
        return emojiconGroupEntity;
    }

    public static EaseEmojiconGroupEntity getData() {
        return createData();
    }


}
