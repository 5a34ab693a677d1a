package im.chengyong.resourcelib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for resourcelib's HeaderGridView, which is not served: a GridView with header views
 * above the items. Each header takes a whole row (its cell spans the grid's width, the other cells
 * of the row stay empty, as high as the header); getAdapter() is the adapter with the header cells,
 * item click listeners get positions in the app's adapter, and clicks on header rows are not
 * reported.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private ListAdapter adapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (adapter != null) {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /** Grid cells taken by the header rows. */
    private int headerCells() {
        return headers.size() * Math.max(1, getNumColumns());
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= headerCells()) {
                    listener.onItemClick(parent, view, position - headerCells(), id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = getNumColumns();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is known only now; the header rows follow it.
        if (columns != getNumColumns() && super.getAdapter() instanceof HeaderAdapter) {
            ((HeaderAdapter) super.getAdapter()).notifyDataSetChanged();
        }
    }

    /** A header cell as wide as the grid, so that the header fills its row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            int columns = Math.max(1, getNumColumns());
            final View header = headers.get(position / columns);
            if (position % columns != 0) {
                // the rest of a header row, under the full-width header cell and as high as it, so
                // that the next row starts below the header
                return new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
            }
            FullWidthLayout cell = new FullWidthLayout(parent.getContext());
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            cell.addView(header);
            return cell;
        }
    }
}
