// Stand-in for ExpandableRecyclerViewAdapter of thoughtbot's expandablerecyclerview 1.4 (not served for this build).
// Shows the groups as a flat list: each group row, followed by its items while the group is expanded. All groups
// start collapsed; a click on a group row, or toggleGroup(flat position), expands or collapses it. Raw
// ExpandableGroup in the signatures, as the subclasses override them with ExpandableGroup<*>?.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final Set<ExpandableGroup> expanded = Collections.newSetFromMap(new IdentityHashMap<>());

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /** {group index, child index}; the child index is -1 for the group row itself. */
    private int[] unflatten(int flatPosition) {
        int rest = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            if (rest == 0) return new int[]{g, -1};
            ExpandableGroup group = groups.get(g);
            int children = expanded.contains(group) ? group.getItemCount() : 0;
            if (rest <= children) return new int[]{g, rest - 1};
            rest -= 1 + children;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) count += 1 + (expanded.contains(group) ? group.getItemCount() : 0);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD) return onCreateChildViewHolder(parent, viewType);
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            if (toggleGroup(position)) holder.expand();
            else holder.collapse();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = unflatten(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] >= 0) {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
            return;
        }
        onBindGroupViewHolder((GVH) holder, position, group);
        if (expanded.contains(group)) ((GVH) holder).expand();
        else ((GVH) holder).collapse();
    }

    /**
     * Expands the group at (or holding the row at) this flat position when it is collapsed, else collapses it.
     * Returns true when the group is expanded afterwards.
     */
    public boolean toggleGroup(int flatPosition) {
        int[] at = unflatten(flatPosition);
        int groupPosition = flatPosition - at[1] - 1;
        ExpandableGroup group = groups.get(at[0]);
        if (expanded.remove(group)) {
            notifyItemRangeRemoved(groupPosition + 1, group.getItemCount());
            return false;
        }
        expanded.add(group);
        notifyItemRangeInserted(groupPosition + 1, group.getItemCount());
        return true;
    }
}
