/*
 * Maps a numeric action to a password checker bound to the given context, dot row and hint text: 1
 * input, 2 new, 3 cancel, 4 reset. Any other action returns null, so callers have to check the
 * result.
 */
package com.syrinor.bbcloud.factory;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.controller.CancelPasswordChecker;
import com.syrinor.bbcloud.controller.InputPasswordChecker;
import com.syrinor.bbcloud.controller.NewPasswordChecker;
import com.syrinor.bbcloud.controller.PasswordChecker;
import com.syrinor.bbcloud.controller.ResetPasswordChecker;

public class PasswordCheckerFactory {
    /**
     * Each call builds a fresh checker; nothing is kept between calls.
     */
    public static PasswordChecker getCheckerByAction(int action, Context ctx, LinearLayout llDot, TextView tvHint) {
        PasswordChecker checker = null;
        switch (action) {
            case 1:
                checker = new InputPasswordChecker(ctx, llDot, tvHint);
                break;
            case 2:
                checker = new NewPasswordChecker(ctx, llDot, tvHint);
                break;
            case 3:
                checker = new CancelPasswordChecker(ctx, llDot, tvHint);
                break;
            case 4:
                checker = new ResetPasswordChecker(ctx, llDot, tvHint);
                break;
        }
        return checker;
    }
}
