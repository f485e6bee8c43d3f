/*
 * Holds a list download as item names, an item parser for each item's address and a save-path
 * resolver for its file, and expands them into one DownloadRequest per item. Setters return this
 * subclass so call chains keep its type; the overridden ones only narrow the return type.
 * itemRequests should run after setItemParser and setUrlResolver, because each child request
 * captures those two resolvers when it is built.
 */
package app.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A group of files downloaded one after another under one tag (dirName): the item parser gives
 * each item's address, the url resolver the file it is saved to.
 */
public class ListDownloadRequest extends DownloadRequest {
    /**
     * Starts empty, so itemRequests returns an empty list when setItems is never called.
     */
    private List<String> items = new ArrayList<>();
    private PathResolver itemParser;
    private PathResolver savePath;

    public ListDownloadRequest setDirName(String tag) {
        setTag(tag);
        return this;
    }

    public ListDownloadRequest setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public ListDownloadRequest setItemParser(PathResolver itemParser) {
        this.itemParser = itemParser;
        return this;
    }

    public ListDownloadRequest setUrlResolver(PathResolver savePath) {
        this.savePath = savePath;
        return this;
    }

    @Override
    public ListDownloadRequest setListener(DownloadListener listener) {
        super.setListener(listener);
        return this;
    }

    public ListDownloadRequest setUpdateConfig(int type, String url) {
        setRemoteSource(type, url);
        return this;
    }

    @Override
    public ListDownloadRequest setExecutor(Executor executor) {
        super.setExecutor(executor);
        return this;
    }

    public List<String> getItems() {
        return items;
    }

    public PathResolver getSavePath() {
        return savePath;
    }

    /**
     * Each child copies only the tag and, when a check URL is set, the remote check; listener,
     * executor and mode stay at their defaults. Items ["a","b"] give two requests whose paths are
     * savePath.resolve("a") and savePath.resolve("b").
     */
    List<DownloadRequest> itemRequests() {
        List<DownloadRequest> requests = new ArrayList<>();
        for (String item : items) {
            // savePath::resolve binds the resolver held now, so a later setUrlResolver does not
            // change children already built, and a null savePath throws NullPointerException here.
            DownloadRequest request = new DownloadRequest().setTag(getTag()).setResName(item)
                    .setResolver(itemParser).setKeyBuilder(savePath::resolve);
            if (isServerCheck()) request.setRemoteSource(getCheckType(), getCheckUrl());
            requests.add(request);
        }
        return requests;
    }
}
