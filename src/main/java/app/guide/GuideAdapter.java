/*
 * Adapter for a three-page intro in a RecyclerView. Each page shows a title string and an image
 * from a (string id, drawable id) pair, a three-dot indicator and a button that asks the hosting
 * GuideActivity to move to the next page. The constructor fills the page list once.
 * onCreateViewHolder inflates the same layout for every page, and bind sets text, image, indicator
 * position and button label by position. In right-to-left mode the indicator counts from the other
 * end and the bottom bar aligns to the end.
 */
package app.guide;

import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.extension.ExtensionNativeAdsContainer;
import com.prisario.guide.activity.GuideActivity;
import com.prisario.guide.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class GuideAdapter extends RecyclerView.Adapter<GuideViewHolder> {
    private final LayoutInflater inflater;
    private final boolean rtl;
    /**
     * first is a string resource id, second a drawable id; list order is page order.
     */
    private final List<Pair<Integer, Integer>> items = new ArrayList<>();
    private final BaseActivity activity;

    public GuideAdapter(BaseActivity activity, boolean rtl) {
        this.activity = activity;
        this.rtl = rtl;
        inflater = activity.getLayoutInflater();
        // 添加引导页内容
        items.add(new Pair<Integer, Integer>(R.string.guide_title_1, R.drawable.guide_01));
        items.add(new Pair<Integer, Integer>(R.string.guide_title_2, R.drawable.guide_02));
        items.add(new Pair<Integer, Integer>(R.string.guide_title_4, R.drawable.guide_03));
    }

    /**
     * Same value as getItemCount.
     */
    public int getPageCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GuideViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PageViewHolder(inflater.inflate(R.layout.activity_guide_item, parent, false));
    }

    private class PageViewHolder extends GuideViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final ImageView imageView;
        private final ViewPagerIndicator indicator;
        private final TextView startButton;

        /**
         * Views are looked up once per holder, and bind uses them without null checks, so the item
         * layout must contain all four ids.
         */
        public PageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.haibin.calendarview.R.id.title);
            imageView = itemView.findViewById(com.haibin.calendarview.R.id.image);
            indicator = itemView.findViewById(R.id.indicator);
            startButton = itemView.findViewById(R.id.start);
            startButton.setOnClickListener(this);
            ExtensionNativeAdsContainer adsContainerFramelayout = itemView.findViewById(R.id.native_ads_container);
            adsContainerFramelayout.setDividerColor(0xffe5e7ea);
        }

        private void applyGravity(View itemView) {
            LinearLayout bottomLayout = itemView.findViewById(R.id.bottom_layout);
            if (bottomLayout != null) {
                if (rtl) {
                    bottomLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                } else {
                    bottomLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
            }
        }

        @Override
        public void bind(int position, Pair<Integer, Integer> pageInfo) {
            titleView.setText(pageInfo.first);
            imageView.setImageResource(pageInfo.second);
            // The literal 3 and the 2s below assume exactly three pages; adding a page to items
            // needs these changed too.
            indicator.setDotCount(3);
            if (rtl) {
                // Example: position 0 shows dot 2 and position 2 shows dot 0, so the indicator
                // runs right to left.
                int currentPos = 2 - position;// RTL时指示器位置与页面顺序相反
                // The button label depends only on position: "next" on the first two pages and
                // "start" on the last, in both directions.
                if (position == 0 || position == 1) {
                    startButton.setText(R.string.next);
                } else {
                    startButton.setText(R.string.start);
                }
                indicator.setCurrentPosition(currentPos);
            } else {
                if (position == 0 || position == 1) {
                    startButton.setText(R.string.next);
                    indicator.setCurrentPosition(position);
                } else {
                    startButton.setText(R.string.start);
                    indicator.setCurrentPosition(2);
                }
            }
            // Reapplied on every bind, so a recycled view always gets the alignment for the
            // current rtl flag.
            applyGravity(itemView);
        }

        /**
         * Requires the activity passed to the adapter to be a GuideActivity; any other
         * BaseActivity fails with ClassCastException on click.
         */
        @Override
        public void onClick(View v) {
            ((GuideActivity) activity).goToNextPage();
        }
    }
}
