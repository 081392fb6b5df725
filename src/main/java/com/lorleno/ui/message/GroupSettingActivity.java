/*
 * Shows and edits the settings of one chat group whose id comes from the intent extra "userId".
 * onCreate binds the views, and initData then loads the group detail, first from cache and then
 * from the network. initView fills in the name, summary, cover and a five-column member grid, and
 * shows the owner-only controls when the detail marks the user as owner. The do-not-disturb switch
 * reads a value stored under Constant.DISTURBSTATUS plus roomId, or asks the server when none is
 * stored. Changing the cover runs a chain: onActivityResult, getToken, UploadImage on a worker
 * thread, uploadGroupIntroduce, then GainGroupName. roomId, IsManager and users are written by the
 * detail load and read by the click handlers.
 */
package com.lorleno.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.view.GlideImageLoader;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.MultiItemTypeAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.RoomDetailBean;
import com.lorleno.ui.chat.ChatHistoryActivity;
import com.lorleno.ui.home.SelectMemberActivity;
import com.lorleno.ui.mine.OtherUserCardActivity;
import com.lorleno.ui.mine.PersonalCardActivity;
import com.lorleno.util.ActivityManagerUtils;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lorleno.util.ObjectSerializer;
import com.lorleno.util.SharedPreferencesUtils;
import com.lorleno.view.ExpandableTextView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single onClick switch handles every view registered in onCreate, initHeader and initView.
 */
public class GroupSettingActivity extends AppCompatActivity implements View.OnClickListener {

	@BindView(R.id.activity_create_room)
	RelativeLayout activityCreateRoom;
	@BindView(R.id.back)
	LinearLayout back;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.left_image)
	ImageView leftImage;
	@BindView(R.id.right_image)
	ImageView rightImage;
	@BindView(R.id.click_right)
	LinearLayout clickRight;
	@BindView(R.id.header_bg)
	ImageView headerBg;
	@BindView(R.id.mExpandableTextView)
	ExpandableTextView mExpandableTextView;
	@BindView(R.id.member_list)
	RecyclerView memberList;
	@BindView(R.id.group_name)
	TextView groupName;
	@BindView(R.id.quit_room)
	ImageView quitRoom;
	@BindView(R.id.member_num)
	TextView memberNum;
	@BindView(R.id.chat_history)
	LinearLayout chatHistory;
	@BindView(R.id.textView2)
	TextView textView2;
	@BindView(R.id.member_count)
	TextView memberCount;
	@BindView(R.id.go_members)
	LinearLayout goMembers;
	@BindView(R.id.manage_member)
	LinearLayout manageMember;
	@BindView(R.id.del_member)
	LinearLayout delMember;
	@BindView(R.id.change_groupBg)
	TextView changeText;
	@BindView(R.id.edit_GroupInfo)
	LinearLayout editGroupInfo;
	@BindView(R.id.add_member)
	LinearLayout addMember;
	@BindView(R.id.switch_disturb)
	Switch switchDisturb;

	/**
	 * Set only from a non-empty "userId" extra. It stays null otherwise and is then put as is into
	 * every request map.
	 */
	private String roomId;

	// 判断是否是群主
	private boolean IsManager = false;
	/**
	 * Member list from the latest detail load. The grid click handler and the add-member
	 * serialization both read this field, so they see the newest list after a reload.
	 */
	private List<RoomDetailBean.ResultEntity.UsersEntity> users;

	/**
	 * Request code for the image picker, matched again in onActivityResult.
	 */
	private int IMAGE_PICKER = 100;
	private List<ImageItem> mSelectPath = new ArrayList<>();
	/**
	 * Collects the raw upload responses of one cover change; getToken clears it before each new
	 * batch.
	 */
	private ArrayList<String> uploadList = new ArrayList<>();

	/**
	 * Local path of the picked image, shown at once, before the upload finishes.
	 */
	private String groupIcon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		ButterKnife.bind(this);
		// initData sets roomId synchronously before its network call, so initDisturbStatus below
		// already has the group id when it builds its storage key.
		initHeader();
		initData();
		initPhotoImage();
		quitRoom.setOnClickListener(this);
		chatHistory.setOnClickListener(this);
		addMember.setOnClickListener(this);
		delMember.setOnClickListener(this);
		goMembers.setOnClickListener(this);
		editGroupInfo.setOnClickListener(this);
		initDisturbStatus();
		// The listener is attached after initDisturbStatus, so a stored value applied
		// synchronously does not trigger a request. A later change made by the server callback
		// does pass through here and sends that same value back.
		switchDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked maps to "1" and unchecked to "0", the same encoding that
				// initDisturbStatus reads and stores.
				if (isChecked) {
					updateDisturbStatus("1");
				} else {
					updateDisturbStatus("0");
				}
			}
		});
	}

	/**
	 * A stored value takes precedence, and the server is asked only when nothing is stored. Any
	 * non-empty stored value other than "1" counts as off.
	 */
	private void initDisturbStatus() {
		String shareData = SharedPreferencesUtils.getShareData(Constant.DISTURBSTATUS + roomId);
		Log.i("环信免打扰id", roomId);
		if (!StringUtils.isNullOrEmpty(shareData)) {
			if (shareData.equals("1")) {
				switchDisturb.setChecked(true);
			} else {
				switchDisturb.setChecked(false);
			}
		} else {
			HashMap<String, String> map = new HashMap<>();
			map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
			map.put("groupid", roomId);
			OkHttpUtils.get(Constant.getGroupDisturbStatus)
					.params(map)
					.params(LorleNoApplication.GetToken(map, Constant.getGroupDisturbStatus, this))
					.execute(new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							// Parse errors are only logged and leave the switch as it is.
							boolean netDataSuccess = MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this);
							try {
								if (netDataSuccess) {
									JSONObject jsonObject = new JSONObject(s);
									if (jsonObject.getString("result").equals("1")) {
										switchDisturb.setChecked(true);
									} else {
										switchDisturb.setChecked(false);
									}
									// Caching the raw result lets the next opening of this screen
									// skip the request.
									SharedPreferencesUtils.putShareData(Constant.DISTURBSTATUS + roomId, jsonObject.getString("result"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * The stored value is written only after the server reports success, so the next
	 * initDisturbStatus reads the confirmed state.
	 */
	private void updateDisturbStatus(final String status) {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
		map.put("status", status);
		map.put("groupid", roomId);
		OkHttpUtils.get(Constant.updateDisturbStatus)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.updateDisturbStatus, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							SharedPreferencesUtils.putShareData(Constant.DISTURBSTATUS + roomId, status);
						}
					}
				});
	}

	/**
	 * On onRestart the same intent is read again, so roomId keeps the same group id.
	 */
	private void initData() {
		if (getIntent() != null) {
			if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("userId"))) {
				roomId = getIntent().getStringExtra("userId");
			}
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("groupid", roomId);
		map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
		// FIRST_CACHE_THEN_REQUEST can deliver a cached response and then a network one. Both
		// callbacks parse the same way, so initView may run twice and the later response wins.
		OkHttpUtils.get(Constant.chatRoomDatail)
				.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.chatRoomDatail, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							RoomDetailBean roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
							initView(roomDetailBean);
						}
					}

					@Override
					public void onCacheSuccess(String s, Call call) {
						if (MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							RoomDetailBean roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
							initView(roomDetailBean);
						}
					}
				});

	}

	/**
	 * Takes "0" from getIsFangZhu as owner. For example, "0" shows delete-member and edit-info and
	 * sets IsManager true; any other value hides them.
	 */
	private void initView(RoomDetailBean roomDetailBean) {
		// 是否是群主
		if (roomDetailBean.getResult().getIsFangZhu().equals("0")) {
			delMember.setVisibility(View.VISIBLE);
			editGroupInfo.setVisibility(View.VISIBLE);
			IsManager = true;
		} else {
			delMember.setVisibility(View.GONE);
			editGroupInfo.setVisibility(View.GONE);
			IsManager = false;
		}

		// 初始化群信息
		mExpandableTextView.setText(roomDetailBean.getResult().getGroup_summary());
		Glide.with(LorleNoApplication.getAppContext())
				.load(roomDetailBean.getResult().getGroup_url())
				.into(headerBg);
		// 群名
		groupName.setText(roomDetailBean.getResult().getName());
		// For example, people_num 12 and num 50 show "(12/50)".
		memberNum.setText("(" + roomDetailBean.getResult().getPeople_num() + "/" + roomDetailBean.getResult().getNum() + ")");
		// 初始化成员列表
		users = roomDetailBean.getResult().getUsers();

		// Five columns in vertical order, so 12 members fill three rows of 5, 5 and 2.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		memberList.setLayoutManager(gridLayoutManager);
		// A new adapter is built on each load, bound to the users list just assigned.
		CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity> roomDatailAdapter = new CommonAdapter<RoomDetailBean.ResultEntity.UsersEntity>(this, R.layout.item_headerimage_168, users) {
			@Override
			protected void convert(ViewHolder holder, RoomDetailBean.ResultEntity.UsersEntity member, int position) {
				ImageView imageview = holder.getView(R.id.header_image);
				Glide.with(GroupSettingActivity.this)
						.load(member.getUrl())
						.into(imageview);
				holder.setText(R.id.nickname, member.getNickname());
			}
		};
		memberList.setAdapter(roomDatailAdapter);
		roomDatailAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The position indexes users. The user's own entry opens PersonalCardActivity and
				// any other entry opens OtherUserCardActivity, both with the "uid" extra.
				if (users.get(position).getUid().equals(LorleNoApplication.getLocalStore().getUserData().getUid())) {
					Intent intent = new Intent(GroupSettingActivity.this, PersonalCardActivity.class);
					intent.putExtra("uid", users.get(position).getUid());
					startActivity(intent);
				} else {
					Intent intent = new Intent(GroupSettingActivity.this, OtherUserCardActivity.class);
					intent.putExtra("uid", users.get(position).getUid());
					startActivity(intent);
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// 是否是群主
		if (IsManager) {
			// The cover becomes tappable only here, so the picker can open only after a load that
			// marked the user as owner.
			headerBg.setOnClickListener(this);
			changeText.setVisibility(View.VISIBLE);
			addMember.setVisibility(View.VISIBLE);
		} else {
			changeText.setVisibility(View.GONE);
			addMember.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up the shared title bar: hides the right icon, sets a bold title and wires the back
	 * button to onClick.
	 */
	private void initHeader() {
		rightImage.setVisibility(View.GONE);
		title.setText("群设置");
		title.getPaint().setFakeBoldText(true);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.chat_history:
				Intent intentChat = new Intent(this, ChatHistoryActivity.class);
				// chatType 2 is passed together with the group id under the same "userId" key that
				// this screen receives.
				intentChat.putExtra("chatType", 2);
				intentChat.putExtra("userId", roomId);
				startActivity(intentChat);
				break;
			case R.id.go_members:
				Intent intent = new Intent(this, GroupMemberActivity.class);
				intent.putExtra("userId", roomId);
				startActivity(intent);
				break;
			case R.id.add_member:
				try {
					// The member list travels as a serialized string under "Members". An
					// IOException is only logged, and then no screen opens.
					String serialize = ObjectSerializer.serialize((Serializable) users);
					Intent intentAdd = new Intent(this, SelectMemberActivity.class);
					intentAdd.putExtra("userId", roomId);
					intentAdd.putExtra("Members", serialize);
					intentAdd.putExtra("type", "type_invitemem");
					startActivity(intentAdd);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.header_bg:
				showImage();
				break;
			case R.id.edit_GroupInfo:
				Intent editintent = new Intent(this, GroupEditActivity.class);
				editintent.putExtra("GroupId", roomId);
				startActivity(editintent);
				break;
			case R.id.del_member:
				Intent intentDel = new Intent(this, UpdateRoomMemberActivity.class);
				intentDel.putExtra("userId", roomId);
				startActivity(intentDel);
				break;
			case R.id.quit_room:
				confirmQuitRoom();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the picker configured in initPhotoImage; the result comes back in onActivityResult
	 * under IMAGE_PICKER.
	 */
	private void showImage() {
		Intent intent = new Intent(this, ImageGridActivity.class);
		startActivityForResult(intent, IMAGE_PICKER);

	}

	/**
	 * An owner must confirm in a dialog that warns the group will be dissolved. A non-owner quits
	 * at once, without a dialog.
	 */
	private void confirmQuitRoom() {
		if (IsManager) {
			new AlertDialog.Builder(this)
					.setTitle("你是群主，退出后该群将解散，确定要退出吗？")
					.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							quitRoom();
							dialog.dismiss();
						}
					})
					.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		} else {
			quitRoom();
		}

	}

	/**
	 * The current uid is sent both as "uids" and as "uid". On success this screen finishes and
	 * ActivityManagerUtils closes the other tracked activities.
	 */
	private void quitRoom() {
		HashMap<String, String> map = new HashMap<>();
		map.put("uids", LorleNoApplication.getLocalStore().getUserData().getUid());
		map.put("groupid", roomId);
		map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
		OkHttpUtils.get(Constant.quitRoom)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.quitRoom, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							MethodUtils.MyToast(GroupSettingActivity.this, "退出群成功");
							finish();
							ActivityManagerUtils.getInstance().closeAllActivity();
						}
					}
				});
	}

	/**
	 * Reloads the detail on return from screens such as edit or member management, so their
	 * changes show here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the picker's request code when a result intent is present.
		if (requestCode == IMAGE_PICKER && data != null) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
			mSelectPath = images;
			// Only the first item is used; initPhotoImage limits selection to one image in single
			// mode.
			groupIcon = images.get(0).getPath();
			Glide.with(this)
					.load(groupIcon)
					.into(headerBg);
			// The preview above is local. The server copy changes only after the token, upload and
			// edit requests all succeed.
			getToken(mSelectPath.get(0).getPath());
		}
	}

	/**
	 * Asks for one upload slot ("num" is "1"). Code 0 yields a token and a "paths" array of target
	 * names; any other code shows the server message instead.
	 */
	private void getToken(final String path) {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());
		map.put("num", "1");
		map.put("sct", LorleNoApplication.GetSct());
		OkHttpUtils.get(Constant.imgToken)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.imgToken, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject.getInt("code") == 0) {
								String token = jsonObject.getJSONObject("result").getString("token");
								JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("paths");
								// Clearing here keeps responses from an earlier pick from being
								// posted again with this one.
								uploadList.clear();
								UploadImage(path, token, jsonArray);
							} else {
								MethodUtils.MyToast(GroupSettingActivity.this, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Uploads the file once per name in FileNames on a new thread, so the loop does not block the
	 * UI thread. Each key is the name plus the local file's extension: name "g/abc" with path
	 * "/sdcard/x.jpg" gives "g/abc.jpg".
	 */
	private void UploadImage(final String imagePaths, final String ImageToken, final JSONArray FileNames) {

		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < FileNames.length(); i++) {
					try {
						LorleNoApplication.GetUpLoadManage().put(imagePaths,
								FileNames.getString(i) + imagePaths.substring(imagePaths.lastIndexOf(".")), ImageToken,
								new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject res) {
										// a failed upload delivers no response body and is
										// reported on the UI thread
										if (res == null) {
											// Toast needs the UI thread, and this handler is not
											// assumed to run on it.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(GroupSettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
												}
											});
											return;
										}
										// After each success the whole list is posted in ArrayList
										// form, for example "[{...}]" for one response or "[{...},
										// {...}]" for two.
										uploadList.add(res.toString());
										uploadGroupIntroduce(uploadList.toString());
									}
								}, new UploadOptions(null, null, false, new UpProgressHandler() {
									@Override
									public void progress(String key, double percent) {
									}
								}, new UpCancellationSignal() {
									@Override
									public boolean isCancelled() {
										return false;
									}
								}));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Posts the group id and the upload response text as "url" to editGroupInfo. On success it
	 * shows a toast and reloads the header through GainGroupName.
	 */
	private void uploadGroupIntroduce(String url) {
		HashMap<String, String> map = new HashMap<>();
		map.put("groupid", roomId);
		map.put("url", url);
		OkHttpUtils.post(Constant.editGroupInfo)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.editGroupInfo, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							Toast.makeText(GroupSettingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
							GainGroupName();
						}
					}
				});
	}

	/**
	 * Configures the ImagePicker singleton before showImage uses it: one image, camera shown, a
	 * rectangular 800x800 crop box, output as wide as the window and 800 pixels high.
	 */
	private void initPhotoImage() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);  //显示拍照按钮
		imagePicker.setCrop(true);        //允许裁剪
		imagePicker.setSaveRectangle(true);
		imagePicker.setMultiMode(false);
		imagePicker.setSelectLimit(1);    //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素
		imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素
		imagePicker.setOutPutX(MethodUtils.getWindowWidth(this));//保存文件的宽度。单位像素
		imagePicker.setOutPutY(800);//保存文件的高度。单位像素
	}

	/**
	 * Sends the same detail request as initData but without the cache mode, so it always reads
	 * fresh data. It updates only the name, summary and cover, and leaves the member grid, owner
	 * controls and IsManager as they are.
	 */
	private void GainGroupName() {
		HashMap<String, String> map = new HashMap<>();
		map.put("groupid", roomId);
		map.put("uid", LorleNoApplication.getLocalStore().getUserData().getUid());

		OkHttpUtils.get(Constant.chatRoomDatail)
				.params(map)
				.params(LorleNoApplication.GetToken(map, Constant.chatRoomDatail, this))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (!MethodUtils.isNetDataSuccess(s, GroupSettingActivity.this)) {
							return;
						}
						RoomDetailBean roomDetailBean = GsonUtils.getInstance().fromJson(s, RoomDetailBean.class);
						groupName.setText(roomDetailBean.getResult().getName());
						mExpandableTextView.setText(roomDetailBean.getResult().getGroup_summary());
						Glide.with(LorleNoApplication.getAppContext())
								.load(roomDetailBean.getResult().getGroup_url())
								.into(headerBg);
					}
				});
	}

}
