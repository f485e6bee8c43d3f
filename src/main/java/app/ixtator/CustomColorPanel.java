/*
 * Runs the doodle brush's custom-color panel: a color picker plus a row of item views showing up
 * to six recently used colors, kept in NotePreferences as one string. setColor must run first,
 * because it loads the recent list that refreshItems, selectIndex and resetColor read. Picker
 * changes and taps on a recent item both end in DoodleBrushPanel.setColor, so the brush follows
 * the panel. resetColor then writes the chosen color to the front of the stored list.
 */
package app.ixtator;

import app.util.CollectionUtils;
import app.util2.StringUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.core.NotePreferences;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.view.colorpicker.ColorPickerView;

import app.util.ColorUtils;

import app.listener.ColorChangeListener;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class CustomColorPanel implements View.OnClickListener, ColorChangeListener {
    /**
     * Item ids and the index of the gradient slot come from DoodleBrushPanel, so both panels use
     * one layout of item views.
     */
    private static final int[] itemIds = DoodleBrushPanel.BRUSH_ITEM_IDS;
    private static final int defaultIndex = DoodleBrushPanel.OTHER_INDEX;
    private final DoodleBrushPanel callback;
    private final DoodleActivity activity;
    private final ColorPickerView colorPicker;
    private final ImageView[] itemViews = new ImageView[itemIds.length];
    /**
     * Last color taken from the picker or a recent item; saveRecentColors stores this value.
     */
    private int selectedColor = 0;
    private List<Integer> recentColors;


    public CustomColorPanel(DoodleActivity activity, DoodleBrushPanel callback, View parent) {
        this.activity = activity;
        this.callback = callback;

        parent.findViewById(R.id.close).setOnClickListener(this);

        colorPicker = parent.findViewById(R.id.color_picker);
        colorPicker.setOnColorChangeListener(this);

        View colorSelectList = parent.findViewById(R.id.color_select_list);
        for (int i = 0; i < itemIds.length; i++) {
            itemViews[i] = colorSelectList.findViewById(itemIds[i]);
            itemViews[i].setOnClickListener(this);
        }

        itemViews[defaultIndex].setBackground(DoodleBrushPanel.createGradientDrawable());
    }

    /**
     * Splits the stored string on ';' and reads only the part before any '/' as a color. Empty
     * entries are skipped, entries that Color.parseColor rejects are logged and skipped, and
     * reading stops after six colors. For example "#FF0000;;#00FF00/x" gives red, then green.
     */
    private List<Integer> loadRecentColors() {
        String colorCount = NotePreferences.getInstance().getColorCount();
        List<Integer> colors = new ArrayList<>();

        if (!TextUtils.isEmpty(colorCount)) {
            for (String item : colorCount.split(";")) {
                if (StringUtils.isEmpty(item)) {
                    continue;
                }

                try {
                    String[] parts = item.split("/");
                    if (parts.length >= 1) {
                        colors.add(Color.parseColor(parts[0]));
                    }
                    if (colors.size() >= 6) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return colors;
    }

    /**
     * Returns without writing when selectedColor is already in the list, so an existing entry
     * keeps its place. Otherwise the color goes to the front and at most six entries are written,
     * each followed by ';' while its index is below five. With [A..F] and new color G the string
     * is G;A;B;C;D;E, and F stays only in memory. A trailing ';' from a shorter list becomes an
     * empty entry that loadRecentColors skips.
     */
    private void saveRecentColors() {
        if (CollectionUtils.size(recentColors) > 0) {
            for (int temp : recentColors) {
                if (selectedColor == temp) {
                    return;
                }
            }
        }

        StringBuilder recentBuilder = new StringBuilder();
        recentColors.add(0, selectedColor);
        int size = recentColors.size();
        for (int i = 0; i < size; i++) {
            if (i >= 6) {
                break;
            }
            recentBuilder.append(ColorUtils.toHexString(recentColors.get(i)));
            if (i < 5) {
                recentBuilder.append(";");
            }
        }
        NotePreferences.getInstance().setColorCount(recentBuilder.toString());
    }

    /**
     * Fills every item view except the last: slot i gets recent color i, tinted with MULTIPLY, a
     * shadowed background for light colors, and the selected state when it equals colorSelected.
     * Slots past the list end become INVISIBLE, which keeps their space in the row, and are
     * deselected.
     */
    private void refreshItems(int colorSelected) {
        for (int i = 0; i < itemViews.length - 1; i++) {
            ImageView itemView = itemViews[i];
            if (i < recentColors.size()) {
                int color = recentColors.get(i);
                itemView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundResource(ColorUtils.isLightColor(color) ? R.drawable.color_select_item_bg_shadow : R.drawable.color_select_item_bg);
                itemView.setSelected(colorSelected == color);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setSelected(false);
            }
        }
    }

    /**
     * With isRealTime true, only selectedColor and the brush are updated. Otherwise the recent row
     * is redrawn too, so a matching slot shows as selected.
     */
    @Override
    public void onColorChanged(int color, boolean isRealTime) {
        selectedColor = color;
        if (!isRealTime) {
            refreshItems(color);
        }
        callback.setColor(color);
    }

    /**
     * Reloads the list from preferences before refreshing, so the row shows what resetColor last
     * saved.
     */
    public void setColor(int color) {
        recentColors = loadRecentColors();
        refreshItems(color);
        selectedColor = color;
        colorPicker.setColor(color);
    }

    public void resetColor() {
        saveRecentColors();
    }
    /**
     * Selection marks cover all item views, so a position outside the row clears them all. Only a
     * position inside the recent list changes the color, pushing it to the picker and the brush.
     * For example, position 4 with three recent colors just clears the marks.
     */
    public void selectIndex(int position){
        for(int i = 0;i < itemViews.length;i++){
            itemViews[i].setSelected(position==i);
        }
        if(position >= 0 && position < recentColors.size()){
            selectedColor = recentColors.get(position);
            colorPicker.setColor(selectedColor);
            callback.setColor(selectedColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close hides the panel through the brush panel; item_1 to item_6 map to indices 0 to 5,
        // and other ids are ignored.
        if(id==R.id.close){
            callback.showCustomColor(false);
        }else if(id==R.id.item_1){
            selectIndex(0);
        }else if(id==R.id.item_2){
            selectIndex(1);
        }else if(id==R.id.item_3){
            selectIndex(2);
        }else if(id==R.id.item_4){
            selectIndex(3);
        }else if(id==R.id.item_5){
            selectIndex(4);
        }else if(id==R.id.item_6){
            selectIndex(5);
        }
    }
}
