/*
 * Lists the chat rooms a user created and the rooms they joined, in two expandable sections.
 * FriendsPresenter loads them when the activity is created and again on every resume, then calls
 * back setRoomData, which rebuilds both sections from scratch. The user is taken from the "uid"
 * intent extra when present, else the logged-in user is used. Tapping a room opens ChatActivity as
 * a group chat and sends an enter-room request, and the create button opens CreateGroupActivity.
 */
package com.lorleno.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chaychan.library.ExpandableLinearLayout;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.model.ContactBean;
import com.lorleno.model.ContactRoomBean;
import com.lorleno.model.FansBean;
import com.lorleno.presenter.FriendsPresenter;
import com.lorleno.ui.chat.ChatActivity;
import com.lorleno.view.XCRoundImageViewByXfermode;
import com.lorleno.view.interfaceview.IFriendsView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RoomChatFragment extends Fragment implements IFriendsView,View.OnClickListener {

    /**
     * Kept so the ButterKnife bindings can be released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.my_creat_room)
    ExpandableLinearLayout myCreatRoom;
    @BindView(R.id.my_add_room)
    ExpandableLinearLayout myAddRoom;
    @BindView(R.id.create_room)
    LinearLayout createRoom;
    private FriendsPresenter mFriendsPresenter;
    /**
     * Null unless the host intent carried a non-empty "uid" extra; each caller falls back to the
     * logged-in user when it is null.
     */
    private String uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bindings are made against this inflated view, so the bound fields are usable from
        // onActivityCreated on.
        View view = View.inflate(getActivity(), R.layout.fragment_room_chat, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFriendsPresenter = new FriendsPresenter(this);
        // Reads the "uid" extra into the field: the rooms of that user are listed, else those of
        // the logged-in user.
        getUid();
        mFriendsPresenter.getChatRoomList(uid != null ? uid : LorleNoApplication.getLocalStore().getUserData().getUid());
        createRoom.setOnClickListener(this);
    }

    @Override
    public void getUid() {
        // A missing intent or an empty extra leaves uid unchanged.
        if (getActivity().getIntent() != null && !StringUtils.isNullOrEmpty(getActivity().getIntent().getStringExtra("uid"))) {
            uid = getActivity().getIntent().getStringExtra("uid");
        }
    }

    @Override
    public void setFriensData(List<ContactBean.ResultEntity> friendsList) {

    }

    @Override
    public void setFollowData(List<ContactBean.ResultEntity> followsList) {

    }

    @Override
    public void setFansData(FansBean.ResultEntity fansList, int type) {

    }

    @Override
    public void setRoomData(ArrayList<ContactRoomBean> myCreatRoomList, ArrayList<ContactRoomBean> myAddRoomList) {

        // The null checks cover a result arriving after onDestroyView, when unbinding has cleared
        // the bound fields. Clearing first keeps repeated loads, such as the one on each resume,
        // from adding duplicate rows.
        if (myCreatRoom != null) {
            myCreatRoom.removeAllViews();
        }
        for (int i = 0; i < myCreatRoomList.size(); i++) {
            // Copied into finals so that each row's click handler keeps its own room id and name.
            final String roomid = myCreatRoomList.get(i).getRoomid();
            final String name = myCreatRoomList.get(i).getName();
            // Rows are skipped when the fragment has no activity, because inflating and Glide both
            // need it.
            if (getActivity() != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_join_room
                        , null);
                ViewHolder viewHolder = new ViewHolder(view, myCreatRoomList.get(i));
                viewHolder.refreshUI();
                if (myCreatRoom != null) {
                    myCreatRoom.addItem(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("userId", roomid);
                        // it's group chat
                        intent.putExtra("chatType", 2);
                        intent.putExtra("roomName", name);
                        startActivity(intent);
                        // enterRoom runs after the chat screen is started, and its response is
                        // ignored.
                        enterRoom(roomid);
                    }
                });
            }
        }
        if (myAddRoom != null) {
            myAddRoom.removeAllViews();
        }
        // Joined rooms are built the same way and open the same kind of group chat.
        for (int i = 0; i < myAddRoomList.size(); i++) {
            final String roomid = myAddRoomList.get(i).getRoomid();
            final String name = myAddRoomList.get(i).getName();
            if (getActivity() != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_join_room
                        , null);

                ViewHolder viewHolder = new ViewHolder(view, myAddRoomList.get(i));

                viewHolder.refreshUI();
                if (myAddRoom != null) {
                    myAddRoom.addItem(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("userId", roomid);
                        // it's group chat
                        intent.putExtra("chatType", 2);
                        intent.putExtra("roomName", name);
                        startActivity(intent);
                        enterRoom(roomid);
                    }
                });
            }
        }
    }

    /**
     * Sends a GET to Constant.enterRoom as the logged-in user: uid and uids both hold that id, not
     * the uid field. It also sends type "1" and the room id as groupid. The parameters that
     * GetToken returns for this map and URL are added before executing, and onSuccess does
     * nothing.
     */
    private void enterRoom(String roomId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("uids", LorleNoApplication.getLocalStore().getUserData().getUid());
        map.put("type", "1");
        map.put("groupid", roomId);

        GetRequest getRequest = OkHttpUtils.get(Constant.enterRoom);
        getRequest = (GetRequest) getRequest.params(map);
        ((GetRequest) getRequest.params(LorleNoApplication.GetToken(map, Constant.enterRoom, getActivity()))).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings; after this the bound fields are null, which setRoomData checks
        // for.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.create_room:
                Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onActivityCreated, so the list is requested
        // twice on first display. Because setRoomData clears both sections first, the rows do not
        // double.
        mFriendsPresenter.getChatRoomList(uid != null ? uid : LorleNoApplication.getLocalStore().getUserData().getUid());
    }

    /**
     * Binds one room row to its ContactRoomBean; refreshUI fills in the row.
     */
    class ViewHolder {
        ContactRoomBean contactRoomBean;

        TextView roomname;
        TextView summary;
        //群主标志
        TextView isQunzhu;
        //群头像
        XCRoundImageViewByXfermode room_image;
        RelativeLayout homeRoomallA;

        public ViewHolder(View view, ContactRoomBean contactRoomBean) {
            this.contactRoomBean = contactRoomBean;
            roomname = (TextView) view.findViewById(R.id.roomname);
            summary = (TextView) view.findViewById(R.id.summary);
            isQunzhu = (TextView) view.findViewById(R.id.is_qunzhu);
            room_image = (XCRoundImageViewByXfermode) view.findViewById(R.id.room_image);
        }

        private void refreshUI() {
            // The owner badge is hidden in every row, in both sections.
            isQunzhu.setVisibility(View.GONE);
            roomname.setText(contactRoomBean.getName());
            summary.setText(contactRoomBean.getDescriptionname());
            Glide.with(getActivity()).load(contactRoomBean.getGroup_url()).into(room_image);
        }
    }

}
