/*
 * Base holder for guide pages; GuideAdapter calls bind with the page position and its (title
 * string id, image drawable id) pair.
 */
package app.guide;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GuideViewHolder extends RecyclerView.ViewHolder {
    public GuideViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, Pair<Integer, Integer> pageInfo);
}
