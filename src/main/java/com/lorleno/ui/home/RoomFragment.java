/*
 * Lists chat rooms and opens the tapped room's chat, joining first when needed. loadData asks
 * rooPresenter for the rooms. setRoomList, the IRoomView method this fragment implements, builds a
 * fresh adapter over each list it receives. Each row shows the room image, name, online count,
 * last message and up to three member avatars. A tap passes the room's crid, name and membership
 * flag to enterRoom, which either opens ChatActivity directly or sends a join request and opens it
 * from the response.
 */
package com.lorleno.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.ChatRoomBean;
import com.lorleno.presenter.RoomPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.view.RoundImageView;
import com.lorleno.view.interfaceview.IRoomView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomFragment extends BaseFragment implements IRoomView {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Holds the ButterKnife binding so onDestroyView can release the views.
     */
    Unbinder unbinder;
    /**
     * Created with this fragment as its IRoomView, which makes setRoomList the entry point for the
     * room list.
     */
    RoomPresenter rooPresenter = new RoomPresenter(this);
    CommonAdapter<ChatRoomBean.ResultEntity> roomAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root element get no
        // container to apply to.
        View view = inflater.inflate(R.layout.fragment_room, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        rooPresenter.getRoomList();
    }

    @Override
    protected void onInvisible() {
        // Only drops this reference when the fragment is hidden; the RecyclerView keeps the
        // adapter it was given, and the next setRoomList builds a new one.
        roomAdapter = null;
    }

    @Override
    public void setRoomList(final List<ChatRoomBean.ResultEntity> roomList) {
        // The list may arrive after onDestroyView has unbound the views.
        if (mRecyclerView == null) {
            return;
        }
        // A new adapter is built for each delivered list; rows are bound from roomList, and the
        // click listener below indexes the same list.
        roomAdapter = new CommonAdapter<ChatRoomBean.ResultEntity>(getActivity(), R.layout.item_room_list, roomList) {
            @Override
            protected void convert(ViewHolder holder, ChatRoomBean.ResultEntity roodata, int position) {
                RoundImageView room_image = holder.getView(R.id.room_image);
                Glide.with(LorleNoApplication.getAppContext()).load(roodata.getUrl()).into(room_image);
                holder.setText(R.id.room_name, roodata.getName());
                // The online count is the user_num value followed by a fixed suffix text.
                holder.setText(R.id.member_count, roodata.getUser_num() + "人在线");

                List<ChatRoomBean.ResultEntity.UsersEntity> users = roodata.getUsers();
                holder.setText(R.id.mChatMessage, roodata.getLast_record());

                RoundImageView user_image1 = holder.getView(R.id.user_image1);
                RoundImageView user_image2 = holder.getView(R.id.user_image2);
                RoundImageView user_image3 = holder.getView(R.id.user_image3);
                LinearLayout user_round1 = holder.getView(R.id.user_round1);
                LinearLayout user_round2 = holder.getView(R.id.user_round2);
                LinearLayout user_round3 = holder.getView(R.id.user_round3);
                // Avatar slots follow the member count: 0 hides all three, 1 shows the first, 2
                // shows two, and 3 or more show the first three, so a room of 5 shows users 0 to
                // 2. Every branch sets all three slots because row views are recycled and may
                // carry the previous row's visibility.
                if (users.size() == 2) {
                    user_round1.setVisibility(View.VISIBLE);
                    user_round2.setVisibility(View.VISIBLE);
                    user_round3.setVisibility(View.GONE);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(0).getUrl()).into(user_image1);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(1).getUrl()).into(user_image2);
                } else if (users.size() == 1) {
                    user_round1.setVisibility(View.VISIBLE);
                    user_round2.setVisibility(View.GONE);
                    user_round3.setVisibility(View.GONE);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(0).getUrl()).into(user_image1);
                } else if (users.size() == 0){
                    user_round1.setVisibility(View.GONE);
                    user_round2.setVisibility(View.GONE);
                    user_round3.setVisibility(View.GONE);
                }else {
                    user_round1.setVisibility(View.VISIBLE);
                    user_round2.setVisibility(View.VISIBLE);
                    user_round3.setVisibility(View.VISIBLE);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(0).getUrl()).into(user_image1);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(1).getUrl()).into(user_image2);
                    Glide.with(LorleNoApplication.getAppContext()).load(users.get(2).getUrl()).into(user_image3);
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
               // Passes the tapped room's crid as the room id, along with its name and membership
               // flag.
               enterRoom(roomList.get(position).getCrid(),roomList.get(position).getName(),roomList.get(position).getIs_room_member());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * Only the flag value 0 triggers the join request to enterOrQuitRoom with type 0; any other
     * value opens ChatActivity at once. Both paths send the same extras, including
     * Constant.CHATTYPE set to Constant.ROOMCHATTYPE alongside chatType 2.
     */
    private void enterRoom(final String roomId, final String roomName,String isRoomMember) {
        if (isRoomMember.equals("0")){
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
            map.put("groupid", roomId);
            map.put("type", "0");
            OkHttpUtils.get(Constant.enterOrQuitRoom)
                    .params(map)
                    .params(LorleNoApplication.GetToken(map, Constant.enterOrQuitRoom, getActivity()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // The screen may have been left before the join answered.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("userId", roomId);
                            intent.putExtra("chatType", 2);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra(Constant.CHATTYPE, Constant.ROOMCHATTYPE);
                            startActivity(intent);
                        }
                    });
        }else{
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", roomId);
            intent.putExtra("chatType", 2);
            intent.putExtra("roomName", roomName);
            intent.putExtra(Constant.CHATTYPE, Constant.ROOMCHATTYPE);
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, which the null check in setRoomList relies on.
        unbinder.unbind();
    }
}
