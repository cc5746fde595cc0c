// Stand-in for GroupViewHolder of thoughtbot's expandablerecyclerview 1.4 (not served for this build): the holder of
// a group row. The adapter calls expand()/collapse() when it binds the row and when a click toggles the group;
// subclasses override them to show the state (both do nothing here).
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
