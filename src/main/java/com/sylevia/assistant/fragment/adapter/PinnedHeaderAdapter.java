package com.sylevia.assistant.fragment.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows may stay pinned at the top while the list scrolls.
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract boolean isPinnedPosition(int position);
}
