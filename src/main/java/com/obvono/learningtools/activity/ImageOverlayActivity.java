package com.obvono.learningtools.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obvono.learningtools.apbiology.R;
import com.obvono.learningtools.datamodel.ExpandImageInfo;

/**
 * Full screen view of a tutor photo. The photo grows from where it sits on the calling screen
 * (the extra "imageInfo", an ExpandImageInfo) to its expanded size in the middle of the screen,
 * and shrinks back before the overlay closes on a tap or Back.
 */
public class ImageOverlayActivity extends AppCompatActivity {
    private static final long ANIMATION_MS = 250;

    @BindView(R.id.content_frame)
    RelativeLayout contentFrame;
    @BindView(R.id.tutor_image_grow)
    ImageView growImage;
    @BindView(R.id.tutor_image_large)
    ImageView largeImage;

    private ExpandImageInfo imageInfo;
    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_overlay);
        ButterKnife.bind(this);

        imageInfo = (ExpandImageInfo) getIntent().getSerializableExtra("imageInfo");

        // The growing copy starts at the top left and is moved and scaled onto the original; the
        // large one waits in the centre, both at the expanded size.
        growImage.setLayoutParams(new RelativeLayout.LayoutParams(imageInfo.expandedWidth, imageInfo.expandedHeight));
        RelativeLayout.LayoutParams largeParams = new RelativeLayout.LayoutParams(imageInfo.expandedWidth, imageInfo.expandedHeight);
        largeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        largeImage.setLayoutParams(largeParams);
        growImage.setVisibility(View.INVISIBLE);
        largeImage.setVisibility(View.INVISIBLE);

        String source = imageInfo.imagePath != null ? imageInfo.imagePath : imageInfo.imageUrl;
        Glide.with(this).load(source).placeholder(R.drawable.missing_tutor).into(growImage);
        Glide.with(this).load(source).placeholder(R.drawable.missing_tutor).into(largeImage);

        // Positions are known only after layout.
        contentFrame.post(new Runnable() {
            @Override
            public void run() {
                grow();
            }
        });
    }

    /**
     * Moves and scales growImage so it covers the original image on the calling screen.
     */
    private void placeOnOriginal() {
        int[] frameLocation = new int[2];
        contentFrame.getLocationOnScreen(frameLocation);
        growImage.setPivotX(0);
        growImage.setPivotY(0);
        growImage.setTranslationX(imageInfo.x - frameLocation[0]);
        growImage.setTranslationY(imageInfo.y - frameLocation[1]);
        growImage.setScaleX((float) imageInfo.width / imageInfo.expandedWidth);
        growImage.setScaleY((float) imageInfo.height / imageInfo.expandedHeight);
    }

    private void grow() {
        placeOnOriginal();
        growImage.setVisibility(View.VISIBLE);
        contentFrame.setAlpha(0f);
        contentFrame.animate().alpha(1f).setDuration(ANIMATION_MS);
        growImage.animate()
                .translationX((contentFrame.getWidth() - imageInfo.expandedWidth) / 2f)
                .translationY((contentFrame.getHeight() - imageInfo.expandedHeight) / 2f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        largeImage.setVisibility(View.VISIBLE);
                        growImage.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Shrinks the photo back onto the original, then closes without a window animation.
     */
    private void shrinkAndFinish() {
        if (closing) {
            return;
        }
        closing = true;
        int[] frameLocation = new int[2];
        contentFrame.getLocationOnScreen(frameLocation);
        growImage.setVisibility(View.VISIBLE);
        largeImage.setVisibility(View.INVISIBLE);
        growImage.animate()
                .translationX(imageInfo.x - frameLocation[0])
                .translationY(imageInfo.y - frameLocation[1])
                .scaleX((float) imageInfo.width / imageInfo.expandedWidth)
                .scaleY((float) imageInfo.height / imageInfo.expandedHeight)
                .setDuration(ANIMATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
        contentFrame.animate().alpha(0f).setDuration(ANIMATION_MS);
    }

    @OnClick(R.id.content_frame)
    void onContentClicked() {
        shrinkAndFinish();
    }

    @Override
    public void onBackPressed() {
        shrinkAndFinish();
    }
}
