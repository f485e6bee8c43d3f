package dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment bound to its host activity. The view is the layout of getLayoutId, set up by
 * initViews. Data is loaded with loadData() or startLoad: loadData(param) runs on a worker thread
 * and onDataLoaded gets the result on the main thread while the view exists; a newer request
 * supersedes an older one.
 */
public abstract class BaseFragment<T extends BActivity> extends Fragment {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected T activity;
    protected View rootView;
    private int loadVersion;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (T) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void loadData() {
        startLoad(null);
    }

    protected void startLoad(final Object param) {
        final int version = ++loadVersion;
        LOADER.execute(() -> {
            final Object result = loadData(param);
            MAIN.post(() -> {
                if (version == loadVersion && rootView != null && isAdded()) {
                    onDataLoaded(param, result);
                }
            });
        });
    }

    protected Object loadData(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }

    @Override
    public void onDestroyView() {
        loadVersion++;
        super.onDestroyView();
        rootView = null;
    }
}
