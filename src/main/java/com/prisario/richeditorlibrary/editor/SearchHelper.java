/*
 * Finds and highlights a search keyword in the editor's text rows and steps through the matches.
 * search lowercases the query and schedules searchAndReport 150 ms later under a MainHandler key,
 * which an empty query cancels. highlightMatches asks each bound TextViewHolder to mark the
 * keyword. It counts the SearchBackgroundColorSpan spans across rows in adapter order, then
 * recolors the match at a 1-based target index and scrolls to it. matchCount and currentMatch hold
 * the state that nextMatch and previousMatch cycle through, and each change is reported via
 * notifySearchResult.
 */
package com.prisario.richeditorlibrary.editor;

import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import java.util.List;

import app.editor.holder.TextViewHolder;
import app.thread2.MainHandler;
import app.util2.StringUtils;

/**
 * RichTextEditor 的辅助类，负责搜索内容并将匹配的文字进行高亮
 */
public class SearchHelper {
    private final RichTextEditor listener;
    private final RichTextEditorLayout editorLayout;
    private final RecyclerView recyclerView;
    private final List<DataEntity> entities;
    private int matchCount;
    private int currentMatch;
    private String searchText;

    public SearchHelper(RichTextEditor listener, RichTextEditorLayout editorLayout, RecyclerView recyclerView, List<DataEntity> entities) {
        this.listener = listener;
        this.editorLayout = editorLayout;
        this.recyclerView = recyclerView;
        this.entities = entities;
    }

    /**
     * targetIndex is 1-based across all rows. Rows with no bound holder are skipped, so their
     * matches are not counted. For example, with 2 matches in the first row and 3 in the second,
     * target 4 selects the second match of the second row. It returns the total count.
     */
    private int highlightMatches(final String searchText, final int targetIndex) {
        int currentIndex = 0;
        for (int i = 0; i < entities.size(); i++) {
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (!(holder instanceof TextViewHolder)) {
                continue;
            }
            TextViewHolder textHolder = (TextViewHolder) holder;
            textHolder.setKeyword(searchText);
            RichEditText editText = textHolder.getEditText();
            Editable editable = editText.getEditableText();
            // getSpans returns an array snapshot, so the span added at the target does not change
            // this iteration.
            for (SearchBackgroundColorSpan targetSpan : editable.getSpans(0, editable.length(), SearchBackgroundColorSpan.class)) {
                currentIndex++;
                if (currentIndex == targetIndex) {
                    int spanStart = editable.getSpanStart(targetSpan);
                    int spanEnd = editable.getSpanEnd(targetSpan);
                    editable.setSpan(new SearchBackgroundColorSpan(Color.YELLOW), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 滚动到匹配文字所在的行
                    int controllerOffset = holder.itemView.getTop();
                    Layout layout = editText.getLayout();
                    int editTextOffset = layout != null ? layout.getLineTop(layout.getLineForOffset(spanStart)) : 0;
                    editorLayout.smoothScrollTo(0, controllerOffset + editTextOffset);
                }
            }
        }
        return currentIndex;
    }

    private void searchAndReport(String text) {
        // Target 1 highlights the first match. currentMatch stays 0 when nothing matched.
        matchCount = highlightMatches(text, 1);
        currentMatch = matchCount > 0 ? 1 : 0;
        listener.notifySearchResult(matchCount, currentMatch);
    }

    public void clearHighlights() {
        for (int i = 0; i < entities.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).clearEditor();
            }
        }
    }

    /**
     * An empty query resets both counters, clears highlights and cancels a pending search before
     * reporting 0/0.
     */
    public void search(String searchText) {
        if (StringUtils.isEmpty(searchText)) {
            matchCount = 0;
            currentMatch = 0;
            clearHighlights();
            MainHandler.cancel("SearchHelper-doSearch");
            listener.notifySearchResult(0, 0);
            return;
        }
        this.searchText = searchText.toLowerCase();
        MainHandler.post("SearchHelper-doSearch", new Runnable() {
            @Override
            public void run() {
                searchAndReport(SearchHelper.this.searchText);
            }
        }, 150L);
    }

    public void nextMatch() {
        // Stepping needs at least two matches. The recount from highlightMatches is ignored, so
        // matchCount stays as set by the last search.
        if (matchCount <= 1 || TextUtils.isEmpty(searchText)) {
            return;
        }
        currentMatch++;
        // Wraps around: with 3 matches, stepping forward from 3 returns to 1.
        if (currentMatch > matchCount) {
            currentMatch = 1;
        }
        highlightMatches(searchText, currentMatch);
        listener.notifySearchResult(matchCount, currentMatch);
    }

    public void previousMatch() {
        if (matchCount <= 1 || TextUtils.isEmpty(searchText)) {
            return;
        }
        currentMatch--;
        // Wraps around: stepping back from 1 goes to matchCount.
        if (currentMatch <= 0) {
            currentMatch = matchCount;
        }
        highlightMatches(searchText, currentMatch);
        listener.notifySearchResult(matchCount, currentMatch);
    }
}
