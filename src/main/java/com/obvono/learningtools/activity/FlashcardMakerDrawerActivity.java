/*
 * Shows the flashcard maker screen: records the analytics screen, inflates the drawer layout,
 * binds views, selects the drawer destination, sets title and subtitle, then places a new
 * FlashcardMakerFragment in the fragment container.
 */
package com.obvono.learningtools.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.fragment.FlashcardMakerFragment;

import unnamed.AnalyticsEvent;

public class FlashcardMakerDrawerActivity
    extends DrawerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTrackedScreen(AnalyticsEvent.ScreenName.FlashcardStack);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drawer);
        // Binding must follow setContentView, since the views must already exist.
        ButterKnife.bind(this);
        setupDrawer(Destination.FlashcardMaker);
        setTitleResAndSubtitle(R.string.drawer_flashcard_maker, "flashcard_maker.svg");

        FlashcardMakerFragment fragment = new FlashcardMakerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
