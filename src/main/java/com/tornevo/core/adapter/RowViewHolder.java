package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** A list row: its title, and an action that is hidden unless the row offers one. */
public class RowViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView action;

    private RowViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.row_title);
        action = itemView.findViewById(R.id.row_action);
    }

    public static RowViewHolder create(ViewGroup parent) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }
}
