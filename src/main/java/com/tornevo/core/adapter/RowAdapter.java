/*
 * Gives the list adapters one row layout and one holder. Subclasses supply only onBindViewHolder
 * and read the shared items list, while this class inflates item_row and counts the rows.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

import java.util.List;

/** A list of items, each a row with its title and an action that is hidden unless the row offers one. */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowViewHolder> {
    /**
     * Kept as the caller's own list, not a copy, so changes to it show only after a notify call.
     */
    protected final List<T> items;

    protected RowAdapter(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent still
        // supplies the layout params.
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView action;

        RowViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_title);
            action = itemView.findViewById(R.id.row_action);
        }
    }
}
