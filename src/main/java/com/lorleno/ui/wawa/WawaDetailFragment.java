/*
 * Shows the detail of one item chosen in the hosting WawaBottomActivity: a name, an info text and
 * a vertical list of images. Once the activity exists, the fragment reads the id from that
 * activity and, if it is not empty, sends a GET request. A successful response is parsed and
 * handed to initView, which fills the text views and builds the image list. The image RecyclerView
 * does not scroll by itself, so the surrounding ScrollView does all the scrolling. When the view
 * is torn down, the bindings are released and the pending request is cancelled by its tag.
 */
package com.lorleno.ui.wawa;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.app.Constant;
import com.lorleno.app.LorleNoApplication;
import com.lorleno.base.BaseFragment;
import com.lorleno.base.baseadapter.CommonAdapter;
import com.lorleno.base.baseadapter.base.ViewHolder;
import com.lorleno.model.wawa.WawaDetailBean;
import com.lorleno.util.GsonUtils;
import com.lorleno.util.MethodUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.qiniu.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WawaDetailFragment extends BaseFragment {

    @BindView(R.id.wawa_catch_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.wawa_catch_nameMin)
    TextView nameMin;
    @BindView(R.id.wawa_catch_size)
    TextView size;
    /**
     * Item id read from the host activity; when it is null or empty no request is sent and the
     * views stay blank.
     */
    private String pid;
    /**
     * Image URLs from the last response, used as the adapter's backing list.
     */
    private List<String> datas;
    private CommonAdapter<String> adapter;
    @BindView(R.id.wawadetail_scroll)
    ScrollView scrollView;

    /**
     * Holds the bindings made in onCreateView so onDestroyView can clear them.
     */
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wawadetail, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the fragment to be hosted by WawaBottomActivity; any other host throws
        // ClassCastException here.
        pid = ( (WawaBottomActivity) getActivity() ).getPid();
        if (!StringUtils.isNullOrEmpty(pid)) {
            initData(pid);
        }
    }

    private void initData(String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        // The request is tagged with the endpoint constant so onDestroyView can cancel it; the
        // second params call adds the values GetToken builds from the same map and endpoint.
        OkHttpUtils.get(Constant.wawaDetail)
                .params(params)
                .tag(Constant.wawaDetail).params(LorleNoApplication.GetToken(params,
                Constant.wawaDetail, getActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only a response that isNetDataSuccess accepts is parsed; otherwise
                        // nothing on screen changes.
                        if (MethodUtils.isNetDataSuccess(s, getActivity())) {
                            WawaDetailBean bean=  GsonUtils.getInstance().fromJson(s, WawaDetailBean.class);
                            initView(bean);
                        }
                    }
                });
    }

    private void initView(WawaDetailBean bean) {
        nameMin.setText(bean.getResult().getName());
        size.setText(bean.getResult().getInfo());
        datas = bean.getResult().getImg();
        adapter=new CommonAdapter<String>(getActivity(),R.layout.item_wawa_detail,datas){
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                ImageView v = holder.getView(R.id.detail_img);
                Glide.with(LorleNoApplication.getAppContext()).load(s).into(v);
            }
        };
        // Vertical scrolling is turned off so the list lays out in full inside the ScrollView and
        // moves with it.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // Brings the outer scroll view back to its top once the list has been filled.
        scrollView.invalidate();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Cancels a request still in flight so its callback does not reach views whose bindings
        // were just cleared.
        OkHttpUtils.getInstance().cancelTag(Constant.wawaDetail);
    }

}
