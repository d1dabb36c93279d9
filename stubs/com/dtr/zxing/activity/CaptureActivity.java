// Stand-in written for this project for the zxing scanner screen com.dtr.zxing.activity.CaptureActivity.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The scanner without a camera: it returns at once to its caller the text a test has put in
 * {@link #scannedText} (RESULT_OK, extra "result"), or RESULT_CANCELED when there is none. The
 * text is used once.
 */
public class CaptureActivity extends Activity {

    /** The text the next scan "reads"; null = the user backs out without scanning. */
    public static volatile String scannedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = scannedText;
        scannedText = null;
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
