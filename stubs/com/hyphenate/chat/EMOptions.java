// Stand-in for com.hyphenate.chat.EMOptions (Hyphenate chat SDK): chat options; this local stand-in has none.
package com.hyphenate.chat;

public class EMOptions {
}
