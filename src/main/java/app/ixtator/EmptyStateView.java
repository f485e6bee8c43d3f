/*
 * Toggles between a content view and an empty-state view, filling the empty view's text and image
 * from values set beforehand. setEmpty picks the branch, and both branches post the visibility
 * swap to the content view's message queue instead of applying it immediately.
 */
package app.ixtator;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import note.notepad.todo.notebook.R;

public class EmptyStateView {

    private View contentView;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private String emptyMessage;
    private int emptyImageRes;

    /**
     * The empty view must contain empty_text and empty_image; both are looked up once, here.
     */
    public EmptyStateView(View contentView, View emptyView) {
        this.contentView = contentView;
        this.emptyView = emptyView;
        this.emptyText = this.emptyView.findViewById(R.id.empty_text);
        this.emptyImage = this.emptyView.findViewById(R.id.empty_image);
    }

    public void showContent() {
        if (this.emptyView != null) {
            this.contentView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setEmptyImageRes(int res) {
        this.emptyImageRes = res;
    }

    public void setEmptyMessage(String message) {
        this.emptyMessage = message;
    }

    public void setEmpty(boolean empty) {
        if (empty) {
            showEmpty();
        } else {
            showContent();
        }
    }

    /**
     * A null message or a zero image resource leaves whatever the layout already shows, so call
     * setEmptyMessage and setEmptyImageRes before showEmpty for them to take effect.
     */
    public void showEmpty() {
        if (this.emptyView != null) {
            if (this.emptyMessage != null) {
                this.emptyText.setText(this.emptyMessage);
            }
            if (this.emptyImageRes != 0) {
                this.emptyImage.setImageResource(this.emptyImageRes);
            }
            this.contentView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            });
        }
    }
}
