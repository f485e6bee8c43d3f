/*
 * Shows the skins of one widget skin type in a grid and tracks which one is selected. initViews
 * reads the type from the arguments, gets its skins from SkinRegistry and sets up the grid. It
 * takes the starting selection from the host activity when that activity implements
 * WidgetSettingsListener. A tap on another skin stores it as selectedSkin, reports it to that
 * listener and redraws every row, so the check follows the selection. onConfigurationChanged
 * resets the grid's column count on rotation.
 */
package app.notes.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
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

import app.dialog.ThemedListFragment;
import app.notes.SkinRegistry;
import app.recycler.GridSpacingDecoration;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.listener.WidgetSettingsListener;

import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

public class WidgetSkinFragment extends ThemedListFragment {

	private RecyclerView recyclerView;
	private RecyclerView.ItemDecoration itemDecoration;
	/**
	 * Used when no arguments are set; newInstance stores the type under "type".
	 */
	private int skinType = SkinRegistry.defaultTypeNameRes;
	private List<WidgetSkin> skins;
	private SkinAdapter skinAdapter;
	private WidgetSkin selectedSkin;

	/**
	 * Tablets always get 6 columns; phones get 6 in landscape and 4 in portrait.
	 */
	private int columnCount(boolean landscape) {
		if (ScreenUtils.isTablet(activity))
			return 6;
		if (landscape)
			return 6;
		return 4;
	}

	public static WidgetSkinFragment newInstance(int skinType) {
		WidgetSkinFragment skinFragment = new WidgetSkinFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", skinType);
		skinFragment.setArguments(bundle);
		return skinFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_skin_list;
	}

	/**
	 * Can run more than once. The old decoration is removed before it is added again, so spacing
	 * is not applied twice, and an existing GridLayoutManager is kept with only its span count
	 * changed. Does nothing before recyclerView is assigned.
	 */
	private void updateGrid(boolean landscape) {
		if (recyclerView != null) {
			if (itemDecoration != null) {
				recyclerView.removeItemDecoration(itemDecoration);
			}
            int columnCount = columnCount(landscape);
			GridLayoutManager layoutManager;
			if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				layoutManager.setSpanCount(columnCount);
			} else {
				layoutManager = new GridLayoutManager(activity, columnCount, RecyclerView.VERTICAL, false);
				recyclerView.setLayoutManager(layoutManager);
			}

			// Built once with the first layout manager. Later calls keep that same manager and
			// change only its span count, so the decoration still refers to the manager in use.
			if (itemDecoration == null) {
				int spacingMain = DensityUtils.dp2px(activity, 12);
				int spacingSecondary = DensityUtils.dp2px(activity, 16);
				int firstItemTopSpacingMain = DensityUtils.dp2px(activity, 8);
				int firstItemTopSpacingSecondary = DensityUtils.dp2px(activity, 8);
				itemDecoration = new GridSpacingDecoration(layoutManager, spacingMain, firstItemTopSpacingMain,
						spacingSecondary, firstItemTopSpacingSecondary, firstItemTopSpacingSecondary);
			}
			recyclerView.addItemDecoration(itemDecoration);
		}
	}

	/**
	 * Ignored until initViews has loaded skins and created the adapter. bind compares by
	 * reference, so the skin passed must be the same object held in skins for its check to show.
	 */
	public void selectSkin(WidgetSkin skin) {
		if (skins != null && skinAdapter != null) {
			selectedSkin = skin;
			skinAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateGrid(ScreenUtils.isLandscape(newConfig));
	}

	@Override
	protected void initViews(View rootView, LayoutInflater layoutInflater, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			skinType = bundle.getInt("type", SkinRegistry.defaultTypeNameRes);
		}
		skins = SkinRegistry.getSkinsForType(skinType);
		recyclerView = rootView.findViewById(R.id.recyclerView);
		updateGrid(ScreenUtils.isLandscape(activity));
		skinAdapter = new SkinAdapter();
		recyclerView.setAdapter(skinAdapter);
		// Reset before the listener is asked, so a host that does not implement
		// WidgetSettingsListener leaves no skin selected.
		selectedSkin = null;
        if (activity instanceof WidgetSettingsListener) {
			selectedSkin = ((WidgetSettingsListener) activity).getSelectedSkin();
		}
	}

	private class SkinAdapter extends RecyclerView.Adapter<SkinViewHolder> {
		private final LayoutInflater inflater;

		public SkinAdapter() {
			inflater = getLayoutInflater();
		}

		@NonNull
		@Override
		public SkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new SkinViewHolder(inflater.inflate(R.layout.fragment_skin_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull SkinViewHolder holder, int position) {
			holder.bind(skins.get(position));
		}

		@Override
		public int getItemCount() {
			return CollectionUtil.size(skins);
		}
	}

	private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView thumbView;
		private ImageView checkView;
		private WidgetSkin skin;

		public SkinViewHolder(@NonNull View itemView) {
			super(itemView);
			thumbView = itemView.findViewById(R.id.image);
			checkView = itemView.findViewById(R.id.check);
			View clickerView = itemView.findViewById(R.id.clicker);
			clickerView.setOnClickListener(this);
			clickerView.setBackground(DrawableUtils.createSelector(Color.TRANSPARENT, 0x1A000000,
					DensityUtils.dp2px(activity, 8)));
		}

		public void bind(WidgetSkin skin) {
			this.skin = skin;
			thumbView.setImageResource(skin.getThumbId());
			// Reference comparison: only the exact selected object shows the check.
			checkView.setVisibility(selectedSkin == skin ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onClick(View v) {
			// Tapping the skin that is already selected does nothing, so the listener is not told
			// twice.
			if (selectedSkin != skin) {
				selectedSkin = skin;
                if (activity instanceof WidgetSettingsListener) {
					((WidgetSettingsListener) activity).onSkinSelected(skin);
				}
				// Full refresh, since the row that lost the check is not tracked.
				skinAdapter.notifyDataSetChanged();
			}
		}

	}
}
