// Stand-in for com.hyphenate.easeui.domain.EaseEmojicon (EaseUI): one emoji or big expression.
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    public enum Type { NORMAL, BIG_EXPRESSION }

    /**
     * This stub has no getter for icon or iconPath, unlike EaseUI's emojicon, which has getIcon
     * and getIconPath.
     */
    private int icon;
    private String emojiText;
    private Type type;
    private String iconPath;
    private String bigIconPath;
    private String identityCode;

    public EaseEmojicon() {
    }

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setBigIconPath(String bigIconPath) {
        this.bigIconPath = bigIconPath;
    }

    public String getBigIconPath() {
        return bigIconPath;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getIdentityCode() {
        return identityCode;
    }
}
