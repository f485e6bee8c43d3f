package app.widget;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a TabLayout in step with a ViewPager2 (through material's TabLayoutMediator): one tab per
 * page, set up by the configurator.
 */
public class TabMediator {
    private final TabLayoutMediator mediator;

    public interface TabConfigurator {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    public TabMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull TabConfigurator configurator) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, configurator::onConfigureTab);
    }

    public void attach() {
        mediator.attach();
    }
}
