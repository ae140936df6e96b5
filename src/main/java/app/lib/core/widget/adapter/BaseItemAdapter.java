/*
 * Generic RecyclerView adapter over a list it owns. Subclasses supply the layout id and the holder
 * for each view type; binding hands the item at the bound position to ItemHolder.bindData. addData
 * does not notify, so callers must call notifyDataSetChanged afterwards, while clear notifies at
 * once.
 */
package app.lib.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of T, each inflated from the layout the subclass names and bound by its holder.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemHolder<T>> {
    private final List<T> items = new ArrayList<>();

    public abstract int getLayoutRes(Context context, int viewType);

    public abstract ItemHolder<T> createViewHolder(View itemView, int viewType);

    @NonNull
    @Override
    public ItemHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflates against the parent for its layout params but does not attach; RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(getLayoutRes(context, viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder<T> holder, int position) {
        holder.bindData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addData(List<T> data) {
        // No notify here; BaseListFragment follows with notifyDataSetChanged in onDataRefresh.
        items.addAll(data);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
