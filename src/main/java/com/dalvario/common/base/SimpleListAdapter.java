/*
 * ListView adapter that inflates one layout per row and keeps a ViewHolder in each row view's tag.
 * It hands every non-null item to the subclass's convert to bind data. The list passed in is kept
 * by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.dalvario.common.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {
    private int lastPosition = 0;
    public boolean checkable = false;
    private Boolean hasChanged = false;
    protected List<T> dataList;
    private int layoutRes;

    public SimpleListAdapter(List<T> dataList, @LayoutRes int layoutRes) {
        // A null list becomes an empty one, so getCount never sees null.
        if (dataList != null) {
            this.dataList = dataList;
        } else {
            this.dataList = new ArrayList<T>();
        }
        this.layoutRes = layoutRes;
    }
    @Override
    public int getCount() {
        return dataList.size();
    }
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items move.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        // A null item skips convert, so a recycled row keeps whatever the previous item bound to
        // it.
        if (dataList.get(position) != null) {
            convert(holder, dataList.get(position), position, convertView);
        }
        return convertView;
    }
    /**
     * 在这个方法中为holder以及其他view绑定数据
     *
     * @param holder       保存所有view的集合
     * @param item         子条目的实体数据
     * @param position     子条目的索引
     * @param converView   子条目的view对象
     */
    public abstract void convert(ViewHolder holder, T item, int position,
                                 View converView);

}
