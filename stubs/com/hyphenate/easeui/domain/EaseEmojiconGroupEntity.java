// Stand-in for com.hyphenate.easeui.domain.EaseEmojiconGroupEntity (EaseUI): a group of emojicons.
package com.hyphenate.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {
    private List<EaseEmojicon> emojiconList;
    /**
     * The icon and type can only be set here, unlike EaseUI's group entity, which also has getIcon
     * and getType.
     */
    private int icon;
    private EaseEmojicon.Type type;

    public void setEmojiconList(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(EaseEmojicon.Type type) {
        this.type = type;
    }
}
