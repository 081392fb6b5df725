/*
 * Shows contacts one row per entry, filters them by nickname, and highlights the typed text in
 * each shown name. The filter copies the full list into mOriginalValues on its first run and
 * builds each result from that copy on a worker thread. publishResults then swaps in friendList
 * and stores the lowercase keyword that getView highlights. Row taps report the uid and nickname
 * at that position through the CallBack given to the constructor.
 */
package com.lorleno.ui.wawa;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lorleno.model.ContactBean;
import com.lorleno.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFriendAdapter <T> extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * The list being displayed; each published filter result replaces it, so positions refer to
     * the latest result.
     */
    private List<ContactBean.ResultEntity> friendList;
    private LayoutInflater mInflater;
    /**
     * Guards the copies taken from mOriginalValues, since performFiltering runs off the UI thread.
     */
    private final Object mLock = new Object();
    /**
     * Unfiltered snapshot, null until the first filter call and reused by every later query.
     */
    private ArrayList<ContactBean.ResultEntity> mOriginalValues;
    /**
     * Lowercase query last published with matches; while empty, getView does no highlighting.
     */
    private String keyWrold ="";
    private CallBack mCallBack;

    public interface CallBack{
        void click(View view, String uid, String nickname);
    }

    public SearchFriendAdapter(Context context, List<ContactBean.ResultEntity> friendList, CallBack callback) {
        this.mCallBack =callback;
        this.context = context;
        this.friendList = friendList;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        return (friendList==null || friendList.size()==0) ? 0 : friendList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its looked-up child views in its tag, so only new rows
        // pay for findViewById.
        if(view == null){
            view = mInflater.inflate(R.layout.item_contacts, viewGroup, false);
            holder = new ViewHolder();
            holder.headerImage = (RoundImageView) view.findViewById(R.id.header_image);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
            holder.personal_sign  = (TextView) view.findViewById(R.id.personal_sign);
            holder.checkll  = (LinearLayout) view.findViewById(R.id.checkll);
            holder.catalog  = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        String keyword = "";
        // Lowercased so matching ignores case; the positions found here are applied to the
        // original nickname. For nickname Alice and keyword li, the match spans 1 to 3 and colors
        // the li in Alice.
        String str = friendList.get(position).getNickname().toLowerCase();

        if(!keyWrold.equals("")){
            keyword += keyWrold;
            // the keyword is typed text, so match it literally
            Pattern p = Pattern.compile(Pattern.quote(keyword));
            Matcher m = p.matcher(str);
            SpannableString spannableString= new SpannableString(friendList.get(position).getNickname());
            while (m.find()) {
                if (str.contains(m.group())) {
                    // Each match gets its own span, so for keyword an both occurrences in Banana,
                    // at 1 to 3 and 3 to 5, are colored.
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEC8B44);
                    spannableString.setSpan(colorSpan,m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.nickname.setText(spannableString);
            // Category header and check box are hidden in both branches, since these rows show
            // neither.
            holder.catalog.setVisibility(View.GONE);
            holder.checkll.setVisibility(View.GONE);
            holder.personal_sign.setText(friendList.get(position).getSummary());
            Glide.with(context).load(friendList.get(position).getUrl()).into(holder.headerImage);
        }else{
            SpannableString spannableString= new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(colorSpan,0,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nickname.setText(friendList.get(position).getNickname());
            holder.catalog.setVisibility(View.GONE);
            holder.checkll.setVisibility(View.GONE);
            holder.personal_sign.setText(friendList.get(position).getSummary());
            Glide.with(context).load(friendList.get(position).getUrl()).into(holder.headerImage);
        }

        // The listener reads friendList when the tap happens, so it reports whichever entry holds
        // this position at that moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallBack.click(view, friendList.get(position).getUid(), friendList.get(position).getNickname());
            }
        });
        return view;
    }

    Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            friendList = (List<ContactBean.ResultEntity>) results.values; // has the filtered values
            // The keyword is also set here, together with the list it belongs to. It is set only
            // when something matches. A query with no matches leaves the previous keyword in place.
            if (constraint == null || constraint.length() == 0) {
                keyWrold = "";
            } else if (results.count > 0) {
                keyWrold = constraint.toString().toLowerCase();
            }
            // With zero matches friendList is empty and getCount returns 0 either way;
            // invalidating tells the list view the old data is gone rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();  // notifies the data with new filtered values
            } else {
                notifyDataSetInvalidated();  // invalidates the data
            }
        }
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults filterResults = new FilterResults();  // Holds the results of a filtering operation in values

            // The first call snapshots the list shown at that moment, and every later query
            // filters this snapshot rather than the already narrowed friendList.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<ContactBean.ResultEntity>(friendList); // saves the original data in mOriginalValues
                }
            }


            // A null or empty query restores the full copy, and publishResults clears the keyword,
            // so getView stops highlighting.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<ContactBean.ResultEntity> list;
                synchronized (mLock) {
                    list = new ArrayList<ContactBean.ResultEntity>(mOriginalValues);
                }
                filterResults.values = list;
                filterResults.count = list.size();
            } else {
                // Query and nicknames are both lowercased, so BO matches Bob.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<ContactBean.ResultEntity> values;
                synchronized (mLock) {
                    values = new ArrayList<ContactBean.ResultEntity>(mOriginalValues); // makes the local variable contain the original data
                }

                final int count = values.size();  // values是局部变量,friendList是实例变量,values的size永远都是原始数组大小
                final ArrayList<ContactBean.ResultEntity> newValues = new ArrayList<ContactBean.ResultEntity>();

                // This is a substring test: for the query bo, Bob and Abbot match, while Rob does
                // not, since rob holds ob but not bo.
                for (int i = 0; i < count; i++) {
                    final ContactBean.ResultEntity value = values.get(i);
                    final String valueText = value.getNickname().toLowerCase();

                    // Match against the whole value
                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                filterResults.values = newValues; // update the filter value with new list of filtered values
                filterResults.count = newValues.size(); // new count is added
            }

            return filterResults;
        }
    };

    /**
     * Returns the same Filter every time, so all queries share the snapshot and the keyword state.
     */
    public Filter getFilter() {
        return filter;
    }

    class ViewHolder{
        RoundImageView headerImage;
        TextView nickname;
        TextView personal_sign;
        LinearLayout checkll;
        TextView catalog;
    }
}
