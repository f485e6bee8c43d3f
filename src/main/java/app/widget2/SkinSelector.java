/*
 * Shows every registered widget skin in a two-column grid and puts a check on the current one. The
 * current skin is stored in the skin field. setSkin assigns it from outside and can skip the
 * refresh. A click assigns it from inside, reports it to the activity through
 * WidgetSettingsListener.onSkinSelected, and rebinds all items so the check moves. Skins are
 * compared by reference, not by equals.
 */
package app.widget2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.listener.WidgetSettingsListener;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import app.notes.SkinRegistry;

import app.recycler.GridSpacingDecoration;

public class SkinSelector {
    private final BaseActivity activity;
    private final List<WidgetSkin> skins;
    private final RecyclerView recyclerView;
    private final SkinAdapter adapter;

    private WidgetSkin skin;

    public SkinSelector(BaseActivity activity, View rootView, Bundle savedInstanceState) {
        this.activity = activity;
        // The skin list is read once here, kept for the selector's lifetime, and used for both
        // item count and binding.
        this.skins = SkinRegistry.getAllSkins();
        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false);
        int spacing = DensityUtils.dp(activity, 8f);
        recyclerView.setLayoutManager(layoutManager);
        // The 8dp spacing is passed for all three spacing arguments of the decoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, spacing, spacing, spacing));

        adapter = new SkinAdapter();
        recyclerView.setAdapter(adapter);
    }


    public WidgetSkin getSkin() {
        return skin;
    }

    public void onResume() {
    }

    public void restoreState(Bundle savedInstanceState) {

    }


    public void onThemeChanged(Theme theme) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * With onlyCacheData the skin is stored without a rebind, so visible checks still show the
     * previous skin until the adapter is next notified.
     */
    public void setSkin(WidgetSkin widgetSkin, boolean onlyCacheData) {
        this.skin = widgetSkin;
        if (onlyCacheData) {
            return;
        }
        adapter.notifyDataSetChanged();
    }


    private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {
        private final LayoutInflater inflater;

        public SkinAdapter() {
            inflater = SkinSelector.this.activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull SkinViewHolder holder, int position) {
            holder.bind(skins.get(position));
        }

        @NonNull
        @Override
        public SkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_widget_settings_shortcut_skin_item, parent, false);
            return new SkinViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return CollectionUtil.getSize(skins);
        }
    }


    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView titleBg;
        private final ImageView mainBg;
        private final ImageView check;
        private final float cornerRadius;

        private WidgetSkin boundSkin;

        public SkinViewHolder(View itemView) {
            super(itemView);
            titleBg = itemView.findViewById(R.id.title_bg);
            mainBg = itemView.findViewById(R.id.main_bg);
            check = itemView.findViewById(R.id.check);
            // The same corner radius shapes the click overlay and the card background, so the
            // ripple matches the card outline.
            cornerRadius = SkinSelector.this.activity.getResources().getDimension(R.dimen.widget_skin_corner);

            View clicker = itemView.findViewById(R.id.clicker);
            clicker.setOnClickListener(this);
            // The overlay fill is transparent, so only the 0x1A-alpha black ripple appears when
            // pressed.
            clicker.setBackground(DrawableUtils.createRoundSelector(0x00000000, 0x1A000000, cornerRadius));
        }

        public void bind(WidgetSkin widgetSkin) {
            this.boundSkin = widgetSkin;
            // The title strip is optional. A null title background or a zero resource id clears
            // the background, so a recycled holder does not keep the previous skin's strip.
            if (widgetSkin.getTitleBg() != null && widgetSkin.getTitleBg().getResId() != 0) {
                titleBg.setBackgroundResource(widgetSkin.getTitleBg().getResId());
            } else {
                titleBg.setBackground(null);
            }
            mainBg.setImageResource(widgetSkin.getBackground().getResId());
            // Reference comparison means only the exact instance held in skin gets the check; an
            // equal but separate object does not.
            check.setVisibility(skin == widgetSkin ? View.VISIBLE : View.GONE);
            // 设置背景
            Theme theme = ThemeManager.getInstance().getTheme();
            // A 0x10-alpha tint, black on light themes and white on dark, is rebuilt on each bind,
            // so onThemeChanged refreshes it.
            itemView.setBackground(DrawableUtils.createRoundRect(cornerRadius, theme.isLightTheme() ? 0x10000000 : 0x10FFFFFF));
        }


        @Override
        public void onClick(View view) {
            // Tapping the skin that is already current does nothing: there is no callback and no
            // rebind.
            if (skin != boundSkin) {
                skin = boundSkin;
                if (activity instanceof WidgetSettingsListener) {
                    ((WidgetSettingsListener) activity).onSkinSelected(this.boundSkin);
                }
                // A full rebind is needed so the old check hides and the new one shows.
                adapter.notifyDataSetChanged();
            }
        }
    }

}
