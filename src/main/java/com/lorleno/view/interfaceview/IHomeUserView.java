/*
 * Contract for the home screen view, which receives banner strings, groups, users with recommend
 * and nearby totals, recruits with process and complete totals, home item data and one LorlenoBean
 * result. It also supplies a Context.
 */
package com.lorleno.view.interfaceview;

import android.content.Context;

import com.lorleno.model.GroupBean;
import com.lorleno.model.HomeRecruitBean;
import com.lorleno.model.ItemUserBean;
import com.lorleno.model.LorlenoBean;
import com.lorleno.model.wawa.HomeWawaBean;

import java.util.List;

public interface IHomeUserView {

    void setBannerList(List<String> list);

    void setGroup(List<GroupBean.ResultEntity.RstEntity> list);

    void setUser(List<ItemUserBean.ResultBean.RstBean> list, int recommendTotal, int nearbyTotal);

    void setUserRecruit(List<HomeRecruitBean.ResultBean.RstBean> list, int processTotal, int completeTotal);

    void setHomeData(List<HomeWawaBean.ResultEntity.RstEntity> list);

    void setLorleNo(LorlenoBean.ResultBean bean);

    Context getContext();
}
