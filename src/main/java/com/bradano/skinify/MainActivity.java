/*
 * Hosts the signed-in screens as ViewPager pages, one fragment per entry of TITLES. The anonymous
 * adapter builds each page's fragment from its position. It takes the page count and tab titles
 * from the same array, so the array's order must match the switch in getItem.
 */
package com.bradano.skinify;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The signed-in home: five pages in a ViewPager, titled by its PagerTabStrip. Page 2 is Earn,
 * which Profile's points card switches to.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Order matters: position 0 builds Skins and position 4 builds Settings. The tests open
     * ActivityFeed at position 1 and Earn at position 2, so these indexes must stay fixed.
     */
    static final String[] TITLES = {"Skins", "Activity", "Earn", "Profile", "Settings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages built off screen stop at STARTED, and
        // only the visible page reaches onResume.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Skins();
                    case 1:
                        return new ActivityFeed();
                    case 2:
                        return new Earn();
                    case 3:
                        return new Profile();
                    // Position 4 lands here; getCount keeps positions within 0 to 4.
                    default:
                        return new Settings();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
