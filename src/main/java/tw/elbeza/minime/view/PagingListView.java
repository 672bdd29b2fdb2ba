/*
 * A LinearLayout that holds a grid of entry views built by a PageAdapter, with a pager row
 * underneath it. render rebuilds the grid for the current page whenever the page, the adapter or
 * its data changes. Selection state lives in the adapter, so it survives a rebuild, and
 * showSelection repaints backgrounds from that state. A tap on an entry asks the listener first,
 * and marks the entry only if the listener returns true. The adapter's page count comes from its
 * last reCalculatePageNum call, so the adapter must call that after its count changes.
 */
package tw.elbeza.minime.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.elbeza.minime.R;

/**
 * Shows its adapter's entries a page at a time, lines x itemsPerLine entries a page, with
 * buttons to turn the page. A tap on an entry asks the listener, which says whether it is
 * selected.
 */
public class PagingListView extends LinearLayout {

    /**
     * Background for selected entries; every other real entry gets COLOR_ENTRY.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FFC857");
    private static final int COLOR_ENTRY = Color.parseColor("#FFF3E0");

    public enum SelectionMode {
        SINGLE_ONLY
    }

    public interface PagingListViewEventListener {
        boolean onItemSelected(int currentPage, int row, boolean selected);

        void onPageChanged(int currentPage, int totalCnt, int totalPage);
    }

    /** An adapter that knows its page size and which of its entries are selected. */
    public static abstract class PageAdapter extends BaseAdapter {
        protected final int lines;
        protected final int itemsPerLine;
        /**
         * This stays 0 until reCalculatePageNum runs. With a value of 0, showPage refuses every
         * page and the pager row stays hidden.
         */
        private int pageNum;

        protected PageAdapter(int lines, int itemsPerLine) {
            this.lines = lines;
            this.itemsPerLine = itemsPerLine;
        }

        public int getItemsInPage() {
            return lines * itemsPerLine;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void reCalculatePageNum() {
            // This is ceiling division with a minimum of one. For example, 10 entries at 8 per
            // page give (10 + 7) / 8 = 2, and 0 entries give 1.
            pageNum = Math.max(1, (getCount() + getItemsInPage() - 1) / getItemsInPage());
        }

        /**
         * Selection is held by the adapter, not by views, because render throws the views away.
         */
        public abstract boolean isSelected(int position);

        public abstract void setSelected(int position, boolean selected);
    }

    private final LinearLayout grid;
    private final LinearLayout pager;
    private final TextView pageText;
    /**
     * These are the views of the shown page, in order: cell i shows position page * itemsPerPage +
     * i. Blank fillers are included, so this list always holds lines * itemsPerLine views.
     */
    private final List<View> cells = new ArrayList<View>();
    private PageAdapter adapter;
    private PagingListViewEventListener listener;
    private SelectionMode selectionMode = SelectionMode.SINGLE_ONLY;
    private int page;

    /**
     * When the adapter calls notifyDataSetChanged, the current page is rebuilt.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            render();
        }
    };

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new LinearLayout(context);
        Button prev = new Button(context);
        // The fixed ids let code outside this class find the page buttons.
        prev.setId(R.id.i_btn_page_prev);
        prev.setText("<");
        pageText = new TextView(context);
        pageText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        pageText.setTextColor(Color.parseColor("#3E2723"));
        Button next = new Button(context);
        next.setId(R.id.i_btn_page_next);
        next.setText(">");
        prev.setBackgroundResource(R.drawable.btn_plain);
        next.setBackgroundResource(R.drawable.btn_plain);
        pager.addView(prev);
        // Weight 1 with zero width makes the page text take up the room between the two buttons.
        pager.addView(pageText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        pager.addView(next);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPage ignores targets outside the page range, so the buttons need no
                // disabling at the ends.
                showPage(page - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
    }

    public void setListener(PagingListViewEventListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The old adapter is unregistered so that its later changes no longer rebuild this view.
     */
    public void setAdapter(PageAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(observer);
        // A new adapter always starts on the first page.
        page = 0;
        render();
        // Once more after the caller has marked its selection.
        post(new Runnable() {
            @Override
            public void run() {
                showSelection();
            }
        });
    }

    public void setItemSelected(int row, boolean selected) {
        // In single mode, every entry on every page is cleared before the new one is marked.
        // Deselecting clears only the given row.
        if (selected && selectionMode == SelectionMode.SINGLE_ONLY) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.setSelected(i, false);
            }
        }
        adapter.setSelected(row, selected);
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < cells.size(); i++) {
            // For example, on page 1 with 8 entries per page, cell 3 shows position 11.
            int position = page * adapter.getItemsInPage() + i;
            // Filler cells past the last entry keep their default background.
            if (position < adapter.getCount()) {
                cells.get(i).setBackgroundColor(adapter.isSelected(position) ? COLOR_SELECTED : COLOR_ENTRY);
            }
        }
    }

    private void showPage(int newPage) {
        // The range check runs before anything changes, so the listener is told only when the page
        // really changes.
        if (newPage < 0 || newPage >= adapter.getPageNum()) {
            return;
        }
        page = newPage;
        render();
        if (listener != null) {
            listener.onPageChanged(page, adapter.getCount(), adapter.getPageNum());
        }
    }

    /**
     * Every cell is rebuilt from scratch, and getView always gets a null convertView, so no view
     * is reused.
     */
    private void render() {
        grid.removeAllViews();
        cells.clear();
        int first = page * adapter.getItemsInPage();
        for (int line = 0; line < adapter.lines; line++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int col = 0; col < adapter.itemsPerLine; col++) {
                final int position = first + line * adapter.itemsPerLine + col;
                // Empty slots get a blank view so the last row keeps its column widths.
                View cell = position < adapter.getCount() ? adapter.getView(position, null, row) : new View(getContext());
                cells.add(cell);
                if (position < adapter.getCount()) {
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener's row argument is the absolute adapter position, not a
                            // position within the page.
                            if (listener != null && listener.onItemSelected(page, position, true)) {
                                setItemSelected(position, true);
                            }
                        }
                    });
                }
                // Equal weights give every column the same width.
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                lp.setMargins(2, 2, 2, 2);
                row.addView(cell, lp);
            }
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showSelection();
        // The page text is one-based, for example "2 / 2".
        pageText.setText((page + 1) + " / " + adapter.getPageNum());
        // The pager row shows only when there is more than one page.
        pager.setVisibility(adapter.getPageNum() > 1 ? VISIBLE : GONE);
    }
}
