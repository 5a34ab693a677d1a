/*
 * Bundles one activity result's request code, result code and returned Intent; OcrHandler receives
 * it as an EventBus event.
 */
package app.webbridge;

import android.content.Intent;

public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
