/*
 * Builds one page of the font store as a RecyclerView that lists the fonts FontRepository returns,
 * each row set in that font's own typeface. The page keeps the language it was created with for
 * callers to read through getLanguage. The inner adapter uses the page's activity both to build
 * rows and to handle taps, and a tap hands the font back through FontStoreActivity.finishWithFont
 * when that activity is the host.
 */
package fontpage;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FontStoreActivity;
import com.prisario.photoeditor.entity.FontEntity;

import java.util.List;

import app.font.FontRepository;
import app.util2.DensityUtils;
import net.calrorex.notes.activity.base.BaseActivity;
import page.BasePage;

/**
 * One language tab of the font store: the fonts the user has imported, each shown in its own
 * typeface. Tapping one picks it.
 */
public class FontListPage extends BasePage {
    private final String language;

    public FontListPage(BaseActivity activity, String language) {
        super(activity);
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    protected View createContentView(ViewGroup container) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list is read once, when the content view is made; the adapter keeps the list it is
        // given and has no path here to reload it.
        recyclerView.setAdapter(new FontAdapter(FontRepository.getInstance().getFonts()));
        return recyclerView;
    }

    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<FontEntity> fonts;

        FontAdapter(List<FontEntity> fonts) {
            this.fonts = fonts;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code: 16dp padding on every side, converted to
            // pixels for this screen, 18sp text, and the full width of the list.
            TextView textView = new TextView(activity);
            int padding = DensityUtils.dp2px(activity, 16f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and this
            // row needs no extra fields.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FontEntity font = fonts.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(font.getName());
            // A font file that is missing or cannot be parsed makes createFromFile throw; the row
            // then shows its name in the default typeface instead of failing the bind.
            try {
                textView.setTypeface(Typeface.createFromFile(font.getPath()));
            } catch (Exception e) {
                textView.setTypeface(Typeface.DEFAULT);
            }
            textView.setOnClickListener(v -> {
                // Under any other host activity the tap does nothing.
                if (activity instanceof FontStoreActivity) ((FontStoreActivity) activity).finishWithFont(font);
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }
}
