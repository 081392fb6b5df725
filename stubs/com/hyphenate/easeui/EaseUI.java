// Stand-in for com.hyphenate.easeui.EaseUI (EaseUI): holds the notification settings provider.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    /**
     * The provider is stored but never read in this stub, unlike EaseUI, whose notifier asks it
     * before alerting.
     */
    private EaseSettingsProvider settingsProvider;

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        settingsProvider = provider;
    }
}
