/*
 * Shows a zoomable body-fat reference picture for the gender given in the intent, with an ad
 * banner that is created in onCreate and again on every resume.
 */
package su.cyririx.fatburnpro;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FatPercentExplainedActivity extends Activity {

    PhotoViewAttacher mAttacher;
    ImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_percent_explained);
        mImageView = (ImageView) findViewById(R.id.iv_photo);
        // The gender is read as a double. A missing extra gives 0, which shows the male picture;
        // any other value shows the female one.
        double gender = getIntent().getDoubleExtra("gender",0);
        Drawable bitmap;
        if (gender==0) {
            bitmap = getResources().getDrawable(R.drawable.fat_male);
        } else {
            bitmap = getResources().getDrawable(R.drawable.fat_female);
        }
        mImageView.setImageDrawable(bitmap);
        // Adds pinch-zoom and panning to the image view.
        mAttacher = new PhotoViewAttacher(mImageView);
        new Ads(this,(LinearLayout)findViewById(R.id.adView), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Ads(this,(LinearLayout)findViewById(R.id.adView), false); // ads
    }

}
