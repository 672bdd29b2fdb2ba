/*
 * Supplies the group tabs, each a centered text view, to a paged PagingListView. At most one tab
 * is selected at a time, tracked by a single row index rather than by a flag on each entry.
 */
package tw.elbeza.minime.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.elbeza.minime.R;
import tw.elbeza.minime.view.PagingListView;

/**
 * The group tabs; a null entry is a plain tab named by its number.
 */
public class ShopGroupAdapter extends PagingListView.PageAdapter {

    public static class GroupIconListVo {
        public String name;
    }

    private final Context context;
    private final ArrayList<GroupIconListVo> groups;
    /**
     * Index of the one selected tab, or -1 when none is selected.
     */
    private int selectedRow = -1;

    public ShopGroupAdapter(Context context, ArrayList<GroupIconListVo> groups, int lines, int itemsPerLine) {
        super(lines, itemsPerLine);
        this.context = context;
        this.groups = groups;
        reCalculatePageNum();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isSelected(int position) {
        return position == selectedRow;
    }

    /**
     * Selecting a tab replaces the previous selection. Deselecting clears it only if that tab is
     * the selected one, so deselecting any other tab changes nothing.
     */
    @Override
    public void setSelected(int position, boolean selected) {
        if (selected) {
            selectedRow = position;
        } else if (selectedRow == position) {
            selectedRow = -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupIconListVo vo = groups.get(position);
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 8, 0, 8);
        tab.setTextColor(Color.parseColor("#3E2723"));
        // A null group entry shows its 1-based position; for example, position 0 gives f_group_tab
        // formatted with 1.
        tab.setText(vo != null ? vo.name : context.getString(R.string.f_group_tab, position + 1));
        return tab;
    }
}
