/*
 * Fills item_sqmj rows from a list of Sqmj records, reusing each row's views through a Holder kept
 * in the view tag. Each row shows xm and ztmc, plus a phone line in which only the mjdh number is
 * blue and underlined.
 */
package com.cymeno.policeaffair.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.service.models.Sqmj;

import java.util.List;

/**
 * 民警列表的适配器
 */
public class SqmjAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller; it must not be null, since getCount reads its size.
     */
    private List<Sqmj> sqmjList;
    private LayoutInflater mInflater;

    public SqmjAdapter(Context context, List<Sqmj> sqmjList) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sqmjList = sqmjList;
    }

    @Override
    public int getCount() {
        return sqmjList.size();
    }

    @Override
    public Object getItem(int position) {
        return sqmjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sqmj, null);
            holder = new Holder();

            holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
            holder.statusTv = (TextView)convertView.findViewById(R.id.tv_status);
            holder.phoneTv = (TextView)convertView.findViewById(R.id.tv_phone);

            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        Sqmj sqmj = sqmjList.get(position);

        holder.nameTv.setText(sqmj.xm);
        holder.statusTv.setText(sqmj.ztmc);

        //设置手机号带有下划线样式
        String phoneMsg = "联系电话：" + sqmj.mjdh;
        SpannableStringBuilder spannable = new SpannableStringBuilder(phoneMsg);
        // Both spans start at 5, the length of the label before mjdh, so only the number is
        // styled. For example, an 11-digit mjdh gives a 16-character string and spans over 5 to
        // 16. A null mjdh is concatenated as the text null and is styled the same way.
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 5, phoneMsg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), 5, phoneMsg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.phoneTv.setText(spannable);

        return convertView;
    }

    /**
     * Caches the three text views so recycled rows skip findViewById.
     */
    class Holder {
        TextView nameTv; //名字
        TextView statusTv; //警员对应的状态
        TextView phoneTv; //手机号

    }
}
