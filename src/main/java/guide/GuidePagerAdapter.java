/*
 * Feeds the onboarding pager. Three guide pages, each a title and image pair, are bound into page
 * holders. A fourth pair can be appended, and the item count then switches position 2 to an ad
 * layout. Because the view type follows the page count, a rebind after addAdPage is needed for
 * existing items to change layout. Both holder types send clicks back to the guide activity so
 * that it advances.
 */
package guide;

import app.common.NavigationBarHelper;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.guide.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class GuidePagerAdapter extends RecyclerView.Adapter<GuideViewHolder> {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Each pair holds a title string resource first and a drawable resource second, and bindPage
     * reads them in that order.
     */
    private final List<Pair<Integer, Integer>> pages = new ArrayList<>();

    public GuidePagerAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        pages.add(new Pair<>(R.string.guide_title_1, R.drawable.guide_01));
        pages.add(new Pair<>(R.string.guide_title_2, R.drawable.guide_02));
        pages.add(new Pair<>(R.string.guide_title_4, R.drawable.guide_03));
    }

    public int getPageCount() {
        return pages.size();
    }

    public void addAdPage() {
        // The check for a count of 3 means repeated calls add the extra page only once. Afterwards
        // the count is 4, and getItemViewType gives position 2 the ad layout.
        if (getItemCount() == 3) {
            pages.add(new Pair<>(R.string.guide_title_4, R.drawable.guide_03));
            notifyItemInserted(2);
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 selects the ad layout and 1 the normal page. With 3 pages every position is
        // type 1; with 4 pages only position 2 is type 0.
        if (getItemCount() == 4 && position == 2) {
            return 0;
        }
        return 1;
    }

    public void refreshPages() {
        // Rebinds every current position without changing the count, for example positions 0 to 3
        // after the ad page is added.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        holder.bindPage(position, pages.get(position));
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The type comes from getItemViewType, so 0 inflates the ad layout and any other value
        // inflates the page layout.
        if (viewType == 0) {
            return new AdViewHolder(inflater.inflate(R.layout.activity_guide_admob_item, parent, false));
        } else {
            return new PageViewHolder(inflater.inflate(R.layout.activity_guide_item, parent, false));
        }
    }

    /**
     * Holder for the ad slot, which binds no page data and offers only a close button.
     */
    private class AdViewHolder extends GuideViewHolder implements View.OnClickListener {

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.close).setOnClickListener(this);
            NavigationBarHelper.fitStatusBarHeight(itemView.findViewById(R.id.statusBar));
        }

        @Override
        public void bindPage(int pos, Pair<Integer, Integer> section) {

        }

        @Override
        public void onClick(View v) {
            // Closing advances the guide only when the ad page is present and the host is a
            // GuideActivity.
            if (pages.size() >= 4 && activity != null && activity instanceof GuideActivity) {
                ((GuideActivity) activity).goNextPage();
            }
        }
    }

    private class PageViewHolder extends GuideViewHolder implements View.OnClickListener {

        private final TextView title;
        private final ImageView image;
        private final ViewPagerIndicator indicator;
        private final TextView startButton;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            indicator = itemView.findViewById(R.id.indicator);
            startButton = itemView.findViewById(R.id.start);
            startButton.setOnClickListener(this);
        }

        @Override
        public void bindPage(int pos, Pair<Integer, Integer> section) {
            title.setText(section.first);
            image.setImageResource(section.second);
            // The indicator always shows three dots, so on a four-page list position 3 is shown as
            // the last dot.
            indicator.setDotCount(3);
            // Positions 0 and 1 show the next label and their own dot; any later position shows
            // the start label and the third dot.
            if (pos == 0 || pos == 1) {
                startButton.setText(R.string.next);
                indicator.setCurrentPosition(pos);
            } else {
                startButton.setText(R.string.start);
                indicator.setCurrentPosition(2);
            }
        }

        /**
         * Every page button, whether labelled next or start, advances the guide through the
         * activity.
         */
        @Override
        public void onClick(View v) {
            ((GuideActivity) activity).goNextPage();
        }
    }
}
