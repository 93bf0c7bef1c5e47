/*
 * Updates a step indicator inside the given view. Steps 2 and 3 both show the second image as
 * reached, and only step 3 shows the third image as reached.
 */
package com.weltaren.Apply.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.weltaren.R;

public class StepViewOperation {
    public static void updateStepView(View view, int step, Context context) {
        ImageView step2 = view.findViewById(R.id.step_sec);
        ImageView step3 = view.findViewById(R.id.step_third);


        // Any other step value, including 1, leaves both images as they currently are.
        switch (step) {
            case 2:
                step2.setImageDrawable(context.getResources().getDrawable(R.drawable.step_2));
                step3.setImageDrawable(context.getResources().getDrawable(R.drawable.step_3_un));
                break;
            case 3:
                step2.setImageDrawable(context.getResources().getDrawable(R.drawable.step_2));
                step3.setImageDrawable(context.getResources().getDrawable(R.drawable.step_3));
                break;
        }
    }
}
