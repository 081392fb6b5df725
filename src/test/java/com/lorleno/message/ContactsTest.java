/*
 * Robolectric tests of the contacts screen, a pager of four tabs: friends, follows, fans and
 * groups. people seeds a signed-in owner who has one mutual follow, one one-way follow and one
 * fan. page moves the pager to a tab and returns its fragment, and tab reads all the text shown in
 * that fragment. The tests check which person lands in which tab, that another user's contacts
 * list that user's friends and groups, where the search buttons go, and the created and joined
 * lists of the groups tab.
 */
package com.lorleno.message;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorleno.MainActivity;
import com.lorleno.R;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.ui.home.SearchActivity;
import com.lorleno.ui.home.SearchVerticaActivity;
import com.lorleno.ui.message.*;
import com.lorleno.ui.mine.OtherUserCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** 通讯录: friends, follows, fans and groups of a user. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends MessageBase {
    private String me, friend, followed, fan;

    /** Me (signed in) with a friend (both follow), one I follow, and a fan. */
    private void people() {
        me = user("通讯录主人");
        friend = user("好友甲");
        followed = user("关注乙");
        fan = user("粉丝丙");
        // A mutual follow makes friend a friend. me following followed and fan following me are
        // one-way, so they belong in the follows and fans tabs.
        follow(me, friend);
        follow(friend, me);
        follow(me, followed);
        follow(fan, me);
        signIn(me);
    }

    private static Fragment page(ContactsActivity c, int i) {
        ViewPager pager = (ViewPager) c.findViewById(R.id.mViewPager);
        // The pager is moved and left idle first, so the tab's fragment exists and is laid out
        // before it is read through the adapter at the same index.
        pager.setCurrentItem(i);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static String tab(ContactsActivity c, int i) {
        return shown(page(c, i).getView());
    }

    private ContactsActivity contacts(String type) {
        return start(ContactsActivity.class, "contact_type", type);
    }

    @Test
    public void contactsFromTheMessagesTab() {
        people();
        MainActivity m = msgTab();
        tap(m, R.id.msg_contacts);
        ContactsActivity c = open(m, ContactsActivity.class);
        shows(c, "通讯录", "好友|关注|粉丝|群");
        waitFor(() -> tab(c, 0).contains("好友甲"));
        // The friends tab holds only mutual follows, never the one-way ones in either direction.
        assertFalse(tab(c, 0).contains("关注乙") || tab(c, 0).contains("粉丝丙"));
        waitFor(() -> tab(c, 1).contains("关注乙"));
        waitFor(() -> tab(c, 2).contains("粉丝丙"));
        RecyclerView friends = (RecyclerView) page(c, 0).getView().findViewById(R.id.mRecyclerView);
        click(friends.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(friend, next(c, OtherUserCardActivity.class).getStringExtra("uid"));
    }

    @Test
    public void anotherUsersContactsShowTheirFriendsAndGroups() {
        people();
        group(me, "我建的群");
        group(friend, "好友建的群");
        // as the friend's card opens them
        ContactsActivity c = start(ContactsActivity.class, "contact_type", "contact_type_friends", "uid", friend);
        waitFor(() -> tab(c, 0).contains("通讯录主人"));
        waitFor(() -> tab(c, 3).contains("好友建的群"));
        // The groups tab shows only groups made by the friend, not mine.
        assertFalse(tab(c, 3).contains("我建的群"));
    }

    @Test
    public void searchButtonsOpenUserSearch() {
        people();
        ContactsActivity c = contacts("contact_type_friends");
        tap(c, R.id.click_right);
        // Both buttons open a user search with type "1": the right button opens SearchActivity and
        // the search bar opens SearchVerticaActivity.
        assertEquals("1", next(c, SearchActivity.class).getStringExtra("type"));
        tap(c, R.id.search);
        assertEquals("1", next(c, SearchVerticaActivity.class).getStringExtra("type"));
    }

    /** The groups tab with a group I made and one I joined. */
    private View groupsTab() {
        people();
        group(me, "自建群");
        group(friend, "加入的群", me);
        ContactsActivity c = contacts("contact_type_rooms");
        View v = page(c, 3).getView();
        // Waits for the joined group's introduction, the group name followed by 的介绍, which means
        // both lists have loaded.
        waitFor(() -> shown(v).contains("加入的群的介绍"));
        return v;
    }

    @Test
    public void groupsTabListsCreatedAndJoinedGroups() {
        View v = groupsTab();
        // The created list shows only my own group with its introduction.
        shows(v.findViewById(R.id.my_creat_room), "自建群|自建群的介绍");
        assertFalse(shown(v.findViewById(R.id.my_creat_room)).contains("加入的群"));
        shows(v.findViewById(R.id.my_add_room), "加入的群|加入的群的介绍");
    }

    @Test
    public void tappingAGroupOpensItsChat() {
        View v = groupsTab();
        // The group's roomid is read from its chatgroups row to check the chat intent.
        String gid = find("chatgroups", "name", "加入的群", "uid", friend).get("roomid").getAsString();
        click(((ViewGroup) v.findViewById(R.id.my_add_room)).getChildAt(0));
        Intent chat = next((ContactsActivity) v.getContext(), ChatActivity.class);
        // Tapping the joined group opens its chat with the group id, chatType 2 and the group
        // name.
        assertEquals(gid + " 2 加入的群", extras(chat, "userId", "chatType", "roomName"));
    }

    @Test
    public void newGroupButtonOpensCreateGroup() {
        View v = groupsTab();
        click(v.findViewById(R.id.create_room));
        next((ContactsActivity) v.getContext(), CreateGroupActivity.class);
    }
}
