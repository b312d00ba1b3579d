/*
 * Stand-in for the payment gateway's pay screen, which FeesActivity starts for a result (request
 * code 1) to take the subscription fee. The gateway is a billing service that cannot be had here:
 * this screen takes no money and answers at once that the payment was not made, in the form
 * FeesActivity reads - "status", and the parallel arrays "responseKeyArray"/"responseValueArray"
 * with the transaction id (mmp_txn) and the result code (f_code), which is never the success code.
 * Nothing here can answer paid; a test that needs a paid answer delivers one to the app itself.
 */
package gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("status", "Transaction failed: the payment was not received");
        result.putExtra("responseKeyArray", new String[]{"mmp_txn", "f_code"});
        result.putExtra("responseValueArray", new String[]{"TXN" + System.currentTimeMillis(), "F"});
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
