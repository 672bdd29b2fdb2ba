/*
 * Base for the paged shop item adapters. It holds the entry list and keeps each entry's selection
 * flag on the entry itself, so several entries can be selected at once. Subclasses supply only the
 * cell views.
 */
package tw.elbeza.minime.activity.adapter;

import android.content.Context;

import java.util.List;

import tw.elbeza.minime.view.PagingListView;

/**
 * Base of the shop's item adapters: the entries and their selection.
 */
public abstract class ShopItemsAdapter extends PagingListView.PageAdapter {

    public static class ShopItemsListVo {
        public boolean selected;
        public boolean loaded;
        public Object userdata;
        public String subtitle;
        public String iconPath;
        public String title;

        /**
         * Marks the entry loaded once its icon path, title and data are set; subtitle and
         * selection keep their current values.
         */
        public void setData(String iconPath, String title, Object userdata) {
            this.iconPath = iconPath;
            this.title = title;
            this.userdata = userdata;
            loaded = true;
        }
    }

    protected final Context context;
    protected final List<ShopItemsListVo> list;

    protected ShopItemsAdapter(Context context, List<ShopItemsListVo> list, int lines, int itemsPerLine) {
        super(lines, itemsPerLine);
        this.context = context;
        this.list = list;
        reCalculatePageNum();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isSelected(int position) {
        return list.get(position).selected;
    }

    @Override
    public void setSelected(int position, boolean selected) {
        list.get(position).selected = selected;
    }

    /**
     * With notify false, the list views keep showing the old selection until something else calls
     * notifyDataSetChanged.
     */
    public void clearSelection(boolean notify) {
        for (ShopItemsListVo vo : list) {
            vo.selected = false;
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
