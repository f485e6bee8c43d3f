/*
 * Base holder for guide pager items; each subclass fills its view from the position and the pair
 * of title and image resources.
 */
package guide;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GuideViewHolder extends RecyclerView.ViewHolder {

    public GuideViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bindPage(int pos, Pair<Integer, Integer> section);
}
