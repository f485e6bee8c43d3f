/*
 * Shows the fonts of one category as a list of rows, each with a preview and a download button,
 * inside a pager page. Fonts are read from FontRepository on a pool thread and handed to the
 * adapter on the UI thread. A FontUpdateEvent received while the page is attached reloads them.
 * Each row's holder follows its font's download through DownloadListener callbacks matched by
 * download URL and extracts the archive when the download succeeds. A click on a row either starts
 * the download or returns the installed font to FontStoreActivity, and when AppConfig.getEnabled()
 * is true a FontDownloadDialog mirrors the progress.
 */
package zenledor.ui;

import app.util2.DensityUtils;
import app.common.ForegroundChecker;
import app.util2.ToastUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import annotation.EventSubscriber;

import bus.FontEventManager;

import com.prisario.photoeditor.activity.FontStoreActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import app.image.AppConfig;

import app.decoration.SpacingDecoration;

import dialog2.FontDownloadDialog;

import app.download.DownloadListener;
import download.DownloadTracker;

import app.download.DownloadUrls;
import app.download.UpdateHelper;

import event.FontUpdateEvent;

import app.thread.ThreadPool;

import app.bus.EventDispatcher;

import java.util.List;

import app.model2.FontDownloadEvent;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import pager.BasePager;

import repository.FontRepository;

import app.util2.FileUtils;
import app.image.ImageLoader;

public class FontTypePage extends BasePager
{
    private List<FontEntity> fonts;
    private FontListAdapter adapter;
    private RecyclerView recyclerView;
    private String category;
    /**
     * Owned by the page rather than by a row, so it holds the most recently opened dialog; every
     * holder forwards matching download events to it while it is visible.
     */
    private FontDownloadDialog fontDialog;

    public FontTypePage(BaseActivity baseActivity, String category)
    {
        super(baseActivity);
        this.category = category;
        // The adapter must exist before loadFonts runs, because its UI-thread step calls
        // notifyDataSetChanged on it.
        initRecyclerView();
        loadFonts();
    }

    private void loadFonts()
    {
        ThreadPool.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Read on the pool thread; the fonts field itself is assigned only on the UI
                // thread, where the adapter reads it.
                final List<FontEntity> loaded = FontRepository.getInstance().getFonts(category);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fonts = loaded;
                        // A full refresh, since the whole list has been replaced.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void initRecyclerView()
    {
        // Assigns the inherited view that getView returns.
        view = activity.getLayoutInflater().inflate(R.layout.layout_shop_text_type_pager, null);
        // 4 dp converted to pixels for the screen density, used for the item spacing.
        int px = DensityUtils.dp2px(activity, 4.0f);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_font);
        recyclerView.addItemDecoration(new SpacingDecoration(px, false, true, px, DensityUtils.dp2px(activity, 100.0f)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FontListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(ViewGroup viewGroup)
    {
        super.onAttach(viewGroup);
        // Registered only while attached, so font updates reload the list only for an attached
        // page.
        FontEventManager.getInstance().register(this);
    }

    @Override
    public void onDetach()
    {
        FontEventManager.getInstance().unregister(this);
        super.onDetach();
    }

    @EventSubscriber
    public void onFontUpdate(FontUpdateEvent event)
    {
        loadFonts();
    }

    @Override
    public View getView()
    {
        return super.getView();
    }

    public class FontListAdapter extends RecyclerView.Adapter<FontViewHolder>
    {
        private BaseActivity activity;

        public FontListAdapter(BaseActivity baseActivity)
        {
            this.activity = baseActivity;
        }

        @Override
        public int getItemCount()
        {
            // fonts stays null until the first load finishes, so the list starts empty.
            return fonts == null ? 0 : fonts.size();
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new FontViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_font_download, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder bindData, int pos)
        {
            bindData.bindData(pos);
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int pos, List<Object> payloads)
        {
            // An empty payload list means a full bind, which super routes to the two-argument
            // onBindViewHolder. A partial update only refreshes the download state and keeps the
            // loaded preview.
            if (payloads.isEmpty())
            {
                super.onBindViewHolder(holder, pos, payloads);
                return;
            }
            holder.updateState(pos);
        }
    }

    class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener
    {
        /**
         * Set on each bind. Because holders are recycled, the download callbacks compare their URL
         * with this font's to ignore events for a font the row no longer shows.
         */
        private FontEntity font;
        private ButtonProgressView downloadButton;
        private ImageView preview;

        public FontViewHolder(View view)
        {
            super(view);
            preview = (ImageView) view.findViewById(R.id.iv_preview);
            downloadButton = (ButtonProgressView) view.findViewById(R.id.btn_download);
            view.setOnClickListener(this);
        }

        @Override
        public void onProgress(String s, long downloadedBytes, long totalBytes)
        {
            if (font != null && font.getDownloadUrl() != null && font.getDownloadUrl().equals(s))
            {
                // The percentage of bytes received; for example, 512 of 2048 bytes gives 25.
                downloadButton.setProgress((float) downloadedBytes / totalBytes * 100f);
                if (AppConfig.getEnabled() && fontDialog != null && fontDialog.isVisible())
                {
                    fontDialog.onProgress(s, downloadedBytes, totalBytes);
                }
            }
        }

        @Override
        public void onStart(String type)
        {
            if (font != null && font.getDownloadUrl() != null && font.getDownloadUrl().equals(type))
            {
                downloadButton.setProgress(0f);
                if (AppConfig.getEnabled() && fontDialog != null && fontDialog.isVisible())
                {
                    fontDialog.onStart(type);
                }
            }
        }

        @Override
        public void onFinished(String s, int code)
        {
            if (font != null && font.getDownloadUrl() != null && font.getDownloadUrl().equals(s))
            {
                // Code 2 resets the button and shows the update dialog. Code 0 extracts the
                // downloaded archive in the background and then posts a FontDownloadEvent. Any
                // other code counts as a failure and resets the button so it can be tapped again.
                if (code == 2)
                {
                    downloadButton.setState(0);
                    UpdateHelper.showUpdateDialog(activity);
                } else if (code == 0)
                {
                    FileUtils.unzipAsync(font.getSavePath(), font.getUnzipPath(), () -> EventDispatcher.getInstance().post(new FontDownloadEvent()));
                } else
                {
                    ToastUtils.show(activity, R.string.p_download_failed, 500);
                    downloadButton.setState(0);
                }
                // The dialog receives the result whatever the code.
                if (AppConfig.getEnabled() && fontDialog != null && fontDialog.isVisible())
                {
                    fontDialog.onFinished(s, code);
                }
            }
        }

        public void bindData(int i)
        {
            font = fonts.get(i);
            // The file status from UpdateHelper decides the preview source: status 3 uses the
            // local preview once the archive is extracted, and any other status uses the remote
            // one.
            int fileStatus = UpdateHelper.fetchFile(font.getDownloadUrl(), font.getSavePath());
            if (fileStatus == 3)
            {
                if (FileUtils.exists(font.getUnzipPath()))
                {
                    // Uses the preview image inside the extracted folder.
                    ImageLoader.loadUrlImage(preview, font.getUnzipPath().concat("/preview"));
                } else
                {
                    // Downloaded but not extracted yet: show the remote preview and extract
                    ImageLoader.loadUrlImage(preview, DownloadUrls.cdnMainUrl + font.getPreviewPath());
                    FileUtils.unzipAsync(font.getSavePath(), font.getUnzipPath(), () -> EventDispatcher.getInstance().post(new FontDownloadEvent()));
                }
            } else
            {
                ImageLoader.loadUrlImage(preview, DownloadUrls.cdnMainUrl + font.getPreviewPath());
            }
            updateState(i);
        }

        public void updateState(int i)
        {
            // The status is queried again, so a partial rebind sees the current file state. Status
            // 0 maps to button state 0, status 1 to zero progress, status 2 to registering this
            // holder with DownloadTracker for further callbacks, and status 3 to button state 2;
            // any other value leaves the button unchanged.
            int fileStatus = UpdateHelper.fetchFile(font.getDownloadUrl(), font.getSavePath());
            switch (fileStatus)
            {
                case 0:
                    downloadButton.setState(0);
                    break;
                case 1:
                    downloadButton.setProgress(0f);
                    break;
                case 2:
                    DownloadTracker.registerListener(font.getDownloadUrl(), this);
                    break;
                case 3:
                    downloadButton.setState(2);
                    break;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Button state 0 starts a download and state 2 selects the installed font; any other
            // state ignores the click.
            if (downloadButton.getState() == 0)
            {
                if (!ForegroundChecker.isNetworkAvailable(activity))
                {
                    ToastUtils.show(activity, R.string.toast_no_internet_to_check, 500);
                    return;
                }
                downloadButton.setProgress(0f);
                // This holder is passed as the listener, so onStart, onProgress and onFinished
                // update its button.
                UpdateHelper.checkAppUpdate(font.getDownloadUrl(), font.getSavePath(), true, this);

                if (AppConfig.getEnabled())
                {
                    fontDialog = FontDownloadDialog.newInstance(font);
                    fontDialog.show(activity.getSupportFragmentManager(), fontDialog.getTag());
                }
            } else if (downloadButton.getState() == 2)
            {
                // A font marked installed whose extracted files are missing goes back to state 0,
                // so the next click downloads it again. Otherwise the hosting activity finishes
                // with this font; it must be a FontStoreActivity or the cast fails.
                if (!FileUtils.hasExtractedContent(font.getSavePath(), font.getUnzipPath()))
                {
                    downloadButton.setState(0);
                } else
                {
                    ((FontStoreActivity) activity).finishWithFont(font);
                }
            }
        }
    }
}
