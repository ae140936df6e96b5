/*
 * Row holder that keeps its adapter, the row's context and the item last bound; bindData only
 * stores the item, and getString formats a resource with args through that context.
 */
package app.lib.core.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemHolder<T> extends RecyclerView.ViewHolder {
    public T data;
    public Context context;
    public RecyclerView.Adapter adapter;

    public ItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.context = itemView.getContext();
    }

    public void bindData(T data, int position) {
        this.data = data;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
