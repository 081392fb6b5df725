// Stand-in for com.hyphenate.easeui.EaseConstant (EaseUI): the constants class the app's Constant extends.
package com.hyphenate.easeui;

public class EaseConstant {
}
