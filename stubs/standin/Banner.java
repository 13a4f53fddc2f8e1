package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad networks' banner views, which each SDK stand-in's banner view extends: load
 * takes the network's ad from AdSource and shows its title and call to action, counting an
 * impression; a tap counts a click. The SDK's view tells its own listener through the three hooks.
 * A destroyed banner tells nothing more.
 */
public abstract class Banner extends TextView {

    private AdSource.Ad ad;
    private boolean destroyed;

    protected Banner(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(21, 101, 192));
        setTextColor(Color.WHITE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && !destroyed) {
                    ad.clicks++;
                    onBannerClicked();
                }
            }
        });
    }

    protected void load(String network) {
        AdSource.load(network, new AdSource.Answer() {
            @Override
            public void onAnswer(AdSource.Ad answer) {
                if (destroyed) {
                    return;
                }
                ad = answer;
                if (answer == null) {
                    onBannerFailed();
                    return;
                }
                setText(answer.title + "  |  " + answer.callToAction);
                answer.impressions++;
                onBannerLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    protected abstract void onBannerLoaded();

    protected abstract void onBannerFailed();

    protected abstract void onBannerClicked();
}
