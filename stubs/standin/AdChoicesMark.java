package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad networks' AdChoices mark, which each SDK stand-in's AdChoices view extends: a
 * plain placeholder, one solid sky-blue square of about 16 dp, that sizes itself as the real mark
 * does.
 */
public abstract class AdChoicesMark extends View {

    protected AdChoicesMark(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 174, 239));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
