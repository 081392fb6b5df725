/*
 * Shows a user's contacts in a pull-to-refresh RecyclerView; subclasses override load() to choose
 * which presenter request fills it. onCreateView builds the views and adapter. onActivityCreated
 * then creates the presenter, resolves uid and calls load(), so a subclass must use
 * mFriendsPresenter or uid only after super.onActivityCreated. The setFriensData and setFollowData
 * callbacks hand their lists to showUsers, which changes the userList the adapter reads. Tapping a
 * row opens either the viewer's own card or another user's card.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ContactBean;
import com.lorleno.model.ContactRoomBean;
import com.lorleno.model.FansBean;
import com.lorleno.presenter.FriendsPresenter;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.view.SwipeRefreshView;
import com.lorleno.view.interfaceview.IFriendsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录的好友页; 关注页和粉丝页沿用它的列表, 只换加载的数据
 */
public class FriendsFragment extends Fragment implements IFriendsView {

    /**
     * Assigned in onActivityCreated and null before it, so nothing may call load() earlier.
     */
    protected FriendsPresenter mFriendsPresenter;
    protected String uid;
    protected SwipeRefreshView mSwipeRefreshView;
    /**
     * The same list object is given to the adapter. showUsers changes it in place, so the adapter
     * keeps reading current rows.
     */
    protected ArrayList<ContactBean.ResultEntity> userList = new ArrayList<>();
    private CommonAdapter<ContactBean.ResultEntity> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        mSwipeRefreshView = (SwipeRefreshView) view.findViewById(R.id.mSwipeRefreshView);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Binds each row's avatar through Glide, then its nickname and summary.
        adapter = new CommonAdapter<ContactBean.ResultEntity>(getActivity(), R.layout.item_contact, userList) {
            @Override
            protected void convert(ViewHolder holder, ContactBean.ResultEntity user, int position) {
                ImageView header = holder.getView(R.id.header_image);
                Glide.with(LorleNoApplication.getAppContext()).load(user.getUrl()).into(header);
                holder.setText(R.id.nickname, user.getNickname());
                holder.setText(R.id.summary, user.getSummary());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes userList directly; this matches the rows because the
                // adapter wraps that same list.
                String userUid = userList.get(position).getUid();
                // Compares the row's uid with the logged-in user's uid to choose between the own
                // card and another user's card.
                boolean self = userUid.equals(LorleNoApplication.getLocalStore().getUserData().getUid());
                Intent intent = new Intent(getActivity(), self ? PersonalCardActivity.class : OtherUserCardActivity.class);
                intent.putExtra("uid", userUid);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the subclass's load(), so each tab applies its own reset;
                // FanFragment goes back to page 1.
                load();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: load() needs both the presenter and uid, so they are set first.
        mFriendsPresenter = new FriendsPresenter(this);
        getUid();
        load();
    }

    protected void load() {
        mFriendsPresenter.getFriendsList(uid);
    }

    /**
     * 通讯录的主人: 宿主的 "uid", 没有就是登录的用户
     */
    @Override
    public void getUid() {
        // Needs the fragment to be attached, since it reads the host activity's intent.
        uid = getActivity().getIntent().getStringExtra("uid");
        if (uid == null || uid.isEmpty()) {
            uid = LorleNoApplication.getLocalStore().getUserData().getUid();
        }
    }

    /**
     * Stops both the refresh and load-more indicators, then replaces or appends rows. If append is
     * false and list is null, the list ends up empty. If append is true and list is null, the rows
     * stay as they were.
     */
    protected void showUsers(List<ContactBean.ResultEntity> list, boolean append) {
        mSwipeRefreshView.setRefreshing(false);
        mSwipeRefreshView.setLoading(false);
        if (!append) {
            userList.clear();
        }
        if (list != null) {
            userList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setFriensData(List<ContactBean.ResultEntity> friendsList) {
        showUsers(friendsList, false);
    }

    @Override
    public void setFollowData(List<ContactBean.ResultEntity> followsList) {
        showUsers(followsList, false);
    }

    /**
     * Does nothing here; FanFragment overrides it to take paged fans data.
     */
    @Override
    public void setFansData(FansBean.ResultEntity fansList, int type) {
    }

    @Override
    public void setRoomData(ArrayList<ContactRoomBean> myCreatRoomList, ArrayList<ContactRoomBean> myAddRoomList) {
    }
}
