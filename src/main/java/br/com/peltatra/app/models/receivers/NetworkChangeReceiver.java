/*
 * Shows a long toast each time this receiver is triggered, telling the user whether
 * ConnectionUtils currently reports a connection, after writing that state to the debug log.
 */
package br.com.peltatra.app.models.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.utils.ConnectionUtils;
import br.com.peltatra.app.utils.DebugUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The state is read fresh on every broadcast instead of being taken from the intent
        // extras.
        boolean connected = ConnectionUtils.isConnected(context);
        String message;

        DebugUtil.d("Connection Status:", String.valueOf(connected));

        if (connected) {
            message = context.getString(R.string.text_connection_restablished);
        } else {
            message = context.getString(R.string.text_no_connection);
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }
}
