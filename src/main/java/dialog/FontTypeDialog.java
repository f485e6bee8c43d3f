/*
 * Shows the available fonts in a grid, followed by one extra tile that opens the font store, and
 * records which font is chosen. The list comes from FontManager through reload(), loadData and
 * onDataLoaded. It is loaded again whenever a FontDownloadEvent arrives; the dialog registers for
 * events in onCreateContentView and unregisters in onDestroyView. selectedFont is the shared
 * state: it is seeded from saved state or from FontConfig, compared with each font name when tiles
 * bind, and changed either by tapping a tile or by a font returned from the store. Every change
 * goes through applyFontChange, which writes FontConfig and posts FontChangedEvent only when the
 * name differs from the stored one.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.EventDispatcher;
import app.event.FontConfig;
import app.util.FontManager;
import events.FontChangedEvent;
import app.model2.FontDownloadEvent;
import app.image.ImageLoader;
import app.recycler.GridSpacingDecoration;
import app.res.DrawableLoader;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.ContextUtil;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import app.dialog.ThemedFragment;

import com.prisario.photoeditor.activity.FontStoreActivity;

import com.lb.library.CollectionUtil;

import java.util.List;


import note.notepad.todo.notebook.R;

public class FontTypeDialog extends ThemedFragment implements View.OnClickListener, EventDispatcher.EventListener {
  private RecyclerView fontList;
  private FontTypeAdapter fontAdapter;
  /**
   * Name of the highlighted font. The view holders and the store result both read and write it,
   * and it is saved under "DEFAULT_FONT_TYPE" across recreation.
   */
  private String selectedFont;
  /**
   * Created once and kept, so that updateGridLayout can remove it before adding it again.
   */
  private RecyclerView.ItemDecoration fontItemDecoration;
  private GridLayoutManager fontLayoutManager;
  /**
   * Assigned at the start of onCreateContentView. Both view holder constructors read it, so it
   * must be set before the adapter inflates any tile.
   */
  private Theme skinConfig;

  public static FontTypeDialog newInstance() {
    return new FontTypeDialog();
  }

  /**
   * The trailing tile of the grid. It has no bound data and only launches the font store.
   */
  private class AddFontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public AddFontViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      int dp = DensityUtils.dpToPx(activity, 6);
      Drawable selectDrawable = DrawableUtils.createRoundRect(skinConfig.isWhiteTheme() ? 0x0d000000 : 0x0dffffff, skinConfig.getStrokeColor(), dp);
      ViewUtils.setBackground(itemView, selectDrawable);
      ImageView ivFont = itemView.findViewById(R.id.font_type);
      ivFont.setColorFilter(skinConfig.isWhiteTheme() ? Color.GRAY : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
      if (activity != null) {
        Rect rect = new Rect();
        itemView.getLocalVisibleRect(rect);
        // A visible rect shorter than the view means the tile is partly clipped, so the list
        // scrolls it fully into view first.
        if (rect.height() < itemView.getHeight()) {
          fontList.smoothScrollToPosition(getAdapterPosition());
        }
        // 10101 is the request code that onActivityResult checks to recognise the store's answer.
        FontStoreActivity.startWithFragment(activity, FontTypeDialog.this, 10101);
      }
    }
  }

  /**
   * A tile for one font. Its background is a selector built from a plain round rect and an accent
   * round rect, and the item view's selected state is set in bind.
   */
  private class FontTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView fontIcon;

    private TextView fontName;

    private FontManager.FontData font;

    private int position;

    public FontTypeViewHolder(View itemView) {
      super(itemView);
      fontIcon = itemView.findViewById(R.id.font_type);
      fontName = itemView.findViewById(R.id.font_type_name);
      itemView.setOnClickListener(this);

      int dp = DensityUtils.dpToPx(activity, 6);
      int unselectedColor = skinConfig.isWhiteTheme() ? 0x0d000000 : 0x0dffffff;
      int strokeColor = skinConfig.getStrokeColor();
      Drawable unselectDrawable = DrawableUtils.createRoundRect(unselectedColor, strokeColor, dp);

      int selectedColor = skinConfig.getAccentColor();
      int selectedStrokeColor = 0x1a000000;
      Drawable selectDrawable = DrawableUtils.createRoundRect(selectedColor, selectedStrokeColor, dp);

      ViewUtils.setBackground(itemView, ColorUtils.createSelector(unselectDrawable, selectDrawable, null));
    }

    public void bind(FontManager.FontData fontView, int position) {
      this.font = fontView;
      this.position = position;

      // Local fonts show the text from getThumb in the text view; other fonts show an image loaded
      // into the icon view.
      if (fontView.isLocal()) {
        fontIcon.setVisibility(View.GONE);
        fontName.setVisibility(View.VISIBLE);
        fontName.setText(fontView.getThumb());
      } else {
        fontIcon.setVisibility(View.VISIBLE);
        fontName.setVisibility(View.GONE);
        ImageLoader.loadFontThumbnail(fontIcon, fontView);
      }

      // A tile is selected only when its font name equals selectedFont.
      itemView.setSelected(StringUtils.isEqual(fontView.getName(), selectedFont));
      // Selected tiles and every tile on a dark theme get white; only an unselected tile on a
      // white theme gets black.
      fontIcon.setColorFilter(itemView.isSelected() || !skinConfig.isWhiteTheme() ? Color.WHITE : Color.BLACK);
      fontName.setTextColor(itemView.isSelected() || !skinConfig.isWhiteTheme() ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onClick(View v) {
      Rect rect = new Rect();
      itemView.getLocalVisibleRect(rect);
      if (rect.height() < itemView.getHeight()) {
        fontList.smoothScrollToPosition(position);
      }

      // Tapping the already selected font does nothing. Otherwise the whole list is redrawn so the
      // old tile loses its highlight and the new one gains it, and then the change is stored.
      if (!StringUtils.isEqual(selectedFont, font.getName())) {
        selectedFont = font.getName();
        fontAdapter.notifyDataSetChanged();
        applyFontChange();
      }
    }
  }


  private class FontTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<FontManager.FontData> fonts;

    public FontTypeAdapter() {
      inflater = activity.getLayoutInflater();
    }

    /**
     * Returns the index of the font whose name equals the given one. It returns 0 when the list is
     * null or empty, so a scroll still targets the first position.
     */
    public int findPosition(final String action) {
      if (!CollectionUtil.isEmpty(fonts)) {
        return CollectionUtil.indexOf(fonts, new CollectionUtil.Matcher<FontManager.FontData>() {
          @Override
          public boolean matches(FontManager.FontData item) {
            return StringUtils.isEqual(item.getName(), action);
          }
        });
      }
      return 0;
    }

    public void setFonts(List<FontManager.FontData> fontDatas) {
      this.fonts = fontDatas;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      // One more than the number of fonts, because the add tile always follows them. With four
      // fonts the count is 5, and position 4 is the add tile.
      return CollectionUtil.size(fonts) + 1;
    }

    @Override
    public int getItemViewType(int position) {
      // Type 1 marks the last position (the add tile); type 0 marks every font tile.
      return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The add tile has nothing to bind, so only type 0 holders receive a font.
      if (holder.getItemViewType() == 0) {
        ((FontTypeViewHolder) holder).bind(fonts.get(position), position);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 1) {
        return new AddFontViewHolder(inflater.inflate(R.layout.dialog_default_font_type_add_item, parent, false));
      }
      return new FontTypeViewHolder(inflater.inflate(R.layout.dialog_default_font_type_item, parent, false));
    }
  }

  /**
   * Compares against the name FontConfig already holds, so repeated calls with the same name
   * neither rewrite the setting nor post another event.
   */
  private void applyFontChange() {
    String oldName = FontConfig.getInstance().getFontName();
    if (!StringUtils.isEqual(selectedFont, oldName)) {
      FontConfig.getInstance().setFontName(activity, selectedFont);
      EventDispatcher.getInstance().post(new FontChangedEvent());
    }
  }

  /**
   * Runs both at view creation and on orientation changes. It does nothing until fontList has been
   * found in onCreateContentView.
   */
  private void updateGridLayout(boolean landscape) {
    if (fontList != null) {
      if (fontItemDecoration != null) {
        // Removing the decoration first stops the single decoration from being added twice when
        // orientation changes.
        fontList.removeItemDecoration(fontItemDecoration);
      }
      // Five columns in landscape, three in portrait.
      int column = landscape ? 5 : 3;
      if (fontLayoutManager == null) {
        fontLayoutManager = new GridLayoutManager(activity, column);
        fontList.setLayoutManager(fontLayoutManager);
      } else {
        fontLayoutManager.setSpanCount(column);
      }
      if (fontItemDecoration == null) {
        int spacing = DensityUtils.dpToPx(activity, 8);
        fontItemDecoration = new GridSpacingDecoration(fontLayoutManager, spacing, 0, 0);
      }
      ((GridSpacingDecoration) fontItemDecoration).setReverse(ContextUtil.isRtlLayout(activity));
      fontList.addItemDecoration(fontItemDecoration);
    }
  }

  @Override
  public void onEvent(Object event) {
    // A finished download changes the font list, so the list is loaded again.
    if (event instanceof FontDownloadEvent) reload();
  }

  public void onSkinChanged(Theme skin) {

  }

  @Override
  protected Object loadData(Object result) {
    return FontManager.getInstance().getFontList();
  }

  @Override
  protected void onDataLoaded(Object data, Object loadedData) {
    List<FontManager.FontData> fontList = (List<FontManager.FontData>) loadedData;
    fontAdapter.setFonts(fontList);
    // Brings the currently selected font into view once the list is filled.
    this.fontList.scrollToPosition(fontAdapter.findPosition(selectedFont));
  }

  @Override
  protected void onOrientationChanged(boolean landscape) {
    super.onOrientationChanged(landscape);
    updateGridLayout(landscape);
  }

  @Override
  protected int getContentWidth(Configuration configuration) {
    // The content takes half the screen width in both orientations.
    return ScreenUtils.getScreenWidth(activity) / 2;
  }

  public void onFontChanged(int oldFont) {}

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the store launched with 10101 is handled, and only when it returns RESULT_OK with data.
    if (requestCode == 10101 && resultCode == Activity.RESULT_OK && data != null) {
      String newFont = data.getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
      if (!StringUtils.isEqual(selectedFont, newFont)) {
        selectedFont = newFont;
        fontAdapter.notifyDataSetChanged();
        // Unlike a tapped tile, the returned font may be off screen, so the list jumps to it
        // before the change is stored.
        fontList.scrollToPosition(fontAdapter.findPosition(newFont));
        applyFontChange();
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The OK button is the only view given this listener in onCreateContentView.
    dismiss();
  }

  @Override
  public void onDestroyView() {
    // Pairs with the register call in onCreateContentView, so the listener is dropped together
    // with the view it updates.
    EventDispatcher.getInstance().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    state.putString("DEFAULT_FONT_TYPE", selectedFont);
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.skinConfig = ThemeManager.getInstance().getCurrentTheme();
    // A fresh dialog starts from the stored font. A recreated one restores its last selection and
    // falls back to "system" when the key is absent.
    if (savedInstanceState == null) {
      selectedFont = FontConfig.getInstance().getFontName();
    } else {
      selectedFont = savedInstanceState.getString("DEFAULT_FONT_TYPE", "system");
    }
    View view = inflater.inflate(R.layout.dialog_default_font_type, container, false);
    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    fontList = view.findViewById(R.id.recyclerView);
    // fontList is assigned just above, so updateGridLayout can set the layout manager before the
    // adapter is attached.
    updateGridLayout(landscape);
    // skinConfig was assigned at the top of this method, and the view holders read it when the
    // adapter creates them.
    fontAdapter = new FontTypeAdapter();
    fontList.setAdapter(fontAdapter);
    reload();
    EventDispatcher.getInstance().register(this);
    return view;
  }

  @Override
  protected Drawable getBackgroundDrawable() {
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    // White themes use the light background resource; all other themes use the dark one.
    int drawableRes = theme.isWhiteTheme() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b;
    Drawable drawable = DrawableLoader.getDrawable(activity, drawableRes);
    return drawable;
  }

  @Override
  protected float getDimAmount() {
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    // Light themes dim the window behind less than dark themes do.
    return theme.isLightTheme() ? 0.35f : 0.6f;
  }
}
